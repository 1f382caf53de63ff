/*
 * Draws the home-screen widget from saved prices and turns its refresh button into a background
 * fetch. updateWidgetUI fills the layout from GoldPrefs. A refresh tap sends ACTION_REFRESH_WIDGET
 * back to GoldWidget. onReceive then enqueues FetchDataWorker, which saves new prices and calls
 * updateWidgetUI for every widget.
 */
package com.jalroza.goldanalyzer

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

class GoldWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            // A system update only redraws from stored values; no network fetch happens here.
            updateWidgetUI(context, appWidgetManager, appWidgetId)
        }
    }

    // The refresh button's broadcast: FetchDataWorker fetches, saves and redraws every widget.
    override fun onReceive(context: Context, intent: Intent) {
        // The superclass call keeps the standard widget broadcasts reaching onUpdate.
        super.onReceive(context, intent)
        if (intent.action == "ACTION_REFRESH_WIDGET") {
            // Each tap enqueues a separate request; taps are not merged into one.
            WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<FetchDataWorker>().build())
        }
    }
}

// آپدیت ظاهر ویجت (RemoteViews)
fun updateWidgetUI(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    val views = RemoteViews(context.packageName, R.layout.widget_gold)

    val data = GoldPrefs.get(context)

    views.setTextViewText(R.id.tv_dollar, data["dollar"])
    views.setTextViewText(R.id.tv_gold, data["gold18"])
    views.setTextViewText(R.id.tv_ons, data["ounce"])
    views.setTextViewText(R.id.tv_last_update, "بروزرسانی: ${data["time"]}")

    // دکمه آپدیت: پخش یک برودکست به خود ویجت
    val refreshIntent = Intent(context, GoldWidget::class.java).apply {
        action = "ACTION_REFRESH_WIDGET"
    }
    // Request code 0 and the same action give every widget the same PendingIntent, which
    // FLAG_UPDATE_CURRENT refreshes. FLAG_IMMUTABLE sets the mutability that newer Android
    // versions require.
    val refreshPendingIntent = android.app.PendingIntent.getBroadcast(
        context,
        0,
        refreshIntent,
        android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
    )
    views.setOnClickPendingIntent(R.id.btn_refresh, refreshPendingIntent)

    // کلیک روی عنوان باز کردن برنامه
    val appIntent = Intent(context, MainActivity::class.java)
    val appPendingIntent = android.app.PendingIntent.getActivity(
        context,
        0,
        appIntent,
        android.app.PendingIntent.FLAG_IMMUTABLE
    )
    views.setOnClickPendingIntent(R.id.tv_title, appPendingIntent)

    // The new RemoteViews replaces the widget's previous one, so the texts and both click handlers
    // are set on every call.
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
