/*
 * Stores the latest prices as ready-to-show strings in one private preferences file and reads them
 * back. FetchDataWorker writes them; the widget and the main screen read them.
 */
package com.jalroza.goldanalyzer

import android.content.Context
import androidx.core.content.edit

// مدیریت ذخیره و خواندن اطلاعات
object GoldPrefs {
    private const val PREF_NAME = "GoldData"

    fun save(context: Context, ounce: String, dollar: String, gold18: String, time: String) {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // All four keys go through one editor, so they are committed together.
        prefs.edit {
            putString("ounce", ounce)
            putString("dollar", dollar)
            putString("gold18", gold18)
            putString("time", time)
        }
    }

    fun get(context: Context): Map<String, String> {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // Any key not yet saved yields a placeholder instead, e.g. dollar reads "---" before the
        // first save.
        return mapOf(
            "ounce" to (prefs.getString("ounce", "---") ?: "---"),
            "dollar" to (prefs.getString("dollar", "---") ?: "---"),
            "gold18" to (prefs.getString("gold18", "---") ?: "---"),
            "time" to (prefs.getString("time", "هنوز بروزرسانی نشده") ?: "هنوز بروزرسانی نشده")
        )
    }
}
