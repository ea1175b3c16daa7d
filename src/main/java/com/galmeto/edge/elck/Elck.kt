package com.galmeto.edge.elck

import android.content.Context
import com.galmeto.common.FileUtils
import java.io.IOException

/** Copies the "elck" asset folder (ELCK's manifest, thresholds and resources) to storage. */
internal object Elck {
    @Throws(IOException::class)
    fun init(context: Context) {
        FileUtils.copyAssetsFolderToStorage(context, "elck", "${FileUtils.addTrailingSlash(FileUtils.getPath(context))}elck")
    }
}
