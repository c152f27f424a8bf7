/*
 * Immutable value pairing a success flag with a usedRoot flag, compared by value.
 */
package com.bk.settings

data class AnimatorResult(val success: Boolean, val usedRoot: Boolean)
