/*
 * Holds the centred title and the back arrow for a screen that shows script output. Both are
 * stored as reusable composable lambdas for a top bar's slots.
 */
package com.bk.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

object ComposableSingletonsScript {
  internal val title: @Composable () -> Unit = @Composable {
    // The title fills the full width and is centre-aligned, so it stays centred within whatever
    // width the bar gives it.
    Text(
      text = "Script Output",
      modifier = Modifier.fillMaxWidth(),
      color = MaterialTheme.colorScheme.onBackground,
      fontSize = 24.sp,
      fontWeight = FontWeight.Normal,
      textAlign = TextAlign.Center
    )
  }

  /**
   * AutoMirrored flips the arrow in right-to-left layouts.
   */
  internal val backIcon: @Composable () -> Unit = @Composable {
    Icon(imageVector =
        Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
        "Back")
  }
}
