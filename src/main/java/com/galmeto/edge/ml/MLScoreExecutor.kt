package com.galmeto.edge.ml

import android.content.Context
import com.galmeto.edge.ml.model.MetaData

/** A health-check model: scores the features in a summary CSV for the speaker's metadata. */
interface MLScoreExecutor {
    @Throws(Exception::class)
    fun getScore(context: Context, summaryCSVFilePath: String, metaData: MetaData?): Float
}
