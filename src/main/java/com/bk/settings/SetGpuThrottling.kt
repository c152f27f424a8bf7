/*
 * Writes newValue verbatim, with no validation, to the kgsl GPU throttling sysfs file.
 */
package com.bk.settings

fun setGpuThrottling(newValue: String) {
    KernelUtils.writeFile(
        "/sys/class/kgsl/kgsl-3d0/throttling",
        newValue
    )
}
