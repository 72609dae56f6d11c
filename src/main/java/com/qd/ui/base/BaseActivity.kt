/*
 * Gives every screen an API client built in onCreate from the private settings preferences.
 * Whatever layout a screen sets is wrapped below a TitleBar. Subclasses must call super.onCreate
 * before using restApi, and must set their content before touching mTitleBar.
 */
package com.qd.ui.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.qd.api.RestApi

/**
 * Base of the app's screens: the API client built from the app's settings, and a title bar shown
 * above the screen's own layout.
 */
open class BaseActivity : Activity() {
    lateinit var restApi: RestApi
    lateinit var mTitleBar: TitleBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = getSharedPreferences(SETTINGS, MODE_PRIVATE)
        restApi = RestApi(
            settings.getString(KEY_API_BASE, "http://localhost:8080/api/"),
            settings.getString(KEY_TOKEN, ""),
            settings.getString(KEY_USER_TYPE, "")
        )
    }

    override fun setContentView(layoutResID: Int) {
        // Inflated without a parent so the view can be placed inside the wrapper below.
        setContentView(layoutInflater.inflate(layoutResID, null))
    }

    override fun setContentView(view: View) {
        mTitleBar = TitleBar(this)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(mTitleBar)
        // Zero height with weight 1 lets the screen fill all the space under the title bar.
        root.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        super.setContentView(root)
    }

    companion object {
        const val SETTINGS = "settings"
        const val KEY_API_BASE = "api_base"
        const val KEY_TOKEN = "token"
        const val KEY_USER_TYPE = "user_type"
    }
}
