/*
 * Drives the Kernel screen under Robolectric: the version display, the update installed from a
 * local feed, the profiles, and the many rows that write kernel nodes. Tests seed nodes with
 * Phone.write and change a row through open, set or pick. They then use lands to wait until both
 * the node and the row's shown value reach the expected text. waitFor polls for up to ten seconds
 * for text to appear.
 */
package com.bk.settings

import android.app.ActivityManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class KernelTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openKernel() = rule.onNodeWithContentDescription("Kernel", useUnmergedTree = true).performClick()

    private fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    // A semantics click: the snackbar of an earlier change may lie over the row.
    private fun open(label: String) {
        waitFor(label)
        rule.onNodeWithText(label).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
    }

    // Types a value into the row's dialog, or picks one of its choices.
    private fun set(label: String, value: String) {
        open(label)
        // The dialog is expected to hold a single text field, found by its set-text action.
        rule.onNode(hasSetTextAction()).performTextReplacement(value)
        rule.onNodeWithText("Apply").performClick()
    }

    private fun pick(label: String, choice: String) {
        open(label)
        rule.onNodeWithText(choice).performClick()
    }

    // The node holds [nodeValue] and the row shows [shown] back.
    private fun lands(label: String, shown: String, node: String, nodeValue: String = shown) {
        rule.waitUntil(10_000) { Phone.read(node) == nodeValue }
        // assertTextEquals requires the row's merged text to be exactly the label followed by the
        // value; runCatching turns its failure into a retry.
        rule.waitUntil(10_000) { runCatching { rule.onNodeWithText(label).assertTextEquals(label, shown) }.isSuccess }
    }

    @Test
    fun showsRunningKernelVersion() {
        Phone.write("/proc/sys/kernel/osrelease", "5.10.214-android12-9-bk2")
        openKernel()
        waitFor("5.10.214-android12-9-bk2")
        rule.onNodeWithText("Kernel Version").assertExists()
    }

    @Test
    fun installsKernelUpdateFromLocalFeed() {
        Phone.write("/proc/sys/kernel/osrelease", "5.10.198-android12-9-bk1")
        // Seeds the partition from the stub image, so the flashed size is known.
        val boot = File("/dev/block/by-name/boot").apply { writeBytes(File("stubs/device/root/dev/block/by-name/boot").readBytes()) }
        val image = ByteArray(3000) { (it % 251).toByte() }
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z -> z.putNextEntry(ZipEntry("Image")); z.write(image) }
        }.toByteArray()
        // The feed names only a kernel, newer than the bk1 set above, in bk-kernel.zip, which is
        // served beside it.
        val feed = """{"kernel":{"version":"5.10.198-android12-9-bk2","file":"bk-kernel.zip"}}""".toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Each path gets its own context, which always answers 200 with its fixed body.
        for ((path, body) in listOf("/releases.json" to feed, "/bk-kernel.zip" to zip)) {
            server.createContext(path) { exchange ->
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        }
        server.start()
        try {
            rule.activity.getSharedPreferences(RELEASES_PREFS, Context.MODE_PRIVATE).edit()
                .putString(RELEASES_URL_KEY, "http://127.0.0.1:${server.address.port}").commit()
            openKernel()
            waitFor("Kernel Update Available")
            rule.onNodeWithText("Install").performScrollTo().performClick()
            // The reported download size must equal that of the zip built above.
            waitFor("Downloaded ${zip.size} bytes", substring = true)
            waitFor("Wrote 8192 bytes to /dev/block/by-name/boot", substring = true) // header, two kernel pages, ramdisk
            // The 3000-byte Image must land right after the 2048-byte header page.
            assertArrayEquals(image, boot.readBytes().copyOfRange(2048, 5048))
            rule.onNodeWithText("Export Logs").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
            // The exported log is expected in Download under a kernel_install_log_ name and must
            // contain the download line.
            rule.waitUntil(10_000) {
                File("/storage/emulated/0/Download").listFiles().orEmpty()
                    .any { it.name.startsWith("kernel_install_log_") && it.readText().contains("Downloaded ${zip.size} bytes") }
            }
        } finally {
            // Stops the server even when a wait times out.
            server.stop(0)
        }
    }

    @Test
    fun appliesKernelProfile() {
        val dir = File(KernelUtils.KERNEL_PROFILE_PATH).apply { mkdirs() }
        File(dir, "ran").delete()
        // Each script writes its own name into ran, so the file shows which script the screen ran.
        for (name in listOf("powersave", "balance", "performance")) {
            File(dir, "$name.sh").writeText("echo $name > '${dir.path}/ran'\n")
        }
        // Starts at 1; after Performance, the current file is expected to read 2, the index of
        // performance in the list above.
        File(KernelUtils.KERNEL_PROFILE_CURRENT).writeText("1")
        openKernel()
        open("Performance")
        rule.waitUntil(10_000) { File(KernelUtils.KERNEL_PROFILE_CURRENT).readText().trim() == "2" }
        assertEquals("performance", File(dir, "ran").readText().trim())
        waitFor("Kernel profile updated")
        rule.onNodeWithText("Performance").assertIsSelected()
    }

    @Test
    fun setsKernelParameters() {
        Phone.write(KernelUtils.SCHED_AUTO_GROUP, "1")
        Phone.write(KernelUtils.DMESG_RESTRICT, "0")
        Phone.write(KernelUtils.TCP_CONGESTION_ALGORITHM, "cubic")
        openKernel()
        // Each toggle is expected to flip its node: SCHED Auto Group from 1 to 0, and DMESG
        // Restrict from 0 to 1.
        open("SCHED Auto Group")
        rule.waitUntil(10_000) { Phone.read(KernelUtils.SCHED_AUTO_GROUP) == "0" }
        rule.onNodeWithText("SCHED Auto Group").assertIsOff()
        waitFor("SCHED Auto Group updated")
        open("DMESG Restrict")
        rule.waitUntil(10_000) { Phone.read(KernelUtils.DMESG_RESTRICT) == "1" }
        rule.onNodeWithText("DMESG Restrict").assertIsOn()
        set("PRINTK", "3 4 1 3")
        lands("PRINTK", "3 4 1 3", KernelUtils.PRINTK)
        pick("TCP Congestion Algorithm", "bbr")
        lands("TCP Congestion Algorithm", "bbr", KernelUtils.TCP_CONGESTION_ALGORITHM)
        set("SCHED Lib Name", "libunity.so")
        lands("SCHED Lib Name", "libunity.so", KernelUtils.SCHED_LIB_NAME)
    }

    @Test
    fun hidesRowWhoseNodeThePhoneLacks() {
        val node = File(KernelUtils.SCHED_LIB_NAME)
        val saved = node.readText()
        // Removes the node to check that the row is hidden; the finally block puts its text back
        // for the other tests.
        node.delete()
        try {
            openKernel()
            // Waits for another row first, so the missing row is judged on a loaded screen.
            waitFor("SCHED Auto Group")
            rule.onNodeWithText("SCHED Lib Name").assertDoesNotExist()
        } finally {
            node.writeText(saved)
        }
    }

    @Test
    fun setsMemory() {
        val activityManager = rule.activity.getSystemService(ActivityManager::class.java)
        // Reports 8 shl 30 bytes, 8 GiB, as total memory.
        shadowOf(activityManager).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 8L shl 30 })
        Phone.write(KernelUtils.ZRAM_SIZE, "4294967296")
        // The brackets mark the algorithm in use, lz4 here.
        Phone.write(KernelUtils.ZRAM_COMP_ALGORITHM, "lzo lzo-rle [lz4] zstd")
        openKernel()
        pick("ZRAM Size", "2 GB")
        // 2 GB is expected as 2147483648 bytes, which is 2 times 2^30.
        lands("ZRAM Size", "2 GB", KernelUtils.ZRAM_SIZE, "2147483648")
        waitFor("ZRAM size updated to 2 GB")
        // Resizing is expected to run swapoff, mkswap and swapon on zram0.
        assertTrue(Phone.calls().containsAll(listOf("swapoff /dev/block/zram0", "mkswap /dev/block/zram0", "swapon /dev/block/zram0")))
        pick("ZRAM Compression Algorithm", "zstd")
        // Choosing zstd moves the brackets onto it in the node.
        lands("ZRAM Compression Algorithm", "zstd", KernelUtils.ZRAM_COMP_ALGORITHM, "lzo lzo-rle lz4 [zstd]")
        // Changing the algorithm must leave the size set earlier.
        assertEquals("2147483648", Phone.read(KernelUtils.ZRAM_SIZE))
        set("Swappiness", "100")
        lands("Swappiness", "100", KernelUtils.SWAPPINESS)
        set("Dirty Ratio", "30")
        lands("Dirty Ratio", "30", KernelUtils.DIRTY_RATIO)
    }

    @Test
    fun setsUclamp() {
        openKernel()
        set("Uclamp Max", "900")
        lands("Uclamp Max", "900", KernelUtils.SCHED_UTIL_CLAMP_MAX)
        waitFor("Uclamp Max updated")
        set("Uclamp Min", "128")
        lands("Uclamp Min", "128", KernelUtils.SCHED_UTIL_CLAMP_MIN)
        set("Uclamp Min RT", "512")
        lands("Uclamp Min RT", "512", KernelUtils.SCHED_UTIL_CLAMP_MIN_RT_DEFAULT)
    }

    @Test
    fun setsBoreScheduler() {
        Phone.write(KernelUtils.BORE, "1")
        openKernel()
        open("BORE Scheduler")
        // The toggle turns BORE from 1 to 0.
        rule.waitUntil(10_000) { Phone.read(KernelUtils.BORE) == "0" }
        rule.onNodeWithText("BORE Scheduler").assertIsOff()
        waitFor("BORE Scheduler disabled")
        val burst = mapOf(
            "Burst Fork Atavistic" to KernelUtils.BURST_FORK_ATAVISTIC,
            "Burst Penalty Offset" to KernelUtils.BURST_PENALTY_OFFSET,
            "Burst Penalty Scale" to KernelUtils.BURST_PENALTY_SCALE,
            "Burst Cache Lifetime" to KernelUtils.BURST_CACHE_LIFETIME,
            "Burst Smoothness Long" to KernelUtils.BURST_SMOOTHNESS_LONG,
            "Burst Smoothness Short" to KernelUtils.BURST_SMOOTHNESS_SHORT,
        )
        // Row i gets the value i + 3, so the six nodes receive 3 through 8, and a value written to
        // the wrong node would not match.
        burst.entries.forEachIndexed { i, (label, node) ->
            set(label, "${i + 3}")
            lands(label, "${i + 3}", node)
        }
    }
}
