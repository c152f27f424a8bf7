/*
 * Launches MainActivity on a fixed 411×891 dp screen, optionally presets the release-feed address,
 * and saves a PNG of the first idle frame.
 */
package com.bk.settings

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test (surefire's default run takes only *Test classes):
 * starts MainActivity under Robolectric inside the phone stand-in and writes a screenshot of what
 * it shows to target/screenshots/home.png. Only this class uses NATIVE graphics. The system
 * property releases.url, when given, is the release feed's address (the releases_url setting).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    /**
     * Not a rule on its own; the chain below runs it, so the preference step finishes before the
     * activity starts.
     */
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // Runs before the activity launches; with no releases.url property the stored preferences
        // are left alone.
        override fun before() {
            val url = System.getProperty("releases.url") ?: return
            // commit writes synchronously, so the value is stored before MainActivity can read it.
            ApplicationProvider.getApplicationContext<android.content.Context>()
                .getSharedPreferences(RELEASES_PREFS, android.content.Context.MODE_PRIVATE)
                .edit().putString(RELEASES_URL_KEY, url).commit()
        }
    }).around(rule)

    @Test
    fun start() {
        rule.waitForIdle()
        // Captured after waitForIdle, so the image shows the settled first screen.
        val bitmap = rule.onRoot().captureToImage().asAndroidBitmap()
        val out = File("target/screenshots/home.png")
        // Creates target/screenshots when missing; an existing home.png is overwritten.
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
    }
}
