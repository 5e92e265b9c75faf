/*
 * Shows the reset-password step, where the user enters the received code and a new password or
 * asks for the code again. The host activity, held weakly if it implements ResetPasswordCallback,
 * performs the reset and the resend, and ResetPasswordPresenter supplies the entered values. A
 * 60-second CountDownTimer keeps resend unclickable after each send. The caller must set phone
 * before the user acts, because it is passed along unchanged.
 */
package com.torrelia.login

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quickgame.android.sdk.R
import java.lang.ref.WeakReference

class ResendCodeFragment : BaseFragment() {
    private var presenter: ResetPasswordPresenter? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Weak reference, so the fragment does not keep a finished activity alive; it stays null if
     * the host lacks ResetPasswordCallback, and then submit and resend reach nobody.
     */
    private var callbackRef: WeakReference<Context>? = null
    var phone = ""
    private var resendView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.hw_fragment_resetpassword_reset, container, false)
        bindViews(view)
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ResetPasswordCallback) {
            callbackRef = WeakReference(context)
        }
    }

    /**
     * Asks the host to close the reset flow, stops the countdown and returns true to report the
     * close as handled.
     */
    override fun onClose(): Boolean {
        if (callbackRef != null && callbackRef!!.get() != null) {
            val ui = callbackRef!!.get() as ResetPasswordCallback?
            ui?.closeResetPassword()
        }
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    override fun onStart() {
        super.onStart()
        if (presenter != null) {
            presenter!!.start()
        }
    }

    /**
     * Cancelling the timer means onFinish never runs, so the resend view is re-enabled here;
     * without this it would stay unclickable after the user returns.
     */
    override fun onStop() {
        super.onStop()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        if (resendView != null) {
            resendView!!.isClickable = true
        }
    }

    private fun bindViews(view: View) {
        val submitView = view.findViewById<View>(R.id.tv_submit)
        resendView = view.findViewById(R.id.tv_code_resend)
        presenter = ResetPasswordPresenter(requireActivity(), view)
        when (val exitView = view.findViewById<View>(R.id.ib_exit)) {
            null -> {}
            else -> {
                exitView.setOnClickListener {
                    onClose()
                }
            }
        }

        if (submitView != null) {
            submitView.setOnClickListener {
                val code = presenter?.getCode() ?: ""
                val password = presenter?.getPassword() ?: ""
                // Both fields must be non-empty; otherwise the tap does nothing and no message is
                // shown.
                if ("" != code && "" != password) {
                    if (callbackRef != null && callbackRef!!.get() != null) {
                        val ui = callbackRef!!.get() as ResetPasswordCallback?
                        ui?.resetPassword(phone, code, password)
                    }
                }
            }
        }
        if (resendView != null) {
            resendView!!.setOnClickListener {
                if (callbackRef != null && callbackRef!!.get() != null) {
                    val ui = callbackRef!!.get() as ResetPasswordCallback?
                    ui?.sendVerifyCode(phone, 4)
                }
                // The countdown restarts after every resend tap, even when no host is attached.
                startCountdown()
            }
        }
        startCountdown()
    }

    private fun startCountdown() {
        // Runs 60000 ms with 1000 ms ticks. The first tick fires right after start, so resend
        // turns unclickable at once and stays that way until onFinish about 60 s later.
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                if (resendView != null) {
                    resendView!!.isClickable = false
                }
            }

            override fun onFinish() {
                if (resendView != null) {
                    resendView!!.isClickable = true
                }
            }
        }
        countDownTimer!!.start()
    }
}
