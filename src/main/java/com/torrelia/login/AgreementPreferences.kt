/*
 * Reads and writes private SharedPreferences files by name for other classes, and keeps its own
 * agreement and email-support flags in one fixed file. Writes go through apply, so they return
 * before the disk write finishes, while a later read in the same process already sees the new
 * value.
 */
package com.torrelia.login

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

/**
 * Small SharedPreferences store: named files of strings and string sets, plus the agreement flag.
 */
object AgreementPreferences {
    private const val FILE_SDK = "QG_Sdk"
    private const val KEY_AGREED = "agreement_agreed"
    private const val KEY_EMAIL_SUPPORTED = "email_supported"

    private fun prefs(ctx: Context, file: String): SharedPreferences =
        ctx.getSharedPreferences(file, Context.MODE_PRIVATE)

    /**
     * The elvis keeps the result non-null, since getString is typed as nullable.
     */
    fun getValue(ctx: Context, file: String, key: String, default: String): String =
        prefs(ctx, file).getString(key, default) ?: default

    /** Returns a new set, so the caller may change it without touching the stored one. */
    fun getValue(ctx: Context, file: String, key: String, default: Set<String>): MutableSet<String> =
        LinkedHashSet(prefs(ctx, file).getStringSet(key, default) ?: default)

    fun putValue(ctx: Context, file: String, key: String, value: String) {
        prefs(ctx, file).edit().putString(key, value).apply()
    }

    fun putStringSet(ctx: Context, file: String, key: String, set: Set<String>) {
        // A copy of the set is stored, so later changes to the caller's set do not reach the
        // stored value.
        prefs(ctx, file).edit().putStringSet(key, LinkedHashSet(set)).apply()
    }

    fun removeValue(ctx: Context, file: String, key: String?) {
        prefs(ctx, file).edit().remove(key).apply()
    }

    /**
     * False until setAgreed(true) has been called.
     */
    fun isAgreed(ctx: Context): Boolean = prefs(ctx, FILE_SDK).getBoolean(KEY_AGREED, false)

    fun setAgreed(ctx: Context, agreed: Boolean) {
        prefs(ctx, FILE_SDK).edit().putBoolean(KEY_AGREED, agreed).apply()
    }

    /**
     * Defaults to true; nothing in this object writes this key.
     */
    fun isEmailSupported(ctx: Context): Boolean = prefs(ctx, FILE_SDK).getBoolean(KEY_EMAIL_SUPPORTED, true)

    fun saveAccount(ctx: Context, email: String?) {
        // Null or empty emails are skipped, so the !! below never sees null.
        if (!TextUtils.isEmpty(email)) {
            AccountStore.getInstance().addAccount(email!!)
        }
    }
}
