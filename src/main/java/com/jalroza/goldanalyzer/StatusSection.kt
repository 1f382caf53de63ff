/*
 * Renders the analysis result as the formula-based value, the price difference, and a status
 * message in a rounded box. The difference row and the status text both take statusColor.value, so
 * one colour update restyles both together. All four values are caller-owned states read during
 * composition, so updating any of them recomposes the section.
 */
package com.jalroza.goldanalyzer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * statusColor is the only state that is not a string, and it sets text colour rather than content.
 */
class StatusSection(
    private val realPrice18: MutableState<String>,
    private val diffPrice: MutableState<String>,
    private val statusColor: MutableState<Color>,
    private val statusText: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        DataRow(label = "ارزش واقعی فرمولی:", value = realPrice18.value)

        DataRow(
            label = "اختلاف قیمت:",
            value = diffPrice.value,
            color = statusColor.value
        )

        // The 12dp gap separates the numeric rows from the status box below.
        Spacer(modifier = Modifier.height(12.dp))

        // Background comes before padding, so the 12dp inset falls inside the rounded ColorBg box
        // and keeps the text off its edges.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(ColorBg, RoundedCornerShape(8.dp))
                .padding(12.dp),
            contentAlignment = Alignment.Center
        ) {
            // TextAlign.Center centres wrapped lines within the text, while contentAlignment
            // centres the text block itself in the box.
            Text(
                text = statusText.value,
                color = statusColor.value,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}
