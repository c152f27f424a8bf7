/*
 * Starts MainActivity under Robolectric and walks through every bottom tab, clicking each by its
 * content description and waiting up to ten seconds for a text that tab's screen is expected to
 * show, so a tab that fails to open fails the test.
 */
package com.bk.settings

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsAndOpensEachTab() {
        val shows = listOf(
            "Kernel" to "Kernel Version", "Battery" to "Battery Monitor", "SOC" to "CPU Monitor",
            "Tools" to "Settings Mod", "Home" to "Route VPN"
        )
        for ((tab, text) in shows) {
            rule.onNodeWithContentDescription(tab, useUnmergedTree = true).performClick()
            rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
