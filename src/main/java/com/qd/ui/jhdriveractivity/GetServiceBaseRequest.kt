/*
 * Wraps restApi.getServiceBase as a function that await invokes to run the request.
 */
package com.qd.ui.jhdriveractivity

import com.qd.api.RestApi

internal class GetServiceBaseRequest(
    private val activity: JhReportTruckActivity,
) : () -> RestApi.Result {
    override fun invoke(): RestApi.Result = activity.restApi.getServiceBase()
}
