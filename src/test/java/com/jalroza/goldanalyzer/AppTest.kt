/*
 * Robolectric test base: subclasses share page, whose prices a test may change mid-run; its URL is
 * set as gold.pageUrl before the process starts, and @After stops it even after a failed test.
 */
package com.jalroza.goldanalyzer

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Phone
import stubs.PricePage

/** Each test: a new app process, loading from a stand-in price page of its own. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val page = PricePage(2650.35, 1_020_000, 60_000_000)

    @Before
    fun startProcess() {
        System.setProperty("gold.pageUrl", page.url)
        Phone.startProcess()
    }

    @After
    fun stopPage() = page.stop()
}
