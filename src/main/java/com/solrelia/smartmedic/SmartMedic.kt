/*
 * Installs, refreshes and loads a library file through SmartMedicJni, working on files kept in the
 * app's files directory. Files come from APK assets, from a shared data path, or from bundled
 * class-path resources plus an archive. Public entry points take one shared ReentrantLock and
 * reach setup or needsUpdate; setup picks setupFiles or legacySetup by useNewFlow, and both end in
 * loadNative. Whenever files are missing or a check fails, the same recovery runs in this order:
 * DeviceController.resetFiles, copyFromResources, then extractFiles. Most helper failures are
 * stored in lastError rather than thrown, so a caller that gets false reads getCallback or
 * getLastError. The initialized and verified flags together answer isDbReady.
 */
package com.solrelia.smartmedic

import android.content.Context
import android.util.Base64
import com.dalleria.mvaccine.crypto.ab
import com.dalleria.mvaccine.crypto.fa
import com.solrelia.smartmedic.core.AntiMalwareScanner
import com.solrelia.smartmedic.core.Constants
import com.solrelia.smartmedic.DeviceController
import com.solrelia.smartmedic.FileIntegrityChecker
import com.solrelia.smartmedic.FileIntegrityChecker.IntegrityVerifier
import com.solrelia.smartmedic.core.SmartMedicInfo
import com.solrelia.smartmedic.core.SmartMedicJni
import com.solrelia.smartmedic.core.StatusNotifier
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.locks.ReentrantLock

object SmartMedic {

    /**
     * Set to true only at the end of a successful initialize or initializeLibrary, and set back to
     * false when either throws. Once true, initialize returns at once without touching any file.
     * Other code in the package can also write it through setInitialized.
     */
    internal var initialized = false
    private const val EMPTY = ""
    /**
     * Holds the most recent CallbackBridge caught by any step in this object. Shown code only
     * overwrites it and never clears it (setLastError aside), so a value can be left over from an
     * earlier call that failed and later recovered.
     */
    private var lastError: CallbackBridge? = null
    /**
     * Changed only through setVerified; no method in this object sets it. isDbReady needs both
     * this and initialized.
     */
    private var verified = false
    /**
     * Tag for every Logger2.error call in this object; debug calls pass their own first argument
     * instead.
     */
    private val logTag = ""
    /**
     * Appended to the files-directory path in copyFromResources to form the target directory for
     * class-path resources.
     */
    private val dataDirName = ""
    /**
     * Prepended to the file name both for the class-path lookup and for readResourceProperty, so
     * local and bundled copies are compared under the same name.
     */
    private val resourcePrefix = ""
    /**
     * Only read back by getSuffix; nothing else in this object uses it.
     */
    private val suffix = ""

    /**
     * When true, loadNative calls checkOnClient before loading the library file and loads only if
     * that check passes; when false, the file only has to exist. JvmField exposes it to Java as a
     * plain static field.
     */
    @JvmField
    var verifyOnClient = true
    /**
     * Chooses setupFiles (true) or legacySetup (false) inside setup, and is passed on to every
     * IntegrityVerifier.checkOnClient call.
     */
    private var useNewFlow = true
    /**
     * Shared by initialize, initializeLibrary, checkOnClient, checkVerifyEngine and verifyDb. It
     * must be reentrant: initialize holds it while setup reaches loadNative, which calls
     * checkOnClient, which locks again on the same thread.
     */
    private var lock = ReentrantLock()

    /**
     * Called by setupFiles only when the asset or shared-path steps left things not ready. It
     * forces the full rebuild when needsUpdate says so or when any of six expected files is absent
     * from the files directory. needsUpdate itself already runs copyFromResources first.
     */
    private fun prepareFiles(context: Context) {
        Logger2.debug("", fa.anyValidIdentifierName(""))

        // Starts false and only turns true; either reason found below is enough to trigger one
        // rebuild at the end.
        var needsExtraction = false

        if (needsUpdate(context)) {
            Logger2.debug("", ab.anyValidIdentifierName(""))
            needsExtraction = true
        }

        // The encrypted-storage marker goes only into the fourth expected name, so on such storage
        // a different file is checked for that slot.
        val ext = if (DeviceController.isEncryptedStorage(context)) fa.anyValidIdentifierName("") else ""
        // The database name carries the version from SmartMedicInfo, so a version change makes the
        // old file look missing and forces a rebuild.
        val dbFile = ab.anyValidIdentifierName("") + SmartMedicInfo.getInstance(context).getVersion() + fa.anyValidIdentifierName("")
        val expectedFiles = arrayOf(
            ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName(""),
            ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("") + ext + ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName(""),
            dbFile
        )

        // Every missing file is logged, not just the first, because the loop keeps going after
        // needsExtraction is set.
        for (fileName in expectedFiles) {
            // Names are joined to the files directory with File.separator; no subfolders are
            // created here.
            val file = File(context.filesDir.absolutePath + File.separator + fileName)
            if (!file.exists()) {
                Logger2.debug("", context.filesDir.absolutePath + File.separator + fileName + ab.anyValidIdentifierName(""))
                needsExtraction = true
            }
        }

        Logger2.debug("", fa.anyValidIdentifierName("") + needsExtraction)

        // Reset, resource copy and archive extraction always run together and in this order:
        // extractFiles unpacks an archive under the files directory, so the resource copy must
        // come first and the reset must not run after it.
        if (needsExtraction) {
            DeviceController.resetFiles(context)
            copyFromResources(context, ab.anyValidIdentifierName(""))
            extractFiles(context)
        }
    }

    // Copies the engine files from the shared data path into the app's files directory.
    private fun migrateFiles(context: Context): Boolean {
        // Returns false on a version parse error or an IOException, and returns !abort otherwise.
        // abort is set when a needed file exists neither locally nor at the shared path.
        Logger2.debug("", fa.anyValidIdentifierName(""))

        // Inserted into the names of the first two file pairs, so on encrypted storage both the
        // shared and the local names change.
        val privcc = if (DeviceController.isEncryptedStorage(context)) ab.anyValidIdentifierName("") else ""

        // Names at the shared path; the loop below pairs entry i with convertedFiles[i], so both
        // arrays must keep the same order and hold exactly three entries.
        val availableFiles = arrayOf(
            fa.anyValidIdentifierName("") + privcc + ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("") + privcc + ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("")
        )

        // Local names in the files directory that the shared files above are copied to.
        val convertedFiles = arrayOf(
            ab.anyValidIdentifierName("") + privcc + fa.anyValidIdentifierName(""),
            ab.anyValidIdentifierName("") + privcc + fa.anyValidIdentifierName(""),
            ab.anyValidIdentifierName("")
        )

        // Base path for all local names here; each name is appended with no separator.
        val realPath = context.filesDir.absolutePath + ""
        var abort = false
        try {
            // The four combinations of dataDir and requiredFile decide the branch below. When
            // dataDir exists but requiredFile does not, no branch runs and needUpdate stays false.
            val dataDir = File(realPath + fa.anyValidIdentifierName(""))
            val requiredFile = File(DeviceController.getSharedDataPath(context) + ab.anyValidIdentifierName(""))
            var needUpdate = false
            if (dataDir.exists() && requiredFile.exists()) {
                Logger2.debug("", fa.anyValidIdentifierName(""))
                val assetsVersion = SmartMedicInfo.getInstance(context).getVersion()
                if (assetsVersion != null) {
                    // The regex strips characters from the version string so that toInt can parse
                    // what is left; a string that still is not an integer throws
                    // NumberFormatException.
                    val version = assetsVersion.replace(Regex(ab.anyValidIdentifierName("")), "")
                    try {
                        val localVersion = DeviceController.readProperty(
                            context,
                            DeviceController.getSharedDataPath(context) + fa.anyValidIdentifierName(""),
                            ab.anyValidIdentifierName("")
                        ).replace(Regex(fa.anyValidIdentifierName("")), "")
                        Logger2.debug("", ab.anyValidIdentifierName("") + localVersion + fa.anyValidIdentifierName("") + version)
                        // The update is needed only when the shared copy is newer than the app's
                        // own version; for example, shared 120 against app 118 sets needUpdate,
                        // while 118 against 118 leaves the local files alone.
                        if (localVersion.toInt() <= version.toInt()) {
                            Logger2.debug("", fa.anyValidIdentifierName(""))
                            needUpdate = false
                        } else {
                            Logger2.debug("", ab.anyValidIdentifierName(""))
                            needUpdate = true
                        }
                    } catch (re: RuntimeException) {
                        // NumberFormatException is a RuntimeException, so an unparsable version
                        // ends the method here with false before any file is copied.
                        return false
                    }
                } else {
                    // Without an app version there is nothing to compare against, so the local
                    // copies are treated as stale.
                    needUpdate = true
                }

                if (needUpdate) {
                    // Removes the versioned library file so that loadNative cannot load an old
                    // build after the shared files are refreshed.
                    File(realPath + ab.anyValidIdentifierName("") + SmartMedicInfo.getInstance(context).getVersion() + fa.anyValidIdentifierName("")).delete()
                }
            } else if (!dataDir.exists() && requiredFile.exists()) {
                Logger2.debug("", ab.anyValidIdentifierName("") + requiredFile.absolutePath)
                try {
                    // First run with shared data: the required shared file is copied into place as
                    // dataDir. A CallbackBridge is stored instead of thrown, so the method goes on
                    // and can still return true.
                    DeviceController.copyFile(requiredFile, dataDir)
                } catch (e: CallbackBridge) {
                    lastError = e
                }
            } else if (!dataDir.exists() && !requiredFile.exists()) {
                Logger2.debug("", fa.anyValidIdentifierName("") + requiredFile.absolutePath + ab.anyValidIdentifierName(""))
                // Nothing to copy from, so the result will be false, but the per-file loop below
                // still runs.
                abort = true
            }

            val dataFile = File(context.filesDir.absolutePath)
            if (!dataFile.exists()) {
                // Makes sure the files directory exists before any copy target is opened in it.
                dataFile.mkdirs()
            }

            for (i in 0 until 3) {
                val realValuedFile = File(DeviceController.getSharedDataPath(context) + availableFiles[i])
                val sourceFile = File(realPath + convertedFiles[i])
                // Deleting first makes the existence test below fail, so a stale local file is
                // always replaced by the newer shared one.
                if (needUpdate) {
                    DeviceController.deleteFile(sourceFile)
                }
                // Copies only when the local file is missing; an existing local file is kept when
                // no update is due.
                if (!sourceFile.exists() && realValuedFile.exists()) {
                    Logger2.debug("", fa.anyValidIdentifierName("") + (i + 1) + ab.anyValidIdentifierName("") + realValuedFile.absolutePath)
                    try {
                        DeviceController.copyFile(realValuedFile, sourceFile)
                    } catch (e: CallbackBridge) {
                        lastError = e
                    }
                } else if (!sourceFile.exists() && !realValuedFile.exists()) {
                    Logger2.debug("", fa.anyValidIdentifierName("") + (i + 1) + ab.anyValidIdentifierName("") + realValuedFile.absolutePath + fa.anyValidIdentifierName(""))
                    abort = true
                }
            }

            // A file under the old unversioned name is renamed to the versioned name that
            // loadNative looks for, after its version property is saved.
            val oldFile = File(realPath + ab.anyValidIdentifierName("") + privcc + fa.anyValidIdentifierName(""))
            if (oldFile.exists()) {
                if (dataDir.exists() && requiredFile.exists()) {
                    // Stores the version read from the shared path into local properties, so later
                    // comparisons see which version was migrated.
                    DeviceController.saveProperty(
                        context,
                        ab.anyValidIdentifierName(""),
                        fa.anyValidIdentifierName(""),
                        DeviceController.readProperty(
                            context,
                            DeviceController.getSharedDataPath(context) + ab.anyValidIdentifierName(""),
                            fa.anyValidIdentifierName("")
                        )
                    )
                }
                val flavorFndFile =
                    File(realPath + ab.anyValidIdentifierName("") + SmartMedicInfo.getInstance(context).getVersion() + fa.anyValidIdentifierName(""))
                // The result of renameTo is not checked; if the rename fails, loadNative will not
                // find the versioned file.
                oldFile.renameTo(flavorFndFile)
            }
        } catch (e: IOException) {
            // Any IOException in the steps above ends the migration with false; nothing done
            // before it is undone.
            Logger2.error(logTag, fa.anyValidIdentifierName("") + e.message)
            return false
        }

        Logger2.debug("", ab.anyValidIdentifierName("") + !abort)
        return !abort
    }

    // Copies a bundled resource into the data directory when it is missing or outdated.
    fun copyFromResources(context: Context, fileName: String) {
        // Makes the class-path resource fileName available under the data directory. An existing
        // copy is kept unless the bundled one has a higher version, revision or patch. Errors are
        // only logged.
        Logger2.debug("", fa.anyValidIdentifierName("") + fileName)
        val absolutePath = context.filesDir.absolutePath
        val targetDirPath = absolutePath + dataDirName
        val targetDir = File(targetDirPath)
        if (!targetDir.exists()) {
            // Makes sure the target directory exists; the result of mkdirs is not checked.
            targetDir.mkdirs()
        }
        Logger2.debug("", ab.anyValidIdentifierName("") + context.filesDir.absolutePath + dataDirName + ' ' + targetDir.exists())
        val targetPath = targetDirPath + fileName
        val targetFile = File(targetPath)
        Logger2.debug("", fileName + fa.anyValidIdentifierName("") + targetFile.exists())
        Logger2.debug("", ab.anyValidIdentifierName("") + resourcePrefix + fileName)

        // Only meaningful when the target exists; a missing target is copied anyway by the check
        // further down.
        val needsCopy: Boolean
        if (targetFile.exists()) {
            // Reads version, revision and patch from both copies; any field that fails to parse
            // lands in the catch below and forces a copy.
            needsCopy = try {
                val localVersion = DeviceController.readProperty(context, targetPath, fa.anyValidIdentifierName(""))
                    .replace(Regex(ab.anyValidIdentifierName("")), "")
                val localRevision = DeviceController.readProperty(context, targetPath, fa.anyValidIdentifierName(""))
                    .replace(Regex(ab.anyValidIdentifierName("")), "")
                val localPatch = DeviceController.readProperty(context, targetPath, fa.anyValidIdentifierName(""))
                    .replace(Regex(ab.anyValidIdentifierName("")), "")
                val resourceVersion = DeviceController.readResourceProperty(resourcePrefix + fileName, fa.anyValidIdentifierName(""))
                    .replace(Regex(ab.anyValidIdentifierName("")), "")
                val resourceRevision = DeviceController.readResourceProperty(resourcePrefix + fileName, fa.anyValidIdentifierName(""))
                    .replace(Regex(ab.anyValidIdentifierName("")), "")
                val resourcePatch = DeviceController.readResourceProperty(resourcePrefix + fileName, fa.anyValidIdentifierName(""))
                    .replace(Regex(ab.anyValidIdentifierName("")), "")
                // Higher version wins outright, e.g. bundled 6 against local 5.
                var newer = resourceVersion.toInt() > localVersion.toInt()
                // Same version, higher revision, e.g. 5.3 against 5.2, also counts as newer.
                if (resourceVersion.toInt() == localVersion.toInt() && resourceRevision.toInt() > localRevision.toInt()) {
                    newer = true
                }
                // && binds tighter than ||: it is newer if the bundled patch is a positive number
                // and the local patch is empty, or if the bundled patch is numerically higher. If
                // the local patch is empty and the first part is false, parsing it throws and the
                // catch forces the copy.
                if (resourceVersion.toInt() == localVersion.toInt() && resourceRevision.toInt() == localRevision.toInt()
                    && (resourcePatch.isNotEmpty() && resourcePatch.toInt() > 0 && localPatch.isEmpty() || resourcePatch.toInt() > localPatch.toInt())) {
                    newer = true
                }
                newer
            } catch (e: RuntimeException) {
                // Properties that cannot be read or parsed are treated as outdated, so a damaged
                // local copy is replaced.
                true
            }
        } else {
            // False here does not skip the copy: with no target file the early return below does
            // not apply, so the copy runs.
            needsCopy = false
        }

        // Returns only when a local copy exists and is not older than the bundled one.
        if (targetFile.exists() && !needsCopy) {
            return
        }

        try {
            // Looks the resource up through the class loader of AntiMalwareScanner; a null stream
            // means it is not bundled and only a log line follows.
            AntiMalwareScanner::class.java.getResourceAsStream(resourcePrefix + fileName)?.let { input ->
                FileOutputStream(targetFile).use { output ->
                    val buffer = ByteArray(4096)
                    // Copies in 4096-byte chunks; the loop stops when read returns -1 at end of
                    // stream, and also if a read returns 0.
                    var read = input.read(buffer, 0, 4096)
                    while (read > 0) {
                        output.write(buffer, 0, read)
                        read = input.read(buffer, 0, 4096)
                    }
                    // The output stream is closed by use; flush only pushes buffered bytes before
                    // that.
                    output.flush()
                }
            } ?: run {
                Logger2.debug("", fa.anyValidIdentifierName(""))
                Logger2.debug("", ab.anyValidIdentifierName("") + fileName)
            }
        } catch (e: Exception) {
            // Any exception during the copy is logged, not thrown, so callers cannot tell a failed
            // copy from a successful one.
            Logger2.error(logTag, ab.anyValidIdentifierName("") + e.message)
        } finally {
            Logger2.debug("", ab.anyValidIdentifierName("") + fileName)
        }
    }

    /**
     * Used when useNewFlow is false. It copies five files plus the database from the shared data
     * path into the files directory, rebuilds from resources if any pair is missing on both sides,
     * and returns whether loadNative succeeded.
     */
    private fun legacySetup(context: Context): Boolean {
        // Inserted only into the fourth name of both lists, so on encrypted storage that one pair
        // uses different names.
        val privcc = if (DeviceController.isEncryptedStorage(context)) fa.anyValidIdentifierName("") else ""

        val sharedFiles = arrayOf(
            ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName(""),
            ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("") + privcc + ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("")
        )
        // Paired by index with sharedFiles in the loop below; both arrays must hold five entries
        // in matching order.
        val localFiles = arrayOf(
            ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName(""),
            ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("") + privcc + ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("")
        )
        val realPath = context.filesDir.absolutePath + ""

        var needUpdate = false
        // The version check runs only once a local copy exists; on a first install needUpdate
        // stays false and the loop simply copies.
        if (File(realPath + localFiles[0]).exists()) {
            Logger2.debug("", ab.anyValidIdentifierName(""))
            val version = SmartMedicInfo.getInstance(context).getVersion().replace(Regex(fa.anyValidIdentifierName("")), "")
            if (File(DeviceController.getSharedDataPath(context) + ab.anyValidIdentifierName("")).exists()) {
                needUpdate = try {
                    val localVersion = DeviceController.readProperty(
                        context,
                        DeviceController.getSharedDataPath(context) + fa.anyValidIdentifierName(""),
                        ab.anyValidIdentifierName("")
                    ).replace(Regex(fa.anyValidIdentifierName("")), "")
                    Logger2.debug("", ab.anyValidIdentifierName("") + localVersion + fa.anyValidIdentifierName("") + version)
                    // True only when the shared copy is newer; e.g. shared 42 against app 41
                    // deletes and re-copies all local files.
                    localVersion.toInt() > version.toInt()
                } catch (e: RuntimeException) {
                    // An unreadable or unparsable version forces the refresh, unlike migrateFiles,
                    // which gives up in that case.
                    true
                }
            }
        }

        val dataFile = File(context.filesDir.absolutePath)
        if (!dataFile.exists()) {
            dataFile.mkdirs()
        }

        var missing = false
        // Copy failures are logged or stored but do not set missing; only a file absent on both
        // sides does.
        for (i in 0 until 5) {
            val sharedFile = File(DeviceController.getSharedDataPath(context) + sharedFiles[i])
            val localFile = File(realPath + localFiles[i])
            // Deleting first makes the copy below happen, so the newer shared file replaces the
            // local one.
            if (needUpdate) {
                DeviceController.deleteFile(localFile)
            }
            if (!localFile.exists() && sharedFile.exists()) {
                try {
                    DeviceController.copyFile(sharedFile, localFile)
                } catch (e: IOException) {
                    Logger2.error(logTag, fa.anyValidIdentifierName("") + e.message)
                } catch (e: CallbackBridge) {
                    lastError = e
                }
            } else if (!localFile.exists() && !sharedFile.exists()) {
                missing = true
            }
        }

        // The shared database name carries the storage marker, while the local name carries the
        // app version, which is the name loadNative opens.
        val sharedDbFile = File(DeviceController.getSharedDataPath(context) + ab.anyValidIdentifierName("") + privcc + fa.anyValidIdentifierName(""))
        val localDbFile = File(realPath + ab.anyValidIdentifierName("") + SmartMedicInfo.getInstance(context).getVersion() + fa.anyValidIdentifierName(""))
        if (needUpdate) {
            DeviceController.deleteFile(localDbFile)
        }
        if (!localDbFile.exists() && sharedDbFile.exists()) {
            try {
                // Same copy rules as the loop: copy only when the local file is absent.
                DeviceController.copyFile(sharedDbFile, localDbFile)
            } catch (e: IOException) {
                Logger2.error(logTag, fa.anyValidIdentifierName("") + e.message)
            } catch (e: CallbackBridge) {
                lastError = e
            }
        } else if (!localDbFile.exists() && !sharedDbFile.exists()) {
            missing = true
        }

        // If anything was absent on both sides, everything is rebuilt from bundled resources
        // before the load attempt.
        if (missing) {
            DeviceController.resetFiles(context)
            copyFromResources(context, ab.anyValidIdentifierName(""))
            extractFiles(context)
        }
        // The result is the load result alone; the copy steps above only affect it through the
        // files they leave behind.
        return loadNative(context)
    }

    /**
     * Migrates the sub-file set from the shared data path, comparing against getSubVersion. It
     * returns false on a parse error, !abort otherwise. Unlike migrateFiles it catches no
     * IOException, so one from a copy reaches the caller of setupFiles.
     */
    private fun migrateSubFiles(context: Context): Boolean {
        Logger2.debug("", fa.anyValidIdentifierName(""))
        val sharedFiles = arrayOf(
            ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName(""),
            ab.anyValidIdentifierName("")
        )
        // Paired by index with sharedFiles; three entries each.
        val localFiles = arrayOf(
            fa.anyValidIdentifierName(""),
            ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("")
        )
        val realPath = context.filesDir.absolutePath + ""
        val dataDir = File(realPath + ab.anyValidIdentifierName(""))
        val requiredFile = File(DeviceController.getSharedDataPath(context) + fa.anyValidIdentifierName(""))

        // Set when the shared copy is newer or the app has no sub version; the loop then deletes
        // local files so they are copied again.
        var deleteLocal = false
        var abort = false
        // Becomes true when anything is copied, so the migrated version is recorded at the end.
        var updateProperties = false

        if (dataDir.exists() && requiredFile.exists()) {
            Logger2.debug("", ab.anyValidIdentifierName(""))
            val assetsVersion = SmartMedicInfo.getInstance(context).getSubVersion()
            if (assetsVersion != null) {
                val version = assetsVersion.replace(Regex(fa.anyValidIdentifierName("")), "")
                try {
                    val localVersion = DeviceController.readProperty(
                        context,
                        DeviceController.getSharedDataPath(context) + ab.anyValidIdentifierName(""),
                        fa.anyValidIdentifierName("")
                    ).replace(Regex(ab.anyValidIdentifierName("")), "")
                    Logger2.debug("", fa.anyValidIdentifierName("") + localVersion + ab.anyValidIdentifierName("") + version)
                    // Equal or older shared version keeps the local files; e.g. shared 9 against
                    // app 10 leaves deleteLocal false.
                    if (localVersion.toInt() <= version.toInt()) {
                        Logger2.debug("", ab.anyValidIdentifierName(""))
                    } else {
                        Logger2.debug("", fa.anyValidIdentifierName(""))
                        deleteLocal = true
                    }
                } catch (re: RuntimeException) {
                    // A parse failure ends the method with false before any per-file copy.
                    return false
                }
            } else {
                deleteLocal = true
            }
        } else if (!dataDir.exists() && requiredFile.exists()) {
            Logger2.debug("", fa.anyValidIdentifierName("") + requiredFile.absolutePath)
            try {
                DeviceController.copyFile(requiredFile, dataDir)
            } catch (e: CallbackBridge) {
                lastError = e
            }
            // Set even if copyFile stored a CallbackBridge, so the property may be saved for a
            // copy that failed.
            updateProperties = true
        } else if (!dataDir.exists() && !requiredFile.exists()) {
            Logger2.debug("", ab.anyValidIdentifierName("") + requiredFile.absolutePath + fa.anyValidIdentifierName(""))
            abort = true
        }

        val dataFile = File(context.filesDir.absolutePath)
        if (!dataFile.exists()) {
            dataFile.mkdirs()
        }

        // Three pairs; a pair missing on both sides sets abort, and the loop still goes on to the
        // rest.
        for (i in 0 until 3) {
            val sharedFile = File(DeviceController.getSharedDataPath(context) + sharedFiles[i])
            val localFile = File(realPath + localFiles[i])
            if (deleteLocal) {
                DeviceController.deleteFile(localFile)
            }
            if (!localFile.exists() && sharedFile.exists()) {
                Logger2.debug("", ab.anyValidIdentifierName("") + (i + 1) + fa.anyValidIdentifierName("") + sharedFile.absolutePath)
                try {
                    DeviceController.copyFile(sharedFile, localFile)
                } catch (e: CallbackBridge) {
                    lastError = e
                }
                updateProperties = true
            } else if (!localFile.exists() && !sharedFile.exists()) {
                Logger2.debug("", ab.anyValidIdentifierName("") + (i + 1) + fa.anyValidIdentifierName("") + sharedFile.absolutePath + ab.anyValidIdentifierName(""))
                abort = true
            }
        }

        // The property is saved only when both the local data directory and the shared required
        // file now exist.
        if (updateProperties && dataDir.exists() && requiredFile.exists()) {
            DeviceController.saveProperty(
                context,
                fa.anyValidIdentifierName(""),
                ab.anyValidIdentifierName(""),
                DeviceController.readProperty(
                    context,
                    DeviceController.getSharedDataPath(context) + fa.anyValidIdentifierName(""),
                    ab.anyValidIdentifierName("")
                )
            )
        }
        Logger2.debug("", fa.anyValidIdentifierName("") + !abort)
        return !abort
    }

    /**
     * Refreshes the single extra file from assets. Its result is ignored by setupFiles. It returns
     * false early when the local copy is current or a version cannot be parsed, and !abort
     * otherwise.
     */
    private fun copyAssetExtraFiles(context: Context): Boolean {
        Logger2.debug("", fa.anyValidIdentifierName(""))
        // Prefix for the asset names in assetFiles; the root asset below is opened separately.
        val assetDir = ab.anyValidIdentifierName("")
        val root = fa.anyValidIdentifierName("")
        val assetFiles = arrayOf(assetDir + ab.anyValidIdentifierName(""))
        val localFiles = arrayOf("")
        val realPath = context.filesDir.absolutePath + ""

        var abort = false
        try {
            val dataDir = File(realPath + fa.anyValidIdentifierName(""))
            var copied = false
            var needUpdate = false
            var available = 0
            // use closes the asset stream after the block, including on the early returns inside
            // it.
            context.assets.open(root + ab.anyValidIdentifierName("")).use { stream ->
                available = stream.available()
                // available() of the asset stream serves as a non-empty test: more than 0 means
                // the root asset has content.
                if (dataDir.exists() && available > 0) {
                    Logger2.debug("", fa.anyValidIdentifierName(""))
                    val assetsVersion = SmartMedicInfo.getInstance(context).getExtraVersion()
                    if (assetsVersion != null) {
                        val version = assetsVersion.replace(Regex(ab.anyValidIdentifierName("")), "")
                        fa.anyValidIdentifierName("")
                        try {
                            val localVersion = DeviceController.readAssetProperty(
                                context,
                                root + ab.anyValidIdentifierName(""),
                                fa.anyValidIdentifierName("")
                            ).replace(Regex(ab.anyValidIdentifierName("")), "")
                            Logger2.debug("", fa.anyValidIdentifierName("") + localVersion + ab.anyValidIdentifierName("") + version)
                            // Stops here unless the local copy is newer, or an update is pending
                            // and the app version is positive; e.g. local 3, app 3, no pending
                            // update gives false and copies nothing.
                            if (localVersion.toInt() <= version.toInt()
                                && (!FileIntegrityChecker.isUpdatePending(context) || version.toInt() <= 0)
                            ) {
                                Logger2.debug("", ab.anyValidIdentifierName(""))
                                return false
                            }
                            Logger2.debug("", fa.anyValidIdentifierName(""))
                        } catch (re: RuntimeException) {
                            return false
                        }
                    }
                    // Reached when the app has no extra version or the checks above call for a
                    // refresh; the local extra file is then deleted and copied again.
                    needUpdate = true
                } else if (!dataDir.exists() && available > 0) {
                    Logger2.debug("", fa.anyValidIdentifierName("") + root + ab.anyValidIdentifierName(""))
                    // The first install writes the root asset stream straight into dataDir,
                    // replacing any content because append is false.
                    FileOutputStream(dataDir, false).use { output ->
                        try {
                            DeviceController.copyStream(stream, output)
                        } catch (e: CallbackBridge) {
                            e.withMessage("").addInfo(dataDir.absolutePath)
                            // The CallbackBridge gets the target path added before it is stored,
                            // so the error shows which file failed.
                            setLastError(e)
                        }
                    }
                    copied = true
                }
            }

            val dataFile = File(context.filesDir.absolutePath)
            if (!dataFile.exists()) {
                dataFile.mkdirs()
            }

            // Runs once; assetFiles and localFiles hold one entry each.
            for (i in 0 until 1) {
                val localFile = File(realPath + localFiles[i])
                if (needUpdate) {
                    DeviceController.deleteFile(localFile)
                }
                context.assets.open(assetFiles[i]).use { stream ->
                    val assetSize = stream.available()
                    // Copies only when the local file is absent and the asset has bytes; an empty
                    // asset with no local copy counts as a failure.
                    if (!localFile.exists() && assetSize > 0) {
                        Logger2.debug("", fa.anyValidIdentifierName("") + (i + 1) + ab.anyValidIdentifierName("") + assetFiles[i])
                        FileOutputStream(localFile, false).use { output ->
                            try {
                                DeviceController.copyStream(stream, output)
                            } catch (e: CallbackBridge) {
                                e.withMessage("").addInfo(localFile.absolutePath)
                                setLastError(e)
                            }
                        }
                        copied = true
                    } else if (!localFile.exists() && assetSize <= 0) {
                        Logger2.debug("", fa.anyValidIdentifierName("") + (i + 1) + ab.anyValidIdentifierName("") + assetFiles[i] + fa.anyValidIdentifierName(""))
                        abort = true
                    }
                }
            }

            // The property comes from the root asset and is saved only after a copy actually
            // happened this run.
            if (copied) {
                if (dataDir.exists() && available > 0) {
                    DeviceController.saveProperty(
                        context,
                        ab.anyValidIdentifierName(""),
                        fa.anyValidIdentifierName(""),
                        DeviceController.readAssetProperty(context, root + ab.anyValidIdentifierName(""), fa.anyValidIdentifierName(""))
                    )
                }
            }
        } catch (e: IOException) {
            // An IOException, for instance from assets.open on a missing asset, is only logged;
            // the result then depends on aborts recorded before it.
            Logger2.error(logTag, fa.anyValidIdentifierName("") + e.message)
        }

        Logger2.debug("", ab.anyValidIdentifierName("") + !abort)
        return !abort
    }

    /**
     * Asset-based counterpart of migrateFiles for the main set. It reads the root asset, compares
     * versions, refreshes three local files from assets, renames an old unversioned file, and
     * returns !abort, or false on IOException or a parse error.
     */
    private fun copyAssetFiles(context: Context): Boolean {
        Logger2.debug("", ab.anyValidIdentifierName(""))
        val privcc = if (DeviceController.isEncryptedStorage(context)) fa.anyValidIdentifierName("") else ""
        // Asset directory name comes from FileIntegrityChecker, so which asset subfolder is read
        // depends on that method's answer for this device.
        val assetDir = ab.anyValidIdentifierName("") + FileIntegrityChecker.getAssetDirName(context) + '/'
        val root = fa.anyValidIdentifierName("")
        val assetFiles = arrayOf(
            assetDir + ab.anyValidIdentifierName("") + privcc + fa.anyValidIdentifierName(""),
            assetDir + ab.anyValidIdentifierName("") + privcc + fa.anyValidIdentifierName(""),
            root + ab.anyValidIdentifierName("")
        )
        // Paired by index with assetFiles; the first two carry the storage marker.
        val localFiles = arrayOf(
            fa.anyValidIdentifierName("") + privcc + ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("") + privcc + ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("")
        )
        val realPath = context.filesDir.absolutePath + ""

        try {
            val dataDir = File(realPath + ab.anyValidIdentifierName(""))
            var needUpdate = false
            var available = 0
            // Opening the root asset also acts as a presence test: if it is missing, the
            // IOException ends the method with false.
            context.assets.open(root + fa.anyValidIdentifierName("")).use { stream ->
                available = stream.available()
                if (dataDir.exists() && available > 0) {
                    Logger2.debug("", ab.anyValidIdentifierName(""))
                    val assetsVersion = SmartMedicInfo.getInstance(context).getVersion()
                    if (assetsVersion != null) {
                        val version = assetsVersion.replace(Regex(fa.anyValidIdentifierName("")), "")
                        try {
                            val localVersion = DeviceController.readAssetProperty(
                                context,
                                root + ab.anyValidIdentifierName(""),
                                fa.anyValidIdentifierName("")
                            ).replace(Regex(ab.anyValidIdentifierName("")), "")
                            Logger2.debug("", fa.anyValidIdentifierName("") + localVersion + ab.anyValidIdentifierName("") + version)
                            // An asset copy newer than the app version forces a refresh; e.g.
                            // asset 12 against app 11 sets needUpdate.
                            if (localVersion.toInt() <= version.toInt()) {
                                Logger2.debug("", ab.anyValidIdentifierName(""))
                                needUpdate = false
                            } else {
                                Logger2.debug("", fa.anyValidIdentifierName(""))
                                needUpdate = true
                            }
                        } catch (re: RuntimeException) {
                            return false
                        }
                    } else {
                        needUpdate = true
                    }
                    if (needUpdate) {
                        // Removes the versioned library so loadNative cannot load an old one
                        // before the refreshed files are in place.
                        File(realPath + fa.anyValidIdentifierName("") + SmartMedicInfo.getInstance(context).getVersion() + ab.anyValidIdentifierName("")).delete()
                    }
                } else if (!dataDir.exists() && available > 0) {
                    Logger2.debug("", fa.anyValidIdentifierName("") + root + ab.anyValidIdentifierName(""))
                    // First install: the root asset stream is written into dataDir.
                    FileOutputStream(dataDir, false).use { output ->
                        try {
                            DeviceController.copyStream(stream, output)
                        } catch (e: CallbackBridge) {
                            e.withMessage("").addInfo(dataDir.absolutePath)
                            setLastError(e)
                        }
                    }
                }
            }

            val dataFile = File(context.filesDir.absolutePath)
            if (!dataFile.exists()) {
                dataFile.mkdirs()
            }

            var abort = false
            for (i in 0 until 3) {
                val localFile = File(realPath + localFiles[i])
                if (needUpdate) {
                    DeviceController.deleteFile(localFile)
                }
                // Each asset is opened even when the local file exists; a missing asset throws and
                // ends the method through the IOException catch.
                context.assets.open(assetFiles[i]).use { stream ->
                    val assetSize = stream.available()
                    if (!localFile.exists() && assetSize > 0) {
                        Logger2.debug("", fa.anyValidIdentifierName("") + (i + 1) + ab.anyValidIdentifierName("") + assetFiles[i])
                        FileOutputStream(localFile, false).use { output ->
                            try {
                                DeviceController.copyStream(stream, output)
                            } catch (e: CallbackBridge) {
                                e.withMessage("").addInfo(localFile.absolutePath)
                                setLastError(e)
                            }
                        }
                    } else if (!localFile.exists() && assetSize <= 0) {
                        Logger2.debug("", fa.anyValidIdentifierName("") + (i + 1) + ab.anyValidIdentifierName("") + assetFiles[i] + fa.anyValidIdentifierName(""))
                        abort = true
                    }
                }
            }

            // An old unversioned file is moved to the versioned name loadNative uses, after saving
            // the version property read from the asset.
            val oldFile = File(realPath + ab.anyValidIdentifierName("") + privcc + fa.anyValidIdentifierName(""))
            if (oldFile.exists()) {
                if (dataDir.exists() && available > 0) {
                    DeviceController.saveProperty(
                        context,
                        ab.anyValidIdentifierName(""),
                        fa.anyValidIdentifierName(""),
                        DeviceController.readAssetProperty(context, root + ab.anyValidIdentifierName(""), fa.anyValidIdentifierName(""))
                    )
                }
                // The rename result is not checked.
                oldFile.renameTo(File(realPath + ab.anyValidIdentifierName("") + SmartMedicInfo.getInstance(context).getVersion() + fa.anyValidIdentifierName("")))
            }

            Logger2.debug("", ab.anyValidIdentifierName("") + !abort)
            return !abort
        } catch (e: IOException) {
            Logger2.error(logTag, fa.anyValidIdentifierName("") + e.message)
            // Any IOException gives false, and setupFiles will then run prepareFiles.
            return false
        }
    }

    /**
     * Runs the three file groups in order, main, sub, then extra, each from assets if present or
     * else from the shared data path. It falls back to prepareFiles when main or sub setup failed,
     * and always ends with loadNative.
     */
    private fun setupFiles(context: Context): Boolean {
        // False when neither assets nor shared data exist, which leads to prepareFiles below.
        var ready = if (hasAssetFiles(context)) {
            copyAssetFiles(context)
        } else if (DeviceController.hasSharedData(context)) {
            migrateFiles(context)
        } else {
            false
        }
        if (hasAssetSubFiles(context)) {
            // The copy is written first so it always runs, even when ready is already false; e.g.
            // main true and sub false gives ready false.
            ready = copyAssetSubFiles(context) && ready
        } else if (DeviceController.hasSharedData(context)) {
            ready = migrateSubFiles(context) && ready
        }
        if (hasAssetExtraFiles(context)) {
            // Extra-file results are ignored, so they never decide whether prepareFiles runs.
            copyAssetExtraFiles(context)
        } else if (DeviceController.hasSharedData(context)) {
            checkLegacyFiles(context)
        }
        if (!ready) {
            // Rebuilds from bundled resources when either main or sub setup failed.
            prepareFiles(context)
        }
        return loadNative(context)
    }

    /**
     * Asset-based counterpart of migrateSubFiles, comparing the root asset against getSubVersion.
     * It refreshes three local files, saves the property after a copy, and returns !abort, or
     * false on a parse error.
     */
    private fun copyAssetSubFiles(context: Context): Boolean {
        Logger2.debug("", fa.anyValidIdentifierName(""))
        val assetDir = ab.anyValidIdentifierName("")
        val root = fa.anyValidIdentifierName("")
        val assetFiles = arrayOf(
            assetDir + ab.anyValidIdentifierName(""),
            assetDir + fa.anyValidIdentifierName(""),
            root + ab.anyValidIdentifierName("")
        )
        val localFiles = arrayOf(
            fa.anyValidIdentifierName(""),
            ab.anyValidIdentifierName(""),
            fa.anyValidIdentifierName("")
        )
        val realPath = context.filesDir.absolutePath + ""

        var abort = false
        try {
            val dataDir = File(realPath + ab.anyValidIdentifierName(""))
            var copied = false
            var needUpdate = false
            var available = 0
            context.assets.open(root + fa.anyValidIdentifierName("")).use { stream ->
                available = stream.available()
                if (dataDir.exists() && available > 0) {
                    Logger2.debug("", ab.anyValidIdentifierName(""))
                    val assetsVersion = SmartMedicInfo.getInstance(context).getSubVersion()
                    if (assetsVersion != null) {
                        val version = assetsVersion.replace(Regex(fa.anyValidIdentifierName("")), "")
                        try {
                            val localVersion = DeviceController.readAssetProperty(
                                context,
                                root + ab.anyValidIdentifierName(""),
                                fa.anyValidIdentifierName("")
                            ).replace(Regex(ab.anyValidIdentifierName("")), "")
                            Logger2.debug("", fa.anyValidIdentifierName("") + localVersion + ab.anyValidIdentifierName("") + version)
                            // Equal or older asset version keeps local files; e.g. asset 4 against
                            // app 5 leaves needUpdate false.
                            if (localVersion.toInt() <= version.toInt()) {
                                Logger2.debug("", ab.anyValidIdentifierName(""))
                            } else {
                                Logger2.debug("", fa.anyValidIdentifierName(""))
                                needUpdate = true
                            }
                        } catch (re: RuntimeException) {
                            return false
                        }
                    } else {
                        // No app sub version means local copies are treated as stale and replaced.
                        needUpdate = true
                    }
                } else if (!dataDir.exists() && available > 0) {
                    Logger2.debug("", fa.anyValidIdentifierName("") + root + ab.anyValidIdentifierName(""))
                    FileOutputStream(dataDir, false).use { output ->
                        try {
                            DeviceController.copyStream(stream, output)
                        } catch (e: CallbackBridge) {
                            e.withMessage("").addInfo(dataDir.absolutePath)
                            setLastError(e)
                        }
                    }
                    copied = true
                }
            }

            val dataFile = File(context.filesDir.absolutePath)
            if (!dataFile.exists()) {
                dataFile.mkdirs()
            }

            for (i in 0 until 3) {
                val localFile = File(realPath + localFiles[i])
                if (needUpdate) {
                    DeviceController.deleteFile(localFile)
                }
                // A missing asset throws here; the IOException catch below only logs it, so the
                // method may still return true.
                context.assets.open(assetFiles[i]).use { stream ->
                    val assetSize = stream.available()
                    if (!localFile.exists() && assetSize > 0) {
                        Logger2.debug("", fa.anyValidIdentifierName("") + (i + 1) + ab.anyValidIdentifierName("") + assetFiles[i])
                        FileOutputStream(localFile, false).use { output ->
                            try {
                                DeviceController.copyStream(stream, output)
                            } catch (e: CallbackBridge) {
                                e.withMessage("").addInfo(localFile.absolutePath)
                                setLastError(e)
                            }
                        }
                        copied = true
                    } else if (!localFile.exists() && assetSize <= 0) {
                        Logger2.debug("", fa.anyValidIdentifierName("") + (i + 1) + ab.anyValidIdentifierName("") + assetFiles[i] + fa.anyValidIdentifierName(""))
                        abort = true
                    }
                }
            }

            // Saves the version only after a copy this run and only when the root asset had
            // content.
            if (copied && dataDir.exists() && available > 0) {
                DeviceController.saveProperty(
                    context,
                    ab.anyValidIdentifierName(""),
                    fa.anyValidIdentifierName(""),
                    DeviceController.readAssetProperty(context, root + ab.anyValidIdentifierName(""), fa.anyValidIdentifierName(""))
                )
            }
        } catch (e: IOException) {
            // Logged only; abort keeps whatever value it had before the exception.
            Logger2.error(logTag, fa.anyValidIdentifierName("") + e.message)
        }

        Logger2.debug("", ab.anyValidIdentifierName("") + !abort)
        return !abort
    }

    /**
     * Shared-path counterpart of copyAssetExtraFiles for the one extra file. Its result is ignored
     * by setupFiles. It returns false early when the local copy is current or a version cannot be
     * parsed, and !abort otherwise.
     */
    private fun checkLegacyFiles(context: Context): Boolean {
        Logger2.debug("", ab.anyValidIdentifierName(""))
        val sharedFiles = arrayOf(fa.anyValidIdentifierName(""))
        val localFiles = arrayOf("")
        val realPath = context.filesDir.absolutePath + ""
        val dataDir = File(realPath + ab.anyValidIdentifierName(""))
        val requiredFile = File(DeviceController.getSharedDataPath(context) + fa.anyValidIdentifierName(""))

        var deleteLocal = false
        var abort = false
        var updateProperties = false

        if (dataDir.exists() && requiredFile.exists()) {
            Logger2.debug("", ab.anyValidIdentifierName(""))
            val assetsVersion = SmartMedicInfo.getInstance(context).getExtraVersion()
            if (assetsVersion != null) {
                val version = assetsVersion.replace(Regex(fa.anyValidIdentifierName("")), "")
                try {
                    val localVersion = DeviceController.readProperty(
                        context,
                        DeviceController.getSharedDataPath(context) + ab.anyValidIdentifierName(""),
                        fa.anyValidIdentifierName("")
                    ).replace(Regex(ab.anyValidIdentifierName("")), "")
                    Logger2.debug("", fa.anyValidIdentifierName("") + localVersion + ab.anyValidIdentifierName("") + version)
                    // Stops unless the shared copy is newer, or an update is pending and the app
                    // version is positive.
                    if (localVersion.toInt() <= version.toInt()
                        && (!FileIntegrityChecker.isUpdatePending(context) || version.toInt() <= 0)
                    ) {
                        Logger2.debug("", ab.anyValidIdentifierName(""))
                        return false
                    }
                    Logger2.debug("", fa.anyValidIdentifierName(""))
                } catch (re: RuntimeException) {
                    return false
                }
            }
            // Reached when the app has no extra version or a refresh is due; the local file is
            // deleted and copied again below.
            deleteLocal = true
        } else if (!dataDir.exists() && requiredFile.exists()) {
            Logger2.debug("", fa.anyValidIdentifierName("") + requiredFile.absolutePath)
            try {
                DeviceController.copyFile(requiredFile, dataDir)
            } catch (e: CallbackBridge) {
                lastError = e
            }
            // Set even when copyFile stored an error instead of copying.
            updateProperties = true
        } else if (!dataDir.exists() && !requiredFile.exists()) {
            Logger2.debug("", ab.anyValidIdentifierName("") + requiredFile.absolutePath + fa.anyValidIdentifierName(""))
            abort = true
        }

        val dataFile = File(context.filesDir.absolutePath)
        if (!dataFile.exists()) {
            dataFile.mkdirs()
        }

        // One pair only; a pair missing on both sides sets abort.
        for (i in 0 until 1) {
            val sharedFile = File(DeviceController.getSharedDataPath(context) + sharedFiles[i])
            val localFile = File(realPath + localFiles[i])
            if (deleteLocal) {
                DeviceController.deleteFile(localFile)
            }
            if (!localFile.exists() && sharedFile.exists()) {
                Logger2.debug("", ab.anyValidIdentifierName("") + (i + 1) + fa.anyValidIdentifierName("") + sharedFile.absolutePath)
                try {
                    DeviceController.copyFile(sharedFile, localFile)
                } catch (e: CallbackBridge) {
                    lastError = e
                }
                updateProperties = true
            } else if (!localFile.exists() && !sharedFile.exists()) {
                Logger2.debug("", ab.anyValidIdentifierName("") + (i + 1) + fa.anyValidIdentifierName("") + sharedFile.absolutePath + ab.anyValidIdentifierName(""))
                abort = true
            }
        }

        // Records the shared version only if something was copied and both sides now exist.
        if (updateProperties && dataDir.exists() && requiredFile.exists()) {
            DeviceController.saveProperty(
                context,
                fa.anyValidIdentifierName(""),
                ab.anyValidIdentifierName(""),
                DeviceController.readProperty(
                    context,
                    DeviceController.getSharedDataPath(context) + fa.anyValidIdentifierName(""),
                    ab.anyValidIdentifierName("")
                )
            )
        }
        Logger2.debug("", fa.anyValidIdentifierName("") + !abort)
        return !abort
    }

    /** This object, for callers that reach it as an instance. */
    @JvmStatic
    val instance: SmartMedic
        get() = this

    /** The error of the last failed setup step, as the scan screens read it. */
    fun getCallback(): CallbackBridge? = lastError

    /** The native library loaded under another processor variant. */
    @JvmStatic
    fun setAbi(context: Context, abi: String) {
        // Only passes the value to StatusNotifier.notify; no file or load state here changes.
        StatusNotifier.notify(context, abi)
    }

    /** Sets the engine files up again for one variant (repair after a failed load). */
    @JvmStatic
    fun setup(context: Context, variant: String) {
        // Delegates to reinstall, which runs the full rebuild for this single variant.
        reinstall(context, variant)
    }

    /** Unpacks the bundled engine files for every given variant. */
    @JvmStatic
    fun setupAll(context: Context, variants: Array<String>) {
        // Extracts the archive and chooses variant files from the given names; see extractFiles
        // for which names count.
        extractFiles(context, *variants)
    }

    /** True when the engine database is installed and checked. */
    @JvmStatic
    fun isDbReady(): Boolean = initialized && verified

    fun getVerified(): Boolean {
        return verified
    }

    fun setVerified(verified: Boolean) {
        this.verified = verified
    }

    fun getSuffix(): String {
        return suffix
    }

    /**
     * Callers that lock this object take part in the same mutual exclusion as initialize and the
     * verify methods.
     */
    fun getLock(): ReentrantLock {
        return lock
    }

    /**
     * Replaces the lock for all later calls; calls already inside a locked section unlock
     * whichever lock is current when they finish.
     */
    fun setLock(lock: ReentrantLock) {
        this.lock = lock
    }

    fun getLastError(): CallbackBridge? {
        return lastError
    }

    fun setLastError(lastError: CallbackBridge?) {
        this.lastError = lastError
    }

    fun getDataDirName(): String {
        return dataDirName
    }

    /**
     * Setting true makes initialize return at once on later calls; setting false lets it run setup
     * again.
     */
    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    fun getInitialized(): Boolean {
        return initialized
    }

    fun getResourcePrefix(): String {
        return resourcePrefix
    }

    /**
     * Affects only later calls: setup reads it each time, and the checkOnClient paths pass it on.
     */
    fun setUseNewFlow(useNewFlow: Boolean) {
        this.useNewFlow = useNewFlow
    }

    fun getUseNewFlow(): Boolean {
        return useNewFlow
    }

    // Unpacks the bundled archive and puts the requested variant files in place.
    fun extractFiles(context: Context, vararg variants: String) {
        Logger2.debug("", ab.anyValidIdentifierName(""))
        val rootPath = context.filesDir.absolutePath + ""
        // Default variant from DeviceController, with one substring replaced before use.
        var variant = DeviceController.getVariantName(context)
            .replace(fa.anyValidIdentifierName(""), ab.anyValidIdentifierName(""))
        // A variant that contains the marker is cleared, so no variant-specific file is chosen
        // unless variants are passed.
        val excluded = variant.contains(fa.anyValidIdentifierName(""))
        var storageVariant = ""
        if (excluded) {
            variant = ""
        }
        // Storage marker used for the target name below; the variants branch may replace it.
        var storageSuffix = if (DeviceController.isEncryptedStorage(context)) ab.anyValidIdentifierName("") else ""
        // Passed variants override the device variant; the first match in this if-chain wins, so
        // the order of the checks sets the priority.
        if (variants.isNotEmpty()) {
            variant = if (variants.contains(fa.anyValidIdentifierName(""))) {
                ab.anyValidIdentifierName("")
            } else if (variants.contains(fa.anyValidIdentifierName(""))) {
                ab.anyValidIdentifierName("")
            } else if (variants.contains(fa.anyValidIdentifierName(""))) {
                ab.anyValidIdentifierName("")
            } else {
                ""
            }
            if (variants.contains(fa.anyValidIdentifierName(""))) {
                storageVariant = ab.anyValidIdentifierName("")
            } else if (variants.contains(fa.anyValidIdentifierName(""))) {
                storageVariant = ab.anyValidIdentifierName("")
            }
            // Replaces the storage marker even when neither name above matched, so with variants
            // passed the encrypted-storage marker is not used.
            storageSuffix = storageVariant
        }

        val archive = File(rootPath + fa.anyValidIdentifierName(""))
        Logger2.debug("", ab.anyValidIdentifierName("") + rootPath + fa.anyValidIdentifierName(""))
        Logger2.debug("", ab.anyValidIdentifierName("") + archive.exists())
        Logger2.debug("", fa.anyValidIdentifierName("") + archive.exists())
        val filesDir = File(context.filesDir.absolutePath)
        try {
            // Unzips the archive that copyFromResources is expected to have put in place; a
            // failure is logged and the steps below use whatever files already exist.
            CompressionUtil.unzip(archive.absolutePath, filesDir.absolutePath)
        } catch (e: IOException) {
            Logger2.error(logTag, fa.anyValidIdentifierName("") + e.message)
        }
        // The archive is deleted whether or not unzip succeeded, so the next rebuild needs
        // copyFromResources again.
        DeviceController.deleteFile(archive)
        SmartMedicInfo.getInstance(context).getVersion()

        val variantFile = File(rootPath + ab.anyValidIdentifierName("") + variant + fa.anyValidIdentifierName(""))
        val versionFile = File(rootPath + ab.anyValidIdentifierName("") + SmartMedicInfo.getInstance(context).getVersion() + fa.anyValidIdentifierName(""))
        // Deleting first means the versioned file is always replaced by the variant file when that
        // one exists.
        DeviceController.deleteFile(versionFile)
        if (!versionFile.exists() && variantFile.exists()) {
            try {
                DeviceController.copyFile(variantFile, versionFile)
            } catch (e: IOException) {
                Logger2.error(logTag, fa.anyValidIdentifierName("") + e.message)
            } catch (e: CallbackBridge) {
                lastError = e
            }
            Logger2.debug(
                "",
                ab.anyValidIdentifierName("") + rootPath + fa.anyValidIdentifierName("") + variant + ab.anyValidIdentifierName("") + variantFile.exists()
            )
        }

        val sourceFile = File(rootPath + fa.anyValidIdentifierName("") + variant + ab.anyValidIdentifierName(""))
        val targetFile = File(rootPath + fa.anyValidIdentifierName("") + storageSuffix + ab.anyValidIdentifierName(""))
        Logger2.debug("", fa.anyValidIdentifierName("") + targetFile.absolutePath + ab.anyValidIdentifierName("") + targetFile.exists())
        // Deletes the target only when it is a different file; if source and target paths match,
        // deleting would remove the only copy.
        if (sourceFile.absolutePath != targetFile.absolutePath) {
            DeviceController.deleteFile(targetFile)
        }
        Logger2.debug("", fa.anyValidIdentifierName("") + targetFile.absolutePath + ab.anyValidIdentifierName("") + targetFile.exists())
        Logger2.debug("", fa.anyValidIdentifierName("") + sourceFile.absolutePath + ab.anyValidIdentifierName("") + sourceFile.exists())
        // Copies only when the target is absent; if the source is missing too, nothing is written
        // and the target stays absent.
        if (!targetFile.exists() && sourceFile.exists()) {
            try {
                DeviceController.copyFile(sourceFile, targetFile)
            } catch (e: IOException) {
                Logger2.error(logTag, ab.anyValidIdentifierName("") + e.message)
            } catch (e: CallbackBridge) {
                lastError = e
            }
            Logger2.debug(
                "",
                fa.anyValidIdentifierName("") + rootPath + ab.anyValidIdentifierName("") + SmartMedicInfo.getInstance(context).getVersion() +
                    fa.anyValidIdentifierName("") + targetFile.exists()
            )
        }
        Logger2.debug("", ab.anyValidIdentifierName(""))
    }

    /**
     * Decides whether bundled files must replace local ones. It first refreshes one resource
     * through copyFromResources, then returns true unless both local version files exist and
     * neither local value is newer than the app's.
     */
    private fun needsUpdate(context: Context): Boolean {
        // Side effect: the resource copy happens on every call, before the comparison.
        copyFromResources(context, fa.anyValidIdentifierName(""))
        val realPath = context.filesDir.absolutePath + ""
        // If either local file is absent the method falls through to true, so a fresh install
        // always counts as needing an update.
        if (File(realPath + ab.anyValidIdentifierName("")).exists()) {
            Logger2.debug("", fa.anyValidIdentifierName(""))
            if (File(realPath + ab.anyValidIdentifierName("")).exists()) {
                val appVersion = SmartMedicInfo.getInstance(context).getVersion().replace(Regex(fa.anyValidIdentifierName("")), "")
                val appSubVersion = SmartMedicInfo.getInstance(context).getSubVersion().replace(Regex(ab.anyValidIdentifierName("")), "")
                return try {
                    val localVersion = DeviceController.readProperty(context, realPath + fa.anyValidIdentifierName(""), ab.anyValidIdentifierName(""))
                        .replace(Regex(fa.anyValidIdentifierName("")), "")
                    val localSubVersion = DeviceController.readProperty(context, realPath + ab.anyValidIdentifierName(""), fa.anyValidIdentifierName(""))
                        .replace(Regex(ab.anyValidIdentifierName("")), "")
                    Logger2.debug("", fa.anyValidIdentifierName("") + localVersion + ab.anyValidIdentifierName("") + appVersion)
                    Logger2.debug("", fa.anyValidIdentifierName("") + localSubVersion + ab.anyValidIdentifierName("") + appSubVersion)
                    // A local version above the app's means files from a newer build are present,
                    // e.g. local 8 against app 7 returns true.
                    if (localVersion.toInt() > appVersion.toInt()) {
                        return true
                    }
                    // Versions equal or lower: the sub-version decides, e.g. local sub 3 against
                    // app sub 2 gives true, 2 against 2 gives false.
                    localSubVersion.toInt() > appSubVersion.toInt()
                } catch (e: RuntimeException) {
                    // Missing or unparsable properties count as needing an update.
                    true
                }
            }
        }
        return true
    }

    /**
     * True only if all four listed assets open and report content; setupFiles uses it to prefer
     * assets over the shared data path.
     */
    private fun hasAssetFiles(context: Context): Boolean {
        val privcc = if (DeviceController.isEncryptedStorage(context)) ab.anyValidIdentifierName("") else ""
        val assetDir = fa.anyValidIdentifierName("") + FileIntegrityChecker.getAssetDirName(context) + '/'
        val root = ab.anyValidIdentifierName("")
        return anyExists(
            context,
            arrayOf(
                root + fa.anyValidIdentifierName(""),
                assetDir + ab.anyValidIdentifierName("") + privcc + fa.anyValidIdentifierName(""),
                assetDir + ab.anyValidIdentifierName("") + privcc + fa.anyValidIdentifierName(""),
                root + ab.anyValidIdentifierName("")
            )
        )
    }

    /**
     * Same check for the sub-file assets; the storage marker plays no part in these names.
     */
    private fun hasAssetSubFiles(context: Context): Boolean {
        if (DeviceController.isEncryptedStorage(context)) {
            fa.anyValidIdentifierName("")
        }
        val assetDir = ab.anyValidIdentifierName("")
        val root = fa.anyValidIdentifierName("")
        return anyExists(
            context,
            arrayOf(
                root + ab.anyValidIdentifierName(""),
                assetDir + fa.anyValidIdentifierName(""),
                assetDir + ab.anyValidIdentifierName(""),
                root + fa.anyValidIdentifierName("")
            )
        )
    }

    /**
     * Same check for the two extra-file assets.
     */
    private fun hasAssetExtraFiles(context: Context): Boolean {
        val assetDir = ab.anyValidIdentifierName("")
        return anyExists(
            context,
            arrayOf(
                fa.anyValidIdentifierName("") + ab.anyValidIdentifierName(""),
                assetDir + fa.anyValidIdentifierName("")
            )
        )
    }

    // Returns false as soon as one of the given assets is missing or empty.
    private fun anyExists(context: Context, files: Array<String>): Boolean {
        for (file in files) {
            try {
                // An IOException from open, such as a missing asset, counts as missing.
                val stream = context.assets.open(file)
                if (stream.available() <= 0) {
                    Logger2.debug("", ab.anyValidIdentifierName("") + file + fa.anyValidIdentifierName(""))
                    return false
                }
            } catch (e: IOException) {
                Logger2.debug("", ab.anyValidIdentifierName("") + file + fa.anyValidIdentifierName(""))
                return false
            }
        }
        // An empty array yields true.
        return true
    }

    /**
     * The standard rebuild (reset, bundled resource, archive) but limited to one variant; it does
     * not load the library afterwards.
     */
    fun reinstall(context: Context, variant: String) {
        Logger2.debug("", fa.anyValidIdentifierName(""))
        DeviceController.resetFiles(context)
        copyFromResources(context, ab.anyValidIdentifierName(""))
        extractFiles(context, variant)
    }

    @JvmStatic
    fun checkOnClient(context: Context, flag: Boolean): Boolean {
        // With the flag false the check is skipped and reported as passed, without taking the
        // lock.
        if (!flag) return true

        // Taken before the try; the finally unlocks only if this thread holds it.
        lock.lock()

        var result = false
        try {
            // A CallbackBridge from the verifier counts as a failed check and is kept in
            // lastError.
            val firstResult = try {
                IntegrityVerifier.checkOnClient(context, SmartMedicInfo.getInstance(context).getVersion(), useNewFlow)
            } catch (e: CallbackBridge) {
                lastError = e
                false
            }
            Logger2.debug(fa.anyValidIdentifierName(""), ab.anyValidIdentifierName("") + firstResult)

            if (!firstResult) {
                Logger2.debug(fa.anyValidIdentifierName(""), ab.anyValidIdentifierName(""))

                // One repair attempt: rebuild all files from bundled resources, then verify again.
                DeviceController.resetFiles(context)
                copyFromResources(context, fa.anyValidIdentifierName(""))
                extractFiles(context)

                val secondResult = try {
                    IntegrityVerifier.checkOnClient(context, SmartMedicInfo.getInstance(context).getVersion(), useNewFlow)
                } catch (e: CallbackBridge) {
                    lastError = e
                    false
                }
                Logger2.debug(ab.anyValidIdentifierName(""), fa.anyValidIdentifierName("") + secondResult)

                if (!secondResult) {
                    // A second failure wipes the files, so the next load attempt finds no library
                    // and goes through recovery again.
                    DeviceController.resetFiles(context)
                }
                result = secondResult
            } else {
                result = firstResult
            }
        } catch (e: Exception) {
        } finally {
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
            }
        }

        return result
    }

    @JvmStatic
    @Throws(Exception::class)
    fun initialize(context: Context) {
        // Already done: no lock, no file work.
        if (initialized) {
            return
        }

        // When Constants reports stopped, the resource-based path runs instead, and initialize
        // returns without running its own steps.
        if (Constants.isStopped()) {
            initializeLibrary(context)
            return
        }

        try {
            // Locked inside the try, so the finally check guards against unlocking a lock never
            // taken.
            lock.lock()

            Logger2.debug("", ab.anyValidIdentifierName("") + useNewFlow + fa.anyValidIdentifierName(""))
            // The result of setup is not checked; only loadLibrary below decides failure.
            setup(context)

            if (FileIntegrityChecker.isUpdatePending(context)) {
                // The pending flag is cleared after setup has read it through the copy and check
                // methods.
                FileIntegrityChecker.setUpdatePending(context, false)
            }
            // With the library already loaded, loadLibrary is skipped; any nonzero code aborts
            // initialization.
            if (!SmartMedicJni.loaded && loadLibrary(context) != 0) {
                throw Exception(ab.anyValidIdentifierName(""))
            }

            Logger2.debug("", fa.anyValidIdentifierName(""))

            initialized = true
        } catch (e: Exception) {
            // Failure leaves initialized false so the next call tries the whole sequence again,
            // and the exception still reaches the caller.
            initialized = false
            Logger2.error(logTag, fa.anyValidIdentifierName("") + e.message)
            throw e
        } finally {
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
            }
        }

        Logger2.debug("", ab.anyValidIdentifierName(""))
    }

    @JvmStatic
    @Throws(Exception::class)
    fun initializeLibrary(context: Context) {
        // Locks before the try, unlike initialize; the finally still checks ownership before
        // unlocking.
        lock.lock()
        try {
            Logger2.debug("", ab.anyValidIdentifierName("") + useNewFlow)

            // Rebuild from resources when local files are newer than the app, incomplete or
            // unreadable.
            if (needsUpdate(context)) {
                Logger2.debug("", fa.anyValidIdentifierName(""))
                DeviceController.resetFiles(context)
                copyFromResources(context, ab.anyValidIdentifierName(""))
                extractFiles(context)
            }
            // A failed load, or a load call that left SmartMedicJni not loaded, gets one full
            // rebuild.
            if (!loadNative(context) || !SmartMedicJni.loaded) {
                Logger2.debug("", fa.anyValidIdentifierName(""))

                DeviceController.resetFiles(context)
                copyFromResources(context, ab.anyValidIdentifierName(""))
                extractFiles(context)

                // The second attempt checks only the loadNative result, not SmartMedicJni.loaded.
                if (!loadNative(context)) {
                    throw Exception(fa.anyValidIdentifierName(""))
                }
            }

            Logger2.debug("", ab.anyValidIdentifierName(""))

            initialized = true
        } catch (e: Exception) {
            // Any exception, including the one above, clears initialized and is rethrown.
            initialized = false
            Logger2.error(logTag, ab.anyValidIdentifierName("") + e.message)
            throw e
        } finally {
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
            }
        }
    }

    // Restores the data directory from its backup archive.
    private fun resetDirectory(context: Context) {
        // Unzips the backup archive into a temporary directory, moves two entries up into the
        // files directory, then removes the temporary directory and the archive. The archive is
        // deleted even when unzip failed.
        val rootPath = context.filesDir.absolutePath + ""
        val oldDataDir = File(rootPath + fa.anyValidIdentifierName(""))
        Logger2.debug("", ab.anyValidIdentifierName("") + rootPath + fa.anyValidIdentifierName(""))
        Logger2.debug("", ab.anyValidIdentifierName("") + oldDataDir.exists())

        val newDataDirPath = context.filesDir.absolutePath + File.separator + fa.anyValidIdentifierName("")
        val newDataDir = File(newDataDirPath)
        if (!newDataDir.exists()) {
            // Creates the temporary directory; mkdir does not create missing parents.
            newDataDir.mkdir()
        }

        try {
            CompressionUtil.unzip(oldDataDir.absolutePath, newDataDir.absolutePath)

            // Two entries are moved up from the unzip target; the destination names are separate
            // from the source names.
            DeviceController.moveFile(
                newDataDirPath + File.separator + ab.anyValidIdentifierName(""),
                context.filesDir.absolutePath + File.separator + fa.anyValidIdentifierName("")
            )
            DeviceController.moveFile(
                newDataDirPath + File.separator + ab.anyValidIdentifierName(""),
                context.filesDir.absolutePath + File.separator + fa.anyValidIdentifierName("")
            )

            // Deletes each entry of the temporary directory, then the directory itself.
            for (file in newDataDir.listFiles()) {
                DeviceController.deleteFile(file)
            }
            DeviceController.deleteFile(newDataDir)
        } catch (e: CallbackBridge) {
            // A CallbackBridge from the move is kept in lastError; later steps in the try are
            // skipped.
            lastError = e
        } catch (nfe: FileNotFoundException) {
            Logger2.error(logTag, fa.anyValidIdentifierName("") + nfe.message)
        } catch (e: IOException) {
            Logger2.error(logTag, fa.anyValidIdentifierName("") + e.message)
        }

        // Runs after the catches, so the backup archive is removed whatever happened above.
        DeviceController.deleteFile(oldDataDir)
        Logger2.debug("", ab.anyValidIdentifierName("") + File(rootPath + fa.anyValidIdentifierName("")).exists())
        Logger2.debug("", ab.anyValidIdentifierName("") + File(rootPath + fa.anyValidIdentifierName("")).exists())
    }

    @JvmStatic
    fun checkVerifyEngine(
        context: Context, oid: String, oidValue: String, flag: Boolean
    ): Boolean {
        // Serialised with the other checks; any exception gives false, and only CallbackBridge is
        // kept in lastError.
        lock.lock()

        var result = false
        try {
            result = IntegrityVerifier.checkVerifyEngine(context, oid, oidValue, flag)
        } catch (e: CallbackBridge) {
            lastError = e
        } catch (e: Exception) {
        } finally {
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
            }
        }

        return result
    }

    @JvmStatic
    fun verifyDb(context: Context, flag: Boolean): Boolean {
        // With the flag false the check is skipped and reported as passed, without taking the
        // lock.
        if (!flag) return true

        lock.lock()

        var result = false
        try {
            val firstResult = try {
                // A thrown CallbackBridge counts as a failed database check.
                IntegrityVerifier.checkDBfileOnClient(context, flag)
            } catch (e: CallbackBridge) {
                lastError = e
                false
            }

            Logger2.debug(fa.anyValidIdentifierName(""), ab.anyValidIdentifierName("") + firstResult)

            if (!firstResult) {
                Logger2.debug(fa.anyValidIdentifierName(""), ab.anyValidIdentifierName(""))

                val rootPath = context.filesDir.absolutePath + ""
                val licenseFile = File(rootPath + fa.anyValidIdentifierName(""))
                // Both license files are made writable by the owner only, so the restore steps
                // below can overwrite them.
                if (licenseFile.exists() && !licenseFile.canWrite()) {
                    licenseFile.setWritable(true, true)
                }
                val licenseKeyFile = File(rootPath + ab.anyValidIdentifierName(""))
                if (licenseKeyFile.exists() && !licenseKeyFile.canWrite()) {
                    licenseKeyFile.setWritable(true, true)
                }
                // The backup archive is refreshed from bundled resources before resetDirectory
                // unpacks it.
                copyFromResources(context, fa.anyValidIdentifierName(""))
                resetDirectory(context)

                val secondResult = try {
                    IntegrityVerifier.checkDBfileOnClient(context, flag)
                } catch (e: CallbackBridge) {
                    lastError = e
                    false
                }
                Logger2.debug(ab.anyValidIdentifierName(""), fa.anyValidIdentifierName("") + secondResult)

                if (!secondResult) {
                    // Unlike checkOnClient, the first repair here restores from the backup
                    // archive; only if that also fails are all files reset.
                    DeviceController.resetFiles(context)
                }
                result = secondResult
            } else {
                result = firstResult
            }
        } catch (e: Exception) {
        } finally {
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
            }
        }

        return result
    }

    @Deprecated("3.9.18.2323")
    @JvmStatic
    @Throws(Exception::class)
    fun init(context: Context) {
        // Only logs; no setup happens, so callers must use initialize.
        Logger2.debug("", ab.anyValidIdentifierName(""))
    }

    // Returns 0 on success, 2 if the native engine could not be loaded and 1 on any other failure.
    @Throws(Exception::class)
    private fun loadLibrary(context: Context): Int {
        Logger2.debug("", fa.anyValidIdentifierName(""))
        // Starts true so that an exception before any failed load gives 1, not 2; e.g. loadNative
        // returns false, then setup throws, giving 2, while loadNative throwing on the first call
        // gives 1.
        var loaded = true
        return try {
            // Already loaded: nothing to do, result 0.
            if (!SmartMedicJni.loaded) {
                loaded = loadNative(context)
                if (!loaded) {
                    // First repair: the normal setup flow, then one more load.
                    setup(context)
                    loaded = loadNative(context)
                }
                if (!loaded) {
                    Logger2.debug("", ab.anyValidIdentifierName(""))
                    Logger2.debug("", fa.anyValidIdentifierName(""))
                    // Second repair: full rebuild from bundled resources, then a last load;
                    // failure throws and is turned into a code below.
                    DeviceController.resetFiles(context)
                    copyFromResources(context, ab.anyValidIdentifierName(""))
                    extractFiles(context)
                    loaded = loadNative(context)
                    if (!loaded) {
                        throw Exception(fa.anyValidIdentifierName(""))
                    }
                }
            }
            0
        } catch (e: Exception) {
            // Codes: 2 when the last load reported false, 1 for any other exception.
            if (!loaded) 2 else 1
        }
    }

    @Throws(Exception::class)
    private fun loadNative(context: Context): Boolean {
        // The file name is built from the version in SmartMedicInfo, the same name the copy,
        // rename and extract steps write.
        val file = File(
            context.filesDir.absolutePath + ab.anyValidIdentifierName("") +
                SmartMedicInfo.getInstance(context).getVersion() + fa.anyValidIdentifierName("")
        )
        // Loads only if the file exists and, when verifyOnClient is set, checkOnClient passes;
        // that check may rebuild or wipe the files before the load.
        return if (file.exists() && (!verifyOnClient || checkOnClient(context, true))) {
            SmartMedicJni.getInstance(context).loadLibrary(file.absolutePath)
        } else {
            false
        }
    }

    /**
     * Copies one config asset to configPath if no local copy exists; an existing file is never
     * overwritten.
     */
    private fun copyAsset(context: Context) {
        Logger2.debug("", ab.anyValidIdentifierName(""))

        val root = fa.anyValidIdentifierName("")
        val configPath = context.filesDir.absolutePath + ab.anyValidIdentifierName("")

        try {
            val dataFile = File(context.filesDir.absolutePath)
            if (!dataFile.exists()) {
                dataFile.mkdirs()
            }

            val clientFile = File(configPath)
            // Opening throws IOException when the asset is missing; the catch below only logs it.
            val cryptizeSteinConfig = context.assets.open(root)

            if (!clientFile.exists() && cryptizeSteinConfig.available() > 0) {
                Logger2.debug("", ab.anyValidIdentifierName(""))
                // Append mode makes no difference because this branch runs only when the file does
                // not yet exist.
                FileOutputStream(clientFile, true).use { fos ->
                    try {
                        DeviceController.copyStream(cryptizeSteinConfig, fos)
                    } catch (e: CallbackBridge) {
                        e.withMessage("").addInfo(clientFile.absolutePath)
                        setLastError(e)
                    }
                }
            } else if (!clientFile.exists() && cryptizeSteinConfig.available() <= 0) {
                Logger2.debug("", ab.anyValidIdentifierName(""))
            }
        } catch (ex: IOException) {
            Logger2.error(logTag, ab.anyValidIdentifierName("") + ex.message)
        }

        Logger2.debug("", fa.anyValidIdentifierName(""))
    }

    /**
     * Tries three sources in priority order, the asset first, then the shared data path, then the
     * bundled archive, and stops at the first one present.
     */
    private fun installFiles(context: Context) {
        if (assetExists(context)) {
            copyAsset(context)
            return
        }
        if (DeviceController.hasSharedData(context)) {
            linkFiles(context)
            return
        }
        fallbackSetup(context)
    }

    @Throws(Exception::class)
    fun getPublicKey(context: Context): PublicKey {
        // Installs files only when filesReady reports them missing, then reads the key either way;
        // a missing key file makes readPublicKey throw.
        if (!filesReady(context)) {
            installFiles(context)
        }
        return readPublicKey(context)
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    private fun readPublicKey(context: Context): PublicKey {
        // Reads a text key file, drops lines holding either of two markers, strips whitespace and
        // two substrings, then Base64-decodes what is left.
        val publicKeyPath = context.filesDir.absolutePath + fa.anyValidIdentifierName("")
        val reader = BufferedReader(FileReader(publicKeyPath))

        val sb = StringBuilder()
        while (true) {
            val snapshot = reader.readLine() ?: break
            // Lines with either marker are skipped; the rest are trimmed of leading and trailing
            // characters up to space and joined.
            if (!snapshot.contains(ab.anyValidIdentifierName("")) && !snapshot.contains(fa.anyValidIdentifierName(""))) {
                sb.append(snapshot.trim { it <= ' ' })
            }
        }
        reader.close()

        val base64pem = sb.toString()
            .replace(fa.anyValidIdentifierName(""), "")
            .replace(ab.anyValidIdentifierName(""), "")

        // Base64.DEFAULT accepts standard Base64 and ignores line breaks; invalid input throws
        // IllegalArgumentException, which is not among the declared exceptions.
        val decoded = Base64.decode(base64pem.replace(Regex(fa.anyValidIdentifierName("")), ""), Base64.DEFAULT)
        // X509EncodedKeySpec expects DER-encoded SubjectPublicKeyInfo bytes; KeyFactory then
        // builds the key for the named algorithm and throws InvalidKeySpecException if the bytes
        // do not match it.
        val keySpec = X509EncodedKeySpec(decoded)
        return KeyFactory.getInstance(ab.anyValidIdentifierName("")).generatePublic(keySpec)
    }

    private fun linkFiles(context: Context) {
        Logger2.debug("", ab.anyValidIdentifierName(""))

        // The shared data path itself is the copy source here, not a file inside it.
        val root = DeviceController.getSharedDataPath(context) + ""
        val configPath = context.filesDir.absolutePath + fa.anyValidIdentifierName("")

        val dataFile = File(context.filesDir.absolutePath)
        if (!dataFile.exists()) {
            dataFile.mkdirs()
        }

        val dataDir = File(root)
        val clientFile = File(configPath)

        // Copies only when the local file is absent and the shared source exists; both absent is
        // only logged.
        if (!clientFile.exists() && dataDir.exists()) {
            Logger2.debug("", ab.anyValidIdentifierName(""))
            try {
                DeviceController.copyFile(dataDir, clientFile)
            } catch (e: CallbackBridge) {
                lastError = e
            }
        } else if (!clientFile.exists() && !dataDir.exists()) {
            Logger2.debug("", fa.anyValidIdentifierName(""))
        }
        Logger2.debug("", ab.anyValidIdentifierName(""))
    }

    private fun filesReady(context: Context): Boolean {
        val path = context.filesDir.absolutePath + ""
        // False when the files directory itself is missing; otherwise the answer is the existence
        // check of the path below.
        if (!File(context.filesDir.absolutePath).exists()) return false

        return File(path + "").exists()
    }

    /**
     * Same test as anyExists for a single asset: it must open and report content.
     */
    private fun assetExists(context: Context): Boolean {
        val file = ab.anyValidIdentifierName("")
        try {
            val stream = context.assets.open(file)
            if (stream.available() <= 0) {
                Logger2.debug("", ab.anyValidIdentifierName("") + file + fa.anyValidIdentifierName(""))
                return false
            }
            return true
        } catch (e: IOException) {
            Logger2.debug("", ab.anyValidIdentifierName("") + file + fa.anyValidIdentifierName(""))
            return false
        }
    }

    @Throws(Exception::class)
    private fun setup(context: Context): Boolean {
        // Read on each call, so setUseNewFlow takes effect on the next setup.
        if (useNewFlow) {
            return setupFiles(context)
        }
        return legacySetup(context)
    }

    private fun fallbackSetup(context: Context) {
        Logger2.debug("", fa.anyValidIdentifierName(""))
        // Extracts with no variant list, so the device variant from DeviceController is used.
        extractFiles(context)
        Logger2.debug("", ab.anyValidIdentifierName(""))
    }

    @JvmStatic
    fun getCore(context: Context): SmartMedicCore {
        // The declared return type requires that AntiMalwareScanner.getInstance return a
        // SmartMedicCore.
        return AntiMalwareScanner.getInstance(context)
    }
}
