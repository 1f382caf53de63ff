/*
 * Renders the gram and kilogram price rows inside a column, with two per-gram rows, a divider and
 * a kilogram row. Each row reads its MutableState's current value during composition, so a change
 * to any of the three states recomposes the section. The caller owns the states and invokes the
 * instance like a composable function inside a ColumnScope.
 */
package com.jalroza.goldanalyzer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Holds only references to caller-owned states, and this class reads them without ever writing to
 * them.
 */
class GramPricesSection(
    private val gram24Usd: MutableState<String>,
    private val gram24Toman: MutableState<String>,
    private val kilo24Toman: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Both per-gram rows use Color.Cyan, which sets them apart from the ColorGold kilogram row
        // below.
        DataRow(label = "یک گرم (دلار):", value = gram24Usd.value, color = Color.Cyan)
        DataRow(label = "یک گرم (تومان):", value = gram24Toman.value, color = Color.Cyan)

        // The divider is drawn in ColorBg to split the per-gram prices from the kilogram bar
        // price, with 8dp of vertical padding.
        Divider(
            modifier = Modifier.padding(vertical = 8.dp),
            thickness = 1.dp,
            color = ColorBg
        )

        DataRow(
            label = "یک کیلوگرم (شمش):",
            value = kilo24Toman.value,
            color = ColorGold
        )
    }
}
