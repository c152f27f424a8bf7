/*
 * Drives the SOC tab against sysfs nodes that the tests fill in through Phone before opening it.
 * Each test seeds readings, waits for their formatted forms to appear, then uses pick to choose
 * list options and polls the node until it holds the expected raw value. Rows sharing a label are
 * told apart by index in on-screen order: 0 and 1 are the two CPU clusters, 2 the GPU.
 */
package com.bk.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val p0 = "/sys/devices/system/cpu/cpufreq/policy0"
    private val p4 = "/sys/devices/system/cpu/cpufreq/policy4"
    private val gpu = "/sys/class/kgsl/kgsl-3d0"
    private val boost = "/sys/devices/system/cpu/cpu_boost"

    /**
     * Called before open, so the values are already on the nodes when the tab reads them.
     */
    private fun set(vararg nodes: Pair<String, String>) = nodes.forEach { (path, v) -> Phone.write(path, v) }

    private fun open(vararg shown: String) {
        rule.onNodeWithContentDescription("SOC", useUnmergedTree = true).performClick()
        shown.forEach { waitText(it) }
    }

    /**
     * Polls the semantics tree for up to 10 s; waitUntil throws if the text never appears, which
     * fails the test.
     */
    private fun waitText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    // A snackbar may cover the row's spot on screen, so the row gets its click action directly.
    private fun click(text: String, index: Int = 0) =
        rule.onAllNodesWithText(text)[index].performScrollTo().performSemanticsAction(SemanticsActions.OnClick)

    // Chooses option in the list opened by the index-th row labelled row, then waits for the node
    // to take value and for the screen to show shown.
    private fun pick(row: String, index: Int, option: String, node: String, value: String, shown: String = option) {
        click(row, index)
        rule.onNodeWithText(option).performScrollTo().performClick()
        // Polls the node file rather than the UI, so the write itself is checked, not just the
        // displayed choice.
        rule.waitUntil(10_000) { Phone.read(node) == value }
        waitText(shown)
    }

    @Test
    fun cpuShowsBothClustersAndSetsTheirFrequencyAndGovernor() {
        set("$p0/scaling_cur_freq" to "1017600", "$p0/scaling_max_freq" to "1785600", "$p0/scaling_governor" to "walt",
            "$p4/scaling_cur_freq" to "1305600", "$p4/scaling_max_freq" to "2496000", "$p4/scaling_governor" to "walt",
            "/sys/class/thermal/thermal_zone0/type" to "cpu-0-0", "/sys/class/thermal/thermal_zone0/temp" to "67000")
        // Values are in kHz and milli-degrees: 1017600 is expected as 1017 MHz (truncated, not
        // rounded to 1018) and 67000 as 67 °C.
        open("1017 MHz", "1305 MHz", "67 °C", "2496 MHz")
        // Choosing 1555 MHz must write the full kHz value 1555200 to the policy0 node.
        pick("Max Frequency", 0, "1555 MHz", "$p0/scaling_max_freq", "1555200")
        waitText("CPU frequency updated")
        pick("Governor", 0, "performance", "$p0/scaling_governor", "performance")
        pick("Max Frequency", 1, "2265 MHz", "$p4/scaling_max_freq", "2265600")
        pick("Governor", 1, "schedutil", "$p4/scaling_governor", "schedutil")
    }

    @Test
    fun gpuShowsItsReadingsAndSetsFrequencyAndGovernor() {
        set("$gpu/gpu_busy_percentage" to "37 %", "$gpu/clock_mhz" to "401", "$gpu/max_clock_mhz" to "680",
            "$gpu/devfreq/governor" to "msm-adreno-tz",
            "/sys/class/thermal/thermal_zone1/type" to "gpu", "/sys/class/thermal/thermal_zone1/temp" to "52000")
        // The busy reading is stored as "37 %" but expected on screen as "37%".
        open("37%", "52 °C", "401 MHz", "msm-adreno-tz")
        // The GPU node takes plain MHz, so 615 is written as is.
        pick("Max Frequency", 2, "615 MHz", "$gpu/max_clock_mhz", "615")
        pick("Governor", 2, "simple_ondemand", "$gpu/devfreq/governor", "simple_ondemand")
        waitText("GPU governor updated")
    }

    @Test
    fun boostsAndGpuTunablesAreWrittenAndReadBack() {
        set("$boost/input_boost_ms" to "120", "$boost/sched_boost_on_input" to "1", "$gpu/devfreq/adrenoboost" to "0",
            "$gpu/default_pwrlevel" to "7", "$gpu/throttling" to "1", "$gpu/freq_table_mhz" to "680 615 550 475 401 348 295 220")
        open("120 ms", "Level 7")
        click("Input Boost MS")
        rule.onNode(hasSetTextAction()).performTextReplacement("64")
        rule.onNodeWithText("OK").performClick()
        rule.waitUntil(10_000) { Phone.read("$boost/input_boost_ms") == "64" }
        waitText("64 ms")
        click("Sched Boost On Input")
        rule.waitUntil(10_000) { Phone.read("$boost/sched_boost_on_input") == "0" }
        pick("Adreno Boost", 0, "High", "$gpu/devfreq/adrenoboost", "3")
        // The freq table is indexed from 0, so Level 2 is its third entry, 550 MHz; the row then
        // shows only Level 2, hence the last argument.
        pick("Default Power Level", 0, "Level 2 (550 MHz)", "$gpu/default_pwrlevel", "2", "Level 2")
        click("GPU Throttling")
        rule.waitUntil(10_000) { Phone.read("$gpu/throttling") == "0" }
        waitText("GPU throttling disabled")
        // Both switches must show off, matching the 0 now in their nodes.
        rule.onNodeWithText("GPU Throttling").assertIsOff()
        rule.onNodeWithText("Sched Boost On Input").assertIsOff()
    }
}
