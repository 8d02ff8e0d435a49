// Stand-in for JudoKit Android's payment widget types and their result (see Judo.kt).
package com.judopay.judokit.android.model

import java.io.Serializable

enum class PaymentWidgetType { CARD_PAYMENT, GOOGLE_PAY }

fun PaymentWidgetType.isCardPaymentWidget() = this == PaymentWidgetType.CARD_PAYMENT

/** An approved payment: JudoKit puts it in the result under JUDO_RESULT. */
class JudoResult(val receiptId: String) : Serializable
