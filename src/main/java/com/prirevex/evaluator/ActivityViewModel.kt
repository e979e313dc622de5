/*
 * A view model that opens the PrireVex app when a launch intent for it resolves, or otherwise its
 * Play Store page. It starts both from the application context.
 */
package com.prirevex.evaluator

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.lifecycle.AndroidViewModel

class ActivityViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * Returns false when the package has no launch intent or nothing resolves it; otherwise it
     * starts that intent and returns true.
     */
    fun goToPrireVex(): Boolean {
        val intent = app.packageManager.getLaunchIntentForPackage("com.calmezo.prirevex")
        return if (intent != null) {
            // Counts only activities that accept the default category, as an implicit start would.
            val flags = PackageManager.MATCH_DEFAULT_ONLY
            val resolvedActivities = app.packageManager.queryIntentActivities(intent, flags)
            val isInstalled = resolvedActivities.isNotEmpty()
            if (isInstalled) {
                // The application context is not an activity, so a new task is required to start
                // an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                app.startActivity(intent)
            }
            return isInstalled
        } else {
            false
        }
    }

    fun goToPrireVexGooglePlay() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.calmezo.prirevex")
        // Limits the view intent to the Play Store app's package.
        intent.setPackage("com.android.vending")
        app.startActivity(intent)
    }
}
