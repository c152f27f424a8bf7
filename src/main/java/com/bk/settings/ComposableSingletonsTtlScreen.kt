/*
 * Holds fixed pieces of Compose UI text and top bars as lambda values inside a singleton object,
 * so each lambda is built once, when the object is first touched, and every read returns that same
 * instance. The two top bars embed their matching title lambdas. The other lambdas take the
 * receiver of the slot they fill: RowScope for button content, ColumnScope for card content, and
 * no receiver for label, placeholder and title slots. Nothing here holds state or reads input, so
 * they can be used in any order.
 */
package com.bk.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the TTL and kernel flash screens.
@Suppress("FunctionName")
@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsTtlScreen {
  internal val ttlTitle: @Composable () -> Unit =
      @Composable
      {
    // Full width with centered alignment centers the title across the bar's title slot. The color
    // passed explicitly to Text takes precedence over the titleContentColor set by the enclosing
    // bar.
    Text(
      text = "TTL Change",
      modifier = Modifier.fillMaxWidth(),
      color = MaterialTheme.colorScheme.onBackground,
      fontSize = 24.sp,
      fontWeight = FontWeight.Normal,
      textAlign = TextAlign.Center
    )
  }


  internal val ttlTopAppBar: @Composable () -> Unit =
      @Composable
      {
    // ttlTitle is read when this bar composes, not when the object is initialised. The transparent
    // container lets whatever lies behind the bar show through.
    TopAppBar(
      title = ttlTitle,
      colors = TopAppBarDefaults.topAppBarColors(
        containerColor = Color.Transparent,
        titleContentColor = MaterialTheme.colorScheme.primary
      )
    )
  }


  internal val newTtlValueLabel: @Composable () -> Unit =
      @Composable
      {
    Text(text = "New TTL Value")
  }


  /**
   * The RowScope receiver matches the content slot of Material 3 buttons, so this can be passed
   * directly as a button's content.
   */
  internal val applyTtlButtonText: @Composable RowScope.() -> Unit =
      @Composable
      {
    Text("Apply TTL")
  }


  internal val ttlBackButtonText: @Composable RowScope.() -> Unit =
      @Composable
      {
    Text("Back")
  }


  internal val kernelFlashTitle: @Composable () -> Unit =
      @Composable
      {
    Text(
      text = "Kernel Flash",
      modifier = Modifier.fillMaxWidth(),
      color = MaterialTheme.colorScheme.onBackground,
      fontSize = 24.sp,
      fontWeight = FontWeight.Normal,
      textAlign = TextAlign.Center
    )
  }


  internal val kernelFlashTopAppBar: @Composable () -> Unit =
      @Composable
      {
    // Same layout and colors as the TTL bar, differing only in the title lambda it embeds.
    TopAppBar(
      title = kernelFlashTitle,
      colors = TopAppBarDefaults.topAppBarColors(
        containerColor = Color.Transparent,
        titleContentColor = MaterialTheme.colorScheme.primary
      )
    )
  }


  internal val flashFromLocalFileCardContent: @Composable ColumnScope.() -> Unit =
      @Composable
      {
    // The inner Column adds 16 dp of padding inside the card and stacks the heading, an 8 dp
    // spacer and the description from top to bottom along the start edge.
    Column(
      modifier = Modifier.padding(16.dp),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Text(
        text = "Flash Kernel from Local File",
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
      )
      Spacer(modifier = Modifier.height(8.dp))
      Text(
        text = "Select a kernel file (.zip, .tar, or boot.img) from your device to flash. The kernel will be extracted and patched onto your current boot image.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
      )
    }
  }


  internal val backupKernelText: @Composable () -> Unit =
      @Composable
      {
    Text(text = "Backup Kernel")
  }


  internal val fileNameLabel: @Composable () -> Unit =
      @Composable
      {
    Text(text = "Filename")
  }


  internal val bootBackupPlaceholder: @Composable () -> Unit =
      @Composable
      {
    // As a placeholder this is a hint for the filename, not a value that is filled in.
    Text(text = "boot_backup.img")
  }


  internal val backupButtonText: @Composable RowScope.() -> Unit =
      @Composable
      {
    Text(text = "Backup")
  }


  internal val cancelButtonText: @Composable RowScope.() -> Unit =
      @Composable
      {
    Text(text = "Cancel")
  }


  internal val selectKernelFileButtonText: @Composable RowScope.() -> Unit =
      @Composable
      {
    Text(
      text = "Select Kernel File",
      fontWeight = FontWeight.Bold
    )
  }


  internal val exportLogsButtonText: @Composable RowScope.() -> Unit =
      @Composable
      {
    // The 12 sp size makes this label smaller than the other button texts, which keep the default
    // text size.
    Text(
      text = "Export Logs",
      fontSize = 12.sp
    )
  }


  internal val kernelFlashBackButtonText: @Composable RowScope.() -> Unit =
      @Composable
      {
    Text(text = "Back")
  }

}
