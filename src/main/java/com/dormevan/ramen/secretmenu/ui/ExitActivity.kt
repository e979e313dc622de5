/*
 * Shuts the app down. start launches this activity in a fresh, cleared task that is hidden from
 * recents. The activity removes its own task on creation and ends the process once it is
 * destroyed.
 */
package com.dormevan.ramen.secretmenu.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlin.system.exitProcess

class ExitActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAndRemoveTask()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The process is ended only after super.onDestroy has run, so the activity's own teardown
        // completes first.
        exitProcess(0)
    }

    companion object {
        fun start(context: Context) {
            Intent(context, ExitActivity::class.java).also {
                it.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        or Intent.FLAG_ACTIVITY_NO_ANIMATION
                )
                context.startActivity(it)
            }
        }
    }
}
