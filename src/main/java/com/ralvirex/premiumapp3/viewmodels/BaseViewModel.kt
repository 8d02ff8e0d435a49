/*
 * Holds what every screen's view model shares: the use case read from the screen's arguments,
 * theme colours and top padding pushed to LiveData when the fragment's lifecycle is created, and
 * registration on the event bus. Order matters here. The fragment must call setParameters before
 * anything reads useCase, and it must add the view model as a lifecycle observer for onCreate to
 * fill the colour LiveData.
 */
package com.ralvirex.premiumapp3.viewmodels

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.utils.SingleObserverConsumableLiveData

/**
 * Base of the screens' view models. A fragment adds its view model as a lifecycle observer; the
 * view model is on the bus from its creation until it is cleared.
 */
abstract class BaseViewModel : ViewModel(), DefaultLifecycleObserver {

    /**
     * The screen's use case from its arguments; screens opened without one must not read it.
     */
    lateinit var useCase: PresentationController.UseCase

    val hideKeyboardLiveData = SingleObserverConsumableLiveData<Unit>()
    val topPaddingLiveData = MutableLiveData<Int>()
    val primaryColourLiveData = MutableLiveData<Int>()
    val primaryColourStateListLiveData = MutableLiveData<ColorStateList>()
    val primaryContrastColourLiveData = MutableLiveData<Int>()

    init {
        // Registered in init, so a subclass's @Subscribe methods can receive events for its whole
        // life, not only while its screen is started.
        Bus.registerSubscriber(this)
    }

    /**
     * Without a UseCase under PARAM_USE_CASE, useCase stays unset and reading it throws
     * UninitializedPropertyAccessException. Subclasses call super first and then read their own
     * keys.
     */
    open fun setParameters(parameters: Bundle) {
        (parameters.getSerializable(PresentationController.PARAM_USE_CASE) as? PresentationController.UseCase)?.let {
            useCase = it
        }
    }

    /**
     * .value is used here, so this must run on the main thread, as lifecycle callbacks do.
     */
    override fun onCreate(owner: LifecycleOwner) {
        // Full-screen screens keep their content below the status bar.
        topPaddingLiveData.value = if (PresentationController.hasInsets) PresentationController.topInset else 0
        primaryColourLiveData.value = SettingsController.primaryColour
        // States are matched in order: selected gets the primary colour, and the empty array,
        // which matches any state, gives light grey to the rest, so it must stay last.
        primaryColourStateListLiveData.value = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(SettingsController.primaryColour, Color.LTGRAY)
        )
        primaryContrastColourLiveData.value = SettingsController.primaryContrastColour
    }

    override fun onCleared() {
        // Unregistered before super so that no event reaches a cleared view model.
        Bus.unregisterSubscriber(this)
        super.onCleared()
    }
}
