/*
 * Checks and requests the Location and MakeCall permission groups. checkModulePermission asks
 * through PresentationController.activity, with one request code per module, and remembers per
 * activity what it has asked. onRequestPermissionsResult turns any grant into
 * EVENT_PERMISSION_ACTION_REQUEST.
 */
package com.ralvirex.premiumapp3.services

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST
import java.util.WeakHashMap

/**
 * The runtime permissions each part of the app needs. They are asked for through the activity,
 * which hands the answer back to onRequestPermissionsResult.
 */
object PermissionsController {
    private const val REQUEST_CODE_BASE = 7100

    enum class Modules(vararg val permissions: String) {
        Location(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        MakeCall(Manifest.permission.CALL_PHONE),
    }

    /**
     * The modules each activity has asked for; weak, so a finished activity is let go.
     */
    private val asked = WeakHashMap<Activity, MutableSet<Modules>>()

    /**
     * One of the module's permissions is enough: an approximate location serves the map too.
     */
    fun hasModulePermission(module: Modules): Boolean = module.permissions.any {
        ContextCompat.checkSelfPermission(ApplicationInstance.context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for the module's permissions unless one is granted. Without force a module is asked for
     * once an activity: the map checks on every change of its state.
     */
    fun checkModulePermission(module: Modules, force: Boolean) {
        val activity = PresentationController.activity
        // An activity seen for the first time starts with an empty set.
        val askedHere = asked.getOrPut(activity) { mutableSetOf() }
        // A granted permission never triggers a request. force asks again even when this activity
        // has asked already.
        if (hasModulePermission(module) || (!force && module in askedHere)) return
        askedHere += module
        // The request code is the base plus the module's ordinal: Location gets 7100 and MakeCall
        // 7101, which onRequestPermissionsResult maps back.
        ActivityCompat.requestPermissions(activity, module.permissions, REQUEST_CODE_BASE + module.ordinal)
    }

    /**
     * The activity passes the system's answer on here; a grant lets the map and the pickup set
     * themselves up again.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // Codes outside the modules' range, such as 7102 or a code from elsewhere, are ignored.
        if (Modules.entries.getOrNull(requestCode - REQUEST_CODE_BASE) == null) return
        // A partial grant, such as coarse location alone, is enough to post the event; a full
        // denial posts nothing.
        if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) EVENT_PERMISSION_ACTION_REQUEST()
    }
}
