// Stand-in for PayPal's Magnes SDK result (MagnesResult), not served by Maven Central: the id that
// PayPal pairs with the submitted device data, the only member the app reads.
package lib.android.paypal.com.magnessdk

class MagnesResult(val paypalClientMetaDataId: String)
