/*
 * Shared singleton that holds the camera frame queues and reusable direct buffers that flatten
 * camera frames into byte arrays. Release resets only the two image queues and the size.
 */
package com.prisavio.dm_data.utils

import android.media.Image
import android.util.Size
import com.prisavio.dm_data.data.ImgStruct
import com.prisavio.dm_data.struct.DataMat
import java.nio.ByteBuffer
import java.util.Queue

object BufferCam {
    var camImgQue: Queue<ImgStruct>? = null
    var faceCamImgQue: Queue<ImgStruct>? = null
    var fingerImgQue: Queue<DataMat>? = null
    var faceImgQue: Queue<DataMat>? = null
    var chestImgQue: Queue<DataMat>? = null

    var camActivate = false
    var size: Size?= null
    private lateinit var cam2ImgByteBuffer : ByteBuffer
    private lateinit var uvcCamDirectBuffer : ByteBuffer
    var thermoralCamImgQue: Queue<ImgStruct>? = null

    /**
     * The direct buffer is sized from the first input's capacity and then reused. A later input
     * with more remaining bytes than that makes put throw.
     */
    fun bufferUVCCam2ByteArray(byteBuffer: ByteBuffer):ByteArray{
        if (!::uvcCamDirectBuffer.isInitialized) {
            uvcCamDirectBuffer = ByteBuffer.allocateDirect(byteBuffer.capacity())
        }
        uvcCamDirectBuffer.position(0)
        uvcCamDirectBuffer.put(byteBuffer)
        return uvcCamDirectBuffer.array()
    }
    fun bufferCam2ByteArray(img: Image):ByteArray{
        // The total is taken before any put, because put drains each plane buffer and its
        // remaining count then drops to zero.
        val totalSize = img.planes[0].buffer.remaining() + img.planes[2].buffer.remaining() + img.planes[1].buffer.remaining()
        if (!::cam2ImgByteBuffer.isInitialized) {
            cam2ImgByteBuffer = ByteBuffer.allocateDirect(totalSize)
        }
        // Rewinds so that each frame overwrites the previous one from the start.
        cam2ImgByteBuffer.position(0)
        cam2ImgByteBuffer.put(img.planes[0].buffer)//yBuffer
        cam2ImgByteBuffer.put(img.planes[2].buffer)//vBuffer
        cam2ImgByteBuffer.put(img.planes[1].buffer)//uBuffer
        return cam2ImgByteBuffer.array()
    }
    fun release(){
        camImgQue?.clear()
        camImgQue = null
        faceCamImgQue?.clear()
        faceCamImgQue = null
        size = null
    }
}
