/*
 * Checks GoldWidget through Robolectric's widget shadow: its first draw from GoldPrefs, its title
 * starting MainActivity, its refresh button running FetchDataWorker, which saves and redraws, and
 * the unique periodic work that a launch enqueues. When the page fails, the worker's run ends in
 * retry, leaving the saved prices and the widget as they were.
 */
package com.jalroza.goldanalyzer

import android.widget.TextView
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.Phone

class WidgetTest : AppTest() {
    @Test
    fun widgetShowsSavedPricesAndItsTitleOpensTheApp() {
        GoldPrefs.save(Phone.context, "2000.0", "90,000", "5,000,000", "09:15")
        val widgetId = Phone.placeWidget()

        assertEquals(listOf("90,000", "5,000,000", "2000.0", "بروزرسانی: 09:15"), Phone.widgetTexts(widgetId).drop(1))
        Phone.widgetView(widgetId).findViewById<TextView>(R.id.tv_title)!!.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(Phone.context).nextStartedActivity.component!!.className)
    }

    @Test
    fun refreshButtonRunsWorkerThatSavesAndRedraws() {
        val widgetId = Phone.placeWidget()
        assertEquals("---", Phone.widgetTexts(widgetId)[1])

        Phone.pressRefresh(widgetId)
        Phone.idleUntil { "102,000" in Phone.widgetTexts(widgetId) }

        val saved = GoldPrefs.get(Phone.context)
        assertEquals(listOf("2650.35", "102,000", "6,000,000"), listOf(saved["ounce"], saved["dollar"], saved["gold18"]))
        // The worker saves the time as HH:mm only, while the in-app load saves HH:mm:ss; the
        // widget shows it after its update label.
        assertTrue(saved["time"]!!, saved["time"]!!.matches(Regex("\\d\\d:\\d\\d")))
        assertEquals(listOf("102,000", "6,000,000", "2650.35", "بروزرسانی: ${saved["time"]}"), Phone.widgetTexts(widgetId).drop(1))
    }

    @Test
    fun launchSchedulesPeriodicUpdateOnceAndKeepsIt() {
        val workManager = WorkManager.getInstance(Phone.context)
        Phone.launch()
        // This is unique work under one name: the second launch leaves the first entry in place,
        // so the ids match and single() finds exactly one.
        val first = workManager.getWorkInfosForUniqueWork("AutoUpdateGold").get().single()
        Phone.launch()
        val kept = workManager.getWorkInfosForUniqueWork("AutoUpdateGold").get().single()

        assertEquals(first.id, kept.id)
        // 20 × 60 × 1000 = 1,200,000 ms, one run every twenty minutes.
        assertEquals(20 * 60 * 1000L, kept.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(NetworkType.CONNECTED, kept.constraints.requiredNetworkType)
    }

    @Test
    fun failedFetchEndsInRetryAndChangesNothing() = assertFetchRetriesChangingNothing { page.stop() }

    @Test
    fun pageWithoutAPriceEndsInRetryAndChangesNothing() = assertFetchRetriesChangingNothing { page.gold18Rial = null }

    private fun assertFetchRetriesChangingNothing(breakPage: () -> Unit) {
        GoldPrefs.save(Phone.context, "2000.0", "90,000", "5,000,000", "09:15")
        val widgetId = Phone.placeWidget()
        breakPage()

        Phone.pressRefresh(widgetId)
        val work = { WorkManager.getInstance(Phone.context).getWorkInfosByTag(FetchDataWorker::class.java.name).get().single() }
        // Before its first run the work is ENQUEUED too, so a positive run count is needed to tell
        // a retry from a job that has not started.
        Phone.idleUntil { work().runAttemptCount > 0 && work().state == WorkInfo.State.ENQUEUED }

        assertEquals(WorkInfo.State.ENQUEUED, work().state)
        assertEquals("09:15", GoldPrefs.get(Phone.context)["time"])
        assertEquals("90,000", Phone.widgetTexts(widgetId)[1])
    }
}
