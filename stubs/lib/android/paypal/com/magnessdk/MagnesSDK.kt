// Stand-in for PayPal's Magnes SDK (MagnesSDK), which collects device data for PayPal's risk
// checks and is not served by Maven Central: only the members the app calls.
package lib.android.paypal.com.magnessdk

import android.content.Context
import java.util.UUID

class MagnesSDK private constructor() {

    /**
     * Collects the device's data and submits it; the real SDK sends it to PayPal, which pairs it
     * with the id returned. Here nothing is sent, and each collection gets a new random id.
     */
    @Suppress("UNUSED_PARAMETER")
    fun collectAndSubmit(context: Context): MagnesResult =
        MagnesResult(UUID.randomUUID().toString().replace("-", ""))

    companion object {
        private val instance = MagnesSDK()

        @JvmStatic
        fun getInstance(): MagnesSDK = instance
    }
}
