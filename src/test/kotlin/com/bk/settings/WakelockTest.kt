/*
 * Checks the Boeffla wakelock screen: seeds a version, empty blocker lists and a tab-separated
 * wakeup_sources table, opens the screen from the Kernel tab, then checks the list order under
 * each sort and that a row's switch edits the blocker node. Row order is read from the on-screen y
 * positions of the toggleable rows.
 */
package com.bk.settings

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A taller screen, so that every wakelock row is laid out at once.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class WakelockTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    // The wakelock rows' names, top to bottom.
    private fun names() = rule.onAllNodes(isToggleable()).fetchSemanticsNodes()
        .sortedBy { it.positionInRoot.y }.map { it.config[SemanticsProperties.Text][0].text }

    /**
     * Compares the whole list, so a missing or extra row keeps it waiting until the 10 s timeout.
     */
    private fun waitForNames(vararg expected: String) = rule.waitUntil(10_000) { names() == expected.toList() }

    @Test
    fun listsSortsBlocksAndAllowsWakelocks() {
        Phone.write(KernelUtils.BOEFFLA_WL_VERSION, "1.1.0")
        // Empty blocker lists mean every wakelock starts allowed, its switch on.
        Phone.write(KernelUtils.BOEFFLA_WL_BLOCKER, "")
        Phone.write(KernelUtils.BOEFFLA_WL_BLOCKER_DEFAULT, "")
        // Columns are separated by tabs; trimIndent removes only the shared leading indent.
        Phone.write(
            KernelUtils.WAKELOCK_SOURCES,
            """
            name		active_count	event_count	wakeup_count	expire_count	active_since	total_time	max_time	last_change	prevent_suspend_time
            qcom_rx_wakelock	1520	1520	310	0	0	48210	2100	95021340	0
            IPA_WS	2840	2840	95	0	0	12030	350	95012000	0
            wlan	870	870	1200	0	0	30500	900	95030000	0
            NETLINK	420	420	12	0	0	980	40	94000000	0
            """.trimIndent() + "\n"
        )
        rule.onNodeWithContentDescription("Kernel", useUnmergedTree = true).performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Boeffla Wakelock Blocker").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Boeffla Wakelock Blocker").performScrollTo().performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Version: 1.1.0").fetchSemanticsNodes().isNotEmpty() }
        // The default order follows total_time descending: 48210, 30500, 12030, 980.
        waitForNames("qcom_rx_wakelock", "wlan", "IPA_WS", "NETLINK")
        rule.onNodeWithText("Name").performClick()
        // Name order puts IPA_WS and NETLINK before the lowercase names.
        waitForNames("IPA_WS", "NETLINK", "qcom_rx_wakelock", "wlan")
        rule.onNodeWithText("Wakeups").performClick()
        // Wakeups sorts by wakeup_count descending: 1200, 310, 95, 12.
        waitForNames("wlan", "qcom_rx_wakelock", "IPA_WS", "NETLINK")

        // Switching wlan off blocks it, so the blocker node becomes wlan; switching it back on
        // empties the node again.
        rule.onNodeWithText("wlan").performClick()
        rule.waitUntil(10_000) { Phone.read(KernelUtils.BOEFFLA_WL_BLOCKER) == "wlan" }
        rule.onNodeWithText("wlan").assertIsOff()
        rule.onNodeWithText("wlan").performClick()
        rule.waitUntil(10_000) { Phone.read(KernelUtils.BOEFFLA_WL_BLOCKER) == "" }
        rule.onNodeWithText("wlan").assertIsOn()
    }
}
