// The README's start command: starts the stand-in price page with the prices given as -Dounce,
// -Ddollar and -Dgold18 (dollar and 18k gold in rial), then the app in Robolectric as a phone
// would, and prints what its screen shows after the load, then what a placed widget shows before
// and after its refresh button is pressed. Surefire runs it only when asked by name.
package stubs

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun run() {
        val page = PricePage(
            System.getProperty("ounce").toDouble(),
            System.getProperty("dollar").toLong(),
            System.getProperty("gold18").toLong()
        )
        System.setProperty("gold.pageUrl", page.url)
        Phone.startProcess()
        val activity = Phone.launch()
        val done = listOf("🟢", "🔴", "خطا در اتصال")
        Phone.idleUntil { Phone.screenTexts(activity).any { text -> done.any { text.startsWith(it) } } }
        println("== screen ==\n" + Phone.screenTexts(activity).joinToString("\n"))

        val widgetId = Phone.placeWidget()
        println("== widget ==\n" + Phone.widgetTexts(widgetId).joinToString("\n"))
        val before = Phone.widgetTexts(widgetId)
        Phone.pressRefresh(widgetId)
        Phone.idleUntil { Phone.widgetTexts(widgetId) != before }
        println("== widget after its refresh ==\n" + Phone.widgetTexts(widgetId).joinToString("\n"))
        page.stop()
    }
}
