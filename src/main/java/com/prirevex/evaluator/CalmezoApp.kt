/*
 * Application subclass that stores itself in a companion field during onCreate, so other code can
 * reach the application context, and turns on Crashlytics collection at startup.
 */
package com.prirevex.evaluator

import android.app.Application
import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CalmezoApp : Application() {

    companion object {
        var instance: CalmezoApp? = null
            private set

        /**
         * Throws if read before onCreate has set instance.
         */
        val context: Context
            get() = instance!!.applicationContext

        private val TAG = CalmezoApp::class.java.simpleName
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        val userId = ""
        if (userId.isNotEmpty()) {
            FirebaseCrashlytics.getInstance().setUserId(userId)
        }
    }
}
