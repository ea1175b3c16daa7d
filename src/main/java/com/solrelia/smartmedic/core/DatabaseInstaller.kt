/*
 * Locates a downloaded archive through EnvironmentChecker.findFile, unpacks it in its own
 * directory and loads the resulting key-value map. A second path looks the file up again while
 * keeping the current file under filesDir as a rollback copy. restoreBackup moves that file to a
 * backup name before the lookup, then either discards the backup or renames it back.
 * installDatabase and readMap return a LinkedHashMap that stays empty when a precondition fails or
 * a caught exception occurs, so callers cannot tell a failure from an empty map.
 */
package com.solrelia.smartmedic.core

import android.content.Context
import com.dalleria.mvaccine.crypto.PasswordCipher
import com.dalleria.mvaccine.crypto.SocketConnection
import com.solrelia.smartmedic.CompressionUtil
import com.solrelia.smartmedic.Logger2
import com.solrelia.smartmedic.SmartMedic
import java.io.File
import java.io.IOException

class DatabaseInstaller {
 //<editor-fold desc="Database Installer -------------------------------------------------------------------------------">
    
    fun installDatabase(context: Context): Map<String, String> {
        // result is replaced only after a successful unzip and load, so every early return and
        // every caught exception before that point yields an empty map.
        var result: Map<String, String> = LinkedHashMap()

        try {
            // Both conditions must hold for the early return: the URL contains a decoded marker
            // and EnvironmentChecker.isValid rejects its decoded argument.
            if (Constants.downloadComUrl.contains(SocketConnection.decode("")) && !EnvironmentChecker.isValid(PasswordCipher.decode(""))) {
                Logger2.debug(SocketConnection.decode(""), PasswordCipher.decode(""))
                return result
            }
                
            Logger2.debug(
                SocketConnection.decode(""),
                PasswordCipher.decode("") + Constants.downloadComUrl  + EnvironmentChecker.suffix + SocketConnection.decode(""))

            // findFile gets the URL and two candidate names built from EnvironmentChecker.suffix;
            // a null result ends the method with the empty map.
            val mergeFile = EnvironmentChecker.findFile(context, Constants.downloadComUrl, EnvironmentChecker.suffix + PasswordCipher.decode(""), EnvironmentChecker.suffix + SocketConnection.decode(""))
                ?.let { File(it.absolutePath) }
                ?: return result

            // Extraction must come before the delete, which removes only the archive and leaves
            // the extracted files in place.
            CompressionUtil.unzip(mergeFile.absolutePath, mergeFile.parentFile.absolutePath)
            EnvironmentChecker.deleteFile(mergeFile)

            // update
            result = EnvironmentChecker.loadMap(context, EnvironmentChecker.suffix)

            // remove old map file
            val oldMappingFilePath = mergeFile.parentFile.absolutePath + File.separator + EnvironmentChecker.suffix + PasswordCipher.decode("")

            // This delete runs after result is assigned, so if it throws one of the caught
            // exceptions, the method still returns the loaded map.
            val oldMappingFile = File(oldMappingFilePath)
            EnvironmentChecker.deleteFile(oldMappingFile)
            
        } catch(e: IllegalStateException) {
            // Only these three exception types are caught; any other exception propagates to the
            // caller.
            Logger2.error(TAG, PasswordCipher.decode("") + e.message)
        } catch(e: NullPointerException) {
            Logger2.error(TAG, PasswordCipher.decode("") + e.message)
        } catch(e: IOException) {
            Logger2.error(TAG, PasswordCipher.decode("") + e.message)
        }
            
        return result
    }

    fun restoreBackup(context: Context): Boolean {
        // Returns false before touching any file while SmartMedic.instance is not initialized.
        if(!SmartMedic.instance.initialized) {
            Logger2.debug(SocketConnection.decode(""), PasswordCipher.decode(""))
            return false
        }

        Logger2.debug(
            SocketConnection.decode(""),
            PasswordCipher.decode("") + Constants.downloadComUrl  + EnvironmentChecker.suffix + SocketConnection.decode(""))

        try {
            // Both files sit directly under filesDir and differ only in the decoded part appended
            // after EnvironmentChecker.suffix.
            val mergeFilePath = context.filesDir.absolutePath + '/' + EnvironmentChecker.suffix + PasswordCipher.decode("")
            val backupFilePath = context.filesDir.absolutePath + '/' + EnvironmentChecker.suffix + SocketConnection.decode("")

            val mergeFile = File(mergeFilePath)
            val backupFile = File(backupFilePath)
            Logger2.debug(PasswordCipher.decode(""), SocketConnection.decode(""))

            // remove old backup file
            EnvironmentChecker.deleteFile(backupFile)


            // backup map file path
            if (mergeFile.exists()) {
                // The earlier delete of backupFile frees the rename target, so the current file
                // becomes the only rollback copy during the lookup below.
                Logger2.debug(PasswordCipher.decode(""), SocketConnection.decode(""))
                mergeFile.renameTo(backupFile)
            }

            // This is the same lookup as in installDatabase, but its result is neither unzipped
            // nor loaded here.
            val mergeFileData = EnvironmentChecker.findFile(context, Constants.downloadComUrl, EnvironmentChecker.suffix + PasswordCipher.decode(""), EnvironmentChecker.suffix + SocketConnection.decode(""))

            // On success the rollback copy is no longer needed and is deleted before returning
            // true.
            if(mergeFileData != null && mergeFileData.exists()) {
                Logger2.debug(PasswordCipher.decode(""),
                    SocketConnection.decode("") + Constants.downloadComUrl + EnvironmentChecker.suffix + PasswordCipher.decode(""))

                backupFile.let { EnvironmentChecker.deleteFile(it) }
                return true
            } else {
                // On failure, whatever is at mergeFilePath is removed and the backup, if one was
                // made, is renamed back, so the previous file returns and the method falls through
                // to false.
                mergeFile.let { EnvironmentChecker.deleteFile(it) }
                // recover map file path
                if (backupFile.exists()) backupFile.renameTo(mergeFile)
                Logger2.debug(
                    SocketConnection.decode(""),
                    PasswordCipher.decode("") + Constants.downloadComUrl  + EnvironmentChecker.suffix + SocketConnection.decode(""))
            }
        } catch(e: Exception) {
            // Every exception is caught here and ends in false.
            Logger2.error(TAG, SocketConnection.decode("") + e.message)
        }
        
        return false
    }

    fun readMap(context: Context): Map<String, String> {
        var res: Map<String, String> = LinkedHashMap()
        try {
            // Loads the map by a decoded name instead of EnvironmentChecker.suffix.
            res = EnvironmentChecker.loadMap(context, PasswordCipher.decode(""))
            for (key in res.keys) {
                val value = res[key]
            }
        } catch(e: NullPointerException) {
            // Only NullPointerException is caught; in that case the empty map is returned.
            Logger2.error(TAG, PasswordCipher.decode("") + e.message)
        }
        
        return res
    }
    
    companion object {
        private const val TAG = ""
    }
//</editor-fold desc="Database Installer -------------------------------------------------------------------------------">
}
