package com.calmezo.utils

import androidx.appcompat.app.AlertDialog

/**
 * The app's dialog builder: made with a context and a dialog style, then title, message, buttons,
 * cancelable and show.
 */
typealias CalmezoDialog = AlertDialog.Builder
