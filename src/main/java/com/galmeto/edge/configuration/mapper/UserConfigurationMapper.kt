/*
 * Copies each user detail record, setting to null the optional fields whose flag in the
 * configuration is not true, and keeps the input order. sondeId, sessionSequence and measureName
 * always pass through unchanged; every other field is copied only when its flag equals true.
 */
package com.galmeto.edge.configuration.mapper

import com.galmeto.edge.configuration.model.UserConfigurationData
import com.galmeto.edge.model.UserDetails

object UserConfigurationMapper {
    /**
     * A false or null flag drops the field, and only true keeps it. For example, with gender =
     * false and yob = null, every output record has gender and yob null, while partnerId, left at
     * its default of true, is copied.
     */
    fun userDetailsConfigurationMapping(
        userConfigurationData: UserConfigurationData,
        userDetails: List<UserDetails>
    ): List<UserDetails> {
        val userDetailList = mutableListOf<UserDetails>()
        // map is used only to visit each element, its returned list is discarded, and the records
        // are added to userDetailList.
        userDetails.map {
            userDetailList.add(
                UserDetails(
                    sondeId = it.sondeId,
                    partnerId = if (userConfigurationData.partnerId == true) it.partnerId else null,
                    sessionSequence = it.sessionSequence,
                    deviceOs = if (userConfigurationData.deviceOs == true) it.deviceOs else null,
                    deviceModel = if (userConfigurationData.deviceModel == true) it.deviceModel else null,
                    sdkVersion = if (userConfigurationData.sdkVersion == true) it.sdkVersion else null,
                    measureName = it.measureName,
                    recordingStartsAt = if (userConfigurationData.recordingStartsAt == true) it.recordingStartsAt else null,
                    recordingEndsAt = if (userConfigurationData.recordingEndsAt == true) it.recordingEndsAt else null,
                    scoreCalculationStartsAt = if (userConfigurationData.scoreCalculationStartsAt == true) it.scoreCalculationStartsAt else null,
                    scoreCalculationEndsAt = if (userConfigurationData.scoreCalculationEndsAt == true) it.scoreCalculationEndsAt else null,
                    gender = if (userConfigurationData.gender == true) it.gender else null,
                    yob = if (userConfigurationData.yob == true) it.yob else null,
                    scoreData = if (userConfigurationData.scoreData == true) it.scoreData else null,
                    audioSufficiency = if (userConfigurationData.audioSufficiency == true) it.audioSufficiency else null,
                    m3StartsAt = if (userConfigurationData.m3StartsAt == true) it.m3StartsAt else null,
                    m3EndsAt = if (userConfigurationData.m3EndsAt == true) it.m3EndsAt else null,
                    deviceTimeZone = if (userConfigurationData.deviceTimeZone == true) it.deviceTimeZone else null,
                )
            )
        }

        // Empty input gives an empty list, and the output is always the same length as the input.
        return userDetailList
    }
}
