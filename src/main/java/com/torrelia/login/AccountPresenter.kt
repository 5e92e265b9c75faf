/*
 * Turns each account action into one AccountApi call and forwards the asynchronous outcome to the
 * AccountView held by BasePresenter. Each call gets its own ApiCallback. Most are anonymous
 * objects, while register and third-party bind use the nested SaveAccountCallback and
 * ThirdPartyBindCallback, which carry the extra state they need. Both outcome paths look up the
 * view only when the response arrives, through viewOf, and do nothing if there is none. Most
 * actions also report start and outcome to LoginTracker.
 */
package com.torrelia.login

import android.text.TextUtils
import com.quickgame.android.sdk.SdkManager
import org.json.JSONObject

/**
 * 账号相关功能的 Presenter，处理登录、注册、信息获取等操作
 */
class AccountPresenter(view: AccountView) : BasePresenter(
    view
) {
    /** 账号操作的 View 回调接口 */
    interface AccountView {
        /** 成功 */
        fun onSuccess()

        /** 失败 */
        fun onError(message: String?)

        /** 验证码发送失败 */
        fun onCodeSendFailure(email: String?, emailType: Int, error: String?)

        /** 令牌登录失败 */
        fun onFailure(errorCode: String?)

        /** 验证码发送成功 */
        fun onCodeSent(email: String?, emailType: Int)
    }

    /**
     * 加载用户信息
     */
    fun loadUserInfo() {
        // The start event is sent before the request; the matching success or failure event is
        // sent from the callback.
        LoginTracker.trackUserInfoStart()
        AccountApi.fetchUserInfo(object : ApiCallback {
            // The response must be a JSONObject; the cast throws on any other type before tracking
            // or the view is reached.
            override fun onSuccess(response: Any) = handleResult(response as JSONObject)

            fun handleResult(result: JSONObject) {
                LoginTracker.trackUserInfoSuccess()
                // The view is read when the response arrives, not when loadUserInfo was called, so
                // whatever view the presenter holds then is used; if it holds none, the result is
                // dropped silently.
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onSuccess()
                }
            }

            override fun onFailed(error: PurchaseException) {
                LoginTracker.trackUserInfoFailure(error.errorMsg)
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onError(error.errorMsg)
                }
            }
        })
    }

    /**
     * 重置密码接口调用
     */
    fun resetPassword(email: String, verifyNumber: String, newPassword: String) {
        // resetPassword and resetPasswordWithCode report the same way, through onSuccess and
        // onError, and neither is tracked.
        AccountApi.resetPassword(email, verifyNumber, newPassword, object : ApiCallback {
            override fun onSuccess(response: Any) = handleResult(response as JSONObject)

            fun handleResult(result: JSONObject) {
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onSuccess()
                }
            }

            override fun onFailed(error: PurchaseException) {
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onError(error.errorMsg)
                }
            }
        })
    }

    /**
     * 绑定第三方账号
     */
    fun bindThirdParty(
        openType: String,
        userOpenId: String,
        openName: String?,
        accessToken: String,
        appToken: String
    ) {
        // openType keys the start event and is kept by ThirdPartyBindCallback so the success and
        // failure events carry the same type.
        LoginTracker.trackThirdPartyStart(openType)
        AccountApi.bindThirdParty(
            openType,
            userOpenId,
            openName,
            accessToken,
            appToken,
            ThirdPartyBindCallback(openType, this)
        )
    }

    /**
     * 执行用户名密码登录
     */
    fun login(account: String, password: String) {
        LoginTracker.trackLoginStart()
        AccountApi.login(account, password, object : ApiCallback {
            override fun onSuccess(response: Any) = handleResult(response as JSONObject)

            fun handleResult(result: JSONObject) {
                LoginTracker.trackLoginSuccess()
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onSuccess()
                }
            }

            override fun onFailed(error: PurchaseException) {
                LoginTracker.trackLoginFailure(error.errorMsg)
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onError(error.errorMsg)
                }
            }
        })
    }

    /**
     * 使用令牌登录
     */
    fun loginWithToken(authToken: String) {
        LoginTracker.trackTokenLoginStart()
        // Unlike the other actions, a failed token login reaches the view through onFailure, not
        // onError, and the value handed over is error.errorMsg.
        AccountApi.loginWithToken(authToken, object : ApiCallback {
            override fun onSuccess(response: Any) = handleResult(response as JSONObject)

            fun handleResult(result: JSONObject) {
                LoginTracker.trackTokenLoginSuccess()
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onSuccess()
                }
            }

            override fun onFailed(error: PurchaseException) {
                LoginTracker.trackTokenLoginFailure(error.errorMsg)
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onFailure(error.errorMsg)
                }
            }
        })
    }

    /**
     * 发送邮箱验证码
     *
     * @param email     邮箱地址
     * @param emailType 邮件类型
     */
    fun sendEmailCode(email: String, emailType: Int) {
        // Neither outcome is tracked, and both echo email and emailType back to the view, so a
        // result can be matched to the request that caused it.
        AccountApi.sendEmailCode(email, emailType, object : ApiCallback {
            override fun onSuccess(response: Any) = handleResult(response as JSONObject)

            fun handleResult(result: JSONObject) {
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onCodeSent(email, emailType)
                }
            }

            override fun onFailed(error: PurchaseException) {
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onCodeSendFailure(email, emailType, error.errorMsg)
                }
            }
        })
    }

    /**
     * 注册邮箱账号
     */
    fun register(email: String, password: String, code: String?, saveEmailAccount: String?) {
        LoginTracker.trackRegisterStart()
        // saveEmailAccount is carried into SaveAccountCallback, which also sends the register
        // success or failure event.
        AccountApi.register(email, password, code, SaveAccountCallback(saveEmailAccount, this))
    }

    /**
     * 通过邮箱验证码重置密码
     */
    fun resetPasswordWithCode(email: String, code: String, password: String) {
        // Same flow as resetPassword, but the arguments go in email, code, password order to
        // AccountApi.resetPasswordWithCode.
        AccountApi.resetPasswordWithCode(email, code, password, object : ApiCallback {
            override fun onSuccess(response: Any) = handleResult(response as JSONObject)

            fun handleResult(result: JSONObject) {
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onSuccess()
                }
            }

            override fun onFailed(error: PurchaseException) {
                val view = viewOf(
                    this@AccountPresenter
                )
                if (view != null) {
                    view.onError(error.errorMsg)
                }
            }
        })
    }

    /**
     * 注册成功后保存账号信息
     */
    private class SaveAccountCallback(
        private val saveEmailAccount: String?, private val presenter: AccountPresenter
    ) : ApiCallback {
        override fun onSuccess(response: Any) = handleResult(response as JSONObject)

        fun handleResult(result: JSONObject) {
            LoginTracker.trackRegisterSuccess()
            // A null or empty saveEmailAccount skips saving; when present it is stored before the
            // view is told, so it is stored even if no view is attached.
            if (!TextUtils.isEmpty(saveEmailAccount)) {
                AgreementPreferences.saveAccount(SdkManager.getInstance().getContext(), saveEmailAccount)
            }

            val view = viewOf(
                presenter
            )
            if (view != null) {
                view.onSuccess()
            }
        }

        override fun onFailed(error: PurchaseException) {
            LoginTracker.trackRegisterFailure(error.errorMsg)
            val view = viewOf(
                presenter
            )
            if (view != null) {
                view.onError(error.errorMsg)
            }
        }
    }

    /**
     * 第三方绑定回调
     */
    private class ThirdPartyBindCallback(
        private val openType: String, private val presenter: AccountPresenter
    ) : ApiCallback {
        override fun onSuccess(response: Any) = handleResult(response as JSONObject)

        fun handleResult(result: JSONObject) {
            // Success and failure events are both tagged with the openType given to
            // bindThirdParty.
            LoginTracker.trackThirdPartySuccess(openType)
            val view = viewOf(
                presenter
            )
            if (view != null) {
                view.onSuccess()
            }
        }

        override fun onFailed(error: PurchaseException) {
            LoginTracker.trackThirdPartyFailure(openType, error.errorMsg)
            val view = viewOf(
                presenter
            )
            if (view != null) {
                view.onError(error.errorMsg)
            }
        }
    }

    /**
     * viewOf sits in the companion so the nested callback classes and the anonymous callbacks can
     * share it.
     */
    companion object {
        /**
         * 获取当前 Presenter 绑定的 View
         */
        private fun viewOf(presenter: AccountPresenter): AccountView? {
            // A null view passes through as null, but a non-null view that is not an AccountView
            // makes this cast throw ClassCastException.
            return presenter.view as AccountView?
        }
    }
}
