/*
 * Defines the Room table row for one stored usage record, holding device, SDK, measure and timing
 * columns plus score and audio-sufficiency objects; recording, M3 and time-zone fields may be
 * null.
 */
package com.galmeto.edge.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * primaryKey defaults to 0, so Room generates the id on insert; the extension mapper drops it.
 */
@Entity(tableName = "user_details_entity")
data class UserDetailsEntity(
	val sondeId: String,
	val partnerId: String,
	val sessionSequence: Int,
	val deviceOs: String,
	val deviceModel: String,
	val sdkVersion: String,
	val measureName: String,
	val recordingStartsAt: String?,
	val recordingEndsAt: String?,
	val scoreCalculationStartsAt: String,
	val scoreCalculationEndsAt: String,
	val gender: String,
	val yob: String,
	val scoreData: ScoreData,
	val audioSufficiency: AudioSufficiency?,
	val m3StartsAt: String?,
	val m3EndsAt: String?,
	val deviceTimeZone: String?,
	@PrimaryKey(autoGenerate = true) var primaryKey: Int = 0
)
