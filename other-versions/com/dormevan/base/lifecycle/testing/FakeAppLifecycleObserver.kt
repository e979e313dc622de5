package com.dormevan.base.lifecycle.testing

import applifecycle.AppLifecycleObserver

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Fake implementation of AppLifecycleObserver useful for testing purposes.
 *
 * @property isInForegroundFlow flow to be set to return the value of [getIsInForeground].
 * @property isActiveFlow flow to be set to return the value of [getIsActive].
 * @property isInForeground indicates whether the application is currently in the foreground or
 *  background.
 * @property isActive indicates whether the application is currently active or in an inactive state.
 * @property startObservingFun function called when [start] is invoked;
 *  by default it has no side effect.
 * @property stopObservingFun stop-observing function;
 *  by default it has no side effect.
 */
class FakeAppLifecycleObserver(
    private var isInForegroundFlow: MutableStateFlow<Boolean?> = MutableStateFlow(true),
    private var isActiveFlow: MutableStateFlow<Boolean?> = MutableStateFlow(true),
    private var isInForeground: Boolean = true,
    private var isActive: Boolean = true,
    private var startObservingFun: () -> Unit = {},
    private var stopObservingFun: () -> Unit = {}
) : AppLifecycleObserver {
    // The mutable flow is returned as is, so a test can push new states by setting its value.
    override fun getIsInForeground(): MutableStateFlow<Boolean?> = isInForegroundFlow

    // Both flows start as true, so the fake begins foregrounded and active, whereas the real
    // observer starts at null.
    override fun getIsActive(): MutableStateFlow<Boolean?> = isActiveFlow

    // Every call runs startObservingFun with no started guard, so a test can count calls or inject
    // behavior.
    override fun start() = startObservingFun()
}
