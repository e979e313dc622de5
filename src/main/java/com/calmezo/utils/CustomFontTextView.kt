/*
 * A text view that takes its typeface from TypefaceUtil at construction, bold when its tag reads
 * "bold" in any letter case. It also dims itself while disabled.
 */
package com.calmezo.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CustomFontTextView : AppCompatTextView {

    constructor(context: Context) : super(context){
        // No attributes are passed here, so tag is still null and the regular font is always used.
        typeface = if(tag != null && tag.toString().equals("bold", true)) TypefaceUtil.getBoldFont(context) else TypefaceUtil.getFont(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        typeface = if(tag != null && tag.toString().equals("bold", true)) TypefaceUtil.getBoldFont(context) else TypefaceUtil.getFont(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        typeface = if(tag != null && tag.toString().equals("bold", true)) TypefaceUtil.getBoldFont(context) else TypefaceUtil.getFont(context)
    }

    override fun setEnabled(enabled: Boolean) {
        // A disabled view draws at 60% opacity, and re-enabling restores full opacity.
        alpha = if(enabled) 1f else 0.6f
        super.setEnabled(enabled)
    }

}
