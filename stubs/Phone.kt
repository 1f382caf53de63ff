// Stand-in for the phone's own part, for runs and tests under Robolectric: what Android does at
// process start, what the launcher does to open the app and place its widget, and reading what a
// person would see on the screen and on the widget. None of it is the app's code.
package stubs

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import com.jalroza.goldanalyzer.GoldWidget
import com.jalroza.goldanalyzer.MainActivity
import com.jalroza.goldanalyzer.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

object Phone {
    val context get() = RuntimeEnvironment.getApplication()

    /** A new process: no singleton of the last one, then the manifest's InitializationProvider. */
    fun startProcess() {
        // Only these three statics are cleared; any other static state of the app lives on into
        // the next test's process, whereas a real new process starts with none.
        val singletons = listOf(WorkManagerImpl::class.java to "sDefaultInstance",
            WorkManagerImpl::class.java to "sDelegatedInstance", AppInitializer::class.java to "sInstance")
        for ((type, field) in singletons) type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.jalroza.goldanalyzer.androidx-startup")
    }

    /**
     * setup() takes the activity through create, start, resume and visible at once, and nothing
     * here ever pauses or stops it, as leaving the app on a phone would.
     */
    fun launch(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Lets the main looper and background work run until [done], for at most ten seconds. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    fun screenTexts(activity: Activity): List<String> = texts(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)

    /** Presses the clickable node that holds [label]. */
    fun click(activity: Activity, label: String) {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.OnClick) != null && label in texts(node)) node
            else node.children.firstNotNullOfOrNull { find(it) }
        find(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)!!
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Places one GoldWidget on the home screen, as the launcher does. */
    fun placeWidget(): Int = shadowOf(AppWidgetManager.getInstance(context)).createWidget(GoldWidget::class.java, R.layout.widget_gold)

    fun widgetView(widgetId: Int): View = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId)

    fun pressRefresh(widgetId: Int) = widgetView(widgetId).findViewById<Button>(R.id.btn_refresh)!!.performClick()

    fun widgetTexts(widgetId: Int): List<String> {
        val view = widgetView(widgetId)
        return listOf(R.id.tv_title, R.id.tv_dollar, R.id.tv_gold, R.id.tv_ons, R.id.tv_last_update)
            .map { view.findViewById<TextView>(it)!!.text.toString() }
    }

    private fun composeRoot(view: View): ViewRootForTest? =
        view as? ViewRootForTest ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { composeRoot(it) }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
