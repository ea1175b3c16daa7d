/*
 * Base type for steps turning PaddingCalcInput into a padding SizeF.
 */
package com.gardadex.aos.poseestimator.interfaces

import android.util.SizeF

abstract class PaddingCalcProcessor : Processor<PaddingCalcInput, SizeF>
