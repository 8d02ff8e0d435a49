/*
 * Callers keep payload.lastEvent and pass it back into perform, so each call asks only for what
 * came after the previous one.
 */
package com.ralvirex.premiumapp3.feed

import com.ralvirex.premiumapp3.AppGlobals
import com.ralvirex.premiumapp3.feeddata.AppEvent
import com.google.gson.annotations.SerializedName

/**
 * The user's app events after lastEvent (all of them when it is null), and the marker to ask
 * from next time.
 */
class GetAppEventsForUser : BaseClass() {
    @SerializedName("GetAppEventsForUserResult")
    var payload = Payload()

    /**
     * With these defaults, a reply without the key reads as no events and a null marker, and
     * passing that marker back asks for every event.
     */
    class Payload(val lastEvent: String? = null, val userEvents: List<AppEvent> = emptyList())

    companion object {
        fun perform(lastEvent: String?, handler: (GetAppEventsForUser) -> Unit) =
            send(AppGlobals.appEventsForUser, mapOf("lastEvent" to lastEvent), GetAppEventsForUser::class, handler)
    }
}
