package com.qd

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apistub.ApiServer
import com.qd.ui.base.BaseActivity
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Each test gets a fresh stand-in API server from its data file, and the app's settings point at it. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    val app = RuntimeEnvironment.getApplication()
    lateinit var server: ApiServer

    fun login(token: String, userType: String, dataFile: String = "stubs/server/data.json") {
        stopServer()
        server = ApiServer.start(0, dataFile)
        app.getSharedPreferences(BaseActivity.SETTINGS, Context.MODE_PRIVATE).edit()
            .putString(BaseActivity.KEY_API_BASE, "http://127.0.0.1:${server.port()}/api/")
            .putString(BaseActivity.KEY_TOKEN, token)
            .putString(BaseActivity.KEY_USER_TYPE, userType).commit()
    }

    @After
    fun stopServer() {
        if (::server.isInitialized) server.stop()
    }

    /** Runs the main looper until the condition holds, as the background requests come back. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun waitForToast(text: String) = waitFor { ShadowToast.showedToast(text) }

    /** Gives answers that may still be on their way time to come back, then runs the main looper. */
    fun settle() {
        Thread.sleep(500)
        waitFor { true }
    }

    /** A copy of the stand-in server's data file with one text replaced, for login's dataFile. */
    fun dataWith(text: String, replacement: String): String = File.createTempFile("data", ".json").apply {
        writeText(File("stubs/server/data.json").readText().replace(text, replacement))
    }.path

    fun gps(enabled: Boolean) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, enabled)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.9087
            longitude = 116.4694
        })
    }

    /** The texts of the visible text views under the view, in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        else -> emptyList()
    }
}
