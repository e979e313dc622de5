/*
 * Relays lifecycle events to callbacks: ON_START runs onStartAction, possibly many times as the
 * owner restarts, and ON_DESTROY runs onDestroyAction. It must be registered with a Lifecycle
 * first.
 */
package com.dormevan.secretmenu.overlay

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ActivityLifecycleObserver(
    val onStartAction: () -> Unit,
    val onDestroyAction: () -> Unit
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Keep
    fun onStart() {
        onStartAction()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Keep
    fun onDestroy() {
        onDestroyAction()
    }
}
