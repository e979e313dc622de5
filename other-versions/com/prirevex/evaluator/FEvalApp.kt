/*
 * Acts as the Android application class, publishing its own instance statically so companion
 * accessors can supply the application context and a private preferences file named after the
 * package. It lazily builds one RamenSetup and, at creation, turns on crash collection and
 * initializes MetadataDevices.
 */
package com.prirevex.evaluator

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.google.firebase.crashlytics.FirebaseCrashlytics

import metadata.MetadataDevices
import setup.RamenSetup

class FEvalApp : BaseApplication() {

    companion object {
        fun getContext(): Context = instance.applicationContext

        fun getPreferences(): SharedPreferences =
                getContext().getSharedPreferences(instance.applicationContext.packageName, Context.MODE_PRIVATE)

        /**
         * Set in the constructor; reading it before then throws, since it is lateinit.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: FEvalApp
            private set

        private val TAG: String = FEvalApp::class.java.simpleName
    }

    private var component: RamenSetup? = null

    init {
        instance = this
    }

    /**
     * Only the first call's isFirstLaunch counts; later calls return the cached setup and ignore
     * the argument.
     */
    fun getComponent(isFirstLaunch: Boolean): RamenSetup = component ?: RamenSetup(this, isFirstLaunch)
            .also { component = it }

    override fun onCreate() {
        super.onCreate()
        instance = this
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        if ("".isNotEmpty()) {
            FirebaseCrashlytics.getInstance().setUserId("")
        }
        MetadataDevices.init(this, "https://sync-metadata-devices.example/")
    }
}
