package com.qd.ui.views

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A text field that offers its options on tap and takes the chosen one as its text. */
class QdBetterSpinner(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    var options: List<String> = emptyList()

    init {
        setOnClickListener {
            val items = options.toTypedArray()
            AlertDialog.Builder(context).setItems(items) { _, which -> text = items[which] }.show()
        }
    }
}
