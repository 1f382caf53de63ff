package com.jalroza.goldanalyzer

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupPeriodicWork(this)
        setContent {
        }
    }

    private fun setupPeriodicWork(context: Context) {
        // Runs only with a network. 20 minutes is above WorkManager's 15-minute minimum interval.
        val periodicRequest = PeriodicWorkRequestBuilder<FetchDataWorker>(
            20, TimeUnit.MINUTES
        ).setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        ).build()

        // KEEP leaves an already scheduled "AutoUpdateGold" in place, so calling this on every
        // onCreate does not restart the 20-minute period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "AutoUpdateGold",
            ExistingPeriodicWorkPolicy.KEEP,
            periodicRequest
        )
    }
}
