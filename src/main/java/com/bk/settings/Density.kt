/*
 * Reads the screen density by running the window manager's shell command and parsing its text.
 * When that fails, it falls back to a system property, then to DisplayMetrics fields read by
 * reflection, then to a fixed number. A new density is written only through a root shell, and
 * success is judged by the exit code. The composable screen seeds its state from one read, checks
 * the typed value against an inclusive 320–640 range and calls setDensity. It changes the shown
 * density only when the write succeeds, and leaves closing to the optional callback.
 */
package com.bk.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.io.BufferedReader
import java.io.InputStreamReader

// Helper to get current density
fun getCurrentDensity(): Int {
    return try {
        val process = Runtime.getRuntime().exec(arrayOf("wm", "density"))
        val reader = BufferedReader(InputStreamReader(process.inputStream))
        // readText blocks until the process closes its output, so the whole text is parsed at
        // once.
        val output = reader.readText()
        reader.close()
        LogUtils.d("DensityDebug", "wm density output: $output")
        // Try to parse Override density first, then Physical density, else fallback
        val overrideRegex = Regex("Override density: (\\d+)")
        val physicalRegex = Regex("Physical density: (\\d+)")
        // Both patterns are searched before choosing, so order in the text does not matter: output
        // containing "Physical density: 440" and later "Override density: 400" still yields 400.
        val overrideMatch = overrideRegex.find(output)
        val physicalMatch = physicalRegex.find(output)
        if (overrideMatch != null) {
            overrideMatch.groupValues[1].toInt()
        } else if (physicalMatch != null) {
            physicalMatch.groupValues[1].toInt()
        } else {
            androidDefaultDensity()
        }
    } catch (e: Exception) {
        // Any exception lands here, including a NumberFormatException when a matched digit run is
        // too long for an Int.
        LogUtils.e("DensityDebug", "Error reading density: ${e.message}")
        androidDefaultDensity()
    }
}

/**
 * Reads the first line of the ro.sf.lcd_density property. An empty or missing line tries
 * DENSITY_DEVICE_STABLE, then DENSITY_DEFAULT. A non-numeric line throws from toInt and goes to
 * the outer catch, which skips DENSITY_DEVICE_STABLE and goes straight to DENSITY_DEFAULT.
 */
fun androidDefaultDensity(): Int {
    // Try to get device-specific default from getprop
    return try {
        val process = Runtime.getRuntime().exec(arrayOf("getprop", "ro.sf.lcd_density"))
        val reader = BufferedReader(InputStreamReader(process.inputStream))
        val value = reader.readLine()?.trim()
        reader.close()
        if (!value.isNullOrEmpty()) {
            value.toInt()
        } else {
            // If not found, try device stable or default density via reflection
            try {
                val clazz = Class.forName("android.util.DisplayMetrics")
                val field = clazz.getField("DENSITY_DEVICE_STABLE")
                field.getInt(null)
            } catch (e: Exception) {
                val clazz = Class.forName("android.util.DisplayMetrics")
                val field = clazz.getField("DENSITY_DEFAULT")
                field.getInt(null)
            }
        }
    } catch (e: Exception) {
        try {
            val clazz = Class.forName("android.util.DisplayMetrics")
            val field = clazz.getField("DENSITY_DEFAULT")
            field.getInt(null)
        } catch (e: Exception) {
            // Returned only when even the DENSITY_DEFAULT reflection lookup throws.
            450
        }
    }
}

/**
 * Passes the whole wm command as one string to su -c. waitFor makes the caller wait until it
 * exits. Only exit code 0 returns true; a nonzero exit and any exception, such as su not being
 * found, both return false.
 */
fun setDensity(density: Int): Boolean {
    try {
        val process = Runtime.getRuntime().exec(arrayOf("su", "-c", "wm density $density"))
        val exitCode = process.waitFor()
        if (exitCode == 0) {
            return true
        }
    } catch (e: Exception) {
    }
    return false
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DensityScreen(onClose: (() -> Unit)? = null) {
    // The shell read runs during first composition; remember keeps the result across
    // recompositions so the process is not rerun on each one.
    var density by remember { mutableIntStateOf(getCurrentDensity()) }
    // Kept apart from density so edits in the field do not change the shown current value until
    // they are applied.
    var densityInput by remember { mutableStateOf(density.toString()) }
    var message by remember { mutableStateOf("") }
    androidx.compose.material3.Scaffold(
        topBar = {
            TopAppBar(title = { Text("Display Density") })
        }
    ) { innerPadding ->
        val minDensity = 320
        val maxDensity = 640
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.height(32.dp))
            Text(
                text = "Current Density: $density",
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(16.dp))
            OutlinedTextField(
                value = densityInput,
                onValueChange = { new ->
                    if (new.all { it.isDigit() }) densityInput = new
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Enter Density ($minDensity-$maxDensity)") },
                singleLine = true,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Button(
                onClick = {
                    val input = densityInput.toIntOrNull()
                    if (input == null || input < minDensity || input > maxDensity) {
                        message = "Please enter a valid density between $minDensity and $maxDensity."
                    } else {
                        val success = setDensity(input)
                        if (success) {
                            // Updated only after a successful write, so the header shows the last
                            // applied value.
                            density = input
                            message = "Density set to $input"
                        } else {
                            message = "Failed to set density. Root required."
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary
                )
            ) {
                Text("Set Density")
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The message starts empty, so nothing shows until the first click.
            if (message.isNotEmpty()) {
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Button(
                onClick = { onClose?.invoke() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.secondary
                )
            ) {
                Text("Settings")
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun DensityScreenPreview() {
    // Still runs the density shell read on composition, because DensityScreen calls
    // getCurrentDensity itself.
    DensityScreen()
}
