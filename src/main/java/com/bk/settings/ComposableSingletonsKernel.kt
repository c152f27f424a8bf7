/*
 * Provides fixed composable content for a kernel settings screen: an app bar with a transparent
 * background and an empty title, two button labels, and a header row pairing a Linux icon with a
 * title. Each value is built once, when the object is first used, and can be handed to other
 * composables as slot content.
 */
package com.bk.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsKernel {
  // Empty title slot for the top app bar below
  internal val emptyTitle: @Composable () -> Unit = { }

  /**
   * The transparent container lets the screen background show through. The title colour is set to
   * primary, but the empty title slot draws nothing.
   */
  internal val topAppBar: @Composable () -> Unit = @Composable {
    TopAppBar(
      title = emptyTitle,
      colors = TopAppBarDefaults.topAppBarColors(
        containerColor = Color.Transparent,
        titleContentColor = MaterialTheme.colorScheme.primary
      )
    )
  }

  /**
   * The RowScope receiver matches the content slot of Material3 buttons, so this can be passed
   * straight in as a button's label.
   */
  internal val wakelockBlockerButtonText: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Boeffla Wakelock Blocker")
  }

  /**
   * The ColumnScope receiver means this must be used inside a Column scope. The row spans the full
   * width with 16 dp padding and a 16 dp gap between the icon and the text.
   */
  internal val kernelVersionHeader: @Composable ColumnScope.() -> Unit = @Composable {
    Row(
      modifier = Modifier.padding(16.dp).fillMaxWidth(),
      horizontalArrangement = Arrangement.spacedBy(16.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // Without a content description, accessibility services skip the icon and read only the text
      // beside it.
      Icon(painter = painterResource(R.drawable.ic_linux),
          contentDescription = null, tint =
          MaterialTheme.colorScheme.onSurface)
      Text(text = "Kernel Version", color =
          MaterialTheme.colorScheme.onSurface, style =
          MaterialTheme.typography.titleLarge)
    }
  }

  /**
   * The fixed 12 sp size overrides the text size the button would otherwise give this label.
   */
  internal val exportLogsButtonText: @Composable RowScope.() -> Unit = @Composable {
    Text(text = "Export Logs", fontSize = 12.sp)
  }
}
