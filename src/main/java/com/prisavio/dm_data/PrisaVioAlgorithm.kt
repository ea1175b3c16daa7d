package com.prisavio.dm_data

/**
 * JNI 조정을 위해 사용되는 Object입니다.
 */
object PrisaVioAlgorithm {
    /**
     * Must run before any native method in this package is called.
     */
    fun init() {
        System.loadLibrary("dm_data")
    }

}
