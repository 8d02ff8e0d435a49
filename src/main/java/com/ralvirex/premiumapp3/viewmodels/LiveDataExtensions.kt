/*
 * Lets view model code call the utils post helpers under the same names; the import alias keeps
 * these wrappers from calling themselves.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.utils.post as utilsPost

/**
 * The view models' names for the post helpers in utils, which do the work.
 */
infix fun <T> MutableLiveData<out T>.post(value: T?) = utilsPost(value)

fun MutableLiveData<Unit>.post() = utilsPost()

/**
 * Without JvmName these would have the same JVM signatures as the extensions above, whose receiver
 * becomes the first parameter.
 */
@JvmName("postTo")
fun <T> post(liveData: MutableLiveData<out T>, value: T?) = utilsPost(liveData, value)

@JvmName("postTo")
fun post(liveData: MutableLiveData<Unit>) = utilsPost(liveData)
