/*
 * Runs a measurement session. It first asks the server for access to the chosen measures. It then
 * opens a static or range-of-motion test screen and waits for that screen's result broadcast. It
 * hands the wrapped results to the caller and uploads a map of which measures produced an angle.
 * Control runs from the entry function through a main-thread coroutine into generationView, which
 * starts the activity and registers a one-shot receiver. The id from the access response is the
 * only value carried from the first server call to the upload.
 */
package com.gardadex.aos.base

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.gardadex.aos.api.data.RetrofitUtil
import com.gardadex.aos.api.data.dto.AppAccessRequestDto
import com.gardadex.aos.api.data.dto.ErrorStatus
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.api.data.dto.RomResultRequestDto
import com.gardadex.aos.api.data.model.ApiException
import com.gardadex.aos.api.data.model.Model
import com.gardadex.aos.api.data.repository.Repository
import com.gardadex.aos.api.data.service.apiService
import com.gardadex.aos.base.broadcast.RomResultReceiver
import com.gardadex.aos.base.data.ElbowMeasure
import com.gardadex.aos.base.data.HipJointMeasure
import com.gardadex.aos.base.data.KneeMeasure
import com.gardadex.aos.base.data.Measurable
import com.gardadex.aos.base.data.NeckMeasure
import com.gardadex.aos.base.data.ResultWrapper
import com.gardadex.aos.base.data.ShoulderMeasure
import com.gardadex.aos.base.data.SpineMeasure
import com.gardadex.aos.base.data.StaticMeasure
import com.gardadex.aos.base.data.UserInfo
import com.gardadex.aos.base.data.WrappedElbowMeasure
import com.gardadex.aos.base.data.WrappedHipJointMeasure
import com.gardadex.aos.base.data.WrappedKneeMeasure
import com.gardadex.aos.base.data.WrappedNeckMeasure
import com.gardadex.aos.base.data.WrappedShoulderMeasure
import com.gardadex.aos.base.data.WrappedSpineMeasure
import com.gardadex.aos.base.data.WrappedStaticMeasure
import com.gardadex.aos.base.data.elbowMeasureToString
import com.gardadex.aos.base.data.hipJointMeasureString
import com.gardadex.aos.base.data.kneeMeasureToString
import com.gardadex.aos.base.data.neckMeasureToString
import com.gardadex.aos.base.data.shoulderMeasureToString
import com.gardadex.aos.base.data.spineMeasureToString
import com.gardadex.aos.base.data.staticMeasureToString
import com.gardadex.aos.base.data.staticMeasureToStringByName
import com.gardadex.aos.base.data.toWrapper
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestResult
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestResult
import com.gardadex.aos.everexromkit.source.view.rompose.ROMTestActivity
import com.gardadex.aos.everexromkit.source.view.staticpose.StaticTestActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Only the Measurable subtypes listed below are accepted. Any other kind ends the call with
 * NOT_FOUND_MEASURES before a request is sent. Otherwise the callback runs later, from the
 * coroutine or the receiver, after this function has returned.
 */
fun enterEverExROMSDK(
    context: Context,
    measures: List<Measurable>,
    userInfo: UserInfo,
    callback: (List<ResultWrapper>?, ErrorStatus?) -> Unit
) {
    // Runs before apiService is read on the next line. If apiService is null, model is null and
    // neither server call in this file is made.
    RetrofitUtil.initialize()
    val model = apiService?.let { Model(Repository(it)) }

    // The user cannot cancel it, and the transparent background leaves only the spinner visible.
    // Both the unknown-measure exit and the response handler dismiss it.
    val loadingDialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        show()
    }
    // Each measure becomes one or more request names, so [FRONT, LEFT, a knee measure] gives 7 + 3
    // + 1 = 11 entries. fold is inline, so the return in the final else branch leaves the whole
    // function, not just the lambda.
    val appAccessRequestBody = AppAccessRequestDto(
        bundleID = context.packageName,
        uid = userInfo.uid,
        measures = measures.fold(arrayListOf<String>()) { result, measurable ->
            when (measurable) {
                is StaticMeasure -> {
                    // Static values other than FRONT, LEFT and RIGHT add no names but do not abort
                    // the call.
                    when (measurable) {
                        StaticMeasure.FRONT -> {
                            for (i in 0..6) {
                                // i runs 0 to 6, so the names get suffixes _00 through _06. The
                                // single "0" prefix only gives two digits because i stays below
                                // 10.
                                result.add(staticMeasureToString(measurable) + "_0$i")
                            }

                            result
                        }

                        StaticMeasure.LEFT -> {
                            for (i in 0..2) {
                                result.add(staticMeasureToString(measurable) + "_0$i")
                            }

                            result
                        }

                        StaticMeasure.RIGHT -> {
                            for (i in 0..2) {
                                result.add(staticMeasureToString(measurable) + "_0$i")
                            }

                            result
                        }

                        else -> result
                    }
                }

                is SpineMeasure -> {
                    result.add(spineMeasureToString(measurable))
                    result
                }

                is KneeMeasure -> {
                    result.add(kneeMeasureToString(measurable))
                    result
                }

                is ShoulderMeasure -> {
                    result.add(shoulderMeasureToString(measurable))
                    result
                }

                is ElbowMeasure -> {
                    result.add(elbowMeasureToString(measurable))
                    result
                }

                is NeckMeasure -> {
                    result.add(neckMeasureToString(measurable))
                    result
                }

                is HipJointMeasure -> {
                    result.add(hipJointMeasureString(measurable))
                    result
                }

                else -> { loadingDialog.dismiss(); callback(null, ErrorStatus.NOT_FOUND_MEASURES); return }
            }
        }
    )

    // On the main thread, so dismissing the dialog, calling the callback and starting the activity
    // in generationView all happen on the UI thread.
    CoroutineScope(Dispatchers.Main).launch {
        // response is null only when model is null, and then nothing inside the let runs.
        val response = model?.fetchEnterService(appAccessRequestBody)
        response?.let { result ->
            result.onSuccess {
                // The access id is passed through to fetchRomResultService once the results
                // arrive.
                generationView(context, measures, callback, it?.id ?: "")
            }

            result.onFailure {
                // Server errors carry their own ErrorStatus code. Any other exception maps to
                // UNKNOWN_ERROR.
                if (it is ApiException) {
                    callback(null, it.errorResponse.errorCode)
                } else callback(null, ErrorStatus.UNKNOWN_ERROR)
            }

            // Runs after either branch, so on success the test screen has already been started
            // when the spinner closes.
            loadingDialog.dismiss()
        }
    }
}

/**
 * Returns right after registering the receiver. The session only completes when the test activity
 * sends its ROM_RESULT broadcast.
 */
fun generationView(
    context: Context,
    measures: List<Measurable>,
    callback: (List<ResultWrapper>?, ErrorStatus?) -> Unit,
    id: String
) {
    val model = apiService?.let { Model(Repository(it)) }

    // Keeps the order of measures. The result handler later relies on that order when it pairs
    // results with measures by index.
    val parcelizedTestSections = measures.map { measure ->
        when (measure) {
            is StaticMeasure -> WrappedStaticMeasure(measure).funcTestData
            is SpineMeasure -> WrappedSpineMeasure(measure).funcTestData
            is KneeMeasure -> WrappedKneeMeasure(measure).funcTestData
            is ShoulderMeasure -> WrappedShoulderMeasure(measure).funcTestData
            is ElbowMeasure -> WrappedElbowMeasure(measure).funcTestData
            is NeckMeasure -> WrappedNeckMeasure(measure).funcTestData
            is HipJointMeasure -> WrappedHipJointMeasure(measure).funcTestData
            else -> return
        }
    }

    // all on an empty list is true, so an empty measures list opens the static screen.
    val isAllStaticTest = measures.all { it is StaticMeasure }

    when {
        isAllStaticTest -> {
            val intent = Intent(context, StaticTestActivity::class.java).apply {
                putParcelableArrayListExtra(
                    "parcelizedROMTestSections",
                    ArrayList(parcelizedTestSections)
                )
            }

            context.startActivity(intent)
        }

        else -> {
            // Handles ROM-only and mixed lists. Only ROMTestInputDTO items pass the filter, so a
            // section of any other type is not sent to this screen.
            val intent = Intent(context, ROMTestActivity::class.java).apply {
                putParcelableArrayListExtra(
                    "parcelizedROMTestSections",
                    ArrayList(parcelizedTestSections.filterIsInstance<ROMTestInputDTO>())
                )
            }

            context.startActivity(intent)
        }
    }

    // The handler converts the results, reports them, unregisters the receiver and then uploads,
    // in that order.
    val romResultReceiver = RomResultReceiver().apply {
        setRomResultCallback { results ->
            val result = arrayListOf<ResultWrapper>()
            // Maps each measure name to whether an angle was recorded. A repeated name keeps only
            // the last value written.
            val romResultRequestMap = hashMapOf<String, Boolean>()

            when {
                // An empty results list also satisfies all, so it takes this branch and adds
                // nothing to either collection.
                results.all { it is ROMTestResult } -> {
                    val romResults = results.filterIsInstance<ROMTestResult>()
                    // Results are paired by position with the non-static measures. The activity
                    // must therefore return them in that order, and no more of them than there are
                    // such measures.
                    val romMeasures = measures.filter { it !is StaticMeasure }

                    romResults.forEachIndexed { index, romTestResult ->
                        result.add(romTestResult.toWrapper())

                        // API 호출 mapping
                        val measureStr = when (val measure = romMeasures[index]) {
                            is ShoulderMeasure -> shoulderMeasureToString(measure)
                            is SpineMeasure -> spineMeasureToString(measure)
                            is KneeMeasure -> kneeMeasureToString(measure)
                            is ElbowMeasure -> elbowMeasureToString(measure)
                            is NeckMeasure -> neckMeasureToString(measure)
                            is HipJointMeasure -> hipJointMeasureString(measure)
                            else -> ""
                        }

                        if (measureStr.isNotEmpty()) {
                            // A null angleDegree is recorded as false, any value as true.
                            romResultRequestMap[measureStr] = romTestResult.angleDegree != null
                        }
                    }
                }

                else -> {
                    // Results are paired with the full measures list by index, and each measure is
                    // cast to StaticMeasure. This branch therefore expects a session made only of
                    // static measures.
                    val staticTestResults = results.filterIsInstance<StaticTestResult>()

                    staticTestResults.forEachIndexed { index, staticTestResult ->
                        result.add(staticTestResult.toWrapper())

                        // Each named angle adds its own key: the static base name, "_", then the
                        // mapped result name. For a base S and a mapped name x, the key is S_x,
                        // with value true when the angle is non-null.
                        staticTestResult.angleDegree.forEach { (staticMeasureResultName, angle) ->
                            val measureStr =
                                staticMeasureToString(measures[index] as StaticMeasure)
                                    .plus("_${staticMeasureToStringByName(staticMeasureResultName)}")

                            romResultRequestMap[measureStr] = angle != null
                        }
                    }
                }
            }

            // Each test screen sends one result broadcast as it closes; one left before any
            // measure sends an empty list, which the callback gets as well.
            callback(result, null)

            // The receiver removes itself here, so any later broadcast does not reach this
            // callback again.
            context.unregisterReceiver(this)

            // Carries only names and booleans, not the angle values themselves.
            val romResultRequestBody = RomResultRequestDto(
                bundleID = context.packageName,
                result = romResultRequestMap
            )

            // Runs after the caller already has the results. Its return value is ignored, so the
            // upload outcome never reaches the callback.
            CoroutineScope(Dispatchers.IO).launch {
                model?.fetchRomResultService(id, romResultRequestBody)
            }
        }
    }

    // Only broadcasts with this action reach the receiver.
    val filter = IntentFilter("ROM_RESULT")

    // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching the receiver.
    ContextCompat.registerReceiver(
        /* context = */ context,
        /* receiver = */ romResultReceiver,
        /* filter = */ filter,
        /* flags = */ ContextCompat.RECEIVER_NOT_EXPORTED
    )
}
