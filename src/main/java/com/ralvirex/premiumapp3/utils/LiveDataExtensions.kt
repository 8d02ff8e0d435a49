/*
 * Adds post helpers to MutableLiveData, both as extensions and as top-level functions that the JVM
 * sees under the name postTo.
 */
package com.ralvirex.premiumapp3.utils

import androidx.lifecycle.MutableLiveData

/**
 * The post helpers: each hands the value to the main thread with postValue, so they may be called
 * from any thread. A receiver of a non-null type accepts a nullable value for the fields that
 * observers treat as "cleared".
 */
@Suppress("UNCHECKED_CAST")
infix fun <T> MutableLiveData<out T>.post(value: T?) {
    (this as MutableLiveData<T?>).postValue(value)
}

/**
 * Signals an event with no payload; postValue keeps only the latest value, so several posts made
 * before the main thread runs reach observers as one.
 */
fun MutableLiveData<Unit>.post() {
    postValue(Unit)
}

/**
 * Renamed on the JVM because it would otherwise compile to the same static signature as the
 * extension above.
 */
@JvmName("postTo")
fun <T> post(liveData: MutableLiveData<out T>, value: T?) {
    liveData.post(value)
}

@JvmName("postTo")
fun post(liveData: MutableLiveData<Unit>) {
    liveData.post()
}
