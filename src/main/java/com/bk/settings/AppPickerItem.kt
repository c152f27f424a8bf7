/*
 * Draws one selectable row of a lazy list for the app at a given index: its icon if it has one,
 * its name and a checkbox. Every row built from the same `selected` state reads and writes that
 * one shared set. Toggling any row therefore recomposes each row that reads it.
 */
package com.bk.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap

// One row of the app picker list: icon, name and a checkbox bound to the selection.
class AppPickerItem(
    private val items: List<AppInfo>,
    private val selected: MutableState<Set<AppInfo>>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within `items`, or `List.get` throws `IndexOutOfBoundsException`.
        val app = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no icon, no image is drawn, but the 12 dp spacer below still indents the name.
            app.icon?.let { drawable ->
                val bmp = drawable.toBitmap()
                Image(
                    bitmap = bmp.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.size(36.dp)
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // `weight(1f)` gives the name all width left over after the icon and checkbox, which
            // pushes the checkbox to the row's end.
            Text(
                text = app.name,
                modifier = Modifier.weight(1f),
                fontSize = 18.sp
            )
            // The membership test relies on `AppInfo` equality, so two equal entries show the same
            // checked state.
            val checked = selected.value.contains(app)
            // `remember(app)` keeps one callback per app across recompositions. The callback reads
            // `selected.value` when it runs, so it always acts on the current set. It assigns a
            // new set, which notifies readers: starting from {A}, checking B gives {A, B}, and
            // unchecking A then gives {B}.
            Checkbox(
                checked = checked,
                onCheckedChange = remember(app) {
                    { isChecked: Boolean ->
                        selected.value = if (isChecked) selected.value + app else selected.value - app
                    }
                }
            )
        }
    }
}
