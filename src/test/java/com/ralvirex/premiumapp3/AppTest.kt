/*
 * Gives each Robolectric test a fresh server and reset process state, launches MainActivity on
 * demand, and drives it by text and view id. Tests call launch() first, because activity and
 * screen read the controller it sets. The other helpers find shown views in the window's view tree
 * and click or type into them. Every interaction ends in settle or waitFor, which advance the
 * paused main looper in 50 ms steps while real time passes for background requests. stopApp undoes
 * startup in order: log out, destroy the activity, stop services and Koin, then stop the server.
 */
package com.ralvirex.premiumapp3

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.ralvirex.premiumapp3.events.EVENT_LOG_OUT
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.ui.MainActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInServer
import java.time.Duration

/**
 * Base of the app's tests: each test gets its own server stand-in, which the app is pointed at,
 * and starts the app as Android does (the Application, then the launcher activity).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StandInServer
    private var controller: ActivityController<MainActivity>? = null

    val activity: MainActivity
        get() = controller!!.get()

    /**
     * The screen shown in the activity's fragment container.
     */
    val screen: Fragment?
        get() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    @Before
    fun startServer() {
        // The property is set after start() so that it carries the running server's url, and it
        // must be set before launch().
        server = StandInServer().start()
        System.setProperty(AppGlobals.SERVER_PROPERTY, server.url)
        // What an earlier test's map, pickup and booking left behind in this process.
        LocationController.setMapLatLng(LatLng(0.0, 0.0))
        // cachedGPSPickup is read as a static field, hence the null receiver; isAccessible lets
        // reflection set it whatever its visibility.
        AddressController::class.java.getDeclaredField("cachedGPSPickup").apply { isAccessible = true }.set(null, null)
        BookingController.clear()
    }

    @After
    fun stopApp() {
        // Logging out comes before the activity is destroyed, and step() runs the work it posts to
        // the main looper while the activity still exists.
        EVENT_LOG_OUT()
        step()
        // controller is null when a test never called launch(), so the safe calls skip the
        // activity.
        controller?.pause()?.stop()?.destroy()
        ServiceController.stop()
        // Stopping Koin lets the next test's Application start it again, since Koin refuses a
        // second start while one is running.
        stopKoin()
        server.stop()
        System.clearProperty(AppGlobals.SERVER_PROPERTY)
    }

    /**
     * Launches the app and waits until its first screen shows.
     */
    fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the first screen") { screen != null }
        return activity
    }

    /**
     * Runs the main thread, advancing its clock, while background requests complete, until the
     * condition holds; fails the test after the timeout.
     */
    fun waitFor(what: String = "the condition", timeout: Long = 10_000, condition: () -> Boolean) {
        // The timeout runs on the wall clock, not the looper's. Each pass advances the looper 50
        // ms but sleeps only 10 ms, so 10,000 ms allows at most about a thousand passes.
        val end = System.currentTimeMillis() + timeout
        while (System.currentTimeMillis() < end) {
            step()
            // The condition is checked only after a step, so a condition that already holds still
            // costs one 50 ms step.
            if (condition()) return
            Thread.sleep(10)
        }
        // fail throws, so reaching here ends the test and reports the texts shown at the time.
        fail("Timed out waiting for $what; texts on screen: ${texts()}")
    }

    /**
     * Lets queued work and delays up to the given time run on the main thread.
     */
    fun settle(milliseconds: Long = 500) {
        // Each step advances 50 ms of looper time. 500 gives 10 steps, 100 gives 2, and anything
        // under 50 still gets one.
        repeat((milliseconds / 50).toInt().coerceAtLeast(1)) {
            step()
            Thread.sleep(10)
        }
    }

    inline fun <reified T : Fragment> waitForScreen(): T {
        // reified T lets the type be checked at run time. Requiring isResumed waits until the
        // fragment has finished starting and is in front.
        waitFor(T::class.java.simpleName) { screen is T && screen!!.isResumed }
        return screen as T
    }

    /**
     * The texts of every shown text view in the activity's window, top to bottom.
     */
    fun texts(): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    fun waitForText(text: String) = waitFor("\"$text\"") { texts().any { it.contains(text) } }

    /**
     * Clicks the shown view with this text, or the row that holds it.
     */
    fun click(text: String) {
        // Unlike waitForText, this matches the whole text exactly, and it takes the first match in
        // depth-first child order.
        var view = find(activity.window.decorView) { it is TextView && it.text.toString() == text }
            ?: fail("No view shows \"$text\"; texts on screen: ${texts()}")
        // Climbs to the nearest clickable ancestor, so a click on a row's label reaches the row's
        // listener. If no ancestor is clickable, the climb stops at the root view.
        while (!(view as View).isClickable && view.parent is View) view = view.parent
        view.performClick()
        settle(100)
    }

    fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        settle(100)
    }

    /**
     * Types into the edit text at or inside the view with this id, once it shows.
     */
    fun type(id: Int, text: String) {
        var editText: EditText? = null
        waitFor("an edit text in ${activity.resources.getResourceEntryName(id)}") {
            // The edit text is looked up again on each pass, because it may be added after the
            // screen appears.
            editText = find(activity.findViewById(id)) { it is EditText } as EditText?
            editText != null
        }
        editText!!.setText(text)
        settle(100)
    }

    /**
     * Nothing is drawn under Robolectric, so the drawer's slide is moved on here.
     */
    private fun step() {
        // idleFor runs every task due within the next 50 ms of the paused looper clock and moves
        // that clock on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Before launch() the controller is null, so only the looper is run.
        controller?.get()?.findViewById<DrawerLayout>(R.id.drawerLayout)?.computeScroll()
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // A hidden view's whole subtree is skipped, since isShown is false under any hidden
        // ancestor.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (!view.isShown) return null
        if (match(view)) return view
        // The search stops at the first match found in child order.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
