package com.rentetor.bil_lib.domain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object ImageUtils {
    /** The image resource scaled to [size] pixels wide, keeping its proportions. */
    @JvmStatic
    fun getResizedBitmap(context: Context, resId: Int, size: Int): Bitmap {
        val image = BitmapFactory.decodeResource(context.resources, resId)
        return Bitmap.createScaledBitmap(image, size, maxOf(1, image.height * size / image.width), true)
    }
}
