/*
 * onCreate sets up the single screen host: the layout, the drawer and its menu, the system-bar
 * inset and back handling. It then starts ServiceController and shows the map through
 * PresentationController. After that it only changes its own views: the toast, the action bar, the
 * progress spinner and the map container. It does so in answer to bus events, received on the main
 * thread between onStart and onStop. Permission results and older activity results are passed on
 * to the controllers.
 */
package com.ralvirex.premiumapp3.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_INSETS
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE.NavigationMode
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.events.EVENT_SHOW_NAVIGATION_FAB
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_TOAST
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_TOAST
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.ui.adapters.DrawerRecyclerAdapter
import com.ralvirex.premiumapp3.utils.Bus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The launcher activity. It holds the map behind the screens, the screens, the loading screen, the
 * app's dialogs, toast and progress spinner, and the drawer, and hands itself to
 * PresentationController, which does the navigation. It is on the bus while started.
 */
class MainActivity : FragmentActivity() {
    /**
     * A single Runnable instance, so removeCallbacks can find and cancel the hide that an earlier
     * toast posted.
     */
    private val hideToastTask = Runnable { EVENT_UI_HIDE_TOAST() }
    private lateinit var drawerAdapter: DrawerRecyclerAdapter
    private lateinit var toast: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toast = findViewById(R.id.toast)

        PresentationController.setActivity(this)
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        PresentationController.setDrawer(drawer)
        setupDrawer(drawer)

        // On each inset change the top system-bar inset is stored for other screens. The action
        // bar is padded down by that inset, and EVENT_INSETS tells listeners to read it again. The
        // insets are returned as received.
        ViewCompat.setOnApplyWindowInsetsListener(drawer) { _, insets ->
            PresentationController.topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            findViewById<View>(R.id.actionBar).setPadding(0, PresentationController.topInset, 0, 0)
            EVENT_INSETS()
            insets
        }

        // Back, from the system or the action bar, goes through BackPressedAction's order.
        findViewById<View>(R.id.actionBarNavigation).setOnClickListener { PresentationController.onBackPressed() }
        // Enabled and never disabled, so system back never reaches the default finish;
        // PresentationController alone decides what back does.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = PresentationController.onBackPressed()
        })

        // These run last, once PresentationController already has the activity and the drawer.
        ServiceController.start()
        PresentationController.showMap()
    }

    private fun setupDrawer(drawer: DrawerLayout) {
        // The adapter must exist before refreshDrawer runs, because refreshDrawer reads the
        // lateinit drawerAdapter.
        drawerAdapter = DrawerRecyclerAdapter(this)
        findViewById<RecyclerView>(R.id.drawerList).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = drawerAdapter
        }
        findViewById<View>(R.id.drawerUserName).setOnClickListener {
            PresentationController.drawerClose()
            PresentationController.showUserProfile()
        }
        // The menu follows the settings, and the header the signed-in user, each time the drawer
        // starts to move.
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                // Both dragging and settling count, so opening and closing the drawer both refresh
                // it; reaching idle does not.
                if (newState != DrawerLayout.STATE_IDLE) refreshDrawer()
            }
        })
        refreshDrawer()
    }

    private fun refreshDrawer() {
        findViewById<TextView>(R.id.drawerUserName).text =
            if (ProfileController.isLoggedIn()) ProfileController.fullName else ""
        drawerAdapter.updateMenuItems()
    }

    override fun onStart() {
        super.onStart()
        Bus.registerSubscriber(this)
    }

    override fun onStop() {
        // Unsubscribed before super.onStop, so toast and action-bar events raised while the
        // activity is stopped are not applied to its views.
        Bus.unregisterSubscriber(this)
        super.onStop()
    }

    @Deprecated("Play services' error dialog still reports through onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is passed on; resultCode and data are not used.
        PresentationController.onActivityResult(requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission names are not passed on; PermissionsController gets only the code and the
        // grant results.
        PermissionsController.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        PresentationController.onDestroy()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_UI_SHOW_TOAST) {
        // Cancelling the pending hide and any fade first lets a new toast replace one that is
        // still showing or fading. Example: a 3000 ms toast at 0 ms and another at 2000 ms leave
        // one toast, which hides at 5000 ms.
        toast.removeCallbacks(hideToastTask)
        toast.animate().cancel()
        // A finished fade leaves alpha at 0, so alpha is set back before showing.
        toast.alpha = 1f
        toast.setBackgroundColor(ContextCompat.getColor(this, event.colour))
        findViewById<TextView>(R.id.toastTitle).text = event.title
        findViewById<TextView>(R.id.toastBody).text = event.body
        toast.isVisible = true
        toast.postDelayed(hideToastTask, event.duration.toLong())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_UI_HIDE_TOAST) {
        // Removed first so the posted hide does not run again after this one.
        toast.removeCallbacks(hideToastTask)
        // An immediate hide skips the fade; otherwise the view is hidden only when the fade to 0
        // ends.
        if (event.immediately) toast.isVisible = false
        else toast.animate().alpha(0f).withEndAction { toast.isVisible = false }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_SET_ACTION_BAR_TITLE) {
        val navigation = findViewById<TextView>(R.id.actionBarNavigation)
        // CLOSE gets the close label, and BACK and NONE get the back label; with NONE the button
        // is also hidden.
        navigation.setText(if (event.navigationMode == NavigationMode.CLOSE) R.string.action_bar_close else R.string.action_bar_back)
        navigation.isVisible = event.navigationMode != NavigationMode.NONE
        findViewById<View>(R.id.actionBarTitle).isVisible = event.show
        // The bar stays while either the title or a navigation button shows. Example: show false
        // with BACK gives a bar holding only the back button.
        findViewById<View>(R.id.actionBar).isVisible = event.show || event.navigationMode != NavigationMode.NONE
    }

    /**
     * The navigation button without a title: the action bar's back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_SHOW_NAVIGATION_FAB) {
        // Raised again as an action-bar event with only navigationMode given; its other fields
        // take that event's defaults.
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = if (event.show) NavigationMode.BACK else NavigationMode.NONE)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_PROGRESS_VIEW) {
        // Any status other than PROGRESS_WAITING_SHOW hides the spinner.
        findViewById<View>(R.id.progressView).isVisible = event.status == EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle(event: EVENT_SHOW_MAP) {
        findViewById<View>(R.id.mapFragmentContainer).isVisible = event.isShow
    }
}
