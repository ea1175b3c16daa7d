/*
 * Estimates blood-pressure values from seven inputs using a fixed 7-13-2 neural network whose
 * weights and scaling constants are written as literals. getBloodPressure builds the feature
 * vector and calls bloodPressureANNCal77. That method scales each input to about [-1, 1], runs a
 * tanh hidden layer and a linear output layer through multiply, then maps the two outputs back to
 * pressure units and derives a third.
 */
package com.prisavio.dm_data.processing_signal

/**
 * Estimates blood pressure with a small feed-forward network (one tanh hidden layer).
 */
object EstimateBP {
    private var modelResult: DoubleArray? = null

    /**
     * Scans once and keeps the first index whose value is larger than both 0.0 and every earlier
     * maximum, so ties keep the earlier index and an empty or all-non-positive array yields 0.
     */
    private fun getIndexMax(
        array: DoubleArray
    ): Int{
        var theVeryMax:Double = 0.0
        var theIndexOfVeryMax:Int = 0
        for ((index, a) in array.withIndex()){
            if (a>theVeryMax){
                theVeryMax = a
                theIndexOfVeryMax = index
            }
        }
        return theIndexOfVeryMax
    }

    /**
     * Computes y = a·x, taking the column count from a[0], so a needs at least one row and every
     * row is read as that long; a length mismatch with x throws. For example, 13x7 times a
     * 7-vector gives 13 values.
     */
    private fun multiply(a:Array<DoubleArray>, x:DoubleArray):DoubleArray{
        val m: Int = a.size
        val n: Int = a[0].size
        if (x.size != n) throw RuntimeException("Illegal matrix dimensions.")
        val y = DoubleArray(m)
        for (i in 0 until m) for (j in 0 until n)
            y[i] += a[i][j] * x[j]
        return y
    }

    /**
     * Needs at least seven features in the order getBloodPressure builds, and returns the two
     * de-scaled network outputs plus a third value derived from them.
     */
    private fun bloodPressureANNCal77(feature: DoubleArray): DoubleArray {
        // Each input is scaled by (x - offset) * gain + ymin, so an input equal to its offset maps
        // to -1: a last feature of 130.0 gives (130 - 130) * 0.035087719 - 1 = -1, and feature 3
        // maps 1.0 to -1 and 2.0 to 1.
        val _GID0_offset =
            doubleArrayOf(
                566.6666667,
                49.41176471,
                10.54092553,
                1.0,
                17.0,
                4.0,
                130.0
            )
        val _GID0_gain = doubleArrayOf(
            0.003088235,
            0.035416667,
            0.006124467,
            2.0,
            0.02739726,
            0.021978022,
            0.035087719
        )
        val _GID0_ymin = -1.0
        val _GID0_inputSize = 7
        val _GID0_outputSize = 3
        // Output de-scaling: a network output of -1 maps back to 63 and 53, and an output of 1
        // maps to 63 + 2 / 0.03125 = 127 and 53 + 2 / 0.033898305 ≈ 112.
        val _GID0_yoffset = doubleArrayOf(
            63.0,
            53.0
        )
        val _GID0_ygain = doubleArrayOf(
            0.03125,
            0.033898305
        )
        val _GID0_outputs =
            DoubleArray(_GID0_outputSize)
        val _GID0_y1_step1_xp1 = DoubleArray(_GID0_inputSize)
        _GID0_y1_step1_xp1[0] =
            (feature[0] - _GID0_offset[0]) * _GID0_gain[0] + _GID0_ymin
        _GID0_y1_step1_xp1[1] =
            (feature[1] - _GID0_offset[1]) * _GID0_gain[1] + _GID0_ymin
        _GID0_y1_step1_xp1[2] =
            (feature[2] - _GID0_offset[2]) * _GID0_gain[2] + _GID0_ymin
        _GID0_y1_step1_xp1[3] =
            (feature[3] - _GID0_offset[3]) * _GID0_gain[3] + _GID0_ymin
        _GID0_y1_step1_xp1[4] =
            (feature[4] - _GID0_offset[4]) * _GID0_gain[4] + _GID0_ymin
        _GID0_y1_step1_xp1[5] =
            (feature[5] - _GID0_offset[5]) * _GID0_gain[5] + _GID0_ymin
        _GID0_y1_step1_xp1[6] =
            (feature[6] - _GID0_offset[6]) * _GID0_gain[6] + _GID0_ymin
        // Hidden-layer weights are 13 rows of 7, one row per hidden unit, and they turn the scaled
        // inputs into 13 pre-activation sums.
        var y1 = multiply(
            arrayOf(
                doubleArrayOf(
                    8.330679355,
                    10.14538474,
                    -19.74079803,
                    11.57552661,
                    -1.557504133,
                    9.355198609,
                    -2.076274686
                ), // Row 1
                doubleArrayOf(
                    -5.263116574,
                    0.622490273,
                    -5.197439304,
                    -2.425855155,
                    -0.348918356,
                    5.68608843,
                    1.974910608
                ), // row 2
                doubleArrayOf(
                    12.75548116,
                    -0.129731817,
                    7.422688603,
                    -2.597755376,
                    3.597183119,
                    -0.13446979,
                    -23.5709762
                ), // row 3
                doubleArrayOf(
                    -14.60068284,
                    -10.29498683,
                    7.196448119,
                    -17.93009203,
                    5.126539689,
                    -2.716130419,
                    19.33075918
                ), // row 4
                doubleArrayOf(
                    10.76351616,
                    7.983637292,
                    -1.376139184,
                    1.91495906,
                    5.956602288,
                    8.099051728,
                    4.527064983
                ), // row 5
                doubleArrayOf(
                    -0.989720243,
                    -9.758102573,
                    -14.88135793,
                    0.512540958,
                    -1.603888324,
                    13.33183278,
                    -2.56341638
                ), // row 6
                doubleArrayOf(
                    1.891804502,
                    -0.882533016,
                    -0.126074463,
                    -1.634691835,
                    -2.606756107,
                    3.419763451,
                    -9.153395459
                ), // row 7
                doubleArrayOf(
                    -1.651885944,
                    -3.497067751,
                    0.224198141,
                    0.416197757,
                    0.471821892,
                    5.607662272,
                    -5.46151049
                ), // row 8
                doubleArrayOf(
                    -3.357493471,
                    -17.92181683,
                    42.8155313,
                    -10.2452837,
                    -9.448333362,
                    12.4808472,
                    1.250075796
                ), // row 9
                doubleArrayOf(
                    -1.626483707,
                    -0.399550136,
                    1.294544116,
                    -0.595405357,
                    2.233137782,
                    3.495479815,
                    -0.874191532
                ), // row 10
                doubleArrayOf(
                    -6.049987407,
                    -3.985138902,
                    2.5608703,
                    -0.498279814,
                    2.808257945,
                    4.670022254,
                    -4.817854012
                ), // row 11
                doubleArrayOf(
                    14.96023069,
                    17.92291541,
                    20.24824999,
                    -1.47839767,
                    9.021606672,
                    -4.939723917,
                    9.601162226
                ), // row 12
                doubleArrayOf(
                    7.465882558,
                    8.444416025,
                    -7.92575608,
                    -6.945181999,
                    -6.086496654,
                    11.11210046,
                    2.00127175
                ) // row 13
            ), _GID0_y1_step1_xp1
        )
        val length1 = y1.size
        y1 = DoubleArray(length1) {i -> y1[i]}
        for (i in 0 until length1) {
            // Adds one bias per hidden unit, so this literal must keep exactly 13 entries to match
            // the weight rows.
            y1[i] = y1[i] + doubleArrayOf(
                -5.945643206,
                -2.997047646,
                9.36598944,
                -23.57734969,
                -2.308028241,
                -16.76545988,
                0.754134458,
                -1.644202401,
                15.58687086,
                -0.284198394,
                0.53832515,
                22.84008988,
                -8.772991869
            )[i]
        }
        // tanh activation
        for (i in 0 until y1.size) {
            // Equals Math.tanh; for very negative sums exp overflows to infinity and the result
            // still settles at -1.
            y1[i] = 2.0 / (1.0 + Math.exp(-2.0 * y1[i].toDouble())) - 1.0
        }
        // Output weights are 2 rows of 13 and produce two values on the same -1-based scale that
        // the de-scaling below undoes.
        var y2 = multiply(
            arrayOf(
                doubleArrayOf(
                    0.193748553,
                    0.268379478,
                    0.107091055,
                    0.151889242,
                    -0.057587696,
                    0.221032693,
                    0.141526248,
                    -0.319793843,
                    0.05946086,
                    -0.304971369,
                    0.314411723,
                    0.24939296,
                    -0.175995919
                ), // Row 1
                doubleArrayOf(
                    0.213010917,
                    0.265170629,
                    0.111528388,
                    0.151067375,
                    -0.106514703,
                    0.228240728,
                    0.085378158,
                    -0.306306904,
                    0.095571522,
                    -0.259167548,
                    0.305839945,
                    0.218167199,
                    -0.195482762
                ) // row 2
            ), y1
        )
        // The output layer has no activation, so after its biases the values can leave [-1, 1] and
        // de-scale beyond 127 or 112.
        for (i in 0 until y2.size) {
            y2[i] = y2[i] + doubleArrayOf(-0.301694445, -0.38040435)[i]
        }
        // Computes (y + 1) / ygain + yoffset, the inverse of the input scaling form: y = 0 gives 1
        // / 0.03125 + 63 = 95 for output 0.
        for (i in 0..1) {
            _GID0_outputs[i] =
                (y2[i] - _GID0_ymin) / _GID0_ygain[i] + _GID0_yoffset[i]
        }
        // Inverts getCalibratedMeanBP with output 0 as the mean and output 1 as the lower value:
        // 90 and 70 give 70 + 3 * 20 = 130, and getCalibratedMeanBP(130, 70) returns 90 again.
        _GID0_outputs[2] = _GID0_outputs[1] + 3 * (_GID0_outputs[0] - _GID0_outputs[1])
        return _GID0_outputs
    }
    /**
     * Returns [derived value, output 1], the pair that getCalibratedMeanBP takes as sys and dia.
     */
    fun getBloodPressure(meanRR: Double, meanHR: Double, stdRR: Double, gender:Double, age: Double, weight: Double, height: Double):DoubleArray{
        // A rate of 100 or more is reflected as 180 - meanHR, so 120 becomes 60 and exactly 100
        // becomes 80, and the model's second input is always below 100.
        if (meanHR<100)
            return bloodPressureANNCal77(doubleArrayOf(meanRR, meanHR, stdRR, gender, age, weight, height)).let { doubleArrayOf(it[2], it[1]) }
        else
            return bloodPressureANNCal77(doubleArrayOf(meanRR, 180.0-meanHR, stdRR, gender, age, weight, height)).let { doubleArrayOf(it[2], it[1]) }
    }
    /**
     * Weights dia twice as heavily as sys: sys 120 and dia 80 give 80 + 40 / 3 ≈ 93.3.
     */
    fun getCalibratedMeanBP(sys: Double, dia: Double): Double{
        return dia + (sys-dia)/3
    }
}
