/*
 * Sets up process-wide state once, when Android creates the application. It stores itself as the
 * shared context, registers the app's icon font with iconics, and then starts Bootstrap.
 */
package com.ralvirex.premiumapp3

import android.app.Application
import android.content.Context
import com.mikepenz.iconics.Iconics
import com.ralvirex.premiumapp3.utils.Bootstrap
import com.ralvirex.premiumapp3.utils.RalvirexIcons

/**
 * The Application named in the manifest. Its companion holds the application context for code that
 * has no view or activity at hand.
 */
class ApplicationInstance : Application() {

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException. Only
         * this class can assign it.
         */
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        // Layouts name the app's icons by key, which iconics looks up among registered fonts.
        Iconics.init(this)
        Iconics.registerFont(RalvirexIcons)
        Bootstrap.start(this)
    }
}
