/*
 * Shows the account deletion confirmation screen. The user must type the exact confirmation string
 * before the yes button is enabled, and pressing it shows a loading state and asks the presenter
 * to delete the account. The presenter answers through onTrashSuccess or onTrashFailed, each of
 * which hides the loading state, shows a toast and then calls the FinishListener. The no button
 * calls the listener at once.
 */
package com.torrelia.login

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import com.quickgame.android.sdk.SdkManager
import com.quickgame.android.sdk.R

class TrashAccountConfirmFragment(private val listener: FinishListener) : BasePresenterFragment<TrashAccountPresenter>(), TrashAccountPresenter.TrashAccountView {

    companion object {
    }

    override val layoutId: Int
        get() = R.layout.qg_fragment_trash_account_confirm


    override fun createPresenter(): TrashAccountPresenter {
        return TrashAccountPresenter(this)
    }

    override fun initView(view: View) {
        Log.d("GSTrashAccountConfirm", "initView")
        view.findViewById<View>(R.id.hw_btn_destroy_account_yes)?.setOnClickListener {
            showLoadingSafely()
            Log.d("GSTrashAccountConfirm", "request api")
            // Throws if presenter is null when the button is clicked.
            presenter!!.requestTrashAccount()
        }
        view.findViewById<View>(R.id.hw_btn_destroy_account_no)?.setOnClickListener {
            listener.onFinish()
        }
        // The confirm button is only enabled once the confirmation text has been typed exactly.
        view.findViewById<EditText>(R.id.et_input)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // A null editable compares unequal, so the button stays disabled; the match is
                // case- and whitespace-sensitive.
                if (editable?.toString() == getString(R.string.hw_account_trash_content_confirm_input)) {
                    view.findViewById<View>(R.id.hw_btn_destroy_account_yes)?.isEnabled = true
                } else {
                    view.findViewById<View>(R.id.hw_btn_destroy_account_yes)?.isEnabled = false
                }
            }
        })
    }

    override fun onTrashSuccess() {
        dismissLoading()
        // Logout runs only when the fragment is still attached to an activity; the listener is
        // notified either way.
        activity?.run {
            AgreementToaster.show(this, this@TrashAccountConfirmFragment.getString(R.string.hw_account_trash_success_content_1))
            SdkManager.getInstance().logout(this)
        }
        listener.onFinish()
    }

    override fun onTrashFailed(code: Int, msg: String) {
        Log.d("GSTrashAccountConfirm", "trashAccountFail $msg")
        dismissLoading()
        // Code 40082 is shown as a warning toast and every other code as a plain toast; both paths
        // end the flow.
        if (code == 40082) {
            AgreementToaster.showWarning(requireActivity(), msg)
        } else {
            AgreementToaster.show(requireActivity(), msg)
        }
        listener.onFinish()
    }

    override fun onRetry() {
    }

    interface FinishListener {
        fun onFinish()
    }
}
