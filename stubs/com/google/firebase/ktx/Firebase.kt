// Stand-in for Firebase's Kotlin entry point com.google.firebase.ktx.Firebase, which the Firebase
// extensions (such as Firebase.messaging) hang from.
package com.google.firebase.ktx

object Firebase
