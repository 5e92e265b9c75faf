/*
 * Shows the email registration form, validates it through AccountFormController and hands the
 * send-code and register requests to the host activity when it implements RegisterListener.
 * onAttach keeps that listener weakly, and onCreateView inflates the layout, calls
 * AccountApi.prepare and wires the form. onStart clears the inputs once each time the pending flag
 * is set, which it is by default. Send-code results arrive as LoginEvent on the main thread and
 * start or stop the countdown.
 */
package com.torrelia.login

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qg.eventbus.Subscribe
import com.qg.eventbus.ThreadMode
import com.quickgame.android.sdk.R
import java.lang.ref.WeakReference

class RegisterFragment : BaseFragment() {
    /** Fragment 根视图 */
    private lateinit var parentView: View

    /** 发送验证码 View 辅助类，管理倒计时和发送按钮 */
    private var countdownHelper: AccountFormController? = null

    /** 监听器引用 (弱引用，防止内存泄漏) */
    private var listenerRef: WeakReference<Any>? = null

    /** 是否需要自动开始倒计时 */
    private var autoStartPending: Boolean = true

    /** 是否支持邮箱 */
    private var emailSupported: Boolean = false

    /** 设置是否需要自动开始倒计时 */
    fun setAutoStartPending(autoStart: Boolean) {
        this.autoStartPending = autoStart
    }

    /** 初始化视图组件 */
    private fun initViews() {
        // 配置验证码发送区域: 如果需要验证邮件则显示，否则隐藏
        val llCode = parentView.findViewById<LinearLayout?>(R.id.ll_code)
        val initData = GameConfigHolder.getInitData()
        // The code row shows when the product config asks for mail verification or isSkipEmailCode
        // is set; onRegisterClick uses the same test to require a code, so the two must change
        // together.
        if ((initData != null && initData.getProductConfig() != null && initData.getProductConfig()
                .getRegMailVerify()) || ConfigHolder.getInstance().isSkipEmailCode
        ) {
            llCode?.setVisibility(View.VISIBLE)
        } else {
            llCode?.setVisibility(View.GONE)
        }

        // 检查是否支持邮箱
        emailSupported = AgreementPreferences.isEmailSupported(requireContext())

        // 初始化表单控制器
        countdownHelper = AccountFormController(requireActivity(), parentView)
        countdownHelper!!.setSendCodeListener(object : View.OnClickListener {
            /** 验证码发送按钮点击 */
            override fun onClick(v: View?) {
                val inputEmail: String? = countdownHelper?.validatedEmail
                // No request is sent for a null or blank email; a valid one is forwarded with the
                // fixed emailType 1.
                if (inputEmail == null || inputEmail.isBlank()) {
                    return
                }
                // The listener is looked up on each click, so if it was never set or has been
                // collected, the click does nothing.
                val registerListener = if (listenerRef != null) listenerRef!!.get() as RegisterListener? else null
                if (registerListener != null) {
                    registerListener.sendEmailCode(inputEmail, 1)
                }
            }
        })
        countdownHelper!!.setSubmitListener(object : View.OnClickListener {
            /** 注册按钮点击 */
            override fun onClick(v: View?) {
                onRegisterClick(v)
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a context that implements RegisterListener is kept; otherwise listenerRef stays
        // null and both buttons do nothing.
        if (context is RegisterListener) {
            this.listenerRef = WeakReference<Any>(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.hw_fragment_register, container, false)

        AccountApi.prepare()

        // initViews and initExitButton both read parentView, so they must run after inflation.
        initViews()
        initExitButton()
        return parentView
    }

    // 处理发送邮箱验证码的事件结果 (EventBus)
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendEmailCodeResult(event: LoginEvent) {
        Log.d("GSRegisterFragment", "onSendEmailCodeResult: " + event.tag)
        val tag = event.tag
        // Any other tag is ignored. countdownHelper is null until onCreateView has run, which is
        // why it is checked first.
        if ("send_code.success" == tag) {
            // 发送成功: 启动60秒倒计时
            if (countdownHelper != null) {
                countdownHelper!!.startCountdown(60)
            }
        } else if ("send_code.failed" == tag) {
            // 发送失败: 复位倒计时
            if (countdownHelper != null) {
                countdownHelper!!.stopCountdown()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared after the inputs are cleared, so later onStart calls, such as
        // returning from the background, keep what was typed until setAutoStartPending(true) is
        // called again.
        if (autoStartPending) {
            if (countdownHelper != null) {
                countdownHelper!!.clearInputs()
            }
            autoStartPending = false
        }
    }

    /** 返回按钮点击 */
    private fun onBackClick(view: View?) {
        requireActivity().onBackPressed()
    }

    /** 初始化退出按钮 */
    private fun initExitButton() {
        val exitButton = parentView.findViewById<View?>(R.id.ib_exit)
        if (exitButton != null) {
            exitButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackClick(v)
                }
            })
        }
    }

    /**
     * 注册按钮点击处理:
     * 收集邮箱/密码/验证码 -> 触发注册回调
     */
    private fun onRegisterClick(view: View?) {
        val email: String? = countdownHelper?.validatedEmail
        // A null or empty email, password or, when required, code ends the click without calling
        // the listener.
        if (email == null || email.length == 0) return

        // 密码验证通过后获取
        val passwordStr: String? = countdownHelper?.validatedPassword
        if (passwordStr == null || passwordStr.length == 0) return

        // 检查验证码
        var codeStr: String? = null
        var needVerify = false
        // Setting isSkipEmailCode makes the code required here, just as it makes the code row
        // visible in initViews.
        if (ConfigHolder.getInstance().isSkipEmailCode) {
            needVerify = true
        } else {
            val initData = GameConfigHolder.getInitData()
            if (initData != null && initData.getProductConfig() != null && initData.getProductConfig()
                    .getRegMailVerify()
            ) {
                needVerify = true
            }
        }
        if (needVerify) {
            codeStr = countdownHelper?.validatedCode
            if (codeStr == null || codeStr.length == 0) return
        }

        val listener = if (listenerRef != null) listenerRef!!.get() as RegisterListener? else null
        if (listener != null) {
            // codeStr stays null when no code is required, and the last argument is always an
            // empty string.
            listener.register(email, passwordStr, codeStr, "")
        }
    }

    companion object {
        fun newInstance(): RegisterFragment {
            return RegisterFragment()
        }
    }
}
