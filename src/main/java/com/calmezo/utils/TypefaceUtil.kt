/*
 * Loads the app's fonts from assets. The regular typeface is cached after its first load, while
 * the bold one is created anew on every call.
 */
package com.calmezo.utils

import android.content.Context
import android.graphics.Typeface

object TypefaceUtil {
    private const val boldFont = "fonts/HelveticaNeue Medium.ttf"

    private const val regularFont = "fonts/HelveticaNeue Light.ttf"
    private var regularFontTypeface: Typeface? = null

    fun getFont(context: Context?): Typeface? {
        // With nothing cached and a null context, this returns null.
        return if (regularFontTypeface == null && context != null) {
            val regularFontTypeface = Typeface.createFromAsset(context.assets, regularFont)
            this.regularFontTypeface = regularFontTypeface
            regularFontTypeface
        } else {
            regularFontTypeface
        }
    }

    fun getBoldFont(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, boldFont)
    }
}
