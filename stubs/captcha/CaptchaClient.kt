// Stands in for the captcha service (an outside anti-abuse service the app can't reach here): it
// "solves" the captcha for the screen at once and hands back a fresh token, on the main thread as
// the service's answer would come.
package captcha

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.UUID

object CaptchaClient {
    /**
     * Answers with a new token, or fails when the activity is already going.
     */
    fun verify(activity: Activity, onSuccess: (token: String) -> Unit, onFailure: (Exception) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (activity.isFinishing) onFailure(IllegalStateException("The captcha's activity has gone"))
            else onSuccess("captcha-${UUID.randomUUID()}")
        }
    }
}
