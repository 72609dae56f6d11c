package com.qd.ui.jhdriveractivity

import com.qd.api.RestApi
import kotlin.jvm.internal.Ref

internal class LoadDateResult1Lambda(
    private val activity: JhReportTruckActivity,
    private val map: Ref.ObjectRef<*>,
) : () -> RestApi.Result {
    /**
     * The ref's element must hold a Map, or the cast throws on invoke.
     */
    override fun invoke(): RestApi.Result = activity.restApi.capacityNewList(map.element as Map<*, *>)
}
