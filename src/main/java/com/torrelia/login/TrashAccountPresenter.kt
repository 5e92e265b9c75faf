/*
 * Asks AccountApi to delete the account and passes the outcome to the attached TrashAccountView:
 * onTrashSuccess, or onTrashFailed with the error's code and message.
 */
package com.torrelia.login

/**
 * Deletes the logged-in account; AccountApi calls back on the main thread.
 */
class TrashAccountPresenter(view: TrashAccountView) : BasePresenter(view) {

    fun requestTrashAccount() {
        AccountApi.deleteAccount(object : ApiCallback {
            override fun onSuccess(data: Any?) {
                (view as TrashAccountView?)?.onTrashSuccess()
            }

            // When no view is attached, both callbacks do nothing.
            override fun onFailed(error: PurchaseException) {
                (view as TrashAccountView?)?.onTrashFailed(error.code, error.msg)
            }
        })
    }

    interface TrashAccountView {
        fun onTrashSuccess()
        fun onTrashFailed(code: Int, msg: String)
        fun onRetry()
    }
}
