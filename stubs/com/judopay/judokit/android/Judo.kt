// Stand-in for JudoKit Android (com.judopay:judokit-android), which Maven Central does not serve:
// the payment configuration, the screen that takes the payment and its result codes. The screen
// takes no payment here; it answers declined, as billing must unless a test supplies the result.
package com.judopay.judokit.android

import android.app.Activity
import android.os.Bundle
import com.judopay.judokit.android.model.PaymentWidgetType
import java.io.Serializable

const val JUDO_OPTIONS = "com.judopay.judokit.android.options"
const val JUDO_RESULT = "com.judopay.judokit.android.result"
const val PAYMENT_SUCCESS = Activity.RESULT_FIRST_USER + 1
const val PAYMENT_ERROR = Activity.RESULT_FIRST_USER + 2

/** A payment to take: the widget that takes it, the amount and its currency, and our reference. */
class Judo(val paymentWidgetType: PaymentWidgetType, val amount: Double, val currency: String, val reference: String) : Serializable

class JudoActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(PAYMENT_ERROR)
        finish()
    }
}
