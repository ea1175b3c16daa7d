/*
 * Scores free speech from one summary CSV row. A gender-specific scaler ONNX model normalises the
 * feature row, and its output feeds a classifier ONNX model that returns label-to-value maps. The
 * value for label 1 becomes a percentage. getScore picks the folder and loads the selected feature
 * names, then runs the scaler before the classifier.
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

class FreeSpeechRespModel implements MLScoreExecutor {
    private final static Logger logger = Logger.getLogger(FreeSpeechRespModel.class.getName());

    /**
     * The private constructor stops code outside this class from creating an instance with new.
     */
    private FreeSpeechRespModel() {
    }

    @Override
    public float getScore(Context context, String summaryCSVFilePath, MetaData metaData) throws Exception {

        String mlDirPath = CommonUtil.getMLDirectoryPath(context);
        String freeSpeechRespDirPath = mlDirPath + "/freespeech";

        // Only FEMALE metadata picks the female folder; null metadata and every other gender pick
        // the male folder.
        String modelDirPath = freeSpeechRespDirPath
                + ((metaData != null && metaData.getGender() == Gender.FEMALE) ?
                "/female" : "/male");

        String scallerModelPath = modelDirPath + "/scaler.onnx";
        String model = modelDirPath + "/model.onnx";

        //Load selected feature list from file
        List<String> selFeatureRow = CommonUtil.getSelectedFeatureForModel(modelDirPath + "/selected_feature.csv");

        //Read Data from summary CSV
        float[][] testData = getTestDataFromSummaryCsv(summaryCSVFilePath, selFeatureRow);

        //Execute Model
        try {

            // The scaler's float[][] output replaces testData before the classifier runs, so the
            // two calls cannot be swapped.
            try (OrtSession.Result scaleredOutput = executeModel(scallerModelPath, testData)) {
                testData = getScallerOutput(scaleredOutput);
            }

            HashMap<Long, Float> outMap;
            try (OrtSession.Result output = executeModel(model, testData)) {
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

    // This model reports the raw score as a percentage, without the cutoff rescaling
    private float csaEquation(Context context, float score, MetaData metaData) {
        return score * 100;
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

    private float[][] getScallerOutput(OrtSession.Result scalerResult) throws OrtException {
        OnnxTensor scalarTenser = (OnnxTensor) scalerResult.get(0);
        return (float[][]) scalarTenser.getValue();
    }

    /**
     * Reads the second output as a list of label-to-value maps and returns the first map, for the
     * single input row.
     */
    @SuppressWarnings("unchecked")
    private HashMap<Long, Float> getModelOutput(OrtSession.Result modelResult) throws OrtException {
        ArrayList<HashMap<Long, Float>> outputMap = (ArrayList<HashMap<Long, Float>>) modelResult.get(1).getValue();
        return outputMap.get(0);
    }

    /**
     * Reads the header line and value line and closes the file before parsing. The row follows
     * selected-feature order; a feature missing from the header stays 0. Any failure, such as a
     * missing second line or an unparseable number, logs and returns null.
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
