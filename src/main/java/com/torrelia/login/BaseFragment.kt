/*
 * Registration happens in onStart only when the subclass has an @Subscribe method. onStop
 * unregisters before the fragment stops, so events reach the fragment only while it is started.
 */
package com.torrelia.login

import android.app.Activity
import android.app.Fragment
import android.content.Context
import com.qg.eventbus.EventBus
import com.qg.eventbus.Subscribe

/**
 * Platform fragment with the require* accessors. A subclass that declares an @Subscribe method is
 * registered on the default event bus while started.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Throws instead of returning null when the fragment is detached.
     */
    fun requireActivity(): Activity =
        activity ?: throw IllegalStateException("Fragment $this not attached to an activity.")

    fun requireContext(): Context =
        context ?: throw IllegalStateException("Fragment $this not attached to a context.")

    /**
     * false is the default and means the page did not handle the event.
     */
    open fun onBackPressed(): Boolean = false

    open fun onClose(): Boolean = false

    override fun onStart() {
        super.onStart()
        val bus = EventBus.getDefault()
        // isRegistered guards against a second register when onStart runs again.
        if (hasSubscriber() && !bus.isRegistered(this)) {
            bus.register(this)
        }
    }

    override fun onStop() {
        val bus = EventBus.getDefault()
        if (bus.isRegistered(this)) {
            bus.unregister(this)
        }
        super.onStop()
    }

    private fun hasSubscriber(): Boolean =
        javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
}
