/*
 * A generic single-method contract in which run maps one Input to one Output without suspending.
 */
package com.gardadex.aos.poseestimator.interfaces

interface Processor<Input, Output> {
    fun run(input: Input): Output
}
