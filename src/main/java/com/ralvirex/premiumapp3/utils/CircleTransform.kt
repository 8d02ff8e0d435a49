/*
 * Takes the centred square of the source and paints it through a BitmapShader as a disc onto a new
 * transparent bitmap; the source itself is left to the caller.
 */
package com.ralvirex.premiumapp3.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

/**
 * Crops a bitmap to the largest centred circle, for profile pictures.
 */
class CircleTransform {
    fun transform(source: Bitmap): Bitmap {
        // A 300 by 200 source gives size 200 and a crop starting at x 50, y 0.
        val size = minOf(source.width, source.height)
        val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val radius = size / 2f
        Canvas(output).drawCircle(radius, radius, radius, paint)
        // createBitmap may return the source itself when the crop covers all of it, so only a
        // separate copy is recycled.
        if (square !== source) square.recycle()
        return output
    }
}
