/*
 * Checks the update prompt that JhDriverHomeActivity shows at start. When the server offers a
 * newer version, a SweetAlertDialog shows its notes. Confirming downloads the package into
 * filesDir behind a progress dialog, then starts an installer intent. The tests also cover a
 * failed download and data for which no prompt may appear.
 */
package com.qd.ui.jhdriveractivity

import android.content.Intent
import android.view.View
import cn.pedant.SweetAlert.SweetAlertDialog
import com.qd.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class JhDriverHomeActivityTest : ServerTest() {
    private fun openUpdateDialog(): Pair<JhDriverHomeActivity, SweetAlertDialog> {
        val activity = Robolectric.buildActivity(JhDriverHomeActivity::class.java).setup().get()
        // The dialog appears only after the version request returns, so the looper is idled until
        // ShadowDialog has one.
        waitFor { ShadowDialog.getLatestDialog() != null }
        return activity to ShadowDialog.getLatestDialog() as SweetAlertDialog
    }

    @Test
    fun downloadsTheNewerVersionAndOpensItsInstaller() {
        login("t-carrier", "carrier")
        val (activity, dialog) = openUpdateDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("修复已知问题"))
        dialog.findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress !== dialog && progress.isShowing)
        waitForToast("下载完成")
        assertFalse(progress.isShowing)
        // The saved package must match the server's payload byte for byte.
        assertEquals("stand-in apk 1.4.0", File(activity.filesDir, "jhcarriers.apk").readText())
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer gets a content URI with read permission granted, and reading that URI
        // through the content resolver yields the same payload.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("content", install.data!!.scheme)
        assertEquals("stand-in apk 1.4.0", activity.contentResolver.openInputStream(install.data!!)!!.reader().readText())
    }

    @Test
    fun aFailedDownloadSaysWhy() {
        login("t-carrier", "carrier")
        val (_, dialog) = openUpdateDialog()
        // Stopping the server after the prompt appears lets the version check succeed but the
        // download fail, so the toast starts with the failure prefix followed by the reason.
        server.stop()
        dialog.findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("下载失败:") == true }
    }

    @Test
    fun theAppsOwnVersionOffersNoUpdate() {
        // dataWith swaps 10400000 for 10306001 in the server data; with that value no dialog may
        // appear, and settle lets the request finish before the check.
        login("t-carrier", "carrier", dataWith("10400000", "10306001"))
        Robolectric.buildActivity(JhDriverHomeActivity::class.java).setup()
        settle()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
