package com.jalroza.goldanalyzer

import java.text.DecimalFormat
import org.jsoup.Jsoup

object GoldRepository {
    // ساختار داده برای ارسال مقادیر عددی به فایل ذخیره
    data class GoldData(
        val ounce: Double,
        val dollar: Double,
        val marketGold18: Double // طلای ۱۸ عیار بازار
    )

    // A new formatter on each use: DecimalFormat is not thread-safe, and the worker and the screen
    // may format at the same time.
    val numberFormat get() = DecimalFormat("#,###")

    fun cleanNumber(text: String): Double {
        /**
         * Strips grouping commas, e.g. "1,234,500" → 1234500.0. Blank or unparsable text throws
         * NumberFormatException, so a load fails rather than giving 0.0.
         */
        return text.replace(",", "").trim().toDouble()
    }

    fun fetchRawData(): GoldData {
        val url = System.getProperty("gold.pageUrl", "https://www.tgju.org/")
        val doc = Jsoup.connect(url)
            .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64)")
            .timeout(10000).get()

        // A selector with no match yields "", which cleanNumber rejects.
        val rawOunce = doc.select("li#l-ons .info-price").text()
        val rawDollar = doc.select("li#l-price_dollar_rl .info-price").text()
        val raw18 = doc.select("li#l-geram18 .info-price").text() // دریافت قیمت خام

        val ounceVal = cleanNumber(rawOunce)
        val dollarVal = cleanNumber(rawDollar)
        val gold18RialVal = cleanNumber(raw18)

        // Dollar and gold are divided by 10, from rial to toman, e.g. 1234500.0 → 123450.0.
        return GoldData(
            ounce = ounceVal,
            dollar = dollarVal / 10.0,       // تومان
            marketGold18 = gold18RialVal / 10.0 // تومان (قیمت واقعی سایت)
        )
    }
}
