/*
 * Declares the account and profile events, each of which posts itself on Bus as soon as it is
 * constructed, so building one is the whole act of sending it. Most carry no data and are told
 * apart only by class; the two image events carry the chosen Bitmap.
 */
@file:Suppress("ClassName")

package com.ralvirex.premiumapp3.events

import android.graphics.Bitmap
import com.ralvirex.premiumapp3.utils.Bus

/**
 * The user signed out; every holder of session state resets.
 */
class EVENT_LOG_OUT {
    init {
        Bus.postEvent(this)
    }
}

/**
 * The app starts afresh; session state resets as on sign-out.
 */
class EVENT_INITIALISE {
    init {
        Bus.postEvent(this)
    }
}

/**
 * Carries no fields, like its error counterpart below; its class alone is the message.
 */
class EVENT_SAVE_PROFILE_RESPONSE {
    init {
        Bus.postEvent(this)
    }
}

class EVENT_SAVE_PROFILE_ERROR {
    init {
        Bus.postEvent(this)
    }
}

/**
 * The profile image the user just chose, shown at once while it uploads.
 */
class EVENT_PROFILE_IMAGE(val bitmap: Bitmap) {
    init {
        Bus.postEvent(this)
    }
}

/**
 * A picture taken or picked in the camera options sheet.
 */
class EVENT_NEW_PROFILE_IMAGE(val bitmap: Bitmap) {
    init {
        Bus.postEvent(this)
    }
}

/**
 * ImageController finished downloading the profile image (its profileBitmap stays null on failure).
 */
class EVENT_PROFILE_BITMAP_LOADED {
    init {
        Bus.postEvent(this)
    }
}

class EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE {
    init {
        Bus.postEvent(this)
    }
}

class EVENT_UPLOAD_PASSENGER_IMAGE_ERROR {
    init {
        Bus.postEvent(this)
    }
}
