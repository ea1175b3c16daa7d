package com.galmeto.edge.ml

import android.content.Context
import com.galmeto.common.FileUtils
import java.io.IOException

/** Copies the "ml" asset folder (the health-check models) to storage. */
internal object MLEdge {
    @Throws(IOException::class)
    fun init(context: Context) {
        FileUtils.copyAssetsFolderToStorage(context, "ml", "${FileUtils.addTrailingSlash(FileUtils.getPath(context))}ml")
    }
}
