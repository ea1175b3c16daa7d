/*
 * Four health check kinds, one of them NA.
 */
package com.galmeto.common

enum class HealthCheckType {
    RESPIRATORY_SYMPTOMS_RISK,
    MENTAL_FITNESS,
    NA,
    M3
}
