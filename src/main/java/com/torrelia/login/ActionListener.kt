/*
 * One callback with an empty default, which EventDispatcher runs.
 */
package com.torrelia.login

interface ActionListener {
    fun onAction() {}
}
