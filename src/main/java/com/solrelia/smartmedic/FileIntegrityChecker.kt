/*
 * Verifies files in the app's files directory by hashing each one and checking the digest against
 * an RSA signature read from a paired signature file, throwing CallbackBridge with the failing
 * path on any mismatch. Each of the three companion entry points builds a FileIntegrityChecker
 * from parallel arrays of file paths and signature paths and may append optional pairs. It then
 * checks one reference file's full digest against an expected value, calls computeDigests and
 * walks the pairs by index through readFileBytes, size checks, HexUtil.decode and
 * verifySignedFile. The filePaths and targetPaths arrays must stay the same length, and
 * computeDigests must run before digests is read. The companion also keeps an update-pending flag
 * in shared preferences and writes text files through saveFile.
 */
package com.solrelia.smartmedic

import android.content.Context
import com.dalleria.mvaccine.crypto.h
import com.dalleria.mvaccine.crypto.i
import com.dalleria.mvaccine.crypto.RsaCipher
import com.dalleria.mvaccine.crypto.HexUtil
import com.dalleria.mvaccine.crypto.w
import com.dalleria.mvaccine.crypto.VaccineInfo
import com.dalleria.mvaccine.crypto.CryptoException2
import com.solrelia.smartmedic.core.AppPreferences
import com.solrelia.smartmedic.core.EnvironmentChecker
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.security.spec.RSAPublicKeySpec

/**
 * Checks files in the app's files directory against their signature files.
 */
class FileIntegrityChecker(
    private var filePaths: Array<String>,
    private var targetPaths: Array<String>
) {

    /**
     * Holds the entry points that build and drive a checker, plus preference and file helpers.
     * Being a companion, it can call the class's private addFilePath and addTargetPath.
     */
    companion object IntegrityVerifier {
        private val logTag: String = ""

        /**
         * Checks a single file and signature pair passed in by the caller. The encrypted flag
         * picks the expected signature sizes: 512 decoded bytes when true and 256 when false.
         * Every return is true, so a caller learns of failure only through the thrown
         * CallbackBridge, whose path names the file that failed.
         */
        @Throws(CallbackBridge::class)
        fun checkVerifyEngine(context: Context, jarPath: String, validationPath: String, encrypted: Boolean): Boolean {
            val filesDir = context.filesDir.absolutePath + ""

            val jarPaths = arrayOf(jarPath)
            val validationPaths = arrayOf(validationPath)
            // Both arrays hold one element here, so every later index loop runs exactly once.
            val checker = FileIntegrityChecker(jarPaths, validationPaths)

            // The reference file must have the expected digest
            if (!checker.hashFile(filesDir + w.anyValidIdentifierName("")).equals(i.anyValidIdentifierName(""), ignoreCase = true)) {
                // The log recomputes the reference digest with a second read of the file so that
                // the mismatching value is recorded before the throw.
                Logger2.info(w.anyValidIdentifierName(""), (i.anyValidIdentifierName("") + checker.hashFile(filesDir + w.anyValidIdentifierName(""))))
                // The withPath value lets the caller see which file broke the check.
                throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((filesDir + w.anyValidIdentifierName("")))
            }

            Logger2.info(i.anyValidIdentifierName(""), w.anyValidIdentifierName(""))
            // The digests field is lateinit, so this call must come before any loop that reads
            // checker.digests. Otherwise Kotlin throws UninitializedPropertyAccessException.
            checker.computeDigests()
            Logger2.info(i.anyValidIdentifierName(""), w.anyValidIdentifierName(""))

            // A file that is missing at this point stops the check before any signature is read,
            // even though sampledHash already returned a digest for it.
            for (index in checker.filePaths.indices) {
                val f = File(checker.filePaths[index])
                if (f.exists() == false) {
                    throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath(f.absolutePath)
                }
                if (checker.digests[index] == null) {
                    throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath(f.absolutePath)
                }
                Logger2.info(w.anyValidIdentifierName(""), (i.anyValidIdentifierName("") + f.absolutePath + w.anyValidIdentifierName("") + f.exists()))
                Logger2.info(i.anyValidIdentifierName(""), (w.anyValidIdentifierName("") + f.absolutePath + i.anyValidIdentifierName("") + checker.digests[index]))
            }

            // This loop only logs whether each signature file exists. A missing signature file is
            // caught in the next loop, when readFileBytes returns null.
            for (v_f in checker.targetPaths) {
                val f = File(v_f)
                Logger2.info(
                    i.anyValidIdentifierName(""),
                    (w.anyValidIdentifierName("") + f.absolutePath + i.anyValidIdentifierName("") + f.exists())
                )
            }

            // The loop indexes targetPaths by the position in digests, which relies on each
            // signature path sitting at the same position as its file in filePaths.
            for (index in checker.digests.indices) {
                Logger2.info(i.anyValidIdentifierName(""), w.anyValidIdentifierName("") + checker.targetPaths[index])
                // readFileBytes returns null only when the file does not exist. An empty file
                // yields an empty array, which then fails the size checks below.
                val signed_content = checker.readFileBytes(checker.targetPaths[index])
                Logger2.info(i.anyValidIdentifierName(""), w.anyValidIdentifierName("") + signed_content)
                if (signed_content == null) throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                // The raw signature file is checked before decoding. With encrypted true it must
                // be 1024 bytes and decode to 512, and with encrypted false it must be 512 bytes
                // and decode to 256. In both cases the decoded array is half the file's length.
                if (encrypted && signed_content.size != 1024) throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))
                if (!encrypted && signed_content.size != 512) throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                val digest: ByteArray? = HexUtil.decode(signed_content)
                if (digest == null) throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                if (encrypted && digest.size != 512) throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))
                if (!encrypted && digest.size != 256) throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                // The content is decoded a second time for the call. verifySignedFile splits a
                // 512-byte array into two 256-byte halves and uses a 256-byte array on its own.
                val verify_result = checker.verifySignedFile(checker.digests[index], HexUtil.decode(signed_content), context)

                // Any non-zero result is a failure. The signature, the index and the digest are
                // logged before the throw so the failing pair can be traced.
                if (verify_result != 0 /*OK*/) {
                    Logger2.info(i.anyValidIdentifierName(""), (w.anyValidIdentifierName("") + signed_content))
                    Logger2.info(
                        i.anyValidIdentifierName(""),
                        (w.anyValidIdentifierName("") + index + i.anyValidIdentifierName("") + checker.targetPaths[index])
                    )
                    Logger2.info(
                        w.anyValidIdentifierName(""),
                        (i.anyValidIdentifierName("") + index + w.anyValidIdentifierName("") + checker.digests[index])
                    )
                    throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))
                }

                Logger2.info(i.anyValidIdentifierName(""), (w.anyValidIdentifierName("") + signed_content))
                Logger2.info(
                    i.anyValidIdentifierName(""),
                    (w.anyValidIdentifierName("") + index + i.anyValidIdentifierName("") + checker.targetPaths[index])
                )
                Logger2.info(
                    w.anyValidIdentifierName(""),
                    (i.anyValidIdentifierName("") + index + w.anyValidIdentifierName("") + checker.digests[index])
                )
            }
            // Reached only when every pair has verified.
            return true
        }

        /**
         * Runs the same sequence as checkVerifyEngine on paths built inside the files directory.
         * Here useLegacyProfile selects both the path set and the expected signature sizes, with
         * the same 1024/512 and 512/256 pairs as the encrypted flag.
         */
        @Throws(CallbackBridge::class)
        fun checkDBfileOnClient(context: Context, useLegacyProfile: Boolean): Boolean {
            val internalPath = context.filesDir.absolutePath + ""

            // Every array here has one element. Each pair of arrays must keep matching lengths
            // because later loops share one index across them.
            val jarPaths = arrayOf((internalPath + i.anyValidIdentifierName("")))
            val jarTargetPaths = arrayOf((internalPath + w.anyValidIdentifierName("")))
            val package_b_JarPaths = arrayOf((internalPath + i.anyValidIdentifierName("")))
            val package_b_JarTargetPaths = arrayOf((internalPath + w.anyValidIdentifierName("")))

            var internalJarPaths = arrayOf((internalPath + i.anyValidIdentifierName("")))
            var internalValidationPaths = arrayOf((internalPath + w.anyValidIdentifierName("")))
            val internal_b_JarPaths = arrayOf((internalPath + i.anyValidIdentifierName("")))
            val internal_b_ValidationPaths = arrayOf((internalPath + w.anyValidIdentifierName("")))

            val checker: FileIntegrityChecker

            // The flag swaps both the main pair and the optional pair, so the two profiles never
            // mix their files and signatures.
            if (useLegacyProfile) {
                checker = FileIntegrityChecker(jarPaths, jarTargetPaths)
            } else {
                checker = FileIntegrityChecker(package_b_JarPaths, package_b_JarTargetPaths)
                internalJarPaths = internal_b_JarPaths
                internalValidationPaths = internal_b_ValidationPaths
            }

            // Optional files are only checked when present and not empty
            for (index in internalJarPaths.indices) {
                val f = File(internalJarPaths[index])
                // Both conditions must hold before a pair is appended. A missing or zero-length
                // optional file adds nothing and is never verified.
                if (f.exists()) {
                    if (f.length() > 0) {
                        // The file path and the signature path are appended together, which keeps
                        // filePaths and targetPaths at equal length for the index loops below.
                        checker.addFilePath(internalJarPaths[index])
                        checker.addTargetPath(internalValidationPaths[index])
                    }
                }
            }

            // The reference file must have the expected digest
            if (!checker.hashFile((internalPath + i.anyValidIdentifierName(""))).equals(w.anyValidIdentifierName(""), ignoreCase = true)) {
                // As in checkVerifyEngine, the digest is recomputed for the log and the check
                // stops with the reference file's path.
                Logger2.info(i.anyValidIdentifierName(""), (w.anyValidIdentifierName("") + checker.hashFile((internalPath + i.anyValidIdentifierName("")))))
                throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((internalPath + i.anyValidIdentifierName("")))
            }

            Logger2.info(w.anyValidIdentifierName(""), i.anyValidIdentifierName(""))
            // Digests cover the base pair and any optional pair appended above, in the order they
            // were added.
            checker.computeDigests()
            Logger2.info(w.anyValidIdentifierName(""), i.anyValidIdentifierName(""))

            for (index in checker.filePaths.indices) {
                val f = File(checker.filePaths[index])
                if (f.exists() == false) {
                    throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath(f.absolutePath)
                }
                if (checker.digests[index] == null) {
                    throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath(f.absolutePath)
                }
                Logger2.info(i.anyValidIdentifierName(""), (w.anyValidIdentifierName("") + f.absolutePath + i.anyValidIdentifierName("") + f.exists()))
                Logger2.info(w.anyValidIdentifierName(""), (i.anyValidIdentifierName("") + f.absolutePath + w.anyValidIdentifierName("") + checker.digests[index]))
            }

            for (v_f in checker.targetPaths) {
                val f = File(v_f)
                Logger2.info(
                    w.anyValidIdentifierName(""),
                    (i.anyValidIdentifierName("") + f.absolutePath + w.anyValidIdentifierName("") + f.exists())
                )
            }

            for (index in checker.digests.indices) {
                Logger2.info(w.anyValidIdentifierName(""), i.anyValidIdentifierName("") + checker.targetPaths[index])
                val signed_content = checker.readFileBytes(checker.targetPaths[index])
                Logger2.info(w.anyValidIdentifierName(""), i.anyValidIdentifierName("") + signed_content)
                if (signed_content == null) throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                // Same size rule as checkVerifyEngine, keyed on useLegacyProfile instead of
                // encrypted: 1024 raw bytes and 512 decoded, or 512 raw and 256 decoded.
                if (useLegacyProfile && signed_content.size != 1024) throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))
                if (!useLegacyProfile && signed_content.size != 512) throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                val digest: ByteArray? = HexUtil.decode(signed_content)
                if (digest == null) throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                if (useLegacyProfile && digest.size != 512) throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))
                if (!useLegacyProfile && digest.size != 256) throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                // A result of 0 means a match, and the first non-zero result ends the whole check
                // with a throw.
                val verify_result = checker.verifySignedFile(checker.digests[index], HexUtil.decode(signed_content), context)

                if (verify_result != 0 /*OK*/) {
                    Logger2.info(w.anyValidIdentifierName(""), (i.anyValidIdentifierName("") + signed_content))
                    Logger2.info(
                        w.anyValidIdentifierName(""),
                        (i.anyValidIdentifierName("") + index + w.anyValidIdentifierName("") + checker.targetPaths[index])
                    )
                    Logger2.info(
                        i.anyValidIdentifierName(""),
                        (w.anyValidIdentifierName("") + index + i.anyValidIdentifierName("") + checker.digests[index])
                    )
                    throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))
                }

                Logger2.info(w.anyValidIdentifierName(""), (i.anyValidIdentifierName("") + signed_content))
                Logger2.info(
                    w.anyValidIdentifierName(""),
                    (i.anyValidIdentifierName("") + index + w.anyValidIdentifierName("") + checker.targetPaths[index])
                )
                Logger2.info(
                    i.anyValidIdentifierName(""),
                    (w.anyValidIdentifierName("") + index + i.anyValidIdentifierName("") + checker.digests[index])
                )
            }

            // Reached only after every pair, the optional ones included, has verified.
            return true
        }

        /**
         * Checks two base pairs, one of whose paths includes packageName, plus optional pairs. The
         * encrypted flag picks the path set and the expected signature sizes.
         */
        @Throws(CallbackBridge::class)
        fun checkOnClient(context: Context, packageName: String, encrypted: Boolean): Boolean {
            val filesDir = context.filesDir.absolutePath + ""

            // When EnvironmentChecker.isTrusted returns true, an extra segment goes into the
            // second validation path of the encrypted set. Otherwise the segment is an empty
            // string and the path is built without it.
            val pathInfix = if (EnvironmentChecker.isTrusted(context)) i.anyValidIdentifierName("") else ""

            // Each array has two entries. Index 0 of jarPaths pairs with index 0 of
            // validationPaths, and index 1 with index 1.
            val jarPaths =
                arrayOf(
                    (filesDir + w.anyValidIdentifierName("")),
                    (filesDir + i.anyValidIdentifierName("") + packageName + w.anyValidIdentifierName(""))
                )
            val validationPaths =
                arrayOf(
                    (filesDir + i.anyValidIdentifierName("")),
                    (filesDir + w.anyValidIdentifierName("") + pathInfix + i.anyValidIdentifierName(""))
                )
            // Unlike the encrypted set, this set builds its second signature path from packageName
            // and does not use pathInfix.
            val package_b_Paths =
                arrayOf(
                    (filesDir + w.anyValidIdentifierName("")),
                    (filesDir + i.anyValidIdentifierName("") + packageName + w.anyValidIdentifierName(""))
                )
            val package_b_validationPaths =
                arrayOf(
                    (filesDir + i.anyValidIdentifierName("")),
                    (filesDir + w.anyValidIdentifierName("") + packageName + i.anyValidIdentifierName(""))
                )
            // These are var because the unencrypted branch replaces them with the _b_ arrays
            // before the optional loop.
            var internalJarPaths =
                arrayOf((filesDir + w.anyValidIdentifierName("")))
            var internalValidationPaths =
                arrayOf((filesDir + i.anyValidIdentifierName("")))
            val internal_b_JarPaths =
                arrayOf((filesDir + w.anyValidIdentifierName("")))
            val internal_b_ValidationPaths =
                arrayOf((filesDir + i.anyValidIdentifierName("")))

            val checker: FileIntegrityChecker

            // Choosing a path set here also fixes which size pair the verification loop expects
            // further down.
            if (encrypted) {
                checker = FileIntegrityChecker(jarPaths, validationPaths)
            } else {
                checker = FileIntegrityChecker(package_b_Paths, package_b_validationPaths)
                internalJarPaths = internal_b_JarPaths
                internalValidationPaths = internal_b_ValidationPaths
            }

            // Optional files are only checked when present and not empty
            for (index in internalJarPaths.indices) {
                val f = File(internalJarPaths[index])
                // Optional files that are missing or empty are skipped rather than treated as
                // failures.
                if (f.exists()) {
                    if (f.length() > 0) {
                        checker.addFilePath(internalJarPaths[index])
                        checker.addTargetPath(internalValidationPaths[index])
                    }
                }
            }

            // The reference file must have the expected digest
            if (!checker.hashFile((filesDir + w.anyValidIdentifierName(""))).equals(i.anyValidIdentifierName(""), ignoreCase = true)) {
                // The log repeats the hash, so the reference file is read a second time before the
                // throw.
                Logger2.info(w.anyValidIdentifierName(""), (i.anyValidIdentifierName("") + checker.hashFile((filesDir + w.anyValidIdentifierName("")))))
                throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((filesDir + w.anyValidIdentifierName("")))
            }

            Logger2.info(i.anyValidIdentifierName(""), w.anyValidIdentifierName(""))
            // Runs after the optional pairs are added, so they get digests too. Running it earlier
            // would leave digests shorter than targetPaths.
            checker.computeDigests()
            Logger2.info(i.anyValidIdentifierName(""), w.anyValidIdentifierName(""))

            for (index in checker.filePaths.indices) {
                val f = File(checker.filePaths[index])
                if (f.exists() == false) {
                    throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath(f.absolutePath)
                }
                if (checker.digests[index] == null) {
                    throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath(f.absolutePath)
                }
                Logger2.info(w.anyValidIdentifierName(""), (i.anyValidIdentifierName("") + f.absolutePath + w.anyValidIdentifierName("") + f.exists()))
                Logger2.info(i.anyValidIdentifierName(""), (w.anyValidIdentifierName("") + f.absolutePath + i.anyValidIdentifierName("") + checker.digests[index]))
            }

            for (v_f in checker.targetPaths) {
                val f = File(v_f)
                Logger2.info(
                    i.anyValidIdentifierName(""),
                    (w.anyValidIdentifierName("") + f.absolutePath + i.anyValidIdentifierName("") + f.exists())
                )
            }

            // Walks every pair, base and optional, by the index shared with targetPaths.
            for (index in checker.digests.indices) {
                Logger2.info(i.anyValidIdentifierName(""), (w.anyValidIdentifierName("") + checker.targetPaths[index]))
                val signed_content = checker.readFileBytes(checker.targetPaths[index])
                Logger2.info(i.anyValidIdentifierName(""), (w.anyValidIdentifierName("") + signed_content))
                if (signed_content == null) throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                // Encrypted signatures must be 1024 raw bytes and decode to 512. Otherwise the
                // file must be 512 bytes and decode to 256.
                if (encrypted && signed_content.size != 1024) throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))
                if (!encrypted && signed_content.size != 512) throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                val digest: ByteArray? = HexUtil.decode(signed_content)
                if (digest == null) throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                if (encrypted && digest.size != 512) throw CallbackBridge(i.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))
                if (!encrypted && digest.size != 256) throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))

                // verifySignedFile gets the hex digest string and the decoded signature bytes.
                // Only a return of 0 counts as verified.
                val verify_result = checker.verifySignedFile(
                    checker.digests[index],
                    HexUtil.decode(signed_content),
                    context
                )

                // The first failing pair ends the check. Later pairs are not examined.
                if (verify_result != 0 /*OK*/) {
                    Logger2.info(i.anyValidIdentifierName(""), (w.anyValidIdentifierName("") + signed_content))
                    Logger2.info(
                        i.anyValidIdentifierName(""),
                        (w.anyValidIdentifierName("") + index + i.anyValidIdentifierName("") + checker.targetPaths[index])
                    )
                    Logger2.info(
                        w.anyValidIdentifierName(""),
                        (i.anyValidIdentifierName("") + index + w.anyValidIdentifierName("") + checker.digests[index])
                    )
                    throw CallbackBridge(w.anyValidIdentifierName("")).withCode("").withPath((checker.targetPaths[index]))
                }

                Logger2.info(i.anyValidIdentifierName(""), (w.anyValidIdentifierName("") + signed_content))
                Logger2.info(
                    i.anyValidIdentifierName(""),
                    (w.anyValidIdentifierName("") + index + i.anyValidIdentifierName("") + checker.targetPaths[index])
                )
                Logger2.info(
                    w.anyValidIdentifierName(""),
                    (i.anyValidIdentifierName("") + index + w.anyValidIdentifierName("") + checker.digests[index])
                )
            }
            // Always true here, since every failure path throws.
            return true
        }

        /**
         * Name of the private preferences file that holds the update flag.
         */
        private const val PREFS = "smartmedic"
        private const val KEY_UPDATE_PENDING = "update_pending"

        /** True while an engine update is downloaded and not yet set up. */
        @JvmStatic
        fun isUpdatePending(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_UPDATE_PENDING, false)

        /**
         * apply() writes to disk asynchronously, but the new value is visible to isUpdatePending
         * in the same process right away.
         */
        @JvmStatic
        fun setUpdatePending(context: Context, pending: Boolean) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_UPDATE_PENDING, pending).apply()
        }

        /** The asset folder of the engine files for this device's processor variant. */
        @JvmStatic
        fun getAssetDirName(context: Context): String = AppPreferences.getInstance(context).fileSuffix()

        /**
         * Writes content as UTF-8 bytes, which is the Kotlin toByteArray default, replacing any
         * existing file. It returns false instead of throwing on any IOException.
         */
        fun saveFile(fileName: String, content: String): Boolean {
            val f = File(fileName)
            try {
                // createNewFile returns false when the file already exists. In that case the old
                // file has to be dealt with first.
                if (!f.createNewFile()) {
                    if (!EnvironmentChecker.ensureDeletable(f)) {
                        Logger2.error(logTag, i.anyValidIdentifierName(""))
                        return false
                    }
                    // The second create succeeds only if the existing file no longer exists after
                    // ensureDeletable.
                    if (!f.createNewFile()) { Logger2.error(logTag, i.anyValidIdentifierName("")); return false }
                }
            } catch (ioe: IOException) {
                Logger2.error(logTag, (i.anyValidIdentifierName("") + ioe.message))
                return false
            }

            try {
                // use closes the stream even when write or flush throws.
                FileOutputStream(f).use { os ->
                    os.write(content.toByteArray())
                    os.flush()
                }
                // True is returned only after the write and flush complete.
                return true
            } catch (e: IOException) {
                Logger2.error(logTag, (w.anyValidIdentifierName("") + e.message))
                return false
            }
        }
    }

    /**
     * The array is rebuilt on each call because arrays have fixed size. Every call must be matched
     * by an addTargetPath call so both arrays stay aligned.
     */
    private fun addFilePath(path: String) {
        val list = filePaths.toMutableList()
        list.add(path)
        filePaths = list.toTypedArray()
    }

    /**
     * The counterpart to addFilePath. Signature paths appended here line up by index with the
     * files appended there.
     */
    private fun addTargetPath(path: String) {
        val list = targetPaths.toMutableList()
        list.add(path)
        targetPaths = list.toTypedArray()
    }

    /**
     * One hex digest per entry in filePaths, in the same order. It is set only by computeDigests,
     * and reading it earlier throws.
     */
    private lateinit var digests: Array<String>

    /**
     * Replaces digests on each call, so paths added after a call have no digest until it runs
     * again. A missing or unreadable file yields an empty string rather than an exception.
     */
    fun computeDigests() {
        val list: MutableList<String> = ArrayList()
        for (index in filePaths.indices) {
            list.add(sampledHash(filePaths[index]))
        }
        digests = list.toTypedArray()
    }

    // Files up to 120 KB are hashed whole; larger files are hashed from
    // three 40 KB samples taken at the start, around the middle and near the end.
    // Returns "" when the file is missing or cannot be hashed.
    private fun sampledHash(path: String): String {
        val f = File(path)
        var hash = ""
        if (f.exists()) {
            try {
                // The buffer holds one 40960-byte sample, which is 40 KB.
                val chunk = ByteArray(40960)
                val md = MessageDigest.getInstance(w.anyValidIdentifierName(""))
                FileInputStream(f).use { stream ->
                    if (f.length() <= 122880) {
                        while (true) {
                            val n = stream.read(chunk)
                            if (n == -1) break
                            md.update(chunk, 0, n)
                        }
                    } else {
                        // Head sample
                        var headToRead = 40960
                        // The digest is updated only by the read that brings the count to 40960.
                        // If the stream ends first, this sample adds nothing to the digest.
                        var headTotal = 0
                        while (true) {
                            val n = stream.read(chunk, 0, headToRead)
                            if (n == -1) break
                            headTotal += n
                            if (headTotal == 40960) md.update(chunk, 0, n)
                            if (headTotal == 40960) break
                            headToRead = 40960 - headTotal
                        }
                        // Middle sample
                        var mid = f.length().toInt() / 2
                        // skip is relative to the current position, which is 40960 after the head.
                        // For a 1,000,000-byte file, mid is 500000 and the skip of 479520 lands at
                        // 520480, so this sample covers bytes 520480 to 561440.
                        stream.skip((mid - 20480).toLong())
                        var midToRead = 40960
                        var midTotal = 0
                        while (true) {
                            val n = stream.read(chunk, 0, midToRead)
                            if (n == -1) break
                            midTotal += n
                            if (midTotal == 40960) md.update(chunk, 0, n)
                            if (midTotal == 40960) break
                            midToRead = 40960 - midTotal
                        }
                        // Tail sample
                        val size = f.length()
                        // In the 1,000,000-byte example, mid becomes 520480 and the skip is
                        // 1000000 - 520480 - 81920 = 397600. That moves from 561440 to 959040, so
                        // the tail sample is the last 40960 bytes.
                        mid += 20480
                        stream.skip((size - mid - 81920).toInt().toLong())
                        var tailToRead = 40960
                        var tailTotal = 0
                        while (true) {
                            val n = stream.read(chunk, 0, tailToRead)
                            if (n == -1) break
                            tailTotal += n
                            if (tailTotal == 40960) md.update(chunk, 0, n)
                            if (tailTotal == 40960) break
                            tailToRead = 40960 - tailTotal
                        }
                    }
                    // Any sample that reached the digest is covered here. The hex string is what
                    // computeDigests stores and what verifySignedFile later turns into bytes.
                    val digest = md.digest()
                    hash = HexUtil.encode(digest)
                }
            } catch (e: IOException) {
                Logger2.error(logTag, w.anyValidIdentifierName("") + e.message)
            } catch (e: NoSuchAlgorithmException) {
                Logger2.error(logTag, w.anyValidIdentifierName("") + e.message)
            }
        }
        return hash
    }

    /**
     * Returns null only for a missing file. buf is assigned before the stream opens, so if opening
     * or reading throws, the zero-filled array of the file's length is returned instead of null.
     */
    fun readFileBytes(path: String): ByteArray? {
        val f = File(path)
        var buf: ByteArray? = null
        if (f.exists()) {
            try {
                // The length is narrowed to Int because a ByteArray is indexed by Int.
                val size = f.length().toInt()
                buf = ByteArray(size)
                // A single read call fills at most size bytes. Its return count is not checked.
                FileInputStream(f).use { stream -> stream.read(buf, 0, size) }
            } catch (fnfe: FileNotFoundException) {
                Logger2.error(logTag, w.anyValidIdentifierName("") + fnfe.message)
            } catch (ioe: IOException) {
                Logger2.error(logTag, w.anyValidIdentifierName("") + ioe.message)
            }
        }
        return buf
    }

    /**
     * Hashes the whole file, unlike sampledHash. It returns an empty string when the file is
     * missing or the algorithm is unavailable, and the callers compare its result to an expected
     * value ignoring case.
     */
    fun hashFile(path: String): String {
        val content = readFileBytes(path) ?: return ""
        try {
            val md = MessageDigest.getInstance(w.anyValidIdentifierName(""))
            md.update(content)
            val digest = md.digest()
            return HexUtil.encode(digest)
        } catch (e: NoSuchAlgorithmException) {
            Logger2.error(logTag, w.anyValidIdentifierName("") + e.message)
        }
        return ""
    }

    // Returns 0 when the signature matches the hash, otherwise a non-zero value.
    fun verifySignedFile(hash: String, sign: ByteArray, context: Context): Int {
        // The fallback verification data lives in a file inside the files directory.
        val filesDir = context.filesDir.absolutePath + ""
        val vpath: String = filesDir + h.anyValidIdentifierName("")
        // Each signature half is 256 bytes. The first half goes to the fallback check and the
        // second half to the Signature check.
        val verify_sign_n = ByteArray(256)
        val verify_sign_d = ByteArray(256)
        val file = File(vpath)
        var result = -1
        // This copy runs outside any try block. The callers pass only 256- or 512-byte arrays, and
        // a shorter array would throw here.
        System.arraycopy(sign, 0, verify_sign_n, 0, 256)
        // Only a 512-byte signature has a second half. A 256-byte signature skips the first check
        // and goes straight to the fallback.
        if (sign.size == 512) {
            System.arraycopy(sign, 256, verify_sign_d, 0, 256)
        }

        try {
            if (sign.size == 512) {
                // The modulus and exponent are parsed as base-16 strings and built into an RSA
                // public key.
                val modulus = BigInteger(w.anyValidIdentifierName(""), 16)
                val pubE = BigInteger(h.anyValidIdentifierName(""), 16)
                val rsaPubKeySpec = RSAPublicKeySpec(modulus, pubE)
                val kf = KeyFactory.getInstance(w.anyValidIdentifierName(""))
                val pubKey = kf.generatePublic(rsaPubKeySpec) as RSAPublicKey

                val signature: Signature = Signature.getInstance(w.anyValidIdentifierName(""))
                signature.initVerify(pubKey)
                // The signed data is the bytes of the hex digest string, not the raw digest bytes.
                signature.update(hash.toByteArray())
                // A successful verify sets the result to 0. A false result or any exception leaves
                // it at -1, which sends control to the fallback.
                if (signature.verify(verify_sign_d) == true) result = 0
            }
        } catch (e: Exception) {
            Logger2.error(logTag, h.anyValidIdentifierName("") + e.message)
        }

        // Fall back to the verification data stored in the files directory
        if (result != 0) {
            // The fallback runs for every 256-byte signature and for a 512-byte signature whose
            // second half failed. It checks the first half against key material read from the
            // verification file.
            try {
                FileInputStream(file).use { fis ->
                    DataInputStream(fis).use { dis ->
                        val contents = ByteArray(file.length().toInt())
                        dis.readFully(contents)

                        // A VaccineInfo is built from the file bytes, and its toKeyParser()
                        // supplies the key for verifyPkcs1.
                        val quote = VaccineInfo(contents)
                        val ic = RsaCipher()
                        // The value returned by verifyPkcs1 becomes this method's result, so a 0
                        // from it counts as a match to every caller.
                        result = ic.verifyPkcs1(
                            quote.toKeyParser(),
                            hash.toByteArray(),
                            verify_sign_n
                        )
                    }
                }
            } catch (ioe: IOException) {
                Logger2.error(logTag, w.anyValidIdentifierName("") + ioe.message)
            } catch (e: CryptoException2) {
                Logger2.error(logTag, w.anyValidIdentifierName("") + e.message)
            }
        }
        // The result is -1 when the first check failed and the fallback threw an IOException or
        // CryptoException2. Other exceptions from the fallback propagate to the caller.
        return result
    }
}
