/*
 * Lets the user pick a service base from a list and returns its name to the calling screen.
 * onCreate builds the adapter, then loads rows into it from a background request. Tapping an
 * item's operate control sends its baseName back with RESULT_OK and closes the activity.
 */
package com.qd.ui.jhdriveractivity

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import co.metalab.asyncawait.async
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.qd.data.ServiceBaseVo
import com.qd.jhcarriers.Logger
import com.qd.jhcarriers.R
import com.qd.ui.base.BaseActivity
import com.qd.ui.util.StatusBarUtil
import com.qd.viewlibrary.ServicebaseListViewAdapter
import com.xuexiang.xui.XUI

class JhServiceBaseActivity : BaseActivity() {
    /**
     * lateinit: initListView must assign it before the load callback or the click listener uses
     * it.
     */
    lateinit var listViewAdapterReport: ServicebaseListViewAdapter
    private var listView: ListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XUI.initTheme(this)
        StatusBarUtil.setStatusBarColor(this, resources.getColor(R.color.default_blue))
        StatusBarUtil.setStatusBarTextColor(this)
        setContentView(R.layout.activity_servicebase)
        initListView();
        getServiceBase();
    }

    fun initListView() {
        listView = findViewById<ListView>(R.id.listView)
        listViewAdapterReport = ServicebaseListViewAdapter(this);
        if (listView != null) {
            listView!!.adapter = listViewAdapterReport
        }
        listViewAdapterReport.setOnItemOperateClickListener(object : ServicebaseListViewAdapter.OnItemOperateClickListener {
            override fun onOperateClick(position: Int) {
                val item = listViewAdapterReport.getItem(position);
                val intent = Intent();
                intent.putExtra("baseName", item.baseName)
                setResult(RESULT_OK, intent);
                finish()
            }
        });
    }

    private fun getServiceBase() {
        async {
            // await runs the request off the UI thread, and the code after it resumes on the UI
            // thread, so the adapter can be changed here.
            val jsonResponse = await {
                restApi.serviceBase;
            }
            // Any other code leaves the current rows unchanged.
            if (jsonResponse.code == 1) {
                // Clearing first keeps a repeated load from duplicating rows.
                listViewAdapterReport.clearAll();
                // The casts here and on the next line throw if data is not an array of JSON
                // objects.
                val serviceBaseVos = jsonResponse.data as JSONArray
                for (item in serviceBaseVos) {
                    val serviceBase = JSON.toJavaObject(item as JSONObject, ServiceBaseVo::class.java);
                    // Only baseId and baseName are copied into the row, so other parsed fields are
                    // dropped.
                    val serviceBaseV = ServiceBaseVo();
                    serviceBaseV.setBaseId(serviceBase.baseId);
                    serviceBaseV.setBaseName(serviceBase.baseName);
                    listViewAdapterReport.add(serviceBaseV);
                }
                Logger.e("item.baseName", JSON.toJSONString(listViewAdapterReport.data));
                listViewAdapterReport.notifyDataSetChanged();
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mTitleBar.setTitleName("基站服务");
    }
}
