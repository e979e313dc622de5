package com.dormevan.base.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import applifecycle.AppLifecycleObserver

import dispatcher.DefaultDispatcherProvider
import dispatcher.DispatcherProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Implementation of AppLifecycleObserver.
 *
 * This class also implements LifecycleEventObserver in order to listen to the app lifecycle
 * changes and redirect them to its interested clients.
 *
 * @see AppLifecycleObserver
 * @see LifecycleEventObserver
 *
 * @property dispatcherProvider dispatcher provider for retrieving the Default dispatcher on which
 *  [scope] will be launched.
 */
internal class AppLifecycleObserverImpl(
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider
) : AppLifecycleObserver, LifecycleEventObserver {
    /**
     * [MutableStateFlow] used to track the foreground status of the application.
     */
    private val mutableIsInForeground = MutableStateFlow<Boolean?>(null)

    /**
     * [Flow] used to track the foreground status of the application.
     */
    private val isInForegroundFlow = mutableIsInForeground.asStateFlow()

    /**
     * [MutableStateFlow] used to track the foreground, resumed status of the application.
     */
    private val mutableIsActive = MutableStateFlow<Boolean?>(null)

    /**
     * [Flow] used to track the foreground, resumed  status of the application.
     */
    private val isActiveFlow = mutableIsActive.asStateFlow()

    /**
     * Boolean flag indicating whether the object is initially active.
     */
    private val initiallyActive = mutableIsActive.value ?: true

    /**
     * Determines whether the observer has started it's start procedure.
     * Basically tracks whether this particular observer is running.
     */
    private var started = false

    /**
     * CoroutineScope used for subscribing to the app lifecycle changes.
     */
    private val scope = CoroutineScope(dispatcherProvider.default)

    /**
     * Track the proper lifecycle changes of the application.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Both flows stay null until the first matching event arrives, so null means no lifecycle
        // state is known yet. StateFlow ignores repeated equal values, so a repeated event does
        // not emit again.
        when (event) {
            Lifecycle.Event.ON_START -> {
                // triggered when the application returns to foreground
                mutableIsInForeground.value = true
            }
            Lifecycle.Event.ON_RESUME -> {
                // triggered when the app is completely interactive
                mutableIsActive.value = true
            }
            Lifecycle.Event.ON_PAUSE -> {
                // triggered when the app is no more completely interactive
                mutableIsActive.value = false
            }
            Lifecycle.Event.ON_STOP -> {
                // triggered when the application moves in background
                mutableIsInForeground.value = false
            }
            // Foreground and active state come only from start/stop and resume/pause, so these
            // events are ignored.
            Lifecycle.Event.ON_CREATE,
            Lifecycle.Event.ON_DESTROY,
            Lifecycle.Event.ON_ANY -> Unit // do nothing in this cases
        }
    }

    override fun start() {
        // The started flag makes repeated calls register the observer only once.
        if (!started) {
            started = true

            scope.launch(Dispatchers.Main) {
                // Lifecycle replays the events up to the current state to a newly added observer,
                // so both flows get the present process state right away. Observers may only be
                // added on the main thread.
                ProcessLifecycleOwner.get().lifecycle.addObserver(this@AppLifecycleObserverImpl)
            }
        }
    }

    /**
     * These getters expose read-only views, so only onStateChanged can change the values.
     */
    override fun getIsActive(): Flow<Boolean?> = isActiveFlow
    override fun getIsInForeground(): Flow<Boolean?> = isInForegroundFlow
}
