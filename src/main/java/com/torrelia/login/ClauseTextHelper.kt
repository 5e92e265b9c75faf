/*
 * Sets the agreement sentence as plain text on the given view; a null view is left alone.
 */
package com.torrelia.login

import android.app.Activity
import android.widget.TextView

object ClauseTextHelper {
    fun setup(activity: Activity, textView: TextView?) {
        textView?.text = "I agree to the Terms of Service and the Privacy Policy"
    }
}
