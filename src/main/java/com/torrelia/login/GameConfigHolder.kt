/*
 * Shared in-memory state set during init and login; nothing here is persisted, so it resets with
 * the process.
 */
package com.torrelia.login

import com.quickgame.android.sdk.SdkManager
import com.quickgame.android.sdk.bean.QGUserBindInfo
import com.quickgame.android.sdk.http.bean.InitData
import org.json.JSONObject

/**
 * What init brought (product code, InitData) and the logged-in user's bind info.
 */
object GameConfigHolder {
    var productCode: String = ""
    private var initData: InitData? = null
    private var userBindInfo: QGUserBindInfo? = null
    private var loginPending = false

    /**
     * Init counts as done once non-null InitData has been set.
     */
    fun isInitSuccess(): Boolean = initData != null

    fun setInitData(data: InitData?) {
        initData = data
    }

    fun getInitData(): InitData? = initData

    /**
     * Before init this returns a new empty InitData on each call, never null.
     */
    fun getConfig(): InitData = initData ?: InitData()

    fun getSdkConfig(): InitData = getConfig()

    /**
     * Without stored bind info, builds one from the current user's uid and an empty JSON object;
     * the result is not stored.
     */
    fun getUserBindInfo(): QGUserBindInfo = userBindInfo
        ?: QGUserBindInfo.fromJson(SdkManager.getInstance().getUserInfo()?.uid ?: "", JSONObject())

    fun setUserBindInfo(info: QGUserBindInfo?) {
        userBindInfo = info
    }

    fun setLoginPending(pending: Boolean) {
        loginPending = pending
    }

    /** Leaving the login page ends the pending login. */
    fun backPressed() {
        loginPending = false
    }
}
