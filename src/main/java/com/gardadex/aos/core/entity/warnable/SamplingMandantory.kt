/*
 * Contract for collecting BodyGroup samples, clearing them and completing sampling.
 */
package com.gardadex.aos.core.entity.warnable

interface SamplingMandantory {
    fun sampling(body: BodyGroup)
    fun clearSamples()
    fun completeSampling()
}
