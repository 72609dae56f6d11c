/*
 * A horizontal bar of three white text views on the app's blue. A back text finishes the given
 * activity, the title stretches, and an apply text sits at the end.
 */
package com.qd.ui.base

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qd.jhcarriers.R

/** The screens' title bar: a back control that closes the screen, the title, and an apply action. */
class TitleBar(activity: Activity) : LinearLayout(activity) {
    private val title = barText("")
    private val applyText = barText("")

    init {
        setBackgroundColor(resources.getColor(R.color.default_blue))
        gravity = Gravity.CENTER_VERTICAL
        addView(barText("返回").apply { setOnClickListener { activity.finish() } })
        // Weight 1 lets the title take all the width between the two ends.
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(applyText)
    }

    private fun barText(text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setPadding(24, 24, 24, 24)
        gravity = Gravity.CENTER
    }

    fun setTitleName(name: String) {
        title.text = name
    }

    fun setHideApply() {
        // GONE also frees its space, so the title widens to fill it.
        applyText.visibility = View.GONE
    }
}
