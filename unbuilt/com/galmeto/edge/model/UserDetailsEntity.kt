package com.galmeto.edge.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Column names form the stored schema, so changing a name= value needs a Room migration. A
 * primaryKey of 0 counts as unset, so Room assigns the next id on insert. ScoreData and
 * AudioSufficiency are not column types Room handles natively and need type converters.
 */
@Entity(tableName = "userdetails")
data class UserDetailsEntity(
	@ColumnInfo(name = "sonde_id") val sondeId: String,
	@ColumnInfo(name = "partner_id") val partnerId: String,
	@ColumnInfo(name = "session_sequence") val sessionSequence: Int,
	@ColumnInfo(name = "device_os") val deviceOs: String,
	@ColumnInfo(name = "device_model") val deviceModel: String,
	@ColumnInfo(name = "sdk_version") val sdkVersion: String,
	@ColumnInfo(name = "measure_name") val measureName: String,
	@ColumnInfo(name = "rec_start") val recordingStartsAt: String?,
	@ColumnInfo(name = "rec_end") val recordingEndsAt: String?,
	@ColumnInfo(name = "m_start") val scoreCalculationStartsAt: String,
	@ColumnInfo(name = "m_end") val scoreCalculationEndsAt: String,
	@ColumnInfo(name = "gender") val gender: String,
	@ColumnInfo(name = "yob") val yob: String,
	@ColumnInfo(name = "score_data") val scoreData: ScoreData,
	@ColumnInfo(name = "audio_sufficiency") val audioSufficiency: AudioSufficiency?,
	@ColumnInfo(name = "m3_start") val m3StartsAt: String?,
	@ColumnInfo(name = "m3_end") val m3EndsAt: String?,
	@ColumnInfo(name = "device_time_zone") val deviceTimeZone: String?,
	@PrimaryKey(autoGenerate = true) var primaryKey: Int = 0
)
