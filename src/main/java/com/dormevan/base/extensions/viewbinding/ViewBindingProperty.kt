/*
 * Defines an abstract read-only property delegate whose inner observer runs the private clear step
 * once the observed lifecycle owner reaches ON_DESTROY.
 */
package com.dormevan.base.extensions.viewbinding

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlin.properties.ReadOnlyProperty

abstract class ViewBindingProperty<R, T> : ReadOnlyProperty<R, T> {

    /**
     * Called when the observed lifecycle is destroyed.
     */
    private fun clear() {
    }

    private inner class ClearOnDestroyLifecycleObserver : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            clear()
        }
    }

    private companion object {
        /**
         * Created once for the class, so every delegate instance shares this main-thread Handler.
         */
        private val mainHandler: Handler = Handler(Looper.getMainLooper())
    }
}
