package com.qd.ui.jhdriveractivity

import com.qd.api.RestApi
import kotlin.jvm.internal.Ref

internal class DeleteCapacityResult2Lambda(
    private val activity: JhReportTruckActivity,
    private val map: Ref.ObjectRef<*>,
) : () -> RestApi.Result {
    /**
     * The map is read from the ref when await invokes this, not when constructed.
     */
    override fun invoke(): RestApi.Result =
        activity.restApi.capacityDel(map.element as Map<*, *>)
}
