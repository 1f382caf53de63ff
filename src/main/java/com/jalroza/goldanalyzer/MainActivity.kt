/*
 * Shows the gold price analysis screen and schedules the background price refresh. On each
 * creation, MainActivity registers a unique 20-minute FetchDataWorker job and then composes
 * MainScreen inside a dark theme. MainScreen starts from the strings GoldPrefs last saved and
 * holds every shown value as Compose state. It passes one setter per value to fetchMarketData,
 * first when the screen appears and then on each button press. InfoCard and DataRow lay out the
 * labelled rows that the three cards share.
 */
package com.jalroza.goldanalyzer

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, including configuration changes; the unique-work policy below
        // decides whether that changes anything.
        setupPeriodicWork(this)
        setContent {
            GoldAnalyzerTheme { MainScreen() }
        }
    }

    private fun setupPeriodicWork(context: Context) {
        // Repeats every 20 minutes, and only runs while a network connection is available.
        val periodicRequest = PeriodicWorkRequestBuilder<FetchDataWorker>(
            20, TimeUnit.MINUTES
        ).setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        ).build()

        // With KEEP, an already enqueued "AutoUpdateGold" job keeps its timing instead of being
        // replaced at each launch.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "AutoUpdateGold",
            ExistingPeriodicWorkPolicy.KEEP,
            periodicRequest
        )
    }
}

// --------------------------------------------------------------------------------
// رنگ‌ها و ثوابت
// --------------------------------------------------------------------------------
val ColorBg = Color(0xFF1E272E)
/**
 * Card and text colors of the dark palette; GoldAnalyzerTheme maps ColorGold, ColorBg and
 * ColorCard onto Material roles.
 */
val ColorCard = Color(0xFF2F3640)
val ColorTextMain = Color(0xFFF5F6FA)
val ColorGold = Color(0xFFE1B12C)
val ColorGreen = Color(0xFF44BD32)
val ColorRed = Color(0xFFC23616)
val ColorSubText = Color(0xFF7F8FA6)
/**
 * Grams in one troy ounce.
 */
const val OUNCE_TO_GRAM = 31.1034768

// --------------------------------------------------------------------------------
// صفحه اصلی (UI)
// --------------------------------------------------------------------------------
@Composable
fun MainScreen() {
    val context = LocalContext.current
    // remember reads the saved prices once, when MainScreen enters composition; later saves by the
    // worker do not change this snapshot.
    val savedPrices = remember { GoldPrefs.get(context) }

    // وضعیت‌ها
    var ounceStr by remember { mutableStateOf(savedPrices["ounce"] ?: "-") }
    // Saved strings carry no unit, so " تومان" is appended, e.g. "58,000" becomes "58,000 تومان",
    // while the "---" placeholder becomes "-".
    var dollarToman by remember { mutableStateOf(savedPrices["dollar"]?.let { if (it != "---") "$it تومان" else "-" } ?: "-") }
    var marketGoldToman by remember { mutableStateOf(savedPrices["gold18"]?.let { if (it != "---") "$it تومان" else "-" } ?: "-") }

    // Derived values start as "-" because none of them is stored; they change only through the
    // setters handed to fetchMarketData.
    var gold24Usd by remember { mutableStateOf("-") }
    var gold24Toman by remember { mutableStateOf("-") }
    var gold24Kilo by remember { mutableStateOf("-") }

    var realGoldPriceFor18 by remember { mutableStateOf("-") }
    var diffPrice by remember { mutableStateOf("-") }
    // "---" in grey is the neutral status until a result sets both text and color.
    var statusMessage by remember { mutableStateOf("---") }
    var statusColor by remember { mutableStateOf(ColorSubText) }

    var lastUpdate by remember { mutableStateOf(savedPrices["time"]?.let { "آخرین بروزرسانی: $it" } ?: "هنوز بروزرسانی نشده") }
    // isLoading drives the button below: while true, it is disabled and shows a spinner.
    var isLoading by remember { mutableStateOf(false) }

    // The scope is tied to MainScreen's composition, so a running fetch is cancelled when the
    // screen leaves it.
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    // توابع محلی برای مدیریت State
    fun setOunceStr(v: String) { ounceStr = v }
    // Delegated state variables cannot be passed by reference. So each value, like ounceStr above,
    // gets a small local setter that fetchMarketData receives as a function reference.
    fun setDollarToman(v: String) { dollarToman = v }
    fun setMarketGoldToman(v: String) { marketGoldToman = v }
    fun setGold24Usd(v: String) { gold24Usd = v }
    fun setGold24Toman(v: String) { gold24Toman = v }
    fun setGold24Kilo(v: String) { gold24Kilo = v }
    fun setRealGoldPriceFor18(v: String) { realGoldPriceFor18 = v }
    fun setDiffPrice(v: String) { diffPrice = v }
    fun setStatusMessage(v: String) { statusMessage = v }
    fun setStatusColor(v: Color) { statusColor = v }
    fun setLastUpdate(v: String) { lastUpdate = v }
    fun setIsLoading(v: Boolean) { isLoading = v }

    // تابع اصلی دریافت و محاسبه
    val fetchDataFunction = remember(scope, context) {
        {
            // remember keys the lambda on scope and context, so LaunchedEffect and the button
            // share it. Each call launches its own coroutine, and only the button's isLoading
            // check gates a second one.
            scope.launch {
                // fetchMarketData gets the context plus one setter per state value, in its
                // parameter order; these references are the only route to the derived values,
                // status and loading flag.
                fetchMarketData(context, ::setOunceStr, ::setDollarToman, ::setMarketGoldToman, ::setGold24Usd, ::setGold24Toman, ::setGold24Kilo, ::setRealGoldPriceFor18, ::setDiffPrice, ::setStatusMessage, ::setStatusColor, ::setLastUpdate, ::setIsLoading)
            }
        }
    }

    // دریافت داده‌ها در اولین نمایش صفحه
    LaunchedEffect(Unit) { fetchDataFunction() }

    // Scaffold insets are applied before scrolling so content clears the system bars; the inner
    // 20dp padding comes after verticalScroll, so it scrolls with the content.
    Scaffold(containerColor = ColorBg) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(scrollState)
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // عنوان اصلی
            Text(
                text = "💰 تحلیل‌گر حرفه‌ای طلا",
                color = ColorGold,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))

            Text(
                text = lastUpdate,
                color = ColorSubText,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(24.dp))

            // --- بخش ۱: اطلاعات پایه بازار ---
            InfoCard(title = "اطلاعات پایه بازار") {
                // All rows use DataRow's default gold value color.
                DataRow("انس جهانی", ounceStr)
                DataRow("دلار بازار ایران", dollarToman)
                DataRow("طلای 18 عیار ایران", marketGoldToman)
            }

            Spacer(Modifier.height(16.dp))

            // --- بخش ۲: محاسبات طلا ---
            InfoCard(title = "محاسبات طلای ناب (24 عیار)") {
                DataRow("گرم 24 عیار (دلار)", gold24Usd)
                DataRow("گرم 24 عیار (تومان)", gold24Toman)
                DataRow("کیلو 24 عیار (تومان)", gold24Kilo)
            }

            Spacer(Modifier.height(16.dp))

            // --- بخش ۳: تحلیل حباب ---
            InfoCard(title = "تحلیل حباب (روی طلای 18 عیار)") {
                DataRow("قیمت واقعی اونس 18", realGoldPriceFor18)
                DataRow("درصد اختلاف", diffPrice)
                // Arrangement.End follows layout direction, so the status sits right in a
                // left-to-right layout and left in a right-to-left one.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    Text(
                        text = statusMessage,
                        color = statusColor,
                        fontWeight = FontWeight.Bold,
                        fontSize = 14.sp
                    )
                }
            }

            Spacer(Modifier.height(32.dp))

            // --- دکمه واکشی مجدد ---
            Button(
                onClick = { fetchDataFunction() },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                enabled = !isLoading,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ColorGold)
            ) {
                // The spinner uses ColorBg so it contrasts with the gold button container.
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), color = ColorBg, strokeWidth = 2.dp)
                } else {
                    Text("بروزرسانی قیمت‌ها", color = ColorBg, fontWeight = FontWeight.Bold)
                }
            }

            Spacer(Modifier.weight(1f))
            Column(modifier = Modifier.padding(top = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("توسعه دهنده: سارا نمونه", color = ColorSubText, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Text("این ابزار صرفاً جهت تحلیل است و توصیه سرمایه گذاری محسوب نمیشود", color = ColorSubText.copy(alpha = 0.7f), fontSize = 9.sp)
            }
        }
    }
}
// --------------------------------------------------------------------------------
// تم و توابع کمکی UI (زبان کاتلین)
// --------------------------------------------------------------------------------
@Composable
fun GoldAnalyzerTheme(content: @Composable () -> Unit) {
    // Only primary, background and surface are overridden; the other roles keep darkColorScheme
    // defaults.
    MaterialTheme(
        colorScheme = darkColorScheme(primary = ColorGold, background = ColorBg, surface = ColorCard),
        content = content
    )
}

@Composable
fun InfoCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ColorCard)
    ) {
        Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.Start) {
            // The title fills the width so that TextAlign.Right can move it to the right edge;
            // content() then stacks the caller's rows below it in this Column.
            Text(
                text = title,
                modifier = Modifier.padding(bottom = 12.dp).fillMaxWidth(),
                color = ColorSubText,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Right
            )
            content()
        }
    }
}

@Composable
fun DataRow(label: String, value: String, color: Color = ColorGold) {
    // SpaceBetween puts the label at the start edge and the value at the end edge; the value's 8dp
    // start padding keeps a gap when both are long.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = ColorTextMain, fontSize = 14.sp, textAlign = TextAlign.Right)
        // color defaults to ColorGold, and every shown call relies on that default.
        Text(value, color = color, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Left, modifier = Modifier.padding(start = 8.dp))
    }
}
