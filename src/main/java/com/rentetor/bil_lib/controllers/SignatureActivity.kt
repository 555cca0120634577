/*
 * Touches on a custom View build up one Path, which is redrawn on white after each event. The
 * accept button renders that View into a bitmap of its current size, scales it, encodes it as PNG
 * and returns it as the activity's result before finishing.
 */
package com.rentetor.bil_lib.controllers

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.rentetor.bil_lib.R
import java.io.ByteArrayOutputStream

/**
 * The signature pad of EventListenerTransaction.getSignature: the cardholder signs with a finger
 * and the button returns the signature as a 288x168 PNG under EXTRA_SIGNATURE.
 */
class SignatureActivity : Activity() {
    companion object {
        const val EXTRA_SIGNATURE = "SIGNATURE_PNG"
    }

    /**
     * Belongs to this activity instance, so a re-created activity starts with an empty pad.
     */
    private val strokes = Path()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pad = object : View(this) {
            private val ink = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 6f; isAntiAlias = true }

            override fun onDraw(canvas: Canvas) {
                canvas.drawColor(Color.WHITE)
                canvas.drawPath(strokes, ink)
            }

            override fun onTouchEvent(event: MotionEvent): Boolean {
                // Each ACTION_DOWN starts a new subpath so separate strokes stay apart; every
                // other action extends the current one with a straight segment.
                if (event.action == MotionEvent.ACTION_DOWN) strokes.moveTo(event.x, event.y) else strokes.lineTo(event.x, event.y)
                invalidate()
                // Claiming the gesture keeps move and up events coming to this View.
                return true
            }
        }
        val accept = Button(this)
        accept.id = R.id.btn_aceptar_firma
        accept.setText(R.string.accept_signature)
        accept.setOnClickListener {
            // createBitmap rejects a zero size, so a pad that has not been laid out still yields a
            // 1x1 image.
            val image = Bitmap.createBitmap(maxOf(1, pad.width), maxOf(1, pad.height), Bitmap.Config.ARGB_8888)
            pad.draw(Canvas(image))
            val png = ByteArrayOutputStream()
            // Scaled to 288x168 whatever the pad's proportions; PNG ignores the quality value.
            Bitmap.createScaledBitmap(image, 288, 168, true).compress(Bitmap.CompressFormat.PNG, 100, png)
            setResult(RESULT_OK, Intent().putExtra(EXTRA_SIGNATURE, png.toByteArray()))
            finish()
        }
        val screen = LinearLayout(this)
        screen.orientation = LinearLayout.VERTICAL
        // Height 0 with weight 1 gives the pad all the room the button leaves.
        screen.addView(pad, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        screen.addView(accept)
        setContentView(screen)
    }
}
