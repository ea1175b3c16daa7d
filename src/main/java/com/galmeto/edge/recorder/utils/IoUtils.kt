/*
 * Stream helpers that wrap raw PCM audio in a WAV file. pcmToWave writes a 44-byte RIFF header
 * field by field, using the string, int and short writers. It then copies the PCM bytes unchanged
 * after the header. Each field is written in little-endian order, as the WAVE format requires.
 */
package com.galmeto.edge.recorder.utils

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Writes only the low byte of each char code, so only single-byte characters such as chunk tags
 * come out intact.
 */
fun writeString(outputStream: OutputStream, dataStr: String) {
    dataStr.forEach { data ->
        outputStream.write(data.code)
    }
}

/**
 * OutputStream.write keeps only the low 8 bits, so each shift emits the next byte, lowest first;
 * 0x12345678 becomes 78 56 34 12.
 */
fun writeIntLittleEndian(outputStream: OutputStream, data: Int) {
    outputStream.write(data)
    outputStream.write(data shr 8)
    outputStream.write(data shr 16)
    outputStream.write(data shr 24)
}

/**
 * Emits the low byte, then the high byte, of the 16-bit value.
 */
fun writeShortLittleEndian(outputStream: OutputStream, data: Short) {
    outputStream.write(data.toInt())
    outputStream.write(data.toInt() shr 8)
}

/**
 * Writes a RIFF/WAVE header for dataLen bytes of PCM, then copies the PCM from input to output;
 * both streams are closed at the end.
 */
fun pcmToWave(
    output: FileOutputStream,
    input: FileInputStream,
    dataLen: Long,
    channels: Short,
    sampleRate: Long,
    bytesPerSample: Short
) {
    output.use { out ->
        input.use { pcm ->
            val byteRate = (sampleRate * channels * bytesPerSample).toInt()
            writeString(out, "RIFF")
            // The RIFF size excludes the 8-byte RIFF tag and size field, so it is the 36 remaining
            // header bytes plus dataLen.
            writeIntLittleEndian(out, (36 + dataLen).toInt())
            writeString(out, "WAVE")
            writeString(out, "fmt ")
            writeIntLittleEndian(out, 16)
            // The format chunk is 16 bytes long, and format code 1 means uncompressed PCM.
            writeShortLittleEndian(out, 1)
            writeShortLittleEndian(out, channels)
            writeIntLittleEndian(out, sampleRate.toInt())
            writeIntLittleEndian(out, byteRate)
            // Block align is the bytes per sample frame (2 for 16-bit mono). The next field is the
            // bits per sample, 16 in that case.
            writeShortLittleEndian(out, (channels * bytesPerSample).toShort())
            writeShortLittleEndian(out, (bytesPerSample * 8).toShort())
            writeString(out, "data")
            writeIntLittleEndian(out, dataLen.toInt())
            // The data chunk size must equal the number of bytes copied here, so dataLen has to
            // match the input's length.
            pcm.copyTo(out)
        }
    }
}
