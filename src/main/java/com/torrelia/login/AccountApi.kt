package com.torrelia.login

import android.os.Handler
import android.os.Looper
import com.qk.unity.SDKUtils
import com.quickgame.android.sdk.QuickGameManager
import com.quickgame.android.sdk.SdkManager
import com.quickgame.android.sdk.bean.QGUserBindInfo
import com.quickgame.android.sdk.bean.QGUserData
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * HTTP client of the game server, whose address is the manifest meta-data QG_SERVER_URL. Each call
 * posts a JSON object to /api/<name> off the main thread; the reply's data or its error code and
 * message reach the ApiCallback on the main thread. Calls that answer with a user keep the session.
 */
object AccountApi {
    private val executor = Executors.newCachedThreadPool { r -> Thread(r, "qg-api").apply { isDaemon = true } }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var serverUrl: String? = null

    /** The login page is about to show: read the server setting again on the next call. */
    fun refresh() {
        serverUrl = null
    }

    /** The register page is about to show: read the server setting now. */
    fun prepare() {
        baseUrl()
    }

    private fun baseUrl(): String {
        return serverUrl ?: SDKUtils.getMetaData(SdkManager.getInstance().getContext(), "QG_SERVER_URL")
            .also { serverUrl = it }
    }

    fun init(productCode: String, cb: ApiCallback) = call("init", JSONObject().put("productCode", productCode), cb)

    fun login(email: String, password: String, cb: ApiCallback) =
        call("login", JSONObject().put("email", email).put("password", password), cb, keepUser)

    fun register(email: String, password: String, code: String?, cb: ApiCallback) =
        call("register", JSONObject().put("email", email).put("password", password).put("code", code ?: ""), cb, keepUser)

    fun loginWithToken(token: String, cb: ApiCallback) =
        call("tokenLogin", JSONObject().put("token", token), cb, keepUser)

    fun guestLogin(cb: ApiCallback) = call("guestLogin", JSONObject(), cb, keepUser)

    fun thirdLogin(openType: String, openId: String?, accessToken: String?, appToken: String?, cb: ApiCallback) =
        call("thirdLogin", JSONObject().put("openType", openType).put("openId", openId ?: "")
            .put("accessToken", accessToken ?: "").put("appToken", appToken ?: ""), cb, keepUser)

    fun sendEmailCode(email: String, type: Int, cb: ApiCallback) =
        call("sendCode", JSONObject().put("email", email).put("type", type), cb)

    fun sendCode(email: String, type: Int, cb: ApiCallback) = sendEmailCode(email, type, cb)

    fun resetPassword(email: String, code: String, password: String, cb: ApiCallback) =
        call("resetPassword", JSONObject().put("email", email).put("code", code).put("password", password), cb)

    fun resetPasswordWithCode(email: String, code: String, password: String, cb: ApiCallback) =
        resetPassword(email, code, password, cb)

    fun fetchUserInfo(cb: ApiCallback) = call("userInfo", JSONObject(), cb, keepUser)

    fun bindEmail(email: String, code: String, password: String, cb: ApiCallback) =
        call("bindEmail", JSONObject().put("email", email).put("code", code).put("password", password), cb, keepUser)

    fun bindThirdParty(openType: String, openId: String?, openName: String?, accessToken: String?, appToken: String?, cb: ApiCallback) =
        call("bindThird", JSONObject().put("openType", openType).put("openId", openId ?: "").put("openName", openName ?: "")
            .put("accessToken", accessToken ?: "").put("appToken", appToken ?: ""), cb, keepUser)

    fun unbindThirdParty(openType: String, cb: ApiCallback) =
        call("unbindThird", JSONObject().put("openType", openType), cb, keepUser)

    fun bindUser(userName: String, cb: ApiCallback) = call("bindUser", JSONObject().put("userName", userName), cb, keepUser)

    fun deleteAccount(cb: ApiCallback) = call("deleteAccount", JSONObject(), cb)

    fun createOrder(params: JSONObject, cb: ApiCallback) = call("createOrder", params, cb)

    fun verifyOrder(params: JSONObject, cb: ApiCallback) = call("verifyOrder", params, cb)

    fun submitRole(params: JSONObject, cb: ApiCallback) = call("roleInfo", params, cb)

    /** Ends the session at the server; the answer is not awaited. */
    fun logout() = call("logout", JSONObject(), null)

    private val keepUser: (JSONObject) -> Unit = { data ->
        val user = QGUserData.fromJson(data)
        SdkManager.getInstance().setUser(user)
        GameConfigHolder.setUserBindInfo(QGUserBindInfo.fromJson(user.uid, data.optJSONObject("bindInfo") ?: JSONObject()))
    }

    private fun call(name: String, body: JSONObject, cb: ApiCallback?, onData: ((JSONObject) -> Unit)? = null) {
        val context = SdkManager.getInstance().getContext()
        body.put("productCode", body.optString("productCode", GameConfigHolder.productCode))
            .put("deviceId", QuickGameManager.getInstance().getDeviceId(context))
            .put("token", body.optString("token", SdkManager.getInstance().getUserInfo()?.token ?: ""))
        val url = baseUrl() + "/api/" + name
        executor.execute {
            val reply: JSONObject = try {
                post(url, body.toString())
            } catch (e: Exception) {
                JSONObject().put("code", -1).put("msg", "network error: " + e.message)
            }
            mainHandler.post {
                val code = reply.optInt("code", -1)
                if (code == 0) {
                    val data = reply.optJSONObject("data") ?: JSONObject()
                    onData?.invoke(data)
                    cb?.onSuccess(data)
                } else {
                    cb?.onFailed(PurchaseException(code, reply.optString("msg")))
                }
            }
        }
    }

    private fun post(url: String, body: String): JSONObject {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            return JSONObject(connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }
}
