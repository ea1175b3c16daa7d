/*
 * Base for sampling-vector checks: clearing, per-body sampling and completing sampling are all
 * passed unchanged to the model's vector, leaving subclasses to supply validate.
 */
package com.gardadex.aos.core.validation.vector

import com.gardadex.aos.core.entity.vector.SamplingVector
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.SamplingMandantory

abstract class PointSamplingVectorValidateModel : PointVectorValidateModel<SamplingVector>, SamplingMandantory {
    override fun clearSamples() {
        vector.clearSamples()
    }

    override fun completeSampling() {
        vector.completeSampling()
    }

    override fun sampling(body: BodyGroup) {
        vector.sampling(body)
    }
}
