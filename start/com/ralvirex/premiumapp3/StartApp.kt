/*
 * Launches the app as a user would, lets it settle, prints the first screen's class name and its
 * texts, then draws the window into a bitmap and saves it as screenshot.png under the build.dir
 * property, or under target when that property is unset.
 */
package com.ralvirex.premiumapp3

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the server stand-in, launches the app as a user would, prints
 * the texts on its first screen and writes a screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        launch()
        settle(1000)
        println("First screen: ${screen?.javaClass?.simpleName}")
        texts().forEach { println("  $it") }

        val root = activity.window.decorView.rootView
        // The NATIVE graphics mode is what lets draw put real pixels into this bitmap.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("build.dir", "target"), "screenshot.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $png")
    }
}
