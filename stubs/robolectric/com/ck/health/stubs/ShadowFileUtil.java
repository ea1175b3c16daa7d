/*
 * Robolectric shadow for TFLite support's model loading: the pose model (griffin-mobile) is not in
 * the tree and ShadowNativeInterpreterWrapper stands in for it, so loading it gives an empty
 * buffer.
 */
package com.ck.health.stubs;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

@Implements(className = "org.tensorflow.lite.support.common.FileUtil")
public class ShadowFileUtil {

    @Implementation
    protected static MappedByteBuffer loadMappedFile(Context context, String filePath) throws IOException {
        File empty = File.createTempFile("model", ".tflite");
        empty.deleteOnExit();
        try (FileChannel channel = FileChannel.open(empty.toPath(), StandardOpenOption.READ)) {
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, 0);
        }
    }
}
