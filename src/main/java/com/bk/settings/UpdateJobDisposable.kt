/*
 * Disposal handler for an effect: cancels the update job held in the shared reference, clears that
 * reference, and detaches the lifecycle observer from the activity.
 */
package com.bk.settings

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class UpdateJobDisposable(
    private val updateJob: Ref.ObjectRef<Job?>,
    private val activity: MainActivity,
    private val lifecycleObserver: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        updateJob.element?.cancel()
        updateJob.element = null
        activity.lifecycle.removeObserver(lifecycleObserver)
    }
}
