package com.bk.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.edit
import com.bk.settings.ui.theme.AppTheme
import com.bk.settings.ui.theme.ThemePreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Exact command lines the force-stop tool is expected to log, one per chosen package.
     */
    private val stopAlpha = "am force-stop --user 0 com.example.alpha"
    private val stopBeta = "am force-stop --user 0 com.example.beta"

    /**
     * Empties the app's DataStore so ticks or other picks saved by an earlier test don't show up
     * as already chosen.
     */
    @Before
    fun clearSavedChoices() = runBlocking<Unit> { rule.activity.dataStore.edit { it.clear() } }

    private fun openTool(label: String) {
        rule.onNodeWithContentDescription("Tools", useUnmergedTree = true).performClick()
        // Rows lower in the list must be scrolled into view before the click lands.
        rule.onNodeWithText(label).performScrollTo().performClick()
    }

    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun checkbox(app: String): SemanticsNodeInteraction {
        waitForText(app)
        // Matches the toggleable node whose parent carries the app label, that is the app row's
        // checkbox; waiting first avoids a missing-node failure while the app list loads.
        return rule.onNode(isToggleable() and hasParent(hasText(app)))
    }

    private fun installApps() {
        val pm = shadowOf(rule.activity.packageManager)
        for ((pkg, label) in listOf("com.example.alpha" to "Alpha", "com.example.beta" to "Beta")) {
            // nonLocalizedLabel gives each package the label its row is looked up by.
            val app = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = app })
            val main = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(main)
            // The MAIN/LAUNCHER filter makes the package resolve as a launchable app on the shadow
            // package manager.
            pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    @Test
    fun settingsModSetsAnimationsAndProcessLimit() {
        openTool("Disable animations")
        waitForText("Animator scales set.")
        // Disable animations is expected to write 0.0 for the window scale but 0.5 for the
        // animator duration.
        assertEquals("0.0", File(Phone.dir, "settings/global/window_animation_scale").readText().trim())
        assertEquals("0.5", File(Phone.dir, "settings/global/animator_duration_scale").readText().trim())
        rule.onNodeWithText("Disable animations")
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Applied")).assertIsEnabled()
        // Moves the paused test clock 5 s ahead so timed UI from the first action, such as its
        // message, can run out before the next action.
        rule.mainClock.advanceTimeBy(5_000)
        rule.onNodeWithText("Disable background process").performScrollTo().performClick()
        waitForText("Android process limit set successfully.")
        assertTrue(Phone.calls().contains("service call activity 51 i32 2"))
        // The same two actions from the Settings Mod screen
        Phone.clearCalls()
        openTool("Settings Mod")
        rule.onNodeWithText("Disable animations").performClick()
        // The second row is disabled while the first action runs; once it is enabled again, the
        // animation commands have been logged.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Disable background process") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(Phone.calls().contains("settings put global transition_animation_scale 0.0"))
        rule.onNodeWithText("Disable background process").performClick()
        rule.waitUntil(10_000) { Phone.calls().contains("service call activity 51 i32 2") }
    }

    @Test
    fun densityIsReadAndSet() {
        File(Phone.dir, "wm_density").delete()
        openTool("Settings Mod")
        rule.onNodeWithText("Stop Monitoring Service").performClick()
        rule.onNodeWithText("Current Density: 420").assertExists()
        rule.onNode(hasSetTextAction()).performTextReplacement("400")
        rule.onNodeWithText("Set Density").performClick()
        rule.onNodeWithText("Density set to 400").assertExists()
        assertEquals("400", File(Phone.dir, "wm_density").readText().trim())
        // getCurrentDensity must agree with the file, so the app reads back the value it set.
        assertEquals(400, getCurrentDensity())
    }

    @Test
    fun forceStopsChosenAppsKeptAfterReopening() {
        installApps()
        // Only alpha is listed as running, so exactly one Running label should appear, on the
        // Alpha row.
        File(Phone.dir, "running").writeText("com.example.alpha\n")
        openTool("Force Stop Apps")
        checkbox("Alpha").performClick()
        checkbox("Beta").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Running").fetchSemanticsNodes().size == 1 }
        rule.onNodeWithText("Alpha").assert(hasText("Running"))
        // Leaving and reopening the tool checks that both ticks were saved, not just held in the
        // screen's state.
        rule.onNodeWithContentDescription("Back").performClick()
        openTool("Force Stop Apps")
        checkbox("Alpha").assertIsOn()
        checkbox("Beta").assertIsOn()
        rule.onNodeWithText("Force Stop").performClick()
        waitForText("Force stopped selected apps")
        assertTrue(Phone.calls().containsAll(listOf(stopAlpha, stopBeta)))

        Phone.clearCalls()
        // ForceStop is launched on its own with no clicks; it must stop the saved packages and
        // then finish.
        val stopper = Robolectric.buildActivity(ForceStop::class.java).setup()
        // Idling the main looper on each poll lets ForceStop's queued work run while waiting.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); stopper.get().isFinishing }
        assertTrue(Phone.calls().containsAll(listOf(stopAlpha, stopBeta)))
    }

    @Test
    fun clearsChosenAppsData() {
        installApps()
        openTool("Clear App Data")
        checkbox("Beta").performClick()
        rule.onNodeWithText("Clear Data").performClick()
        rule.waitUntil(10_000) { Phone.calls().contains("pm clear --user 0 com.example.beta") }
    }

    @Test
    fun appThemeIsSavedAndAppliedAfterRecreate() {
        val before = rule.activity
        openTool("App Theme")
        rule.onNodeWithText("Dark").performClick()
        rule.waitForIdle()
        // Choosing a theme recreates the activity, so the rule now holds a new instance.
        assertNotSame(before, rule.activity)
        assertEquals(AppTheme.DARK, ThemePreferences.getSelectedTheme(rule.activity))
        openTool("App Theme")
        rule.onNodeWithText("Dark").assertIsSelected()
    }

    @Test
    fun ttlIsAppliedAndEmptyRefused() {
        // Phone.read trims the trailing newline, so the screen and the later checks compare
        // against 64.
        Phone.write(TTL_NODE, "64\n")
        openTool("TTL Change")
        rule.onNodeWithText("Current TTL: 64").assertExists()
        // With the field empty, Apply is refused and the node keeps 64.
        rule.onNodeWithText("Apply TTL").performClick()
        waitForText("Enter a numeric TTL value")
        assertEquals("64", Phone.read(TTL_NODE))
        rule.mainClock.advanceTimeBy(5_000)
        rule.onNode(hasSetTextAction()).performTextReplacement("65")
        rule.onNodeWithText("Apply TTL").performClick()
        waitForText("TTL set to 65")
        assertEquals("65", Phone.read(TTL_NODE))
        // Besides the node write, the matching mangle rule is expected in calls.log.
        assertTrue(Phone.calls().contains("iptables -t mangle -A POSTROUTING -j TTL --ttl-set 65"))
        rule.onNodeWithText("Current TTL: 65").assertExists()
    }
}
