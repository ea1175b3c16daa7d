/*
 * Runs the pose model on a prepared tensor and unpacks its flat float output into 24 key points.
 * Points whose score is below threshold are blanked out, and the time taken is reported.
 */
package com.gardadex.aos.poseestimator.implement

import android.graphics.PointF

import com.gardadex.aos.poseestimator.entity.KeyPoint
import com.gardadex.aos.poseestimator.interfaces.AIProcessor
import com.gardadex.aos.poseestimator.interfaces.InferenceInput
import com.gardadex.aos.poseestimator.interfaces.InferenceOutput

import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer

class AIProcessorImp(
    private val interpreter: Interpreter,
    private val threshold: Float,
) : AIProcessor() {
    private val numOfKeyPoints = 24

    override fun run(input: InferenceInput): InferenceOutput {
        val inferenceStartTime = System.currentTimeMillis()

        // Placeholder entries; the loop below overwrites each of the 24 slots.
        val keyPoints = Array(numOfKeyPoints) {KeyPoint(PointF(-1f, -1f), 0.0f)}
        val outputBuffer = TensorBuffer.createFixedSize(
            interpreter.getOutputTensor(0).shape(),
            DataType.FLOAT32
        )
        // The output buffer is rewound so the interpreter writes from its start.
        interpreter.run(input.tensorImage.buffer, outputBuffer.buffer.rewind())
        val outputFloatArray = outputBuffer.floatArray

        // Each key point occupies three floats: x, y, score
        for(i in 0 until numOfKeyPoints) {
            // Example: key point 5 reads floats 15, 16 and 17. Weak points keep their score but
            // get (-1,-1), while kept points are shifted by 0.5 on both axes.
            val score = outputFloatArray[i * 3 + 2]
            if (score < threshold){
                keyPoints[i] = KeyPoint(PointF(-1f, -1f), score)
            } else {
                val point = PointF(outputFloatArray[i * 3] + 0.5f, outputFloatArray[i * 3 + 1] + 0.5f)
                keyPoints[i] = KeyPoint(point, score)
            }

        }
        val inferenceLatency = System.currentTimeMillis() - inferenceStartTime
        return InferenceOutput(keyPoints, inferenceLatency)
    }
}
