/*
 * Wraps GoldRepository.fetchRawData as a suspend function object and passes its result, possibly
 * null, through unchanged.
 */
package com.jalroza.goldanalyzer

import kotlinx.coroutines.CoroutineScope

class RawGoldDataFetch : suspend (CoroutineScope) -> GoldRepository.GoldData? {
    override suspend fun invoke(scope: CoroutineScope): GoldRepository.GoldData? {
        return GoldRepository.fetchRawData()
    }
}
