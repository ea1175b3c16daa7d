/*
 * Builds the request bodies for the server endpoints and returns the unexecuted Retrofit Call from
 * the service created by CkHealthApiManager, leaving execution to the caller. Most methods parse
 * AppConstants.APP_INFO_JSON as the base object, add their own fields and send it as UTF-8 JSON.
 * sendImageFile sends the same fields as multipart text parts, and versionCheck passes its
 * argument straight through. In the methods that build a JSONObject, an empty APP_INFO_JSON or any
 * exception during building leaves the body as an empty string, which is still sent instead of
 * failing the call.
 */
package com.ck.health.network.api;

import com.ck.health.AppConstants;
import com.ck.health.network.api.model.base.BaseModel;
import com.ck.health.network.api.model.createmove.CreateMoveModel;
import com.ck.health.network.api.model.postmove.PostMoveModel;
import com.ck.health.network.api.model.request.HeartRateModel;
import com.ck.health.network.api.model.request.LocationWorkModel;
import com.ck.health.network.api.model.request.SegmentsModel;
import com.ck.health.network.api.model.request.WorkoutRequestModel;
import com.ck.health.util.CKhealthAppUtil;
import com.ck.health.util.GLog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class CkHealthApi {

	/**
	 * Created lazily on first use; the class keeps no other state, so every body is rebuilt from
	 * the current APP_INFO_JSON.
	 */
	private static CkHealthApi instance;

	private CkHealthApi() {
	}

	public static CkHealthApi getInstance() {
		if (instance == null) instance = new CkHealthApi();
		return instance;
	}

	public Call<BaseModel> sendFCMToken(String fcmtoken) {

		String jsonObject = "";

		HashMap<String, Object> parameters = new HashMap<String, Object>();

		// The fixed fields go in first, so any same-named key in APP_INFO_JSON overwrites them
		// when copied below.
		parameters.put("type", "fcm");
		parameters.put("token", fcmtoken);
		
		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject entity = new JSONObject(AppConstants.APP_INFO_JSON);

				Iterator<?> keys = entity.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					// getString returns each value in string form, so non-string app info values
					// are sent as strings.
					String value = entity.getString(key);

					parameters.put(key, value);
				}
			}
		} catch (Exception e) {
			// A parse failure stops copying but keeps the keys copied so far and the fixed fields;
			// the request is still built.
			e.printStackTrace();
		}

		// Put after the app info copy, so "language" is "en" even if APP_INFO_JSON carries its
		// own.
		parameters.put("language", "en");
		// Only the keys are logged so the token and app info values stay out of the log
		GLog.i(parameters.keySet().toString());
		jsonObject = new Gson().toJson(parameters);
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().sendFCMToken(requestBody);
	}
	
	public Call<BaseModel> sendPushTest() {

		String jsonObject = "";

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		
		// As in sendFCMToken, app info copied after these fields wins on a key clash; unlike it,
		// no language field is added. The time comes from CKhealthAppUtil with the argument 50.
		parameters.put("time", CKhealthAppUtil.getNowTimePlusSecondUTCFormat(50));
		parameters.put("body", "Body Push notificatio");
		parameters.put("title", "Title Push notification");
		
		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject entity = new JSONObject(AppConstants.APP_INFO_JSON);

				Iterator<?> keys = entity.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					String value = entity.getString(key);

					parameters.put(key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		jsonObject = new Gson().toJson(parameters);
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().sendPushTest(requestBody);
	}

	public Call<ResponseBody> sendImageFile(String filepath, String filename, String workId) {
		File file = new File(filepath);
		// The file becomes a multipart part named "file" under the caller's filename.
		MultipartBody.Part filebody = MultipartBody.Part.createFormData("file", filename, RequestBody.create(MediaType.parse("multipart/form-data"), file));

		Map<String, RequestBody> parameters = new HashMap<String, RequestBody>();

		// Every other field travels as a text/plain part under its key; an "id" key in
		// APP_INFO_JSON would replace workId because it is put afterwards.
		parameters.put("id", RequestBody.create(MediaType.parse("text/plain"), workId));
		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject entity = new JSONObject(AppConstants.APP_INFO_JSON);

				Iterator<?> keys = entity.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					String value = entity.getString(key);

					parameters.put(key, RequestBody.create(MediaType.parse("text/plain"), value));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return CkHealthApiManager.getInstance().createCkHealthApiService().uploadImage(filebody, parameters);
	}

	public Call<CreateMoveModel> createWorkout(String workoutActivity) {

		String jsonObject = "";

		try {
			// With an empty APP_INFO_JSON the workout model is never built either, so the body is
			// empty.
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				// The model carries the current UTC time and the activity. Gson turns it into JSON
				// so deepMerge can combine it with the app info object, with app info as the first
				// argument, and the merged result becomes the body.
				WorkoutRequestModel requestModel = new WorkoutRequestModel();
				requestModel.setTime(CKhealthAppUtil.getNowTimeUTCFormat());
				requestModel.setActivity(workoutActivity);

				Gson gson = new Gson();
				String temp = gson.toJson(requestModel);
				JSONObject actJsonObj1 = new JSONObject(AppConstants.APP_INFO_JSON);
				JSONObject actJsonObj2 = new JSONObject(temp);

				actJsonObj1 = CKhealthAppUtil.deepMerge(actJsonObj1, actJsonObj2);

				jsonObject = actJsonObj1.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().createWorkout(requestBody);
	}


	public Call<CreateMoveModel> sendWorkData(ArrayList<LocationWorkModel> locationList, ArrayList<HeartRateModel> heartBeatList) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject actJsonObj1 = new JSONObject(AppConstants.APP_INFO_JSON);

				Gson gson = new Gson();

				// Both lists are serialized with Gson and reparsed so each element can be appended
				// as a JSONObject; a null list makes this parse throw, leaving the body empty.
				JSONArray locationAry = new JSONArray(gson.toJson(locationList));
				JSONArray beatAry = new JSONArray(gson.toJson(heartBeatList));

				JSONArray sampleList = new JSONArray();

				// Samples are flattened into one array, locations first and then heart rates: 2
				// locations and 3 heart rates give 5 entries, indices 0–1 locations and 2–4 heart
				// rates.
				for (int i = 0; i < locationList.size(); i++) {
					sampleList.put(locationAry.getJSONObject(i));
				}
				for (int i = 0; i < heartBeatList.size(); i++) {
					sampleList.put(beatAry.getJSONObject(i));
				}
				actJsonObj1.put("sampleList", sampleList);

				jsonObject = actJsonObj1.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().sendWorkout(requestBody);
	}


	public Call<PostMoveModel> sendSegments(String workoutId,  ArrayList<SegmentsModel> segmentsList ) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject actJsonObj1 = new JSONObject(AppConstants.APP_INFO_JSON);

				Gson gson = new Gson();
				JSONArray segmentsAry = new JSONArray(gson.toJson(segmentsList));

				actJsonObj1.put("segments", segmentsAry);
				// Both segment methods post to the same sendSegments endpoint; this one sends no
				// endTime.
				actJsonObj1.put("id", workoutId );

				jsonObject = actJsonObj1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().sendSegments(requestBody);
	}


	public Call<PostMoveModel> sendSaveSegments(String workoutId,  ArrayList<SegmentsModel> segmentsList, String time  ) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject actJsonObj1 = new JSONObject(AppConstants.APP_INFO_JSON);

				Gson gson = new Gson();
				JSONArray segmentsAry = new JSONArray(gson.toJson(segmentsList));

				actJsonObj1.put("segments", segmentsAry);
				actJsonObj1.put("id", workoutId );
				// The only addition over sendSegments is the caller's time under "endTime".
				actJsonObj1.put("endTime", time);

				jsonObject = actJsonObj1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().sendSegments(requestBody);
	}




	public Call<PostMoveModel> getWorkData(String workoutId) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject jsonObject1 = new JSONObject(AppConstants.APP_INFO_JSON);
				// deleteWorkData, getImageList, getImageData and delImageData build this same
				// shape, app info plus "id"; only the service endpoint differs.
				jsonObject1.put("id", workoutId);

				jsonObject = jsonObject1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().getWorkData(requestBody);
	}

	public Call<BaseModel> sendComments(String workoutId, String text) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject jsonObject1 = new JSONObject(AppConstants.APP_INFO_JSON);
				jsonObject1.put("id", workoutId);
				// The time is taken when the body is built, not when the returned call is
				// executed.
				jsonObject1.put("time", CKhealthAppUtil.getNowTimeUTCFormat());
				jsonObject1.put("text", text);
				jsonObject = jsonObject1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().sendComments(requestBody);
	}

	public Call<BaseModel> deleteWorkData(String workoutId) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject jsonObject1 = new JSONObject(AppConstants.APP_INFO_JSON);
				jsonObject1.put("id", workoutId);
				jsonObject = jsonObject1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().deleteWorkData(requestBody);
	}

	public Call<BaseModel> sendFeeling(String workoutId, String feeling) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject jsonObject1 = new JSONObject(AppConstants.APP_INFO_JSON);
				// Example: workoutId "42" and feeling "good" give the app info fields plus
				// {"value":"feeling","radioset":"good","entity":{"id":"42","kind":"move"}}.
				jsonObject1.put("value", "feeling");
				jsonObject1.put("radioset", feeling);
				JSONObject jsonEntity = new JSONObject();
				jsonEntity.put("id", workoutId);
				jsonEntity.put("kind", "move");
				jsonObject1.put("entity", jsonEntity);

				jsonObject = jsonObject1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().sendFeeling(requestBody);
	}

	public Call<BaseModel> getImageList(String workoutId) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject jsonObject1 = new JSONObject(AppConstants.APP_INFO_JSON);
				jsonObject1.put("id", workoutId);
				jsonObject = jsonObject1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().getImageList(requestBody);
	}

	public Call<ResponseBody> getImageData(String mediaid) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject jsonObject1 = new JSONObject(AppConstants.APP_INFO_JSON);
				jsonObject1.put("id", mediaid);
				jsonObject = jsonObject1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().getImageData(requestBody);
	}

	public Call<ResponseBody> delImageData(String mediaid) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject jsonObject1 = new JSONObject(AppConstants.APP_INFO_JSON);
				jsonObject1.put("id", mediaid);
				jsonObject = jsonObject1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().delImageData(requestBody);
	}

	public Call<ResponseBody> setStplatCode(String stplatCode, String agreyn) {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject jsonObject1 = new JSONObject(AppConstants.APP_INFO_JSON);
				// Keys are sent exactly as written here, including the capital Y in agreYn.
				jsonObject1.put("stplatCode", stplatCode);
				jsonObject1.put("agreYn", agreyn);
				jsonObject = jsonObject1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().setStplatCode(requestBody);
	}

	public Call<ResponseBody> getStplatCode() {

		String jsonObject = "";

		try {
			if (!AppConstants.APP_INFO_JSON.equals("")) {
				JSONObject jsonObject1 = new JSONObject(AppConstants.APP_INFO_JSON);
				// Parsing and re-serializing sends the app info alone, and a malformed
				// APP_INFO_JSON turns into an empty body instead of being forwarded as is.
				jsonObject = jsonObject1.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);

		return CkHealthApiManager.getInstance().createCkHealthApiService().getStplatCode(requestBody);
	}

	public Call<ResponseBody> versionCheck(String type) {

		// There is no body and no app info: the type string goes to the service call unchanged, so
		// this works even when APP_INFO_JSON is empty.
		return CkHealthApiManager.getInstance().createCkHealthApiService().versionCheck(type);
	}
}
