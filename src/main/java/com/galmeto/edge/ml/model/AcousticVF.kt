package com.galmeto.edge.ml.model

/** The voice-feature thresholds of one acoustic model. */
class AcousticVF(
    var type: String? = null,
    var voiceFeatures: Array<VoiceFeature> = emptyArray()
)

/** A voice feature by code and name, with the range its value is clamped to. */
class VoiceFeature(
    var code: String? = null,
    var name: String? = null,
    var range: Array<Range> = emptyArray()
)

class Range(
    var min: Float? = null,
    var max: Float? = null
)
