/*
 * Holds fixed pieces of Compose UI as ready-made composable lambdas: icons, titles and top app
 * bars, card bodies, button labels, plain text labels, a reboot-menu icon and labels, and a
 * home-screen entry. Each field is created once with the object, so callers can pass the same
 * lambda instance into slots such as title, actions, icon, button content or lazy-list items. The
 * receiver type of each field decides where it fits: RowScope for app-bar actions and button
 * content, LazyItemScope for lazy-list items, ColumnScope for card content, and no receiver for
 * plain slots. Some lambdas read other fields of this object, as homeTopAppBar reads homeTitle and
 * rebootMenuAction, and those reads happen when the lambda is composed, not when the object is
 * built.
 */
package com.bk.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsMainActivityKt {
    @JvmField
    internal val homeIcon = @Composable {
        // Icons.Default is the filled icon set. contentDescription is the text that accessibility
        // services read for the icon.
        Icon(imageVector = Icons.Default.Home, contentDescription = "Home")
    }

    @JvmField
    internal val kernelIcon = @Composable {
        Icon(imageVector = Icons.Default.Build, contentDescription = "Kernel")
    }

    @JvmField
    internal val batteryIcon = @Composable {
        // Unlike the vector icons above, this icon loads an app drawable through painterResource,
        // which may only be called during composition. That is why it sits inside the lambda body.
        Icon(
            painter = painterResource(id = R.drawable.ic_battery_android_frame_full),
            contentDescription = "Battery"
        )
    }

    @JvmField
    internal val socIcon = @Composable {
        Icon(
            painter = painterResource(id = R.drawable.ic_cpu),
            contentDescription = "SOC"
        )
    }

    @JvmField
    internal val toolsIcon = @Composable {
        Icon(imageVector = Icons.Default.Settings, contentDescription = "Tools")
    }

    @JvmField
    internal val homeTitle = @Composable {
        // fillMaxWidth together with TextAlign.Center centres the text within whatever width the
        // title slot gets. The explicit onBackground colour overrides the primary
        // titleContentColor that homeTopAppBar supplies.
        Text(
            text = "BKSettings",
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 24.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }

    @JvmField
    internal val rebootMenuAction: @Composable RowScope.() -> Unit = {
        RebootMenuButton()
    }

    @JvmField
    internal val homeTopAppBar = @Composable {
        // A transparent container lets the content behind the bar show through. titleContentColor
        // only reaches title text that sets no colour of its own, and homeTitle does set one.
        TopAppBar(
            title = homeTitle,
            actions = rebootMenuAction,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                titleContentColor = MaterialTheme.colorScheme.primary
            )
        )
    }

    @JvmField
    internal val topSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(12.dp))
    }

    @JvmField
    internal val supportCardItem: @Composable LazyItemScope.() -> Unit = {
        SupportCard()
    }

    @JvmField
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(12.dp))
    }

    @JvmField
    internal val routeHotspotText = @Composable {
        Text("Route Hotspot Traffic to VPN")
    }

    @JvmField
    internal val undoVpnRoutesText = @Composable {
        Text("Undo VPN Routes")
    }

    @JvmField
    internal val routeVpnButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Route VPN", fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    @JvmField
    internal val routeHotspotDialogText = @Composable {
        Text("Route Hotspot Traffic to VPN")
    }

    @JvmField
    internal val undoVpnRoutesDialogText = @Composable {
        Text("Undo VPN Routes")
    }

    @JvmField
    internal val supportCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title uses onSurface at 16sp medium and the body uses onSurfaceVariant at 14sp,
            // which sets the body off as secondary text. A 4.dp Spacer separates the two.
            Text(
                text = "Support Me",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "BKSettings will always be free, However, you can show me that you care by making a donation.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp
            )
        }
    }

    @JvmField
    internal val aboutCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "About Me",
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "Learn more about BKSettings and find links to GitHub and Telegram.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp
            )
        }
    }

    @JvmField
    internal val codesTitle = @Composable {
        Text(
            text = "Codes",
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 24.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }

    @JvmField
    internal val backIcon = @Composable {
        // An AutoMirrored icon flips in right-to-left layouts, so the arrow points toward the
        // start edge. tint overrides the surrounding content colour.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }

    @JvmField
    internal val cscChangeButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "CSC Change",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val serviceModeButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Service Mode",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val advanceServiceMenuButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Advance Service Menu",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val imsProfileListButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "IMS Profile List",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val imsEditMenuButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "IMS Edit Menu",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val emptyTitle = @Composable {
        // empty
    }

    @JvmField
    internal val emptyTopAppBar = @Composable {
        // Uses the same colours as homeTopAppBar but has no actions, so the bar shows no visible
        // content while still taking its place in the layout.
        TopAppBar(
            title = emptyTitle,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                titleContentColor = MaterialTheme.colorScheme.primary
            )
        )
    }

    @JvmField
    internal val settingsModButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Settings Mod",
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val forceStopAppsButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Force Stop Apps",
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val clearAppDataButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Clear App Data",
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val ttlChangeButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "TTL Change",
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val kernelFlasherButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Kernel Flasher",
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val codesButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Codes",
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val appThemeButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "App Theme",
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val dataBackupButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Data Backup",
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    internal val homeScreenContent = @Composable {
        // HomeScreen receives a SnackbarHostState that is constructed in the lambda body without
        // remember. A new instance is therefore made each time this lambda runs.
        HomeScreen(
            snackbarHostState = SnackbarHostState()
        )
    }

    @JvmField
    internal val rebootMenuIcon = @Composable {
        // Tinted onBackground like backIcon, so both top-bar icons share one colour regardless of
        // the app bar's content colours.
        Icon(
            painter = painterResource(id = R.drawable.ic_power),
            contentDescription = "Reboot Menu",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }

    @JvmField
    internal val rebootText = @Composable {
        // These reboot labels pass only a string. Style and colour therefore come from the
        // surrounding LocalTextStyle and content colour.
        Text("Reboot")
    }

    @JvmField
    internal val rebootRecoveryText = @Composable {
        Text("Reboot to Recovery")
    }

    @JvmField
    internal val rebootBootloaderText = @Composable {
        Text("Reboot to Bootloader")
    }

    @JvmField
    internal val rebootDownloadText = @Composable {
        Text("Reboot to Download")
    }

    @JvmField
    internal val rebootEdlText = @Composable {
        Text("Reboot to EDL")
    }
}
