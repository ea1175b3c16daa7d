/*
 * Writes sensor recordings and heart-rate results as tab-separated text or packed binary files
 * under the directory given at construction. Each writer first removes any file of the same name
 * through fileDelete and then opens it in append mode, so the file holds only the current call's
 * data. saveDataSet writes the PPG, accelerometer and gyroscope text files into that directory.
 * saveDataExternal then copies them, with a guide file, to external storage, in either a per-user
 * folder holding a generated profile file or a timestamped folder.
 */
package com.prisavio.dm_data.utils

import android.os.Environment
import android.util.Log
import com.prisavio.dm_data.data.Signal
import com.prisavio.dm_data.struct.DataACC
import com.prisavio.dm_data.struct.DataGYRO
import com.prisavio.dm_data.struct.DataHRV
import com.prisavio.dm_data.struct.DataRGB
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date

/**
 * filePath may be null; the debug and result writers return without writing in that case, while
 * the other writers pass it straight to File(parent, name), which with a null parent resolves the
 * name alone.
 */
class SaveUtil(private val filePath : File?){

    fun saveDebugPPGFile(fileName : String, signals : ArrayList<Signal>){
        if(null == filePath) return
        // The writer below opens in append mode, so without this delete a second call would add
        // its rows after the previous file's content.
        fileDelete(filePath,fileName)
        if(!filePath.exists()){
            // Only the debug and result writers create a missing directory; savePulseFile,
            // savePPGFile, saveAccFile and saveGyroFile expect it to exist already.
            filePath.mkdirs()
        }
        val bufferWriter = BufferedWriter(FileWriter(File(filePath, fileName), true))
        for (i in 0 until signals.size){
            // Each row is the sample time and value separated by a tab, in list order.
            bufferWriter.append("${signals[i].time}\t${signals[i].signal}")
            bufferWriter.apply {
                append('\n')
            }
        }
        bufferWriter.close()
    }

    /**
     * Uses the same two-column time and value layout as saveDebugPPGFile.
     */
    fun saveDebugRespiFile(fileName : String, signals : ArrayList<Signal>){
        if(null == filePath) return
        fileDelete(filePath,fileName)
        if(!filePath.exists()){
            filePath.mkdirs()
        }
        val bufferWriter = BufferedWriter(FileWriter(File(filePath, fileName), true))
        for (i in 0 until signals.size){
            bufferWriter.append("${signals[i].time}\t${signals[i].signal}")
            bufferWriter.apply {
                append('\n')
            }
        }
        bufferWriter.close()
    }

    /**
     * Writes one value per line using Double.toString, with no time column.
     */
    fun saveDebugRRFile(fileName : String, signals : DoubleArray){
        if(null == filePath) return
        fileDelete(filePath,fileName)
        if(!filePath.exists()){
            filePath.mkdirs()
        }
        val bufferWriter = BufferedWriter(FileWriter(File(filePath, fileName), true))
        for (i in 0 until signals.size){
            bufferWriter.append(signals[i].toString())
            bufferWriter.apply {
                append('\n')
            }
        }
        bufferWriter.close()
    }

    /**
     * The row count comes from signals[0], so signals needs at least two rows and row 1 must be at
     * least as long as row 0; for example, [[0.8, 0.9], [1.0, 2.0]] gives the lines "0.8\t1.0" and
     * "0.9\t2.0".
     */
    fun saveDebugSurroRRFile(fileName : String, signals : Array<DoubleArray>){
        if(null == filePath) return
        fileDelete(filePath,fileName)
        if(!filePath.exists()){
            filePath.mkdirs()
        }
        val bufferWriter = BufferedWriter(FileWriter(File(filePath, fileName), true))
        for (i in 0 until signals[0].size){
            bufferWriter.append("${signals[0][i]}\t${signals[1][i]}")
            bufferWriter.apply {
                append('\n')
            }
        }
        bufferWriter.close()
    }

    /**
     * Writes eight "LABEL: value" lines in a fixed order, with respi as an integer and the rest as
     * doubles.
     */
    fun saveDebugProfile(fileName : String, hr:Double, rr: Double, sdsd: Double, sdnn: Double, rmssd : Double,
                         pnn20: Double, pnn50: Double, respi: Int){
        if(null == filePath) return
        fileDelete(filePath,fileName)
        if(!filePath.exists()){
            filePath.mkdirs()
        }
        val bufferWriter = BufferedWriter(FileWriter(File(filePath, fileName), true))

        bufferWriter.append("HR: $hr")
        bufferWriter.apply {
            append('\n')
        }
        bufferWriter.append("RR: $rr")
        bufferWriter.apply {
            append('\n')
        }
        bufferWriter.append("SDSD: $sdsd")
        bufferWriter.apply {
            append('\n')
        }
        bufferWriter.append("SDNN: $sdnn")
        bufferWriter.apply {
            append('\n')
        }
        bufferWriter.append("RMSSD: $rmssd")
        bufferWriter.apply {
            append('\n')
        }
        bufferWriter.append("pNN20: $pnn20")
        bufferWriter.apply {
            append('\n')
        }
        bufferWriter.append("pNN50: $pnn50")
        bufferWriter.apply {
            append('\n')
        }
        bufferWriter.append("RESPI: $respi")
        bufferWriter.apply {
            append('\n')
        }
        bufferWriter.close()
    }

    fun saveRealTimeHRVFile(fileName : String, listTimeHRV:ArrayList<DataHRV>){
        if(null == filePath) return
        fileDelete(filePath,fileName)
        if(!filePath.exists()){
            filePath.mkdirs()
        }
        val bufferWriter = BufferedWriter(FileWriter(File(filePath, fileName), true))
        // The header names ten columns, and each data row below gives the DataHRV fields in that
        // same order.
        bufferWriter.append("HR\tRR\tSDSD\tSDNN\tRMSSD\tpNN20\tpNN50\tPSI\tMSI\tTINN")
        bufferWriter.apply {
            append('\n')
        }
        for(hrv in listTimeHRV){
            bufferWriter.append("${hrv.mHR}\t${hrv.mRR}\t${hrv.mSDSD}\t${hrv.mSDNN}\t${hrv.mRMSSD}\t${hrv.mpNN20}\t${hrv.mpNN50}\t${hrv.mPSI}\t${hrv.mMSI}\t${hrv.mTINN}")
            bufferWriter.apply {
                append('\n')
            }
        }
        bufferWriter.close()
    }

    /**
     * Each list entry is one stage: row 0 holds its values and row 1 holds a frequency axis, and
     * only stage 0's axis is written. The output is transposed into one line per frequency bin.
     * Two stages with three bins give the header "Frequency\tstage0\tstage1\t" and three lines of
     * the form "freq\tv0\tv1\t", each ending in a tab.
     */
    fun saveRealFreqHRVFile(fileName : String, listFreqHRV:ArrayList<Array<DoubleArray>>){
        if(null == filePath) return
        fileDelete(filePath,fileName)
        if(!filePath.exists()){
            filePath.mkdirs()
        }
        var title = "Frequency\t"
        listFreqHRV.forEachIndexed{ index, _ ->
            title += "stage${index}\t"
        }
        val bufferWriter = BufferedWriter(FileWriter(File(filePath, fileName), true))
        bufferWriter.append(title)
        bufferWriter.apply {
            append('\n')
        }
        // The list needs at least one stage, and every stage's row 0 must be at least as long as
        // stage 0's.
        for(fi in listFreqHRV[0][0].indices){
            var strData = "${listFreqHRV[0][1][fi]}\t"
            for(si in listFreqHRV.indices)
                strData += "${listFreqHRV[si][0][fi]}\t"
            bufferWriter.append(strData)
            bufferWriter.apply {
                append('\n')
            }
        }
        bufferWriter.close()
    }

    fun savePulseFile(listPulse : ArrayList<Signal>, pulseName : String){
        fileDelete(filePath,pulseName)
        val bufferWriter = BufferedWriter(FileWriter(File(filePath, pulseName), true))
        for(pulse in listPulse){
            // The third column adds the pulse's qualityCheck value after the time and signal.
            bufferWriter.append("${pulse.time}\t${pulse.signal}\t${pulse.qualityCheck}")
            bufferWriter.apply {
                append('\n')
            }
        }
        bufferWriter.close()
    }


    /**
     * PPG to tab-separated text file
     */
    fun savePPGFile(listPPG : ArrayList<DataRGB>, ppgName : String, dateCheck : Boolean = false) : File{
        fileDelete(filePath,ppgName)
        val path = File(filePath, ppgName)

        if(dateCheck) {
            // shift timestamps so the first sample lands on the current time
            val offset = System.currentTimeMillis()*1000 - listPPG.first().time
            val bufferWriter = BufferedWriter(FileWriter(path, true))
            for (ppg in listPPG) {
                bufferWriter.append("${ppg.time + offset}\t${ppg.sigR}\t${ppg.sigG}\t${ppg.sigB}")
                bufferWriter.apply {
                    append('\n')
                }
            }
            bufferWriter.close()
        } else {
            val bufferWriter = BufferedWriter(FileWriter(path, true))
            for (ppg in listPPG) {
                bufferWriter.append("${ppg.time}\t${ppg.sigR}\t${ppg.sigG}\t${ppg.sigB}")
                bufferWriter.apply {
                    append('\n')
                }
            }
            bufferWriter.close()
        }
        // The returned file lets the caller find what was just written.
        return path
    }

    /**
     * ACCELEROMETER to tab-separated text file
     */
    fun saveAccFile(listACC : ArrayList<DataACC>, accName : String){
        fileDelete(filePath,accName)
        val bufferWriter = BufferedWriter(FileWriter(File(filePath, accName), true))
        for(acc in listACC){
            // Each row is the time followed by the x, y and z axes.
            bufferWriter.append("${acc.time}\t${acc.accX}\t${acc.accY}\t${acc.accZ}")
            bufferWriter.apply {
                append('\n')
            }
        }
        bufferWriter.close()
    }

    /**
     * GYROSCOPE to tab-separated text file
     */
    fun saveGyroFile(listGYRO : ArrayList<DataGYRO>, gyroName : String){
        fileDelete(filePath, gyroName)
        val bufferWriter = BufferedWriter(FileWriter(File(filePath, gyroName), true))
        for(gyro in listGYRO){
            // Each row has the same layout as the accelerometer file: time, then x, y and z.
            bufferWriter.append("${gyro.time}\t${gyro.gyroX}\t${gyro.gyroY}\t${gyro.gyroZ}")
            bufferWriter.apply {
                append('\n')
            }
        }
        bufferWriter.close()
    }

    /**
     * Image to binary file
     */
    fun saveGBImgFile(gbImgSigs : ArrayList<Pair<Array<ByteArray>,Long>>, gbImgFileName : String){
        fileDelete(filePath,gbImgFileName)
        val path = File(filePath, gbImgFileName)
        if(path.exists()) path.delete()
        try{
            val num = gbImgSigs.size
            // An empty list throws here, and the catch below only logs "fail to save".
            val timeStamp = gbImgSigs[0].second
            val fos = FileOutputStream(path)
            // The header is three 4-byte little-endian fields: the constants 64 and 64, then the
            // image count.
            val fbb = ByteBuffer.allocate(12)
            fbb.position(0)

            fbb.put(numberToByteArray(64))
            fbb.put(numberToByteArray(64))
            fbb.put(numberToByteArray(num))

            /**
             * write a list of image
             */
            fos.write(fbb.array())
            // Each timestamp is stored relative to the first one and divided by 1000 with integer
            // division. With a first timestamp of 2_000_000 and a later one of 2_033_500, the
            // stored value is 33, written as the bytes 21 00 00 00.
            for(index in 0 until num) fos.write(numberToByteArray((gbImgSigs[index].second - timeStamp)/1000))
            for(index in 0 until num) {
                // Each image's data comes after all the timestamps; only the first two byte arrays
                // of each entry are written, one after the other.
                fos.write(gbImgSigs[index].first[0])
                fos.write(gbImgSigs[index].first[1])
            }
            fos.close()
        } catch (e : Exception){
            Log.e("file", "fail to save")
        }
    }

    /**
     * Respiration images to binary file
     */
    fun saveRespiFile(respiSigs : ArrayList<Pair<ByteArray,Long>>, respiFileName : String){
        fileDelete(filePath,respiFileName)
        val path = File(filePath, respiFileName)
        if(path.exists()) path.delete()
        try{
            val fos = FileOutputStream(path)
            val num = respiSigs.size
            // The buffer holds the whole header, three fields plus one 4-byte relative timestamp
            // per frame; two frames give 20 bytes.
            val fbb = ByteBuffer.allocate(4 * (3+num))
            fbb.position(0)
            // Unlike saveGBImgFile, the count comes first here, followed by the constants 32 and
            // 32.
            fbb.put(numberToByteArray(num))
            fbb.put(numberToByteArray(32))
            fbb.put(numberToByteArray(32))
            // With an empty list the allocation still succeeds, but indexing here throws and is
            // only logged.
            val timeStamp = respiSigs[0].second
            respiSigs.forEach {
                fbb.put(numberToByteArray((it.second - timeStamp)/1000))
            }
            fos.write(fbb.array())
            // Frame payloads follow in list order, after the header and timestamps.
            for(index in 0 until respiSigs.size) fos.write(respiSigs[index].first)
            fos.close()
        } catch (e : Exception){
            Log.e("file", "fail to save")
        }
    }

    /**
     * save dataSet in real time when sensing
     */
    fun saveDataSet(ppgList: ArrayList<DataRGB>, ppgName: String, accList: ArrayList<DataACC>, accName: String, gyroList : ArrayList<DataGYRO>, gyroName: String){
        // PPG
        savePPGFile(ppgList, ppgName, false)
        // ACC
        saveAccFile(accList, accName)
        // GYRO
        saveGyroFile(gyroList, gyroName)
    }

    /**
     * Does nothing when filePath is null. The guide file is only copied here, so it must already
     * be in filePath; the PPG, accelerometer and gyroscope files come from saveDataSet.
     */
    fun saveDataExternal(folderName : String, profileName: String, guideName : String, ppgName : String, accName: String, gyroName : String, userProfile : Boolean){
        val cashFolder = filePath
        cashFolder?.let{
            val externalStorage = Environment.getExternalStorageDirectory()
            // The !! throws if the platform returns no external storage directory.
            val mainFolder : File = createVideoFolder(externalStorage!!, folderName)
            val subFolder: File = when(userProfile){
                true -> {
                    // When userProfile is true, the folder is named after the user id and state,
                    // and the profile file is written into it before the copies.
                    val idFolder = createIDFilder(mainFolder)
                    saveProfileFile(idFolder, profileName)
                    idFolder
                }
                else -> createSubFolder(mainFolder)
            }
            // Copies are independent: a missing source is logged inside copyData, and the
            // remaining files are still copied.
            copyData(it, subFolder, guideName)
            copyData(it, subFolder, ppgName)
            copyData(it, subFolder, accName)
            copyData(it, subFolder, gyroName)
        }
    }

    /**
     * Writes "key = value" lines ending in CRLF from the values held by UserProfileUtil.
     */
    private fun saveProfileFile(mFile : File,  profileName : String){
        fileDelete(mFile, profileName)
        val bufferWriter = BufferedWriter(FileWriter(File(mFile, profileName), true))
        bufferWriter.append("id = ${UserProfileUtil.id}\r\n")
        bufferWriter.append("state = ${UserProfileUtil.expState}\r\n")
        bufferWriter.append("gender = ${UserProfileUtil.gender}\r\n")
        bufferWriter.append("age = ${UserProfileUtil.age}\r\n")
        bufferWriter.append("height = ${UserProfileUtil.height}\r\n")
        bufferWriter.append("weight = ${UserProfileUtil.weight}\r\n")
        bufferWriter.append("sys = ${UserProfileUtil.sys}\r\n")
        bufferWriter.append("dia = ${UserProfileUtil.dia}\r\n")
        bufferWriter.close()
    }

    private fun createSubFolder(mFolder : File) : File{
        // The folder name uses the local time to the second, so two calls within the same second
        // share one folder.
        val date = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val subFolder = File(mFolder, date)

        if(!subFolder.exists()){
            subFolder.mkdirs()
        }

        return subFolder
    }

    private fun createIDFilder(mFolder : File) : File{
        // The same id and state always map to the same folder, so a later export reuses it and
        // copyData truncates any file there with the same name.
        val folderName = "${UserProfileUtil.id}_${UserProfileUtil.expState}"
        val idFolder = File(mFolder, folderName)

        if(!idFolder.exists()){
            idFolder.mkdirs()
        }

        return idFolder
    }

    private fun createVideoFolder(mFile : File, folderName : String) : File{
        val videoFolder = File(mFile, folderName)
        if(!videoFolder.exists()){
            videoFolder.mkdirs()
        }
        return videoFolder
    }

    private fun copyData(cashFolder : File, mVideoSubFolder : File, dataName : String) {
        try {
            // The destination is opened before the source, so a missing source still leaves an
            // empty destination file of that name.
            val fileOutputStream = FileOutputStream(File(mVideoSubFolder, dataName))
            val fileInputStream = FileInputStream(File(cashFolder, dataName))
            val buffer = ByteArray(1024)
            var nRead = 0
            // read returns -1 at end of file, which ends the loop; each chunk writes only the
            // nRead bytes actually filled.
            while (fileInputStream.read(buffer).also{ nRead=it } > 0) {
                fileOutputStream.write(buffer, 0, nRead)
            }
            fileOutputStream.flush()
            fileOutputStream.close()
            fileInputStream.close()
        } catch (e: IOException) {
            Log.e("SaveUtil", e.stackTraceToString())
        }
    }

    private fun fileDelete(mFile : File?, fileName : String){
        val path = File(mFile, fileName)
        // The result of delete is not checked.
        if(path.exists()) path.delete()
    }

    // little-endian encoding of the low `size` bytes
    private fun numberToByteArray(data : Number, size : Int = 4) : ByteArray{
        // For example, 300 (0x12C) with size 4 gives 2C 01 00 00; a Double is first truncated by
        // toLong.
        val byteArray = ByteArray(size)
        for(i in 0 until size){
            byteArray[i] = (data.toLong() shr (i * 8)).toByte()
        }
        return byteArray
    }

    /**
     * Default file names for callers to pass to the writers and to saveDataExternal.
     */
    companion object{
        const val gbImgName = "gbImg.bin"
        const val respiImgName = "respi.bin"

        const val ppgName = "ppgSignal.txt"
        const val accName = "accSignal.txt"
        const val gyroName = "gyroSignal.txt"

        const val profileName = "profile.txt"
        const val bpName = "bpSignal.txt"
        const val pulseName = "pulseSignal.txt"
    }
}
