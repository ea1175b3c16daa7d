/*
 * Scores depression from one summary CSV row using two gender-specific ONNX models. getScore loads
 * the selected feature names and builds a one-row input from the CSV. It runs the scaler, then
 * feeds the scaler's output to the classifier, which returns label-to-value maps. The value for
 * label 1 is rescaled by csaEquation using cutoffs from csa_config.json. Each model run opens and
 * closes its own session.
 */
package com.galmeto.edge.ml.hc;

import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtSession;

import android.content.Context;

import com.galmeto.edge.ml.CommonUtil;
import com.galmeto.edge.ml.MLScoreExecutor;
import com.galmeto.edge.ml.model.Gender;
import com.galmeto.edge.ml.model.MetaData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DepressionModel implements MLScoreExecutor {
    private final static Logger logger = Logger.getLogger(DepressionModel.class.getName());

    @Override
    public float getScore(Context context, String summaryCSVFilePath, MetaData metaData) throws Exception {

        String mlDirPath = CommonUtil.getMLDirectoryPath(context);
        String depressionDirPath = mlDirPath + "/depression";

        // Only MALE metadata picks the male folder; null metadata and any other gender pick the
        // female folder.
        String modelDirPath = depressionDirPath
                + ((metaData != null && metaData.getGender() == Gender.MALE) ?
                "/male" : "/female");

        String scallerModelPath = modelDirPath + "/scaler.onnx";
        String depressionModelPath = modelDirPath + "/model.onnx";

        //Load selected feature list from file
        List<String> selFeatureRow = CommonUtil.getSelectedFeatureForModel(modelDirPath + "/selected_feature.csv");

        //Read Data from summary CSV
        float[][] testData = getTestDataFromSummaryCsv(summaryCSVFilePath, selFeatureRow);

        //Execute Model
        try {

            // The scaler must run first: its float[][] output replaces testData and becomes the
            // classifier input, and its Result is closed once that array is read.
            try (OrtSession.Result scaleredOutput = executeModel(scallerModelPath, testData)) {
                testData = getScallerOutput(scaleredOutput);
            }

            HashMap<Long, Float> outMap;
            try (OrtSession.Result output = executeModel(depressionModelPath, testData)) {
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
        String csaFileName = mlDirPath + "/depression/csa_config.json";
        int[] row = readDataFromJSON(csaFileName);

        float R0 = score * 100;
        float B, C;
        C = row[2];

        // Only FEMALE metadata uses female_B; null metadata and every other gender use male_B.
        if (metaData != null && metaData.getGender() == Gender.FEMALE) {
            B = row[1];
        } else {
            B = row[0];
        }

        // Below B the map is linear from 0 to C, and from B up it is linear from C to 100. Example
        // with B=50 and C=40: a score of 0.3 gives R0=30, and 40/50*30=24; a score of 0.8 gives
        // R0=80, and 40+(60/50)*30=76.
        if (R0 < B) {
            return (C / B) * R0;
        } else if (R0 >= B) {
            return C + ((100 - C) / (100 - B)) * (R0 - B);
        }

        // Reached only when R0 is NaN, since then both comparisons are false.
        return 0;
    }


    /**
     * Binds the data to the first declared input and asks for every output. The session and input
     * tensor close on return; the caller must close the returned Result.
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

    private float[][] getScallerOutput(OrtSession.Result scalerResult) throws OrtException {
        OnnxTensor scalarTenser = (OnnxTensor) scalerResult.get(0);
        return (float[][]) scalarTenser.getValue();
    }

    /**
     * Reads the classifier's second output as a list of label-to-value maps and returns the first
     * map, which belongs to the single input row.
     */
    @SuppressWarnings("unchecked")
    private HashMap<Long, Float> getModelOutput(OrtSession.Result modelResult) throws OrtException {
        ArrayList<HashMap<Long, Float>> outputMap = (ArrayList<HashMap<Long, Float>>) modelResult.get(1).getValue();
        return outputMap.get(0);
    }

    /**
     * Builds a 1 x n row in selected-feature order from a CSV whose first line holds headers and
     * second line holds values. A feature missing from the header stays 0, and a repeated header
     * uses its first column. Any failure logs and returns null.
     */
    private float[][] getTestDataFromSummaryCsv(String filePath, List<String> selFeatureRow) {
        float[][] testData = null;
        try {
            testData = new float[1][selFeatureRow.size()];
            try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {

                String headerRow = reader.readLine();
                String valueRow = reader.readLine();

                List<String> headerRowList = Arrays.asList(headerRow.split(","));
                List<String> valueRowList = Arrays.asList(valueRow.split(","));

                for (int i = 0; i < selFeatureRow.size(); i++) {
                    String feature = selFeatureRow.get(i);
                    if (headerRowList.contains(feature)) {
                        int index = headerRowList.indexOf(feature);
                        testData[0][i] = Float.parseFloat(valueRowList.get(index));
                    }
                }
            }
        } catch (Exception e) {
            logger.info("Error : " + e);
            testData = null;
        }
        return testData;
    }
}
