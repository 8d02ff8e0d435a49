/*
 * Wraps every observer in a guard that checks one shared pending flag; each setValue sets the flag
 * and the first guard to run clears it. wrappers maps each original observer to its guard, so
 * removeObserver and repeated observe calls find the same wrapper. Because postValue ends in
 * setValue on the main thread, posted values are marked pending too.
 */
package com.ralvirex.premiumapp3.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData whose values are events: each value is delivered once, to the first observer that
 * sees it, and an observer added later does not receive a value that was already consumed.
 */
class SingleObserverConsumableLiveData<T> : MutableLiveData<T>() {

    /**
     * One flag for all observers, so when two are active only the one LiveData calls first
     * receives the value.
     */
    private var pending = false
    /**
     * Keyed by the caller's observer; an entry stays until removeObserver is called with that same
     * observer.
     */
    private val wrappers = mutableMapOf<Observer<in T>, Observer<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    /**
     * With single set, every other observer is removed first, so only this one receives values.
     */
    fun observeForever(observer: Observer<in T>, single: Boolean) {
        // filter copies the keys first; the others, lifecycle-bound ones included, are removed
        // through their originals, so their wrappers go too.
        if (single) wrappers.keys.filter { it != observer }.forEach { removeObserver(it) }
        // An observer that is already present is left as it is and not added again.
        if (observer !in wrappers) observeForever(observer)
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        // An observer missing from the map, such as a wrapper passed in directly, goes straight to
        // LiveData.
        if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
    }

    override fun setValue(value: T) {
        // Set before dispatch, so the guards see it during super.setValue; a value set while no
        // observer is active stays pending until one becomes active.
        pending = true
        super.setValue(value)
    }

    private fun wrap(observer: Observer<in T>): Observer<T> = wrappers.getOrPut(observer) {
        Observer { value ->
            if (pending) {
                // A new observer becoming active is handed the current value by LiveData, but once
                // that value is consumed pending is false, so it is skipped.
                pending = false
                observer.onChanged(value)
            }
        }
    }
}
