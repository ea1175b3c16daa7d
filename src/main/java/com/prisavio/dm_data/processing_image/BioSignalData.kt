/*
 * Bundles one reading of each vital sign, each paired with a status determiner, starting from zero
 * or true defaults. The caller can attach all eight determiners in one call, which yields a new
 * instance.
 */
package com.prisavio.dm_data.processing_image

import com.prisavio.dm_data.data.healthcare.AfData
import com.prisavio.dm_data.data.healthcare.AfStatusDeterminer
import com.prisavio.dm_data.data.healthcare.BPData
import com.prisavio.dm_data.data.healthcare.BPStatusDeterminer
import com.prisavio.dm_data.data.healthcare.BodyTemperatureData
import com.prisavio.dm_data.data.healthcare.BodyTemperatureStatusDeterminer
import com.prisavio.dm_data.data.healthcare.HRData
import com.prisavio.dm_data.data.healthcare.HRStatusDeterminer
import com.prisavio.dm_data.data.healthcare.MSIData
import com.prisavio.dm_data.data.healthcare.MSIStatusDeterminer
import com.prisavio.dm_data.data.healthcare.PSIData
import com.prisavio.dm_data.data.healthcare.PSIStatusDeterminer
import com.prisavio.dm_data.data.healthcare.RespData
import com.prisavio.dm_data.data.healthcare.RespStatusDeterminer
import com.prisavio.dm_data.data.healthcare.SPO2Data
import com.prisavio.dm_data.data.healthcare.SPO2StatusDeterminer
import com.prisavio.dm_data.data.healthcare.StatusDeterminer

/**
 * Every property has a default, so BioSignalData() gives zero readings (0 and 0 for blood
 * pressure) and AfData(true). Which determiner those readings carry until setDeterminer runs
 * depends on each data class's own defaults.
 */
data class BioSignalData(
    val psiData: PSIData = PSIData(0.0),
    val msiData: MSIData = MSIData(0.0),
    val hrData: HRData = HRData(0.0),
    val respData: RespData = RespData(0),
    val spo2Data: SPO2Data = SPO2Data(0.0),
    val bpData: BPData = BPData(0, 0),
    val afData: AfData = AfData(true),
    val bodyTemperatureData: BodyTemperatureData = BodyTemperatureData(0.0f),
) {

    /**
     * Default arguments are evaluated on each call, so calling setDeterminer() with no arguments
     * gives every field a fresh determiner instance. Each generic type follows its value, for
     * example List<Int> for blood pressure, even though BPData is built from two Ints.
     */
    fun setDeterminer(
        respDeterminer: StatusDeterminer<Int> = RespStatusDeterminer(),
        hrDeterminer: StatusDeterminer<Double> = HRStatusDeterminer(),
        msiDeterminer: StatusDeterminer<Double> = MSIStatusDeterminer(),
        psiDeterminer: StatusDeterminer<Double> = PSIStatusDeterminer(),
        spo2StatusDeterminer: StatusDeterminer<Double> = SPO2StatusDeterminer(),
        bpDeterminer: StatusDeterminer<List<Int>> = BPStatusDeterminer(),
        afDeterminer: StatusDeterminer<Boolean> = AfStatusDeterminer(),
        bodyTemperatureStatusDeterminer: StatusDeterminer<Float> = BodyTemperatureStatusDeterminer(),
    ): BioSignalData {
        // Builds a new object rather than changing this one; each copy keeps its measured value
        // and swaps only the determiner. A property later added to BioSignalData would fall back
        // to its default here unless it is passed too.
        return BioSignalData(
            psiData = psiData.copy(statusDeterminer = psiDeterminer),
            msiData = msiData.copy(statusDeterminer = msiDeterminer),
            hrData = hrData.copy(statusDeterminer = hrDeterminer),
            respData = respData.copy(statusDeterminer = respDeterminer),
            spo2Data = spo2Data.copy(statusDeterminer = spo2StatusDeterminer),
            bpData = bpData.copy(statusDeterminer = bpDeterminer),
            afData = afData.copy(statusDeterminer = afDeterminer),
            bodyTemperatureData = bodyTemperatureData.copy(statusDeterminer = bodyTemperatureStatusDeterminer),
        )
    }

}
