/*
 * Creates the kernel profile directory and the current-profile node when testFile reports them
 * missing, then returns the current profile followed by the powersave, balance and performance
 * flags.
 */
package com.bk.settings

suspend fun profileResults(): List<Any> {
    if (!KernelUtils.testFile(KernelUtils.KERNEL_PROFILE_PATH)) {
        KernelUtils.mkdirKernelProfilePath()
    }

    if(!KernelUtils.testFile(KernelUtils.KERNEL_PROFILE_CURRENT)) {
        KernelUtils.createCurrentKernelProfileNode()
    }

    return listOf(KernelUtils.getKernelProfile(),
        KernelUtils.testFile(KernelUtils.KERNEL_PROFILE_POWERSAVE), KernelUtils.testFile(KernelUtils.KERNEL_PROFILE_BALANCE),
        KernelUtils.testFile(KernelUtils.KERNEL_PROFILE_PERFORMANCE))
}
