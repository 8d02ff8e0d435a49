/*
 * Base screen that gives each subclass a view binding, its arguments, a tag and back handling.
 * Subclasses assign _binding in onCreateView, and the base drops it in onDestroyView. View models
 * built by getViewModel receive the same arguments. The screen joins the bus in onStart and leaves
 * it in onStop.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.ralvirex.premiumapp3.utils.Bus
import com.ralvirex.premiumapp3.viewmodels.BaseViewModel

/**
 * Base of the app's screens: a view binding held while the view exists, the screen's arguments,
 * its tag and back handling. The screen is on the bus while it is started.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    /**
     * Set by each subclass in onCreateView and cleared in onDestroyView; handlers that may run
     * without a view check this field instead of binding.
     */
    protected var _binding: VB? = null

    /**
     * Throws when read before onCreateView or after onDestroyView.
     */
    protected val binding: VB
        get() = _binding!!

    /**
     * With no arguments this returns a new empty Bundle on each read, so values put into it are
     * lost.
     */
    val parameters: Bundle
        get() = arguments ?: Bundle()

    abstract val fragmentTag: String

    /**
     * Sets the screen's enter and exit transitions; runs in onCreate, before the transaction that
     * shows the screen plays them.
     */
    abstract fun setupAnimations()

    abstract fun onBackKeyPressed()

    /**
     * Built on first access, on one thread only, and given the screen's parameters at that moment.
     */
    protected inline fun <reified VM : BaseViewModel> getViewModel(): Lazy<VM> = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[VM::class.java].apply { setParameters(parameters) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupAnimations()
    }

    override fun onStart() {
        super.onStart()
        Bus.registerSubscriber(this)
    }

    override fun onStop() {
        Bus.unregisterSubscriber(this)
        super.onStop()
    }

    override fun onDestroyView() {
        // Cleared before super, so nothing keeps the destroyed view tree.
        _binding = null
        super.onDestroyView()
    }
}
