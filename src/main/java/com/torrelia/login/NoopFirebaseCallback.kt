/*
 * Empty HWFirebaseCallback that CallbackRegistry returns when no Firebase callback is registered,
 * so incoming messages and token events are silently ignored.
 */
package com.torrelia.login

import com.google.firebase.messaging.RemoteMessage
import com.quickgame.android.sdk.firebase.HWFirebaseCallback

internal class NoopFirebaseCallback : HWFirebaseCallback {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
    }

    override fun onGetToken(success: Boolean, error: String?) {
    }

    override fun onNewToken(token: String?) {
    }
}
