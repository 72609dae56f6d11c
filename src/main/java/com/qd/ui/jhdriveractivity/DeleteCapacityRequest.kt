package com.qd.ui.jhdriveractivity

import com.qd.api.RestApi

internal class DeleteCapacityRequest(
    private val activity: JhReportTruckActivity,
    private val map: Map<String, Any>,
) : () -> RestApi.Result {
    /**
     * The request runs only when await invokes this.
     */
    override fun invoke(): RestApi.Result =
        activity.restApi.capacityDel(map)
}
