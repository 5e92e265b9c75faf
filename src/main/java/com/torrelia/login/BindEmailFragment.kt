/*
 * Inflates the bind-email layout, hands its fields to an AccountFormController, and forwards
 * submit and exit clicks to the attached Activity when it implements BindEmailHost. onAttach runs
 * before onCreateView, so the host reference is already set when the views are wired. If the
 * Activity is not a BindEmailHost, both buttons do nothing.
 */
package com.torrelia.login

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quickgame.android.sdk.R
import java.lang.ref.WeakReference

/**
 * 无验证码绑定邮箱界面：校验输入的邮箱和密码后，交给宿主 Activity 完成绑定。
 */
class BindEmailFragment : BaseFragment() {

    private var rootView: View? = null

    /**
     * Held weakly so the fragment does not keep the host Activity alive. It stays null when the
     * context does not implement BindEmailHost.
     */
    private var hostRef: WeakReference<BindEmailHost>? = null

    //退出按钮点击
    private fun onExitClick(v: View) {
        hostRef?.get()?.onExit()
    }
    private var controller: AccountFormController? = null

    /**
     * 通过此方法设置  控件
     */
    fun setupViews(v: View) {
        // requireActivity() throws when the fragment is detached. It is safe to call here because
        // setupViews runs from onCreateView, after onAttach.
        controller = AccountFormController(requireActivity(), v)
        controller!!.setSubmitListener(View.OnClickListener { vx: View? ->
            onSubmitClick(
                vx
            )
        })
        val exitButton = v.findViewById<View?>(R.id.ib_exit)
        exitButton?.setOnClickListener { v -> onExitClick(v) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BindEmailHost) {
            hostRef = WeakReference(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.hw_fragment_bindemail_without_code, container, false)
        setupViews(rootView!!)
        return rootView
    }


    private fun onSubmitClick(v: View?) {
        val controller = controller ?: return
        // Checks stop at the first empty validated value, so bindEmail only receives a non-empty
        // email and password.
        val email = controller.validatedEmail
        if (TextUtils.isEmpty(email)) {
            return
        }
        val password = controller.validatedPassword
        if (TextUtils.isEmpty(password)) {
            return
        }
        val presenterHost = hostRef?.get()
        // The code argument is the fixed string shown. If the host was never set or has been
        // collected, nothing is sent.
        presenterHost?.bindEmail(email, "000000", password)
    }
}
