/*
 * Helpers for the model classes: they build the ml folder under the path FileUtils gives for the
 * context, read the feature list for a model, and pass file reads through to FileUtils.
 */
package com.galmeto.edge.ml;

import android.content.Context;

import com.galmeto.common.FileUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonUtil {

    public static String getMLDirectoryPath(Context context) {
        String filePath = FileUtils.INSTANCE.getPath(context);
        return filePath + "/ml";
    }

    public static List<String> getSelectedFeatureForModel(String selectedFeatureFilepath) {
        List<String> selFeatureRow = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(selectedFeatureFilepath));
            // Only the first line is read, split on commas into a fixed-size list; an IOException
            // leaves the empty list.
            selFeatureRow = Arrays.asList(reader.readLine().split(","));
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return selFeatureRow;
    }


    public static String readFromFile(String path) {
        return FileUtils.INSTANCE.readFromFile(path);
    }
}
