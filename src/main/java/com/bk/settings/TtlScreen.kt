package com.bk.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

const val TTL_NODE = "/proc/sys/net/ipv4/ip_default_ttl"

fun readTtl(): String = try { File(TTL_NODE).readText().trim() } catch (e: Exception) { "" }

/**
 * Sets the TTL of the packets the phone sends (ip_default_ttl) and of those it forwards for
 * tethered devices (a mangle POSTROUTING rule, replacing the one set with the old value), as root.
 */
fun applyTtl(ttl: Int): Boolean {
    val rule = "iptables -t mangle %s POSTROUTING -j TTL --ttl-set %s"
    return runRootCommand("${rule.format("-D", readTtl())} 2>/dev/null; ${rule.format("-A", ttl)} && echo $ttl > $TTL_NODE").first
}

@Composable
fun TtlScreen(activity: MainActivity, onBack: () -> Unit, snackbarHostState: SnackbarHostState) {
    var current by remember { mutableStateOf(readTtl()) }
    var input by remember { mutableStateOf("") }
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = ComposableSingletonsTtlScreen.ttlTopAppBar,
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding).padding(horizontal = 16.dp)) {
            Text("Current TTL: $current")
            Spacer(Modifier.height(16.dp))
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsTtlScreen.newTtlValueLabel,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            Spacer(Modifier.height(16.dp))
            Button(
                onClick = {
                    val ttl = input.trim().toIntOrNull()
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        val message = when {
                            ttl == null -> "Enter a numeric TTL value"
                            applyTtl(ttl) -> "TTL set to $ttl".also { current = readTtl() }
                            else -> "Failed to set TTL. Root required."
                        }
                        snackbarHostState.showSnackbar(message)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsTtlScreen.applyTtlButtonText
            )
            Spacer(Modifier.height(8.dp))
            OutlinedButton(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
                content = ComposableSingletonsTtlScreen.ttlBackButtonText
            )
        }
    }
}
