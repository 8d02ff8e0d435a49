package com.ralvirex.premiumapp3

import android.app.Application
import android.content.Context
import com.ralvirex.premiumapp3.utils.Bootstrap

/**
 * The Application named in the manifest. Its companion holds the application context for code that
 * has no view or activity at hand.
 */
class ApplicationInstance : Application() {

    companion object {
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        Bootstrap.start(this)
    }
}
