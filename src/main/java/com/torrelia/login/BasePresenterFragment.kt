/*
 * Builds the presenter in onCreateView before inflating, so initView can use it, and detaches it
 * in onDestroy so late results find no view. Also wraps the per-activity loading dialog.
 */
package com.torrelia.login

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment with a presenter built before its view; the presenter is detached on destroy.
 */
abstract class BasePresenterFragment<P : BasePresenter> : BaseFragment() {

    var presenter: P? = null

    abstract val layoutId: Int

    abstract fun createPresenter(): P

    abstract fun initView(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A fresh presenter is made each time the view is recreated.
        presenter = createPresenter()
        val view = inflater.inflate(layoutId, container, false)
        initView(view)
        return view
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }

    fun showLoadingSafely() {
        val activity = activity ?: return
        // Any failure while showing the dialog is logged rather than thrown.
        try {
            LoadingDialogs.show(activity, null)
        } catch (t: Throwable) {
            Log.e("GSBasePresenterFragment", "showLoading " + t.message)
        }
    }

    fun dismissLoading() {
        // With no activity there is no dialog to close.
        val activity = activity ?: return
        LoadingDialogs.dismiss(activity)
    }
}
