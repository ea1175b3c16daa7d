/*
 * Scores respiratory health from one summary CSV row using two gender-specific ONNX models. It
 * builds a one-row feature input from the CSV, normalises it with the scaler, and feeds the result
 * to the classifier, which returns label-to-value maps. The value for label 1 is rescaled
 * piecewise with cutoffs from csa_config.json. Debug logs record the input row and the rescaling
 * values.
 */
package com.galmeto.edge.ml.hc;

import ai.onnxruntime.OnnxMap;
import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtSession;

import android.content.Context;
import android.util.Log;

import com.galmeto.edge.ml.CommonUtil;
import com.galmeto.edge.ml.MLScoreExecutor;
import com.galmeto.edge.ml.model.Gender;
import com.galmeto.edge.ml.model.MetaData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RespiratoryModel implements MLScoreExecutor {
    private final static Logger logger = Logger.getLogger(RespiratoryModel.class.getName());

    @Override
    public float getScore(Context context, String summaryCSVFilePath, MetaData metaData) throws Exception {

        String mlDirPath = CommonUtil.getMLDirectoryPath(context);
        String respiratoryDirPath = mlDirPath + "/respiratory";

        // Only FEMALE metadata picks the female folder; null metadata and every other gender pick
        // the male folder.
        String modelDirPath = respiratoryDirPath
                + ((metaData != null && metaData.getGender() == Gender.FEMALE) ?
                "/female" : "/male");

        String scallerModelPath = modelDirPath + "/scaler.onnx";
        String respModelPath = modelDirPath + "/model.onnx";

        List<String> selFeatureRow;

        //Load selected feature list from file
        selFeatureRow = CommonUtil.getSelectedFeatureForModel(modelDirPath + "/selected_feature.csv");
        //Read Data from summary CSV
        float[][] testData = getTestDataFromSummaryCsv(summaryCSVFilePath, selFeatureRow);
        // A null row prints as "null" here, because Arrays.deepToString accepts null.
        Log.d("RespiratoryModel" , "testData==>"+ Arrays.deepToString(testData));
        //Execute Model
        try {

            // The scaler must run first; its float[][] output becomes the classifier input.
            try (OrtSession.Result scaleredOutput = executeModel(scallerModelPath, testData)) {
                testData = getScallerOutput(scaleredOutput);
            }

            HashMap<Long, Float> outMap;
            try (OrtSession.Result output = executeModel(respModelPath, testData)) {
                outMap = getModelOutput(output);
            }
            // Unboxing throws NullPointerException if the map has no key 1.
            float score = outMap.get(1L);

            score = csaEquation(context, score, metaData);

            return score;
        } catch (OrtException e) {
            throw new Exception(e);
        }
    }

    /**
     * Fills slots 0, 1 and 2 with male_B, female_B and C; after a JSONException, any slot not yet
     * read stays 0.
     */
    public int[] readDataFromJSON(String fileName) {
        JSONObject rootObject;
        int[] row = new int[3];
        try {
            rootObject = new JSONObject(CommonUtil.readFromFile(fileName));
            row[0] = rootObject.getInt("male_B");
            row[1] = rootObject.getInt("female_B");
            row[2] = rootObject.getInt("C");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return row;
    }


    // Rescales the raw score piecewise around the gender-specific cutoff B, mapping B to C
    private float csaEquation(Context context, float score, MetaData metaData) {

        String mlDirPath = CommonUtil.getMLDirectoryPath(context);
        String csaFileName = mlDirPath + "/respiratory/csa_config.json";
        int[] row = readDataFromJSON(csaFileName);

        float R0 = score * 100;
        float B, C;
        C = row[2];
        Log.d("RespiratoryModel", "R0==>" + R0);
        Log.d("RespiratoryModel", "C==>" + C);
        // Only FEMALE metadata uses female_B; null metadata and every other gender use male_B.
        if (metaData != null && metaData.getGender() == Gender.FEMALE) {
            B = row[1];
        } else {
            B = row[0];
        }

        Log.d("RespiratoryModel", "B==>" + B);
        // Example with B=60 and C=50: a score of 0.45 gives R0=45, and 50/60*45=37.5; a score of
        // 0.9 gives R0=90, and 50+(50/40)*30=87.5. A score at B maps exactly to C.
        if (R0 < B) {
            return (C / B) * R0;
        } else if (R0 >= B) {
            return C + ((100 - C) / (100 - B)) * (R0 - B);
        }

        // Reached only when R0 is NaN, since then both comparisons are false.
        return 0;
    }


    /**
     * Binds the data to the first declared input and asks for every output. The session and tensor
     * close on return; the caller closes the Result.
     */
    private OrtSession.Result executeModel(String modelPath, float[][] testData) throws OrtException {
        OrtEnvironment env = OrtEnvironment.getEnvironment();
        try (OrtSession.SessionOptions sessOptions = new OrtSession.SessionOptions();
             OrtSession session = env.createSession(modelPath, sessOptions)) {
            String inputName = session.getInputInfo().values().iterator().next().getName();
            Map<String, OnnxTensor> container = new HashMap<>();

            try (OnnxTensor test = OnnxTensor.createTensor(env, testData)) {

                container.put(inputName, test);

                return session.run(container, session.getOutputNames());
            }
        }
    }

    /**
     * The scaler's first output is read as a two-dimensional float array.
     */
    private float[][] getScallerOutput(OrtSession.Result scalerResult) throws OrtException {
        OnnxTensor scalarTenser = (OnnxTensor) scalerResult.get(0);
        return (float[][]) scalarTenser.getValue();
    }


    /**
     * Reads the second output as a list of OnnxMap. Each map's value replaces outputMap in turn,
     * so the map returned is the last one; for a one-row input that is the only one.
     */
    @SuppressWarnings("unchecked")
    private HashMap<Long, Float> getModelOutput(OrtSession.Result modelResult) throws OrtException {
        HashMap<Long, Float> outputMap = new HashMap<Long, Float>() ;
        try {
            List<OnnxMap> outputMaps = (List<OnnxMap>) modelResult.get(1).getValue();
            for (OnnxMap onnxMap : outputMaps) {
                 outputMap = (HashMap<Long, Float>) onnxMap.getValue();
                for (Map.Entry<Long, Float> longFloatEntry : outputMap.entrySet()) {
                    long key = (long) ((Map.Entry<?, ?>) longFloatEntry).getKey();
                    float value = (float) ((Map.Entry<?, ?>) longFloatEntry).getValue();
                }
            }
        } catch (Exception e) {
            // Unreadable output leaves the last map read, or an empty one
        }
        return  outputMap;
    }

    /**
     * Reads the header line and value line and closes the file before parsing. The row follows
     * selected-feature order, a missing feature stays 0, and a repeated header uses its first
     * column. Any failure logs and returns null.
     */
    private float[][] getTestDataFromSummaryCsv(String filePath, List<String> selFeatureRow) {
        float[][] testData = null;
        try {
            testData = new float[1][selFeatureRow.size()];
            String headerRow;
            String valueRow;
            try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
                headerRow = reader.readLine();
                valueRow = reader.readLine();
            }

            List<String> headerRowList = Arrays.asList(headerRow.split(","));
            List<String> valueRowList = Arrays.asList(valueRow.split(","));

            for (int i = 0; i < selFeatureRow.size(); i++) {
                String feature = selFeatureRow.get(i);
                if (headerRowList.contains(feature)) {
                    int index = headerRowList.indexOf(feature);
                    testData[0][i] = Float.parseFloat(valueRowList.get(index));
                }
            }
        } catch (Exception e) {
            logger.info("Error : " + e);
            testData = null;
        }
        return testData;
    }
}
