/*
 * Wraps one EventBus built once for the whole process; subscribers register and unregister through
 * it, and events go out with postEvent.
 */
package com.ralvirex.premiumapp3.utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

/**
 * The app's event bus. Events are delivered on the posting thread unless the subscriber asks for
 * another thread mode.
 */
object Bus {
    /**
     * Nothing is logged and no NoSubscriberEvent is sent when nobody listens; an exception thrown
     * in a subscriber surfaces as an EventBusException instead of only being logged.
     */
    private val eventBus: EventBus = EventBus.builder()
        .logNoSubscriberMessages(false)
        .sendNoSubscriberEvent(false)
        .throwSubscriberException(true)
        .build()

    /**
     * Registering twice is a no-op, and a subscriber without any @Subscribe method is skipped
     * instead of failing, so base classes can register every instance.
     */
    fun registerSubscriber(subscriber: Any) {
        if (eventBus.isRegistered(subscriber)) return
        try {
            eventBus.register(subscriber)
        } catch (exception: EventBusException) {
            // no @Subscribe methods
        }
    }

    fun unregisterSubscriber(subscriber: Any) {
        // The check makes unregistering an object that was never registered a no-op.
        if (eventBus.isRegistered(subscriber)) eventBus.unregister(subscriber)
    }

    fun postEvent(event: Any) {
        eventBus.post(event)
    }
}
