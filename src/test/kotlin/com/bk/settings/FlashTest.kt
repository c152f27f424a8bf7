/*
 * Exercises the Kernel Flasher and Codes tools under Robolectric. Kernel files arrive through the
 * document picker: pick clicks Select Kernel File, takes the ACTION_OPEN_DOCUMENT request the
 * activity started, and answers it with a file URI. The flashing test checks the boot partition
 * byte by byte. A zip's kernel is spliced into the existing boot image, while a bare image
 * replaces the partition whole. The Codes tests check the shell commands that Phone.calls()
 * reports.
 */
package com.bk.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class FlashTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val boot = File("/dev/block/by-name/boot")

    /**
     * True as soon as one node's text matches; used both for polling and for one-off checks.
     */
    private fun shown(text: String, substring: Boolean = false) =
        rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(10_000) { shown(text, substring) }

    // A semantics click: a snackbar may lie over the button. Scrolled to first in scrolled screens.
    private fun click(text: String, substring: Boolean = false, scroll: Boolean = true) {
        val node = rule.onNodeWithText(text, substring)
        if (scroll) node.performScrollTo()
        node.performSemanticsAction(SemanticsActions.OnClick)
    }
    private fun tap(text: String, substring: Boolean = false) = click(text, substring, scroll = false)

    private fun openTool(button: String) {
        rule.onNodeWithContentDescription("Tools", useUnmergedTree = true).performClick()
        click(button)
    }

    // Answers the document picker the screen started with [file].
    private fun pick(file: File) {
        click("Select Kernel File")
        val activity = shadowOf(rule.activity)
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun flashesKernelZipIntoBootImageThenBootImageAsItIs() {
        // Starts from the stub boot image in the project tree, so each run flashes over the same
        // bytes.
        val original = File("stubs/device/root/dev/block/by-name/boot").readBytes()
        boot.writeBytes(original)
        val dir = File(rule.activity.cacheDir, "picked").apply { mkdirs() }
        // A repeating 0..250 pattern, so bytes copied to the wrong offset would not match.
        val kernel = ByteArray(3000) { (it % 251).toByte() }
        val zip = File(dir, "bk-kernel.zip")
        // The zip carries a script entry next to the Image entry, which holds the new kernel.
        ZipOutputStream(zip.outputStream()).use { z ->
            z.putNextEntry(ZipEntry("anykernel.sh")); z.write("#".toByteArray())
            z.putNextEntry(ZipEntry("Image")); z.write(kernel)
        }
        openTool("Kernel Flasher")
        pick(zip)
        val done = "Kernel flashed successfully. Reboot to apply."
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(done)).fetchSemanticsNodes().size == 2 } // log and snackbar
        // Page 2048: header page, the new kernel in two pages (size field updated), the old ramdisk page kept.
        val flashed = boot.readBytes()
        // Offset 8 of the boot image header, just after the eight-byte magic, is the little-endian
        // kernel size, now 3000.
        assertEquals(3000, ByteBuffer.wrap(flashed).order(ByteOrder.LITTLE_ENDIAN).getInt(8))
        // 3000 bytes starting at page 2048 need two pages, so the kernel runs to 5048 and is
        // padded up to 6144.
        assertArrayEquals(kernel, flashed.copyOfRange(2048, 5048))
        // The ramdisk, one page at 4096 in the old image, moves to 6144, which makes the flashed
        // image 8192 bytes.
        assertArrayEquals(original.copyOfRange(4096, 6144), flashed.copyOfRange(6144, 8192))
        assertTrue(shown("Wrote ${flashed.size} bytes to /dev/block/by-name/boot"))

        val img = File(dir, "boot.img").apply { writeBytes(original) }
        rule.mainClock.advanceTimeBy(5_000) // the snackbar goes; the flasher is ready again
        // Retries the enabled check until the flasher accepts a new file.
        rule.waitUntil(10_000) { runCatching { rule.onNodeWithText("Select Kernel File").assertIsEnabled() }.isSuccess }
        pick(img)
        // A plain image is written as it is, so its full size is reported and the partition
        // matches it byte for byte.
        waitFor("Wrote ${original.size} bytes to /dev/block/by-name/boot")
        assertArrayEquals(original, boot.readBytes())
    }

    @Test
    fun backsUpBootPartition() {
        val target = File("/storage/emulated/0/BKSettings/boot_test.img").apply { delete() }
        openTool("Kernel Flasher")
        click("Backup Kernel")
        // Replaces the suggested name; the expected path shows that .img is added back.
        rule.onNodeWithText("boot_backup.img").performTextReplacement("boot_test")
        tap("Backup")
        waitFor("Boot image backed up to ${target.path}")
        assertArrayEquals(boot.readBytes(), target.readBytes())
    }

    @Test
    fun launchesServiceCodes() {
        // The %s takes each code, so each button must produce this exact command line.
        val broadcast = "am broadcast -a com.samsung.android.action.SECRET_CODE -d android_secret_code://%s " +
            "-n com.sec.android.RilServiceModeApp/.SecKeyStringBroadcastReceiver"
        openTool("Codes")
        mapOf(
            "Service Mode" to broadcast.format("27663368378"),
            "Advance Service Menu" to broadcast.format("2263"),
            "IMS Profile List" to "am start -n com.samsung.advp.imssettings/.ImsProfileList",
            "IMS Edit Menu" to "am start -n com.samsung.advp.imssettings/.ImsServiceSwitchActivity",
        ).forEach { (button, command) ->
            click(button)
            // Phone.calls() is checked for the exact command string that each button should run.
            rule.waitUntil(10_000) { Phone.calls().contains(command) }
        }
    }

    @Test
    fun appliesCscAndRefusesEmptyOne() {
        openTool("Codes")
        click("CSC Change")
        // While the field is still empty, the apply button stays disabled.
        rule.onNodeWithText("Apply CSC").assertIsNotEnabled()
        rule.onNodeWithText("Enter CSC to apply").performTextInput("XSA")
        tap("Apply CSC")
        waitFor("CSC Applied")
        assertTrue(Phone.calls().contains("setprop persist.sys.omc_code XSA"))
        waitFor("Please reboot your device for the new CSC to take effect.")
        tap("OK")
        // OK closes the reboot prompt and returns to the tools list, where Kernel Flasher shows
        // again.
        waitFor("Kernel Flasher")
    }
}
