/*
 * Checks the Battery screen under Robolectric. It covers the monitor fed by a battery broadcast
 * and the simulated clock, the capacities read from power-supply nodes or set by hand, and the
 * switches and thermal profile that write kernel nodes. Each test seeds its nodes through
 * Phone.write before opening the screen, then waits on the node values or on the texts the screen
 * shows.
 */
package com.bk.settings

import android.content.Intent
import android.os.BatteryManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BatteryTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val battery = "/sys/class/power_supply/battery"
    private val fastCharge = "/sys/kernel/fast_charge/force_fast_charge"
    private val sconfig = "/sys/class/thermal/thermal_message/sconfig"

    private fun openBattery() {
        rule.onNodeWithContentDescription("Battery", useUnmergedTree = true).performClick()
        rule.waitForIdle()
    }

    /**
     * Waits up to ten seconds for any node whose text is exactly this.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(timeoutMillis = 10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun monitorShowsBroadcastUptimeAndDeepSleep() {
        // Three hours of deep sleep followed by one ordinary hour: the test expects 03:00:00 for
        // the sleep and 04:00:00 for both together.
        ShadowSystemClock.simulateDeepSleep(Duration.ofHours(3))
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        openBattery()
        // Temperature comes in tenths of a degree: 305 is 30.5 °C, or 86.9 °F, which the screen is
        // expected to show as 86.
        rule.activity.applicationContext.sendBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 85)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
        )
        waitForText("85%")
        rule.onNodeWithText("30.5 °C / 86 °F").assertExists()
        rule.onNodeWithText("4012 mV").assertExists()
        waitForText("03:00:00")
        rule.onNodeWithText("04:00:00").assertExists()
    }

    @Test
    fun capacitiesFromNodesAndManualValue() {
        // The nodes hold micro-amp-hours: 5000000 is shown as 5000 mAh, and 4650000 as 4650 mAh,
        // which is 93% of the design value.
        Phone.write("$battery/charge_full_design", "5000000")
        Phone.write("$battery/charge_full", "4650000")
        // A manual capacity of 0 leaves the node's design value in use, as the first waits expect.
        BatteryPreference.getInstance(rule.activity).setManualDesignCapacity(0)
        openBattery()
        waitForText("5000 mAh")
        rule.onNodeWithText("4650 mAh (93%)").assertExists()

        rule.onNodeWithText("Set Manual Design Capacity").performScrollTo().performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("4000")
        rule.onNodeWithText("Apply").performClick()
        waitForText("4000 mAh")
        // With 4000 entered by hand, 4650 / 4000 is 116.25%, shown as 116%.
        rule.onNodeWithText("4650 mAh (116%)").assertExists()
        waitForText("Design capacity updated")
    }

    @Test
    fun chargingSwitchesWriteTheirNodes() {
        Phone.write(fastCharge, "0")
        Phone.write("$battery/input_suspend", "0")
        openBattery()
        rule.onNodeWithText("Fast Charging").performScrollTo().performClick()
        // Waits on the node itself until the click has written 1 into it, and only then checks for
        // the snackbar.
        rule.waitUntil(timeoutMillis = 10_000) { Phone.read(fastCharge) == "1" }
        waitForText("Fast charging enabled")
        rule.mainClock.advanceTimeBy(5_000) // the snackbar goes, uncovering the rows below
        rule.onNodeWithText("Bypass Charging").performScrollTo().performClick()
        rule.waitUntil(timeoutMillis = 10_000) { Phone.read("$battery/input_suspend") == "1" }
        waitForText("Bypass charging enabled")
    }

    @Test
    fun thermalProfileWritesSconfig() {
        Phone.write(sconfig, "0")
        openBattery()
        rule.onNodeWithText("Performance").performScrollTo().performClick()
        // Selecting Performance is expected to leave 10 in sconfig.
        rule.waitUntil(timeoutMillis = 10_000) { Phone.read(sconfig) == "10" }
        waitForText("Thermal profile updated")
    }
}
