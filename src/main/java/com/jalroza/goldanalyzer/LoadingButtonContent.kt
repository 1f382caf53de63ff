/*
 * Supplies button-row content that switches between a progress spinner and a text label, according
 * to a shared loading flag. Reading isLoading.value inside invoke makes the content recompose
 * whenever the owner flips that flag.
 */
package com.jalroza.goldanalyzer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The flag is only read here, so whoever starts and finishes the work must set it back to false,
 * or the spinner stays.
 */
class LoadingButtonContent(
    private val isLoading: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // While loading, a 24dp spinner replaces the label. Both states use ColorBg, so the
        // content colour stays the same.
        if (isLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = ColorBg
            )
        } else {
            Text(
                text = "🔄 دریافت و تحلیل نرخ\u200Cها",
                color = ColorBg,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
