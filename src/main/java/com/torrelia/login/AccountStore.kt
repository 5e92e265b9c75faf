/*
 * Keeps the email accounts used on this device, newest first, as one JSON array string under a
 * single preferences key. Each public call reads the whole list through load, changes it in memory
 * and writes it back through save. No copy is cached, so there is nothing to keep in step, and the
 * shared instance holds no state of its own.
 */
package com.torrelia.login

import com.quickgame.android.sdk.SdkManager
import org.json.JSONArray

/**
 * Email accounts that logged in or registered on this device, most recent first, kept as a JSON
 * array in preferences.
 */
class AccountStore private constructor() {

    class AccountData(val accounts: List<String>)

    /** Null when no account is stored. */
    val accountData: AccountData?
        get() {
            val accounts = load()
            /**
             * An empty list gives null, so callers test for null rather than for an empty list.
             */
            return if (accounts.isEmpty()) null else AccountData(accounts)
        }

    fun addAccount(email: String) {
        val accounts = load()
        // Removing before inserting keeps each email once; e.g. [b, a] plus a becomes [a, b], not
        // [a, b, a].
        accounts.remove(email)
        accounts.add(0, email)
        save(accounts)
    }

    fun removeAccount(email: String) {
        val accounts = load()
        // Writes only when the email was present, so removing an unknown email leaves preferences
        // untouched.
        if (accounts.remove(email)) {
            save(accounts)
        }
    }

    private fun load(): MutableList<String> {
        val json = AgreementPreferences.getValue(SdkManager.getInstance().getContext(), FILE, KEY, "")
        val accounts = mutableListOf<String>()
        // An empty stored string means nothing saved yet and yields an empty list.
        if (json.isNotEmpty()) {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                accounts.add(array.getString(i))
            }
        }
        return accounts
    }

    private fun save(accounts: List<String>) {
        AgreementPreferences.putValue(SdkManager.getInstance().getContext(), FILE, KEY, JSONArray(accounts).toString())
    }

    companion object {
        private const val FILE = "QG_Account"
        private const val KEY = "accounts"
        private val instance = AccountStore()

        fun getInstance(): AccountStore = instance
    }
}
