/*
 * Holds Compose UI pieces as lambda values inside a nested object, so each is created once and
 * passed around as the same instance wherever a slot needs content. They fall into three groups: a
 * transparent top bar, header rows for the CPU and GPU cards with matching icons that switch on a
 * number or Boolean, and short text labels or empty bodies for dialog titles, buttons and confirm
 * slots. No state is shared between them; each reads only its argument and MaterialTheme at the
 * point it is composed. Receiver types set where each may be called: ColumnScope headers only
 * inside a Column, RowScope labels only inside a Row-scoped slot such as Material3 button content.
 */
package com.bk.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

/**
 * Singleton Composable lambdas. These hold stable lambda instances
 * so that the same object is reused across recompositions.
 */
object ComposableSingletons {
    object SocKt {
        /**
         * The body is empty, so the TopAppBar below shows no title text, and titleContentColor has
         * nothing to tint.
         */
        internal val emptyTitle: @Composable () -> Unit = @Composable {
        }

        internal val topAppBar: @Composable () -> Unit = @Composable {
            // A transparent container lets whatever lies behind the bar show through, so it adds
            // no colored band of its own.
            TopAppBar(
                title = emptyTitle,
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = MaterialTheme.colorScheme.primary
                )
            )
        }

        /**
         * Header row for the CPU card. It matches the GPU header in gpuMonitorHeader except for
         * its text, so change both together to keep them aligned.
         */
        internal val cpuMonitorHeader: @Composable ColumnScope.() -> Unit = @Composable {
            // Padding comes before fillMaxWidth, so the row fills the width left after a 16dp
            // inset on every side, and spacedBy puts 16dp between the icon and the text.
            Row(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(
                    16.dp
                )
            ) {
                // A null contentDescription makes accessibility services skip the icon; the title
                // text beside it carries the meaning.
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_dvr
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface
                )
                Text(
                    text = "CPU Monitor",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        }

        // Heat icon at 60 and above, cool icon below
        internal val cpuTemperatureIcon: @Composable (Int) -> Unit = @Composable { temperature ->
            if (temperature >= 60) {
                // The test is inclusive, so exactly 60 gives the heat icon and 59 gives the cool
                // one; both branches share the same tint, so only the drawable changes.
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_heat
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            } else {
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_cool
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            }
        }

        /**
         * The ColumnScope receiver means this can only be invoked inside a Column, although the
         * body uses nothing specific to that scope.
         */
        internal val gpuMonitorHeader: @Composable ColumnScope.() -> Unit = @Composable {
            Row(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(
                    16.dp
                )
            ) {
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_dvr
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface
                )
                Text(
                    text = "GPU Monitor",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        }

        // Heat icon at 60 and above, cool icon below
        internal val gpuTemperatureIcon: @Composable (Int) -> Unit = @Composable { temperature ->
            if (temperature >= 60) {
                // The threshold is written separately from the one in cpuTemperatureIcon, so
                // changing one card's cutoff leaves the other's unchanged unless both are edited.
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_heat
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            } else {
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_cool
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            }
        }

        /**
         * The RowScope receiver matches the content slot of Material3 buttons, so this label can
         * be passed straight in as button content.
         */
        internal val inputBoostOkText: @Composable RowScope.() -> Unit = @Composable {
            Text(
                text = "OK",
            )
        }

        internal val inputBoostCancelText: @Composable RowScope.() -> Unit = @Composable {
            Text(
                text = "Cancel",
            )
        }

        /**
         * It has no receiver, so it fits slots typed as a plain () -> Unit, unlike the RowScope
         * button labels above.
         */
        internal val inputBoostTitle: @Composable () -> Unit = @Composable {
            Text(
                text = "Input Boost MS",
            )
        }

        /**
         * Also receiver-free, so it fits the same kind of plain slot as the title above.
         */
        internal val millisecondsLabel: @Composable () -> Unit = @Composable {
            Text(
                text = "Milliseconds",
            )
        }

        /**
         * Chooses between the same two drawables as the temperature icons, keyed on a Boolean
         * instead of a threshold, with the same onSecondary tint in both branches.
         */
        internal val gpuThrottlingIcon: @Composable (Boolean) -> Unit = @Composable { throttling ->
            if (throttling) {
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_cool
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            } else {
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_heat
                    ),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )
            }
        }

        // Check mark shown only when selected
        internal val selectedCheckIcon: @Composable (Boolean) -> Unit = @Composable { selected ->
            if (selected) {
                // No tint is given, so Icon falls back to the current LocalContentColor, and the
                // fixed 18dp size keeps it small; when selected is false nothing is emitted, so
                // the slot takes no space.
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_check
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
            }
        }

        /**
         * Unlike pickerCancelText it has no RowScope receiver, so the two fit slots of different
         * types.
         */
        internal val pickerConfirm: @Composable () -> Unit = @Composable {
        }

        /**
         * Same text as the other Cancel labels but a separate instance, so editing this one leaves
         * the others unchanged.
         */
        internal val pickerCancelText: @Composable RowScope.() -> Unit = @Composable {
            Text(
                text = "Cancel", 
            )
        }

        internal val adrenoBoostTitle: @Composable () -> Unit = @Composable {
            Text(text = "Adreno Boost",
            )
        }

        /**
         * Emits nothing, like pickerConfirm.
         */
        internal val adrenoBoostConfirm: @Composable () -> Unit = @Composable {
        }

        internal val adrenoBoostCancelText: @Composable RowScope.() -> Unit = @Composable {
            Text(
                text = "Cancel",
            )
        }

        /**
         * Emits nothing, like pickerConfirm.
         */
        internal val defaultPwrlevelConfirm: @Composable () -> Unit = @Composable {
        }

        /**
         * Like the other cancel labels it needs a RowScope, so it can only be used where the
         * caller supplies that receiver, such as a button's content.
         */
        internal val defaultPwrlevelCancelText: @Composable RowScope.() -> Unit = @Composable {
            Text(
                text = "Cancel",
            )
        }
    }
}
