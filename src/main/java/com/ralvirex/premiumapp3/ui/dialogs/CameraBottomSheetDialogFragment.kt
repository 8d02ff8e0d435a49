/*
 * Both launchers are registered as fields, so during construction, as registerForActivityResult
 * requires. The camera and gallery paths meet in onPicture. It decodes the image, closes the
 * sheet, raises the event and then, with SAVE_KEY, uploads a thumbnail.
 */
package com.ralvirex.premiumapp3.ui.dialogs

import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_NEW_PROFILE_IMAGE
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController

/**
 * Offers the camera or the gallery for a profile picture. The camera writes to the file at
 * "URI_KEY". The picture chosen is posted as EVENT_NEW_PROFILE_IMAGE; with "SAVE_KEY" it is also
 * uploaded as the profile image at once.
 */
class CameraBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private val imageUri: Uri?
        get() = BundleCompat.getParcelable(requireArguments(), "URI_KEY", Uri::class.java)

    private val camera = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) imageUri?.let { onPicture(it) }
    }

    private val gallery = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { onPicture(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.camera_bottom_sheet, container, false)
        view.findViewById<View>(R.id.cameraOption).setOnClickListener { imageUri?.let { camera.launch(it) } }
        view.findViewById<View>(R.id.galleryOption).setOnClickListener { gallery.launch("image/*") }
        return view
    }

    private fun onPicture(uri: Uri) {
        // If the stream cannot be opened or the image cannot be decoded, the method returns and
        // the sheet stays open.
        val bitmap = requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        val save = requireArguments().getBoolean("SAVE_KEY")
        dismiss()
        EVENT_NEW_PROFILE_IMAGE(bitmap)
        if (save) {
            // The event gets the full bitmap. Only the upload is scaled and centre-cropped, to the
            // profile size from settings.
            ProfileController.sendPassengerImageData(ThumbnailUtils.extractThumbnail(
                bitmap, SettingsController.getUserProfileImageWidth(), SettingsController.getUserProfileImageHeight()
            ))
        }
    }
}
