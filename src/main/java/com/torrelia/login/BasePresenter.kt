package com.torrelia.login

/**
 * Holds the view a presenter reports to; detach() drops it so late results are ignored.
 */
open class BasePresenter(var view: Any?) {

    open fun start() {}

    fun detach() {
        view = null
    }
}
