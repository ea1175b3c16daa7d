/*
 * Gives paths inside the app's private files directory and copies bundled asset folders into it.
 * copyAssetsFolderToStorage walks the asset tree recursively. It treats an entry that lists
 * children as a folder and any other entry as a file to stream out, overwriting an existing file
 * of that name.
 */
package com.galmeto.common

import android.content.Context
import java.io.File
import java.io.IOException

/** The kit's files: its folder in the app's storage, the audio samples and the asset copies. */
object FileUtils {

    fun getPath(context: Context): String = context.filesDir.absolutePath

    fun getAudioSampleFolderPath(context: Context): String {
        val folder = File(context.filesDir, "audio_sample")
        // mkdirs returns false when the folder already exists; the result is ignored and the path
        // is returned either way.
        folder.mkdirs()
        return folder.absolutePath
    }

    /** Copies the asset folder assetDir, with its sub-folders, to destPath. */
    @Throws(IOException::class)
    fun copyAssetsFolderToStorage(context: Context, assetDir: String, destPath: String) {
        val names = context.assets.list(assetDir) ?: throw IOException("no asset folder $assetDir")
        // AssetManager.list gives an empty array for a file path, so a root that is a file or has
        // no entries is refused.
        if (names.isEmpty()) throw IOException("empty asset folder $assetDir")
        File(destPath).mkdirs()
        for (name in names) {
            val assetPath = "$assetDir/$name"
            val children = context.assets.list(assetPath)
            if (children != null && children.isNotEmpty()) {
                copyAssetsFolderToStorage(context, assetPath, "${addTrailingSlash(destPath)}$name")
            } else {
                val target = File(destPath, name)
                target.parentFile?.mkdirs()
                context.assets.open(assetPath).use { input ->
                    target.outputStream().use { input.copyTo(it) }
                }
            }
        }
    }

    fun addTrailingSlash(path: String): String = if (path.endsWith("/")) path else "$path/"

    fun readFromFile(path: String): String = File(path).readText()
}
