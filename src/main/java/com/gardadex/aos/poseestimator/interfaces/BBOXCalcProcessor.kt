/*
 * Base type for steps turning BBOXCalcInput into BBOXCalcOutput.
 */
package com.gardadex.aos.poseestimator.interfaces

abstract class BBOXCalcProcessor: Processor<BBOXCalcInput, BBOXCalcOutput>
