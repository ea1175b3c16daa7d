/*
 * Turns a stored row into UserDetails by positional arguments, so their order must match the
 * UserDetails constructor; the generated primaryKey is left out.
 */
package com.galmeto.edge.model

fun UserDetailsEntity.mapToUserDetails() =
	UserDetails(sondeId, partnerId, sessionSequence, deviceOs, deviceModel, sdkVersion, measureName, recordingStartsAt, recordingEndsAt,
	            scoreCalculationStartsAt, scoreCalculationEndsAt, gender, yob, scoreData, audioSufficiency, m3StartsAt,
	            m3EndsAt, deviceTimeZone)
