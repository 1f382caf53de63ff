/*
 * Shows three market-price rows in a column: the ounce, the dollar and 18-karat market gold. Each
 * row passes only a label and a value to DataRow, so they take its default colour.
 */
package com.jalroza.goldanalyzer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class OuncePricesSection(
    private val ouncePrice: MutableState<String>,
    private val dollarPrice: MutableState<String>,
    private val marketGold: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        DataRow(label = "انس جهانی طلا:", value = ouncePrice.value)
        DataRow(label = "دلار آزاد:", value = dollarPrice.value)
        DataRow(
            label = "طلای ۱۸ عیار (بازار):",
            value = marketGold.value
        )
    }
}
