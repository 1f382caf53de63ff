package com.jalroza.goldanalyzer

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchDataWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        // مرحله ۱: گرفتن قیمت‌ها
        val data = try {
            // Any fetch exception, including a Jsoup timeout or HTTP error, ends the run with
            // retry and leaves the saved values unchanged.
            withContext(Dispatchers.IO) {
                GoldRepository.fetchRawData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // اگر اینترنت نبود یا سایت مشکل داشت، تسک لغو نشود، بلکه بعداً تلاش کند
            return Result.retry()
        }

        // مرحله ۲: ذخیره در فایل حافظه
        return try {
            val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())

            // Save first, because updateWidgetUI reads GoldPrefs, not data. Dollar and gold become
            // grouped whole numbers, e.g. 123456.7 → "123,457", while ounce keeps its decimals.
            GoldPrefs.save(
                applicationContext,
                data.ounce.toString(),
                GoldRepository.numberFormat.format(data.dollar),
                GoldRepository.numberFormat.format(data.marketGold18),
                time
            )

            // مرحله ۳: آپدیت ویجت
            val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
            val ids = appWidgetManager.getAppWidgetIds(
                ComponentName(applicationContext, GoldWidget::class.java)
            )

            // With no placed widgets, ids is empty and the run still succeeds.
            for (id in ids) {
                updateWidgetUI(applicationContext, appWidgetManager, id)
            }

            // اگر به اینجا رسید یعنی صدرصد موفق بوده (اگر قبل‌تر ارور میداد در بلاک catch بالا میرفت)
            Result.success()

        } catch (e: Exception) {
            e.printStackTrace()
            Result.retry() // اگر باز خطایی بود، دوباره امتحان کن
        }
    }
}
