/*
 * Callback receiving the result of building a user template from audio.
 */
package com.galmeto.edge.inference

interface UserTemplateCallback {
    fun onSuccess(isTemplateEnrolled: Boolean)
    fun onFailure(throwable: Throwable)
}
