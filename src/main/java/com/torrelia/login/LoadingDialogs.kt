package com.torrelia.login

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.widget.TextView
import java.util.WeakHashMap

/**
 * At most one loading dialog per activity.
 */
object LoadingDialogs {
    /**
     * Weak keys let a destroyed activity be collected together with its entry.
     */
    private val dialogs = WeakHashMap<Activity, Dialog>()

    fun isShowing(activity: Activity): Boolean = dialogs[activity]?.isShowing == true

    fun show(activity: Activity, msg: String?) {
        // A finishing activity gets no dialog, and a second show while one is up is ignored and
        // keeps the first message.
        if (activity.isFinishing || isShowing(activity)) {
            return
        }
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(TextView(activity).apply {
            text = msg ?: "Loading..."
            setPadding(48, 48, 48, 48)
        })
        dialog.show()
        dialogs[activity] = dialog
    }

    fun dismiss(activity: Activity) {
        // Removes the entry even when the dialog was already closed, so the next show builds a new
        // one.
        val dialog = dialogs.remove(activity) ?: return
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
