/*
 * Checks the home screen against a local release server. It covers the update banners, the app
 * download handed to the installer, the VPN, tweak and reboot actions, and the outside links. A
 * JDK HttpServer on a loopback port serves the releases feed and an APK. A rule ordered before the
 * activity rule starts that server, fakes the running kernel version and stores the server's
 * address in the releases preferences, so MainActivity reads them when it starts. The feed text
 * can be swapped mid-test to see how the screen reacts.
 */
package com.bk.settings

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val apk = "dummy apk".toByteArray()
    /**
     * Volatile because the server's handler thread reads it while the test thread replaces it.
     */
    @Volatile private var feed = feed("1.1.7", "5.10.198-android12-9-bk2")
    private fun feed(app: String, kernel: String) =
        """{"app":{"version":"$app","file":"app.apk"},"kernel":{"version":"$kernel","file":"k.zip"}}"""

    // The release server on 127.0.0.1, and the app pointed at it before MainActivity starts.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = when (ex.requestURI.path) { "/releases.json" -> feed.toByteArray(); "/app.apk" -> apk; else -> null }
            // A length of -1 sends the 404 with no body.
            if (body == null) ex.sendResponseHeaders(404, -1)
            else { ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
            ex.close()
        }
    }

    @get:Rule(order = 0)
    val releases = object : ExternalResource() {
        override fun before() {
            server.start()
            Phone.write("/proc/sys/kernel/osrelease", "5.10.198-android12-9-bk1")
            // commit() writes at once, so the address is stored before the activity rule starts
            // MainActivity.
            app.getSharedPreferences(RELEASES_PREFS, Context.MODE_PRIVATE).edit()
                .putString(RELEASES_URL_KEY, "http://127.0.0.1:${server.address.port}").commit()
        }
        override fun after() = server.stop(0)
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun shown(text: String, substring: Boolean = false) =
        rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { shown(text, substring) }
    private fun click(text: String) {
        // Scrolls the scrollable container to the button first, so the click lands on a node that
        // is displayed.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        rule.onNodeWithText(text).performClick()
    }

    @Test
    fun showsRootStateAndOffersOnlyNewerReleases() {
        waitFor("Root access: Granted")
        waitFor("Version 1.1.7 is available")
        // The running kernel ends in bk1 and the feed offers bk2, so a kernel update is offered.
        waitFor("Kernel Update Available")
        // Now the feed's kernel equals the running one and its app version is lower than the one
        // offered before; after a new check, both banners must go.
        feed = feed("1.1.6", "5.10.198-android12-9-bk1")
        click("Check for Updates")
        rule.waitUntil(10_000) { !shown("Version 1.1.7 is available") && !shown("Kernel Update Available") }
    }

    @Test
    fun downloadsUpdateAndHandsItToInstaller() {
        waitFor("Version 1.1.7 is available")
        click("Install")
        waitFor("Update finished")
        // The download is expected in the cache as BKSettings-1.1.7.apk and offered through the
        // FileProvider as a content URI with ACTION_VIEW.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://com.bk.settings.fileprovider/cache/BKSettings-1.1.7.apk", intent.data.toString())
        assertArrayEquals(apk, File(app.cacheDir, "BKSettings-1.1.7.apk").readBytes())
    }

    @Test
    fun vpnScriptsRouteAndUndo() {
        click("Route VPN")
        rule.onNodeWithText("Route Hotspot Traffic to VPN").performClick()
        waitFor("now goes through tun0", substring = true)
        // The routing commands are checked as exact strings in Phone.calls(); the undo below
        // expects their del and -D counterparts.
        assertTrue(Phone.calls().contains("ip rule add from all iif swlan0 lookup 61 pref 18000"))
        assertTrue(Phone.calls().contains("iptables -t nat -I POSTROUTING -o tun0 -j MASQUERADE"))
        rule.onNodeWithContentDescription("Back").performClick()
        click("Route VPN")
        rule.onNodeWithText("Undo VPN Routes").performClick()
        waitFor("VPN routes removed", substring = true)
        assertTrue(Phone.calls().contains("ip rule del from all iif swlan0 lookup 61 pref 18000"))
        assertTrue(Phone.calls().contains("iptables -t nat -D POSTROUTING -o tun0 -j MASQUERADE"))
    }

    @Test
    fun extraTweaksWriteKernelNodes() {
        Phone.write("/proc/sys/kernel/sched_autogroup_enabled", "0")
        Phone.write("/proc/sys/kernel/dmesg_restrict", "0")
        click("Extra Tweaks")
        waitFor("Extra tweaks applied", substring = true)
        assertEquals("1", Phone.read("/proc/sys/kernel/sched_autogroup_enabled"))
        assertEquals("1", Phone.read("/proc/sys/kernel/dmesg_restrict"))
    }

    @Test
    fun rebootMenuEntriesRunTheirCommands() {
        mapOf(
            "Reboot" to "reboot", "Reboot to Recovery" to "reboot recovery", "Reboot to Bootloader" to "reboot bootloader",
            "Reboot to Download" to "reboot download", "Reboot to EDL" to "reboot edl"
        ).forEach { (entry, command) ->
            val before = Phone.calls().size
            rule.onNodeWithContentDescription("Reboot Menu").performClick()
            rule.onNodeWithText(entry).performClick()
            // Only calls made after this entry's click count, so a command run by an earlier entry
            // cannot satisfy the wait.
            rule.waitUntil(10_000) { Phone.calls().drop(before).contains(command) }
        }
    }

    @Test
    fun aboutAndSupportOpenTheirLinks() {
        // Pops the next activity the app started, checks that it is a view intent, and returns its
        // URI.
        fun opened() = shadowOf(app).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); it.data.toString() }
        click("Support Me")
        assertEquals("https://example.org/bksettings/support", opened())
        click("About Me")
        rule.onNodeWithText("GitHub").performClick()
        assertEquals("https://example.org/bksettings/source", opened())
        rule.onNodeWithText("Telegram").performClick()
        assertEquals("https://example.org/bksettings/telegram", opened())
    }
}
