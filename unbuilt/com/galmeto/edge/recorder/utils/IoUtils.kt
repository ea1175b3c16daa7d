package com.galmeto.edge.recorder.utils

import java.io.OutputStream

fun writeString(outputStream: OutputStream, dataStr: String) {
    dataStr.forEach { data ->
        outputStream.write(data.code)
    }
}

/**
 * write keeps only the low 8 bits, so the shifts emit bytes low first: 0x01020304 gives 04 03 02
 * 01.
 */
fun writeIntLittleEndian(outputStream: OutputStream, data: Int) {
    outputStream.write(data)
    outputStream.write(data shr 8)
    outputStream.write(data shr 16)
    outputStream.write(data shr 24)
}

fun writeShortLittleEndian(outputStream: OutputStream, data: Short) {
    outputStream.write(data.toInt())
    outputStream.write(data.toInt() shr 8)
}
