/*
 * Holds one mutable flag carried by the implementer, which is checked and set around registration.
 */
package com.ralvirex.premiumapp3.utils

/**
 * Marks a scoped instance whose Koin ScopeCallback must be registered once with its scope.
 */
interface OnScopeCallback {
    var isCallbackRegistered: Boolean
}
