/*
 * Loads gold and dollar prices, derives gram, kilo and 18-carat values, and writes formatted text
 * into caller-supplied Compose states. fetchData marks loading, fetches through GoldRepository on
 * the IO dispatcher, fills the price states, sets a status from the gap between computed and
 * market 18-carat prices, saves with GoldPrefs, then broadcasts a widget update. fetchMarketData
 * wraps plain setters as WriteOnlyState so the same routine drives them.
 */
package com.jalroza.goldanalyzer

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchData(
    context: Context,
    isLoading: MutableState<Boolean>,
    statusText: MutableState<String>,
    statusColor: MutableState<Color>,
    ounce: MutableState<String>,
    dollar: MutableState<String>,
    marketGold: MutableState<String>,
    gram24Usd: MutableState<String>,
    gram24Toman: MutableState<String>,
    kilo24Toman: MutableState<String>,
    realPrice18: MutableState<String>,
    diffPrice: MutableState<String>,
    lastUpdate: MutableState<String>
) {
    // The loading flag and neutral status are set before the fetch, and the color is reset so a
    // red from an earlier failure does not linger.
    isLoading.value = true
    statusText.value = "در حال دریافت..."
    statusColor.value = ColorTextMain

    try {
        // Only the repository call runs on Dispatchers.IO; the result returns to the caller's
        // context, where all states below are written.
        val data = withContext(Dispatchers.IO) {
            GoldRepository.fetchRawData()
        }

        val ounceNum = data.ounce
        val dollarNum = data.dollar
        val marketGold18Num = data.marketGold18

        // 31.1034768 grams per troy ounce; 18k gold is 75% pure
        val gram24UsdNum = ounceNum / OUNCE_TO_GRAM
        val gram24TomanNum = gram24UsdNum * dollarNum
        // This is algebraically gram24TomanNum * 0.75; for example, a 24-carat gram at 4,000,000
        // toman gives 3,000,000 for 18-carat.
        val realPrice18Num = (ounceNum * dollarNum / OUNCE_TO_GRAM) * 0.75
        // The difference is positive when the computed 18-carat price is above the market quote; a
        // difference of exactly zero takes the red branch below.
        val diff = realPrice18Num - marketGold18Num

        ounce.value = ounceNum.toString()
        dollar.value = "${GoldRepository.numberFormat.format(dollarNum)} تومان"
        marketGold.value = "${GoldRepository.numberFormat.format(marketGold18Num)} تومان"
        // Only the dollar gram price keeps up to two decimals, while the toman values below are
        // cut to whole numbers by toLong, which truncates toward zero.
        gram24Usd.value = "${DecimalFormat("#,###.##").format(gram24UsdNum)} دلار"
        gram24Toman.value = "${GoldRepository.numberFormat.format(gram24TomanNum.toLong())} تومان"
        // Multiplying before toLong keeps the fractional part: 3,858,225.4 per gram gives
        // 3,858,225,400, not 3,858,225,000.
        kilo24Toman.value = "${GoldRepository.numberFormat.format((gram24TomanNum * 1000).toLong())} تومان"
        realPrice18.value = "${GoldRepository.numberFormat.format(realPrice18Num.toLong())} تومان"
        // Only the size of the gap is shown and the sign is carried by the status, so -100,000.6
        // becomes -100,000 and then 100,000.
        diffPrice.value = "${GoldRepository.numberFormat.format(abs(diff.toLong()))} تومان"

        if (diff > 0) {
            statusText.value = "🟢 حباب منفی (خرید جذاب)"
            statusColor.value = ColorGreen
        } else {
            statusText.value = "🔴 حباب مثبت (گران\u200cتر از ارزش)"
            statusColor.value = ColorRed
        }

        val timeStr = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        lastUpdate.value = "آخرین بروزرسانی: $timeStr"

        // Saving is reached only after a successful fetch and formatting, so a failed load leaves
        // the stored values as they were.
        GoldPrefs.save(
            context,
            ounceNum.toString(),
            GoldRepository.numberFormat.format(dollarNum),
            GoldRepository.numberFormat.format(marketGold18Num),
            timeStr
        )


        // The broadcast targets every placed GoldWidget, found by its ComponentName, and is sent
        // after the save above.
        val intent = Intent(context, GoldWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val ids = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(
                ComponentName(context, GoldWidget::class.java)
            )
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(intent)

    } catch (e: Exception) {
        // Any Exception from the fetch, the save or the broadcast lands here, and states written
        // before the failure keep their new values.
        statusText.value = "خطا در اتصال"
        statusColor.value = ColorRed
    }

    isLoading.value = false
}

/**
 * MainScreen's form of [fetchData]: each state is handed over as its setter, so the load gets
 * write access only.
 */
suspend fun fetchMarketData(
    context: Context,
    setOunce: (String) -> Unit,
    setDollar: (String) -> Unit,
    setMarketGold: (String) -> Unit,
    setGram24Usd: (String) -> Unit,
    setGram24Toman: (String) -> Unit,
    setKilo24Toman: (String) -> Unit,
    setRealPrice18: (String) -> Unit,
    setDiffPrice: (String) -> Unit,
    setStatusText: (String) -> Unit,
    setStatusColor: (Color) -> Unit,
    setLastUpdate: (String) -> Unit,
    setIsLoading: (Boolean) -> Unit
) = fetchData(
    context, WriteOnlyState(setIsLoading), WriteOnlyState(setStatusText), WriteOnlyState(setStatusColor),
    WriteOnlyState(setOunce), WriteOnlyState(setDollar), WriteOnlyState(setMarketGold),
    WriteOnlyState(setGram24Usd), WriteOnlyState(setGram24Toman), WriteOnlyState(setKilo24Toman),
    WriteOnlyState(setRealPrice18), WriteOnlyState(setDiffPrice), WriteOnlyState(setLastUpdate)
)

/** A MutableState whose writes go to [setter]; fetchData only writes its states. */
private class WriteOnlyState<T>(private val setter: (T) -> Unit) : MutableState<T> {
    // Reads throw, so this wrapper suits only code that writes value, as fetchData does.
    override var value: T
        get() = throw UnsupportedOperationException("write-only state")
        set(value) = setter(value)

    override fun component1(): T = value
    override fun component2(): (T) -> Unit = setter
}
