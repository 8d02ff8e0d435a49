/*
 * Defines the events that drive shared UI: the message dialog, toasts, the action bar, the map's
 * visibility, the progress spinner and a few readiness signals. The message dialog event has one
 * private primary constructor that every field passes through. Two public constructors, one taking
 * string resources and one taking plain strings, fill the rest with defaults. Resource ids are
 * turned into text through ApplicationInstance.context before the event exists, so that context
 * must be ready first. The toast event also turns its resources into text at construction.
 */
@file:Suppress("ClassName")

package com.ralvirex.premiumapp3.events

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment.DialogStyle
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment.DialogTheme
import com.ralvirex.premiumapp3.utils.Bus

/*
 * Each event posts itself on the bus when it is constructed, once its fields are set, so building
 * one is all it takes to raise it.
 */

/**
 * Shows the app's message dialog. Texts come as string resources or as strings. Button 1 runs
 * actionRunnable1 (given the edit text's content) and button1Confirmation, button 2 runs
 * actionRunnable2 and button2Confirmation; closing it otherwise runs actionRunnable3 and
 * dismissAction. button1ScreenTag names the dialog for EVENT_UI_HIDE_MESSAGE_DIALOG.
 */
class EVENT_UI_SHOW_MESSAGE_DIALOG private constructor(
    val title: String,
    val content: String,
    val button1: String,
    val button2: String?,
    val style: DialogStyle,
    val theme: DialogTheme?,
    val edittextInputType: Byte,
    val edittextMinLength: Int,
    val edittextLimit: Int,
    val edittextHint: String?,
    val actionRunnable1: ((String) -> Unit)?,
    val actionRunnable2: ((String) -> Unit)?,
    val actionRunnable3: ((String) -> Unit)?,
    val dismissAction: (() -> Unit)?,
    val button1ScreenTag: String?,
    val button1Confirmation: (() -> Unit)?,
    val button2Confirmation: (() -> Unit)?,
) {
    init {
        Bus.postEvent(this)
    }

    /**
     * Resource form, where a 0 id means none. A title or content of 0 becomes an empty string, and
     * a button 2 or hint of 0 becomes null. Button 1 falls back to R.string.ok, so the !! never
     * meets null. For example, passing only a title and a message resource gives a one-button
     * dialog labelled with R.string.ok and no edit text, since input type, minimum length and
     * limit all stay 0.
     */
    constructor(
        messageTitleResource: Int,
        messageResource: Int,
        buttonResource1: Int = R.string.ok,
        buttonResource2: Int = 0,
        style: DialogStyle = DialogStyle.ONE_BUTTON,
        theme: DialogTheme? = null,
        edittextInputType: Byte = 0,
        edittextMinLength: Int = 0,
        edittextLimit: Int = 0,
        edittextHint: Int = 0,
        actionRunnable1: ((String) -> Unit)? = null,
        actionRunnable2: ((String) -> Unit)? = null,
        actionRunnable3: ((String) -> Unit)? = null,
        dismissAction: (() -> Unit)? = null,
        button1ScreenTag: String? = null,
        button1Confirmation: (() -> Unit)? = null,
        button2Confirmation: (() -> Unit)? = null,
    ) : this(
        text(messageTitleResource).orEmpty(), text(messageResource).orEmpty(),
        text(if (buttonResource1 == 0) R.string.ok else buttonResource1)!!, text(buttonResource2),
        style, theme, edittextInputType, edittextMinLength, edittextLimit, text(edittextHint),
        actionRunnable1, actionRunnable2, actionRunnable3, dismissAction,
        button1ScreenTag, button1Confirmation, button2Confirmation
    )

    /**
     * String form: it has no edit text or actionRunnable callbacks, passing 0, 0, 0 and null for
     * them. Its dismissAction, listed last here, goes into the slot after actionRunnable3. The
     * default button1 is looked up through text each time the constructor is called without one.
     */
    constructor(
        title: String,
        content: String,
        button1: String = text(R.string.ok)!!,
        button2: String? = null,
        style: DialogStyle = DialogStyle.ONE_BUTTON,
        theme: DialogTheme? = null,
        button1ScreenTag: String? = null,
        button1Confirmation: (() -> Unit)? = null,
        button2Confirmation: (() -> Unit)? = null,
        dismissAction: (() -> Unit)? = null,
    ) : this(
        title, content, button1, button2, style, theme, 0, 0, 0, null, null, null, null,
        dismissAction, button1ScreenTag, button1Confirmation, button2Confirmation
    )

    private companion object {
        // Resource 0 maps to null without calling getString, which would throw for a missing
        // resource; any other id is read through ApplicationInstance.context.
        fun text(resource: Int): String? = if (resource == 0) null else ApplicationInstance.context.getString(resource)
    }
}

/**
 * Hides the message dialog when it was shown with one of these screen tags; with none given it
 * hides whatever message dialog is showing.
 */
class EVENT_UI_HIDE_MESSAGE_DIALOG(val tags: Array<String>? = null) {
    init {
        Bus.postEvent(this)
    }
}

/**
 * Shows the app's toast: a title and a body on a colour resource, for duration milliseconds.
 */
class EVENT_UI_SHOW_TOAST(val title: String, val body: String, val colour: Int, val duration: Int) {
    init {
        Bus.postEvent(this)
    }

    /**
     * Unlike the dialog, neither resource may be 0, since both go to getString unchecked; with the
     * defaults, the toast uses R.color.blue_message for 5000 ms, that is 5 seconds.
     */
    constructor(titleResource: Int, bodyResource: Int, colour: Int = R.color.blue_message, duration: Int = 5000) : this(
        ApplicationInstance.context.getString(titleResource),
        ApplicationInstance.context.getString(bodyResource),
        colour,
        duration
    )
}

/**
 * Hides the toast, at once or with its exit animation.
 */
class EVENT_UI_HIDE_TOAST(val immediately: Boolean = false) {
    init {
        Bus.postEvent(this)
    }
}

/**
 * The action bar of the current screen: whether its title shows (the screen has scrolled) and
 * which navigation button it offers.
 */
class EVENT_SET_ACTION_BAR_TITLE(val show: Boolean = false, val navigationMode: NavigationMode = NavigationMode.NONE) {
    /**
     * NONE is the default, so an event built with no arguments hides the title and offers no
     * navigation button.
     */
    enum class NavigationMode { NONE, BACK, CLOSE }

    init {
        Bus.postEvent(this)
    }
}

class EVENT_SHOW_NAVIGATION_FAB(val show: Boolean) {
    init {
        Bus.postEvent(this)
    }
}

/**
 * Shows or hides the map behind the screens.
 */
class EVENT_SHOW_MAP(val isShow: Boolean, val isAnimate: Boolean = true) {
    init {
        Bus.postEvent(this)
    }
}

/**
 * Shows or dismisses the blocking progress spinner.
 */
class EVENT_PROGRESS_VIEW(val status: Status) {
    /**
     * Has no default, so every event must say whether to show or dismiss.
     */
    enum class Status { PROGRESS_WAITING_SHOW, PROGRESS_WAITING_DISMISS }

    init {
        Bus.postEvent(this)
    }
}

/**
 * The window's insets became known; PresentationController holds them.
 */
class EVENT_INSETS {
    init {
        Bus.postEvent(this)
    }
}

/**
 * An app event from the server, for any component that shows events of its kind.
 */
class EVENT_UI_USER_EVENT_MESSAGE(val event: AppEvent) {
    init {
        Bus.postEvent(this)
    }
}

/**
 * The settings' country codes are loaded.
 */
class EVENT_COUNTRY_CODES_READY {
    init {
        Bus.postEvent(this)
    }
}
