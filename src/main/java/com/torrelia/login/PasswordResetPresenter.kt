/*
 * Sends reset-password and send-code requests through AccountApi and routes each callback to the
 * PasswordResetView held by BasePresenter. A reset success goes to showResult with the JSON
 * response. A send-code success only calls onCodeSent. Failures go to showFailure for a reset, and
 * to showError with the error message for a code request.
 */
package com.torrelia.login

import org.json.JSONObject

/**
 * 处理重置密码和发送验证码的请求，并把结果回传给视图。
 * 使用此类中的以下方法发起请求--resetPassword --sendCode
 */
class PasswordResetPresenter(view: PasswordResetView) : BasePresenter(view) {

    /**
     * The nullable cast yields null when the base holds no view, so each callback becomes a no-op
     * instead of throwing.
     */
    private fun getView() = view as PasswordResetView?

    fun resetPassword(
        email: String,
        code: String,
        password: String
    ) {
        AccountApi.resetPassword(
            email,
            code,
            password,
            object : ApiCallback {
                override fun onSuccess(data: Any?) {
                    // This cast throws when data is null or not a JSONObject, so the view is
                    // reached only with a real JSON response.
                    onResult(data as JSONObject)
                }
                fun onResult(result: JSONObject) {
                    getView()?.showResult(result)
                }
                override fun onFailed(error: PurchaseException) {
                    getView()?.showFailure(error)
                }
            }
        )
    }

    fun sendCode(email: String, codeType: Int) {
        AccountApi.sendCode(
            email,
            codeType,
            object : ApiCallback {
                override fun onSuccess(data: Any?) {
                    // The result is cast and then dropped. The view only learns that sending
                    // succeeded.
                    onResult(data as JSONObject)
                }
                fun onResult(result: JSONObject) {
                    getView()?.onCodeSent()
                }
                override fun onFailed(error: PurchaseException) {
                    getView()?.showError(error.errorMsg)
                }
            })
    }

    interface PasswordResetView {
        fun showError(message: String)
        fun showResult(result: JSONObject)
        fun onCodeSent()
        fun showFailure(error: PurchaseException)
    }
}
