// Stand-in for the device: starts the stand-in API server, runs one screen of the app under
// Robolectric (the host here) against it and prints what the screen shows. Not a test: the README's
// start command runs it by name. Properties: screen, extras (k=v,...), token, userType, userTypeId,
// latitude, longitude, data, port.
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import apistub.ApiServer
import com.qd.ui.base.BaseActivity
import com.qd.ui.data.UserType
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun run() {
        val server = ApiServer.start(Integer.getInteger("port", 0), System.getProperty("data", "stubs/server/data.json"))
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(BaseActivity.SETTINGS, Context.MODE_PRIVATE).edit()
            .putString(BaseActivity.KEY_API_BASE, "http://127.0.0.1:${server.port()}/api/")
            .putString(BaseActivity.KEY_TOKEN, System.getProperty("token", "t-carrier"))
            .putString(BaseActivity.KEY_USER_TYPE, System.getProperty("userType", "carrier")).commit()
        UserType.USERTYPE = Integer.getInteger("userTypeId", 0)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = System.getProperty("latitude", "39.9087").toDouble()
            longitude = System.getProperty("longitude", "116.4694").toDouble()
        })

        val screen = Class.forName(System.getProperty("screen", "com.qd.ui.jhdriveractivity.JhDriverHomeActivity"))
        val intent = Intent(app, screen)
        System.getProperty("extras", "").split(",").filter { it.contains("=") }.forEach {
            val (key, value) = it.split("=", limit = 2)
            when {
                value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                value.toIntOrNull() != null -> intent.putExtra(key, value.toInt())
                else -> intent.putExtra(key, value)
            }
        }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(screen as Class<Activity>, intent).setup().get()
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("== screen ${screen.simpleName}")
        printTexts(activity.window.decorView, "  ")
        ShadowToast.getTextOfLatestToast()?.let { println("== toast $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== dialog")
            printTexts(it.window!!.decorView, "  ")
        }
        shadowOf(activity).nextStartedActivity?.let { println("== started $it") }
        server.stop()
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(indent + view.text.toString().replace("\n", " "))
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }
}
