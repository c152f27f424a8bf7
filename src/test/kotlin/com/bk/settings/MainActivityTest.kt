package com.bk.settings

import androidx.compose.ui.test.junit4.createAndroidComposeRule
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
        for (tab in listOf("Kernel", "Battery", "SOC", "Tools", "Home")) {
            rule.onNodeWithContentDescription(tab, useUnmergedTree = true).performClick()
            rule.waitForIdle()
        }
    }
}
