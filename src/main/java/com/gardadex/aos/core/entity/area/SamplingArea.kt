/*
 * Combines scalable area geometry with the sampling contract from SamplingMandantory.
 */
package com.gardadex.aos.core.entity.area

import com.gardadex.aos.core.entity.warnable.SamplingMandantory

interface SamplingArea: ScalableArea, SamplingMandantory {
}
