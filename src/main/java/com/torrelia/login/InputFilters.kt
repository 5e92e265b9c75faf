package com.torrelia.login

import android.text.InputFilter

object InputFilters {
    /**
     * Drops spaces and line breaks from typed or pasted text.
     */
    fun create(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val typed = source.subSequence(start, end)
        if (typed.any { isDropped(it) }) typed.filterNot { isDropped(it) } else null
    }

    private fun isDropped(c: Char): Boolean = c == ' ' || c == '\n' || c == '\r'
}
