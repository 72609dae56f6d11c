/*
 * Calls RestApi directly against an ApiServer started on a free port (port 0) from the data file,
 * with no activity involved. Each test instance starts its own server, and the After method stops
 * it.
 */
package com.qd.api

import apistub.ApiServer
import com.alibaba.fastjson.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class RestApiTest {
    private val server = ApiServer.start(0, "stubs/server/data.json")
    private val base = "http://127.0.0.1:${server.port()}/api/"

    @After
    fun stop() = server.stop()

    /**
     * Pulls the vehicle field from each entry of the result's data array, so lists can be compared
     * by vehicle.
     */
    private fun vehicles(result: RestApi.Result) = (result.data as JSONArray).map { (it as Map<*, *>)["vehicle"] }

    @Test
    fun aDeletedReportLeavesTheList() {
        val api = RestApi(base, "t-carrier", "carrier")
        assertEquals(listOf("1", "2"), vehicles(api.getReportCarrierListNew(mapOf())))
        assertEquals(1, api.capacityDel(mapOf("vehicle" to 1)).code)
        assertEquals(listOf("2"), vehicles(api.getReportCarrierListNew(mapOf())))
    }

    @Test
    fun anUnknownTokenIsLoggedOutAndAnUnreachableServerGivesAResult() {
        assertEquals("logout", RestApi(base, "t-gone", "carrier").serviceBase.message)
        // With the server stopped the call cannot connect, and RestApi reports that as code -1
        // with a message starting with the five-character network-error prefix.
        server.stop()
        val result = RestApi(base, "t-carrier", "carrier").serviceBase
        assertEquals(-1, result.code)
        assertEquals("网络错误:", result.message.substring(0, 5))
    }
}
