/*
 * Compresses the bitmap to PNG and encodes it as base64 on the calling thread, then builds the
 * upload request. It starts the upload on the IO dispatcher through uploadPassengerImageExecute
 * and returns both in a Tasks.Deferred.
 */
package com.ralvirex.premiumapp3.feed

import android.graphics.Bitmap
import android.util.Base64
import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.utils.Tasks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.io.ByteArrayOutputStream

/**
 * Uploads the signed-in user's profile image as a base64 PNG. The result, posted on the bus, keeps
 * the uploaded bitmap.
 */
class UploadPassengerImage : BaseClass() {

    /**
     * Read from parameters, not from the reply: the thumb passed to perform is kept locally and is
     * not sent as a bitmap.
     */
    val bitmap: Bitmap?
        get() = parameters[BITMAP] as Bitmap?

    companion object {
        private const val BITMAP = "bitmap"

        fun perform(thumb: Bitmap): Tasks.Deferred {
            // PNG is lossless, so the quality argument of 100 does not change the pixels.
            val png = ByteArrayOutputStream().also { thumb.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
            // NO_WRAP keeps the base64 text free of line breaks. The bitmap goes only into
            // parameters, never into the body.
            val download = Tasks.Builder()
                .setUrl(AppGlobals.uploadPassengerImage)
                .setBody(mapOf("image" to Base64.encodeToString(png, Base64.NO_WRAP)))
                .setParameters(mapOf(BITMAP to thumb))
                .build(UploadPassengerImage::class)
            // Unlike the other feeds this does not call performDownload. The async job runs in a
            // new CoroutineScope on Dispatchers.IO, and Tasks.Deferred pairs it with the built
            // download.
            return Tasks.Deferred(download, CoroutineScope(Dispatchers.IO).async { uploadPassengerImageExecute(download, null) })
        }
    }
}
