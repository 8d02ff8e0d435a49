/*
 * Builds a full-screen Lottie view in code that loops the loading animation forever over a white
 * background. For each layer it registers a colour callback made from the primary colour and the
 * layer's index. The callback is keyed on the layer named "Layer n" and everything beneath it. The
 * companion's static getters give each layer's colour, all through shade.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.services.IndexedCallbacks
import com.ralvirex.premiumapp3.services.SettingsController

/**
 * The loading screen that LoadingScreenAction puts in R.id.loadingFragment while the service
 * starts; the first screen shown takes its place. The animation's five layers are coloured through
 * value callbacks (IndexedCallbacks, one index per layer) in shades of the primary colour.
 */
class LoadingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LottieAnimationView(inflater.context).apply {
            setBackgroundColor(Color.WHITE)
            setAnimation(R.raw.loading_animation)
            repeatCount = LottieDrawable.INFINITE
            // The animation numbers its layers from one, so index 0 targets "Layer 1", and "**"
            // reaches every child of that layer.
            for (layer in 0 until LAYER_COUNT) {
                @Suppress("UNCHECKED_CAST")
                val callback = IndexedCallbacks(SettingsController.primaryColour, layer) as SimpleLottieValueCallback<Int>
                addValueCallback(KeyPath("Layer ${layer + 1}", "**"), LottieProperty.COLOR, callback)
            }
            playAnimation()
        }

    @Suppress("UNUSED_PARAMETER")
    companion object {
        /**
         * Must match the number of layer getters below; shade divides by it.
         */
        private const val LAYER_COUNT = 5

        /**
         * Each layer is the colour blended a further fifth of the way towards white.
         */
        private fun shade(colour: Int, layer: Int): Int = ColorUtils.blendARGB(colour, Color.WHITE, layer / LAYER_COUNT.toFloat())

        /**
         * Static getters, one per layer, each fixed to its own index. The first returns the colour
         * itself (fraction 0), and the fifth blends 4/5 = 0.8 of the way to white. Example: the
         * third getter blends 2/5 = 0.4 towards white. The frame info does not change the result,
         * so each layer keeps one colour for the whole animation.
         */
        @JvmStatic
        fun getFirstLayerValue(colour: Int, frameInfo: LottieFrameInfo<*>?): Any = shade(colour, 0)

        @JvmStatic
        fun getSecondLayerValue(colour: Int, frameInfo: LottieFrameInfo<*>?): Any = shade(colour, 1)

        @JvmStatic
        fun getThirdLayerValue(colour: Int, frameInfo: LottieFrameInfo<*>?): Any = shade(colour, 2)

        @JvmStatic
        fun getFourthLayerValue(colour: Int, frameInfo: LottieFrameInfo<*>?): Any = shade(colour, 3)

        @JvmStatic
        fun getFifthLayerValue(colour: Int, frameInfo: LottieFrameInfo<*>?): Any = shade(colour, 4)
    }
}
