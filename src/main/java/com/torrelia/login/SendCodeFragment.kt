/*
 * Inflates the send-code layout and builds a VerificationCodeController that reads the email and
 * toggles the submit button through SubmitButtonListener. Submit, exit and back actions go to the
 * attached CodeResendHost, which is stored weakly in onAttach. onCreateView creates the controller
 * before onStart calls its start method, so start always finds it. Back presses are consumed
 * whether or not a host is attached.
 */
package com.torrelia.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quickgame.android.sdk.R
import java.lang.ref.WeakReference

/**
 * 发送验证码界面：读取用户输入，并通过宿主 Activity 发起发送验证码的请求。
 */
class SendCodeFragment : BaseFragment() {
    private var controller: VerificationCodeController? = null
    private var hostRef: WeakReference<CodeResendHost>? = null

    /**
     * 通过此方法设置  控件
     */
    private fun setupViews(root: View) {
        val submitButton = root.findViewById<View>(R.id.tv_submit)
        controller =
            VerificationCodeController(root, requireActivity())
        // The controller's enabled state drives the submit button. If the button id is absent, the
        // listener holds a null view and its updates do nothing.
        controller!!.setEnabledListener(SubmitButtonListener(submitButton))
        val exitView=root.findViewById<View>(R.id.ib_exit)
        exitView?.setOnClickListener {v -> this.onExitClick(v)}
        submitButton?.setOnClickListener { v -> onSubmitClick(v) }
    }

    private fun onSubmitClick(v: View) {
        // Relies on setupViews having created the controller. An email equal to an empty string
        // stops the request here.
        val email = controller!!.email
        if ("" == email) {
            return
        }
        // Passes code type 4 to the host unchanged.
        hostRef?.get()?.sendCode(email, 4)
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CodeResendHost) {
            hostRef = WeakReference(context)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.hw_fragment_resetpassword_sendcode, container, false)
        setupViews(root)
        return root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start of the fragment, so start can be called more than once while the
        // same controller lives.
        controller?.start()
    }
    private class SubmitButtonListener(private val view: View?) :
        VerificationCodeController.EnabledListener {
        override fun onEnabledChanged(enabled: Boolean) {
            view?.isEnabled = enabled
        }

    }
    private fun onExitClick(v: View) {
        hostRef?.get()?.onExit()
    }

    //通过此方法处理 后退事件
    override fun onBackPressed(): Boolean {
        hostRef?.get()?.onExit()
        // Returning true marks the back event as handled even when no host is attached, so it is
        // never passed on.
        return true
    }
}
