/*
 * Lets the waybill detail screen call its detail and track endpoints through its own restApi,
 * passing the map unchanged.
 */
package com.qd.ui.jhactivity

import com.qd.api.RestApi

internal fun JhWaybillDetailActivity.requestWaybillDetail(params: Map<String, Any>): RestApi.Result =
    restApi.getWaybillDetail(params)

internal fun JhWaybillDetailActivity.requestTrackInfo(params: Map<String, Any>): RestApi.Result =
    restApi.getTrackInfo(params)
