/*
 * Runs a listener's onAction at once on the calling thread.
 */
package com.torrelia.login

object EventDispatcher {
    fun dispatch(listener: ActionListener) {
        listener.onAction()
    }
}
