/*
 * Declares audio scoring and user-template creation, and each reports its result through a
 * callback rather than a return value.
 */
package com.galmeto.edge.inference

import com.galmeto.common.HealthCheckType

interface Inference {
  fun inferScore(audioFilePath: String, healthCheckType: HealthCheckType, inferenceCallback: InferenceCallback)
  fun createUserTemplate(audioFilePath: String, userTemplateCallback: UserTemplateCallback)
}
