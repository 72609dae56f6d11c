/*
 * Renders the code extra as a 480 by 480 QR bitmap and shows it above the plain text, under a
 * titled bar.
 */
package com.qd.ui.jhactivity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.qd.ui.base.BaseActivity

/** Shows the "code" extra as a QR code image and as text. */
class CodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val code = intent.getStringExtra("code") ?: ""
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 480, 480)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.RGB_565)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                // matrix[x, y] is true for a dark module, which becomes a black pixel. Every other
                // pixel is white.
                bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.addView(ImageView(this).apply { setImageBitmap(bitmap) })
        root.addView(TextView(this).apply { text = code })
        setContentView(root)
        // Must follow setContentView, because BaseActivity creates mTitleBar there.
        mTitleBar.setTitleName("二维码")
    }
}
