/*
 * Opens the user's mail app with recipients, subject and body prefilled, and reports any launch
 * failure as a toast.
 */
package com.torrelia.login

import android.app.Activity
import android.content.Intent
import android.net.Uri

internal object EmailIntents {
    fun sendEmail(activity: Activity, address: String, subject: String, body: String) {
        sendEmail(activity, arrayOf(address), subject, body)
    }

    fun sendEmail(activity: Activity, addresses: Array<String>, subject: String, body: String) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            // ACTION_SENDTO with a bare mailto: URI limits the choice to apps that handle email.
            intent.data = Uri.parse("mailto:")

            intent.putExtra(Intent.EXTRA_EMAIL, addresses)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, body)
            activity.startActivity(intent)
        } catch (exception: Exception) {
            // Any exception, such as no activity able to handle the intent, is shown as a toast of
            // its message instead of propagating.
            ToastUtils.showToast(activity, exception.message)
        }
    }
}
