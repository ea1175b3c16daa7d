package com.galmeto.edge.spfe

import android.content.Context
import com.galmeto.common.FileUtils
import java.io.IOException

/**
 * This extension class is used to copy the "sp" asset directory to phone storage.
 */
internal object SpFe {

    /**
     * Calling this method will copies asset from source to destination
     */
    @Throws(IOException::class)
    fun init(context: Context) {
        // The "sp" asset folder is copied to getPath(context)/sp. Any IOException from the copy
        // reaches the caller.
        FileUtils.copyAssetsFolderToStorage(
            context, "sp",
            "${FileUtils.addTrailingSlash(FileUtils.getPath(context))}sp"
        )
    }
}
