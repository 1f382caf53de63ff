/*
 * Runs MainActivity against the local price page and reads its Compose semantics texts. Each test
 * waits for the bubble status or the connection error, then checks the shown figures and
 * GoldPrefs. The failure cases save prices first and then break the page, so the screen must fall
 * back to those saved values.
 */
package com.jalroza.goldanalyzer

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.Phone

class MainScreenTest : AppTest() {
    /**
     * The load ends after launch returns; if the status never shows within ten seconds, the
     * assertions below fail on the stale screen.
     */
    private fun loadedScreen(activity: Activity, status: String): List<String> {
        Phone.idleUntil { status in Phone.screenTexts(activity) }
        return Phone.screenTexts(activity)
    }

    @Test
    fun launchLoadsAnalysesAndSavesPrices() {
        // From 2650.35 the gram of 24k is 2650.35 / 31.1034768 ≈ 85.2107 dollars, × 102,000 ≈
        // 8,691,494 toman, × 0.75 ≈ 6,518,620.9 for 18k, about 518,620 above the market's
        // 6,000,000, hence the green status.
        val texts = loadedScreen(Phone.launch(), "🟢 حباب منفی (خرید جذاب)")

        assertTrue("💰 تحلیل‌گر حرفه‌ای طلا" in texts)
        // Rial becomes toman; 31.1034768 g to the ounce; 18k is 0.75 of 24k.
        for (shown in listOf("2650.35", "102,000 تومان", "6,000,000 تومان", "85.21 دلار", "8,691,494 تومان",
                "8,691,494,579 تومان", "6,518,620 تومان", "518,620 تومان", "بروزرسانی قیمت‌ها")) {
            assertTrue(shown, shown in texts)
        }
        val time = GoldPrefs.get(Phone.context)["time"]!!
        assertTrue(time, time.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        assertTrue("آخرین بروزرسانی: $time" in texts)
        assertEquals(mapOf("ounce" to "2650.35", "dollar" to "102,000", "gold18" to "6,000,000", "time" to time),
            GoldPrefs.get(Phone.context))
    }

    @Test
    fun refreshShowsNewPrices() {
        val activity = Phone.launch()
        loadedScreen(activity, "🟢 حباب منفی (خرید جذاب)")
        page.ounce = 2700.5
        page.dollarRial = 1_100_000
        page.gold18Rial = 75_000_000

        Phone.click(activity, "بروزرسانی قیمت‌ها")
        // Market 18k above its worth is the red side.
        val texts = loadedScreen(activity, "🔴 حباب مثبت (گران\u200cتر از ارزش)")

        for (shown in listOf("2700.5", "110,000 تومان", "7,500,000 تومان", "7,162,905 تومان", "337,094 تومان")) {
            assertTrue(shown, shown in texts)
        }
    }

    @Test
    fun failedLoadShowsErrorAndKeepsSavedPrices() = assertLoadFailsKeepingSavedPrices { page.stop() }

    @Test
    fun pageWithoutAPriceShowsErrorAndKeepsSavedPrices() = assertLoadFailsKeepingSavedPrices { page.gold18Rial = null }

    private fun assertLoadFailsKeepingSavedPrices(breakPage: () -> Unit) {
        GoldPrefs.save(Phone.context, "2000.0", "90,000", "5,000,000", "09:15")
        breakPage()

        val texts = loadedScreen(Phone.launch(), "خطا در اتصال")

        for (shown in listOf("2000.0", "90,000 تومان", "5,000,000 تومان", "آخرین بروزرسانی: 09:15", "بروزرسانی قیمت‌ها")) {
            assertTrue(shown, shown in texts)
        }
        assertEquals("90,000", GoldPrefs.get(Phone.context)["dollar"])
    }

    @Test
    fun loadInAppRedrawsPlacedWidget() {
        val widgetId = Phone.placeWidget()
        loadedScreen(Phone.launch(), "🟢 حباب منفی (خرید جذاب)")
        // The widget was placed before launch, so only the in-app load can redraw it; that redraw
        // may trail the screen's status, hence a wait of its own.
        Phone.idleUntil { "102,000" in Phone.widgetTexts(widgetId) }

        assertEquals(listOf("102,000", "6,000,000", "2650.35"), Phone.widgetTexts(widgetId).subList(1, 4))
    }
}
