/*
 * Shows the items of the shared secretMenu as a list in a Material alert dialog titled with the
 * app's version name and code. The menu must be set in the companion before the activity starts,
 * or the activity finishes at once. A main-thread coroutine collects extraItemsVisibility, adds or
 * removes the extra items in the list the adapter reads, then refreshes it. Tapping an item,
 * pressing close or dismissing the dialog finishes the activity.
 */
package com.dormevan.secretmenu.ui

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import appinfo.AppInfo
import com.dormevan.secretmenu.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import menu.SecretMenu
import menu.SecretMenuAdapter
import menu.SecretMenuItem

/**
 * The [SecretMenuActivity] shows the items of the secret menu in a dialog.
 */
internal class SecretMenuActivity : AppCompatActivity() {

  companion object {
    lateinit var secretMenu: SecretMenu

    /**
     * Whether [secretMenu] has been set.
     */
    fun hasSecretMenu() = ::secretMenu.isInitialized
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_secret_menu)

    // Reading the lateinit menu while it is unset would throw, so leave before any access.
    if(hasSecretMenu().not()) {
      finish()
      return
    }

    // A mutable copy shared with the adapter, so extra items can be toggled in place.
    val secretMenus = mutableListOf<SecretMenuItem>()
    secretMenus.addAll(secretMenu.items())
    val adapter = SecretMenuAdapter(this.applicationContext, secretMenus)

    CoroutineScope(Dispatchers.Main).launch {
      secretMenu.extraItemsVisibility().collect(object : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
          if (value) {
            secretMenus.addAll(secretMenu.extraItems())
          } else {
            secretMenus.removeAll(secretMenu.extraItems())
          }
          adapter.notifyDataSetChanged()
        }
      })
    }

    val builder = MaterialAlertDialogBuilder(this).setTitle(
        getString(R.string.secret_menu_title) + " " +
        AppInfo.versionName(this.applicationContext) + " (" + AppInfo.versionCode(this.applicationContext) + ")"
      ).setNegativeButton(getString(R.string.secret_menu_close)) { _, _ -> finish() }
      .setOnDismissListener { dialogInterface: DialogInterface? ->
        finish()
      }
      .setAdapter(adapter) { dialog, which ->
        secretMenus[which].onClick()
        finish()
      }

    builder.show()
  }
}
