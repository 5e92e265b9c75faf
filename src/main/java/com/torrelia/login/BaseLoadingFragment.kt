/*
 * Base for fragments that inflate a layout by id and show a shared loading dialog. onCreateView
 * inflates getLayoutId() and hands the root to initViews, and onViewCreated then calls setUpViews,
 * so view lookups run before setup.
 */
package com.torrelia.login

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 *  Simplify fragment loading dialog operation
 */
abstract class BaseLoadingFragment : BaseFragment(), LoadingCapable {
    /**
     * Display loading
     */
    fun showLoading(msg: String? = null) {
        // Returns early when a dialog is already up. This check runs on the calling thread, before
        // the show is posted to the UI thread.
        if (LoadingDialogs.isShowing(requireActivity())) {
            return
        }
        requireActivity().runOnUiThread {
            // Errors from showing are logged and not rethrown, so callers are not interrupted.
            try {
                LoadingDialogs.show(requireActivity(), msg)
            } catch (t: Throwable) {
                Log.e("BaseFragmentV2", "showLoading " + t.message)
            }
        }
    }

    /**
     * Hide loading
     */
    fun dismissLoading() {
        requireActivity().runOnUiThread {
            try {
                LoadingDialogs.dismiss(requireActivity())
            } catch (t: Throwable) {
                Log.e("BaseFragmentV2", "dismissLoading " + t.message)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View { // Inflate the layout for this fragment
        val parentView = inflater.inflate(getLayoutId(), container, false)
        initViews(parentView)
        return parentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViews()
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews(rootView: View)

    abstract fun setUpViews()
}
