/*
 * Wraps FirebaseAnalytics in a singleton lifecycle observer that logs named events and device user
 * properties. The object initializes on first access and gets its instance through
 * FEvalApp.getContext(), so the application must already exist; it logs on_activity_created at
 * that moment. Lifecycle callbacks record shared timestamps: onStart marks the start that onStop
 * turns into whole session seconds, and onCreate marks the time that getTimeSinceLaunch measures
 * from. The other methods send events with values passed in by the caller.
 */
package com.prirevex.evaluator.firebase

import android.os.Build
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.prirevex.evaluator.FEvalApp
import com.google.firebase.analytics.FirebaseAnalytics

import device.OsVersion

object Analytics : DefaultLifecycleObserver {

    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Both stay 0 until their callbacks run, so a difference taken before that measures from the
     * epoch.
     */
    private var onStartTime: Long = 0
    private var onCreateTime: Long = 0

    init {
        firebaseAnalytics = FirebaseAnalytics.getInstance(FEvalApp.getContext()).apply {
            setAnalyticsCollectionEnabled(true)
            logEvent("on_activity_created", Bundle())
        }
    }

    /**
     * Each argument goes out unchanged under its own fixed parameter key.
     */
    fun logGetLatestDeviceInfo(manufacturer: String, marketName: String, model: String, keyVersion: String, keyIncremental: String) {
        firebaseAnalytics?.logEvent("get_latest_device_info", Bundle().apply {
            putString("device_manufacturer", manufacturer)
            putString("device_market_name", marketName)
            putString("device_model", model)
            putString("device_os_version", keyVersion)
            putString("device_version_incremental", keyIncremental)
        })
    }

    fun logIsDeviceOnDataBase(onDatabase: Boolean) {
        firebaseAnalytics?.logEvent("database_checked", Bundle().apply {
            putBoolean("is_device_on_database", onDatabase)
        })
    }

    fun logMarketName(marketName : String) {
        firebaseAnalytics?.logEvent("get_market_name", Bundle().apply {
            putString("device_market_name", marketName)
        })
    }

    fun logUploadMetadata(uploadMetadata: Boolean) {
        firebaseAnalytics?.logEvent("upload_metadata", Bundle().apply {
            putBoolean("metadata_uploaded", uploadMetadata)
        })
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        onCreateTime = System.currentTimeMillis()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        onStartTime = System.currentTimeMillis()
        firebaseAnalytics?.logEvent("on_activity_started", Bundle())
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        val bundle = Bundle()
        // Integer division drops the remainder. A start at 10,000 ms and a stop at 75,500 ms give
        // 65,500 ms, which is reported as 65.
        bundle.putInt("time_session", (sessionTime / 1000).toInt())
        firebaseAnalytics?.logEvent("on_activity_stopped", bundle)
    }

    fun setUserInfo() {
        firebaseAnalytics?.run {
            setUserProperty("device_manufacturer", Build.MANUFACTURER)
            setUserProperty("device_model", Build.MODEL)
            setUserProperty("device_os_version", OsVersion.format(Build.VERSION.SDK_INT, Build.VERSION.RELEASE))
            setUserProperty("device_version_inc", Build.VERSION.INCREMENTAL)
            // Reads the stored market name from the app's preferences and falls back to an empty
            // string when none is saved.
            setUserProperty("device_market_name", FEvalApp.getPreferences().getString("market_name",""))
            setUserProperty("calmezo_qa", "false")
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        firebaseAnalytics?.logEvent("on_activity_destroyed", Bundle())
    }

    /**
     * Recomputed from the current clock on every read, so the value depends on when onStop reads
     * it.
     */
    private val sessionTime: Long
        get() = System.currentTimeMillis() - onStartTime

    fun getTimeSinceLaunch(): Long =
            System.currentTimeMillis() - onCreateTime

    fun logGoToPrireVex(){
        firebaseAnalytics?.logEvent("go_to_calmezo_pro", Bundle())
    }

    fun logGoToPrireVexGooglePlay(){
        firebaseAnalytics?.logEvent("go_to_calmezo_pro_google_play", Bundle())
    }
}
