package com.bk.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Singleton Composable lambdas. These hold stable lambda instances
 * so that the same object is reused across recompositions.
 */
object ComposableSingletons {
    object SocKt {
        /**
         * Empty title, so the bar shows no text but still takes its usual height.
         */
        internal val lambda_1679047718: @Composable () -> Unit = @Composable {
        }

        internal val lambda_1134961686: @Composable () -> Unit = @Composable {
            // The transparent container lets whatever lies behind the bar show through. The
            // primary title colour has no effect while the title slot is empty.
            TopAppBar(
                title = lambda_1679047718,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = MaterialTheme.colorScheme.primary
                )
            )
        }

        /**
         * Header row for the CPU card. It matches the GPU header in lambda_1306949057 except for
         * its text, so change both together to keep them aligned.
         */
        internal val lambda_1684907094: @Composable ColumnScope.() -> Unit = @Composable {
            androidx.compose.foundation.layout.Row(
                modifier = androidx.compose.ui.Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(
                    16.dp
                )
            ) {
                // The null description marks the icon as decorative, so accessibility services
                // skip it and read only the title text beside it.
                androidx.compose.material3.Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_dvr
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface
                )
                androidx.compose.material3.Text(
                    text = "CPU Monitor",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        }

        // Heat icon at 60 and above, cool icon below
        internal val lambda_384101683: @Composable (Int) -> Unit = @Composable { it ->
            if (it >= 60) {
                // The threshold is inclusive: 60 shows the heat icon and 59 shows the cool one.
                androidx.compose.material3.Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_heat
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            } else {
                androidx.compose.material3.Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_cool
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            }
        }

        /**
         * Header row for the GPU card, laid out like the CPU header so both cards line up.
         */
        internal val lambda_1306949057: @Composable ColumnScope.() -> Unit = @Composable {
            androidx.compose.foundation.layout.Row(
                modifier = androidx.compose.ui.Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(
                    16.dp
                )
            ) {
                androidx.compose.material3.Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_dvr
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface
                )
                androidx.compose.material3.Text(
                    text = "GPU Monitor",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        }

        // Heat icon at 60 and above, cool icon below
        internal val lambda_77320572: @Composable (Int) -> Unit = @Composable { it ->
            if (it >= 60) {
                // Uses the same inclusive cut at 60 as the CPU icon. Change both if the threshold
                // moves.
                androidx.compose.material3.Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_heat
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            } else {
                androidx.compose.material3.Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_cool
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            }
        }

        internal val lambda_905879447: @Composable RowScope.() -> Unit = @Composable {
            androidx.compose.material3.Text(
                text = "OK",
            )
        }

        internal val lambda_617060057: @Composable RowScope.() -> Unit = @Composable {
            androidx.compose.material3.Text(
                text = "Cancel",
            )
        }

        internal val lambda_522535554: @Composable () -> Unit = @Composable {
            androidx.compose.material3.Text(
                text = "Input Boost MS",
            )
        }

        internal val lambda_765289209: @Composable () -> Unit = @Composable {
            androidx.compose.material3.Text(
                text = "Milliseconds",
            )
        }

        /**
         * The mapping runs the other way from the temperature lambdas: true shows the cool icon
         * and false shows the heat icon.
         */
        internal val lambda_73828908: @Composable (Boolean) -> Unit = @Composable { it ->
            if (it) {
                androidx.compose.material3.Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_cool
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            } else {
                androidx.compose.material3.Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_heat
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            }
        }

        // Check mark shown only when selected
        internal val lambda_1330028648: @Composable (Boolean) -> Unit = @Composable { it ->
            if (it) {
                // No tint is passed, so the icon takes the surrounding content colour. When the
                // flag is false nothing is emitted, so the slot takes no space.
                androidx.compose.material3.Icon(
                    painter = androidx.compose.ui.res.painterResource(
                        id = R.drawable.ic_check
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
            }
        }

        /**
         * Emits nothing. It fills a slot that expects content but should stay blank.
         */
        internal val lambda_1237239942: @Composable () -> Unit = @Composable {
        }

        /**
         * RowScope receiver lets it fill a button's content slot.
         */
        internal val lambda_747852411: @Composable RowScope.() -> Unit = @Composable {
            androidx.compose.material3.Text(
                text = "Cancel", 
            )
        }

        internal val lambda_1034648950: @Composable () -> Unit = @Composable {
            androidx.compose.material3.Text(text = "Adreno Boost",
            )
        }

        /**
         * Emits nothing, like lambda_1237239942.
         */
        internal val lambda_671148622: @Composable () -> Unit = @Composable {
        }

        internal val lambda_1871682959: @Composable RowScope.() -> Unit = @Composable {
            androidx.compose.material3.Text(
                text = "Cancel",
            )
        }

        /**
         * Emits nothing, like lambda_1237239942.
         */
        internal val lambda_1434346260: @Composable () -> Unit = @Composable {
        }

        /**
         * Same text as the other Cancel lambdas. Each is a separate instance, so editing one
         * leaves the rest unchanged.
         */
        internal val lambda_1852062797: @Composable RowScope.() -> Unit = @Composable {
            androidx.compose.material3.Text(
                text = "Cancel",
            )
        }
    }
}
