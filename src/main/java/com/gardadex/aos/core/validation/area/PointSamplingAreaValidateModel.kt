/*
 * Combines area validation with sampling and settles the two members that both parent interfaces
 * define, which Kotlin would otherwise reject as conflicting.
 */
package com.gardadex.aos.core.validation.area

import android.util.SizeF
import com.gardadex.aos.core.entity.area.SamplingArea
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.SamplingMandantory

interface PointSamplingAreaValidateModel<T: SamplingArea> : PointAreaValidateModel<T>, SamplingMandantory {

    /**
     * For both members, the PointAreaValidateModel body is chosen, so SamplingMandantory's
     * defaults are never used.
     */
    override fun validate(body: BodyGroup, size: SizeF): Boolean =
        super<PointAreaValidateModel>.validate(body, size)

    override fun isSamplingRequired(): Boolean = super<PointAreaValidateModel>.isSamplingRequired()
}
