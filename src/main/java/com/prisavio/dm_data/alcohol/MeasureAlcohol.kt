package com.prisavio.dm_data.alcohol

import android.util.Log

/**
 * 음주 측정을 담당하는 클래스입니다.
 */
class MeasureAlcohol {
    /**
     * 음주 측정의 정도의 대한 보정 값입니다.
     */
    var correctionSum: Int = 0
        private set

    /**
     * 음주측정의 기준 값입니다.
     */
    var alcoholStandard : Double = 0.03

    /**
     * 보정을 위한 음주 측정의 가장 처음 10개의 값의 평균을 찾아 음주 보정 값 correctionSum에 저장합니다.
     *
     * @param correctionValueList 보정을 위한 음주 값을 가지는 결과를 저장한 리스트입니다.
     */
    fun setCorrectionSum(correctionValueList : List<Int>) {
        // Only the first 10 readings count. Each is inverted as 1023 - raw, so a raw 823 counts as
        // 200. The average is truncated.
        if (correctionValueList.size > 10) {
            correctionSum = correctionValueList.subList(0,10).map{ 1023 - it }.average().toInt()
        } else if (correctionValueList.size == 10) {
            correctionSum = correctionValueList.map{ 1023 - it }.average().toInt()
        } else {
            // With fewer than 10 readings, correctionSum keeps its previous value.
            Log.e("getCorrection", "correctionValueList size less than 10 ")
        }
    }

    /**
     * 보정 값을 이용해 최대의 음주 정도를 확인합니다.
     *
     * @param alcoholValueList 음주 값을 가지는 결과를 저장한 리스트입니다.
     * @return 알코올 농도가 가장 높은 음주 값을 반환합니다.
     */
    fun getMaxAlcohol(alcoholValueList : List<Int>) : Double? {
        val alcoholMax = alcoholValueList.mapIndexed{ _, alcoholValue ->
            valueTomL(correctionSum, 1023 - alcoholValue)
        }.maxOrNull()
        // Returns null for an empty list.
        return alcoholMax
    }

    /**
     * 알코올 값이 알코올이 섭취된 경우인지 판단합니다.
     * 섭취된 경우는 true, 섭취되지 않은 경우는 false를 반환합니다.
     *
     * @param alcoholValueList 음주 값을 가지는 결과를 저장한 리스트입니다.
     * @return pair 최대 알코올 농도 값, Boolean
     */
    fun isAlcohol(alcoholValueList : List<Int>) : Pair<Double, Boolean>? {
        val alcoholMax = alcoholValueList.mapIndexed{ _, alcoholValue ->
            valueTomL(correctionSum, 1023 - alcoholValue)
        }.maxOrNull()

        return if(alcoholMax != null)
            // Inclusive threshold. At the default 0.03, m must reach 0.15.
            Pair(alcoholMax, alcoholMax >= alcoholStandard)
        else {
            null
        }

    }

    /**
     * 알코올 값이 알코올이 섭취된 경우인지 판단합니다.
     * 섭취된 경우는 true, 섭취되지 않은 경우는 false를 반환합니다.
     *
     * @param alcoholMax 음주 값이 가장 큰 결과값입니다.
     * @return Boolean 최대 알코올 농도 값이 기준값보다 크거나 같아 알코올이 섭취되었는 경우 true
     * 기준값 보다 낮은 경우 false
     */
    fun isAlcohol(alcoholMax : Int) : Boolean {
        return alcoholMax >= alcoholStandard
    }

    /**
     * 알코올 값을 알코올의 농도로 바꿉니다.
     *
     * @param correction 주어진 음주정도의 보정값입니다.
     * @param value 보정값과 비교할 알코올 측정 값입니다.
     * @return 사용자가 음주측정에서 섭취한 알코올 농도입니다.
     */
    private fun valueTomL(correction: Int, value: Int): Double {
        // Guards the division below; with no baseline set, every reading converts to 0.0.
        if (correction == 0) {
            Log.e("correctionSum", "correctionSum is zero")
            return 0.0
        }
        // Ratio of reading to baseline; smaller ratios map to higher values on a piecewise linear
        // curve. Example: x = 0.55 gives m = 0.7 and a result of 0.14.
        val x = value.toDouble() / correction
        val m = when {
            x > 1.0 -> (x - 1.0) * -0.20000000000000004 + 0.1
            x > 0.55 -> (x - 0.55) * -1.3333333333333335 + 0.7
            x > 0.2 -> (x - 0.2) * -8.571428571428571 + 3.7
            x > 0.16 -> (x - 0.16) * -49.99999999999999 + 5.7
            else -> (x - 0.12) * -99.99999999999999 + 9.7
        }

        return m * 0.2
    }
}
