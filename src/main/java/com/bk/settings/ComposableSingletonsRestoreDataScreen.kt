/*
 * Holds the back arrow and the title for a data restore screen's top bar, each built once and
 * shared.
 */
package com.bk.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object ComposableSingletonsRestoreDataScreen {
  internal val title: @Composable () -> Unit = @Composable {
    Text(text = "Restore Data", fontSize = 24.sp, fontWeight =
        FontWeight.Normal)
  }

  /**
   * The "Back" description is what screen readers announce for the navigation icon.
   */
  internal val backIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector =
        Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
        "Back")
  }
}
