package com.qd.ui.jhdriveractivity

import android.app.Activity
import android.widget.ListView
import com.qd.ServerTest
import com.qd.jhcarriers.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class JhServiceBaseActivityTest : ServerTest() {
    @Test
    fun picksTheTappedServiceBase() {
        login("t-owner", "owner")
        val activity = Robolectric.buildActivity(JhServiceBaseActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.listView)
        waitFor { list.childCount == 3 }
        assertEquals(listOf("返回", "基站服务", "北京顺义基地", "天津武清基地", "河北廊坊基地"), texts(activity.window.decorView))
        list.getChildAt(1).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("天津武清基地", shadowOf(activity).resultIntent.getStringExtra("baseName"))
    }

    @Test
    fun aFailedAnswerLeavesTheListEmpty() {
        login("t-gone", "owner")
        val activity = Robolectric.buildActivity(JhServiceBaseActivity::class.java).setup().get()
        settle()
        assertEquals(0, activity.listViewAdapterReport.count)
    }
}
