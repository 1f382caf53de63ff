// Stand-in for the price web page that GoldRepository.fetchRawData reads; the real site is out of
// reach here. An HTTP server on this machine (loopback, a free port) that serves the three prices
// it is given, in the markup the app selects, written as the site writes them: grouped digits,
// dollar and 18k gold in rial. The prices can be changed while it runs; with no 18k gold price the
// page leaves that item out.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class PricePage(
    @Volatile var ounce: Double,
    @Volatile var dollarRial: Long,
    @Volatile var gold18Rial: Long?
) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://localhost:${server.address.port}/"

    init {
        // Every path and request method gets this one page with status 200, and the prices are
        // read anew on each request.
        server.createContext("/") { exchange ->
            val grouped = DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.US))
            val body = """
                <html><body><ul>
                <li id="l-ons"><span class="info-price">${grouped.format(ounce)}</span></li>
                <li id="l-price_dollar_rl"><span class="info-price">${grouped.format(dollarRial)}</span></li>
                ${gold18Rial?.let { """<li id="l-geram18"><span class="info-price">${grouped.format(it)}</span></li>""" }.orEmpty()}
                </ul></body></html>
            """.trimIndent().toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
