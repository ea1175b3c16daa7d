/*
 * Shows one non-cancelable alert dialog over an otherwise empty, untitled activity and turns the
 * user's choice into a follow-up action. onCreate reads every input from the launching Intent's
 * extras. If the error flag is set, the dialog's title, buttons and click handlers are picked by
 * an integer error code. Otherwise a fixed two-button dialog is built. Each click handler passes a
 * code and a small String array to ActivityLauncher.launch, may update BackgroundScanActivity's
 * root flag and cancel notifications, and then closes the screen. The one exception is the
 * result-log path, which waits for ResultLogActivity through onActivityResult before finishing.
 */
package com.WellaVik.mVaccine.b2b2c.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.Window
import java.io.File
import com.WellaVik.mVaccine.b2b2c.data.ScanOption
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher
import com.WellaVik.mVaccine.b2b2c.util.Global
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper
import com.WellaVik.mVaccine.util.AppUtil
import com.common.text.strings.StringTable
import com.solrelia.smartmedic.core.ProtectionManager
import com.solrelia.smartmedic.LogWriter

class BackgroundScan : Activity() {
    /**
     * Of the fields read in onCreate, resultMessage, resultFlag, notifyEnabled, detected and
     * showLog are never read in this class except when launchResultLog copies them into the
     * ResultLogActivity Intent.
     */
    private var resultMessage: String? = null
    private var resultFlag = false
    /**
     * Defaults to true when the extra is absent, as showLog does; the other boolean extras default
     * to false.
     */
    private var notifyEnabled = true
    private var detected = false
    private var showLog = false
    private var targetName: String? = null
    /**
     * Picks between the error-code dialog and the plain result dialog in onCreate.
     */
    private var hasError = false
    /**
     * Also forwarded to ResultLogActivity by launchResultLog, so both screens see the same value.
     */
    private var exitAppOnFinish = false // 1240 처리 후 앱 종료 여부

    /**
     * Kept as a field so onDestroy can dismiss the dialog if it is still on screen when the
     * activity goes away.
     */
    private var dialog: AlertDialog? = null

    /**
     * Stays 0 unless the error path reads a code from the Intent.
     */
    private var errorCode = 0

    /**
     * Builds the dialog in a single pass and shows it at the end. Each branch assigns the dialog
     * field before the final show call, so a dialog is shown on every path.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature only works before any content is added, so it has to run right
        // after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Passing 0 for both animations opens the activity with no transition. onPause does the
        // same when it leaves.
        this.overridePendingTransition(0, 0)


        val intent = intent
        // Each extra key comes from ScanOption.decode or StringTable.decode. Whoever builds the
        // Intent must use the same keys, or the defaults shown here are used.
        this.resultMessage = intent.getStringExtra(ScanOption.decode(""))
        this.resultFlag = intent.getBooleanExtra(StringTable.decode(""), false)
        this.notifyEnabled = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.detected = intent.getBooleanExtra(StringTable.decode(""), false)
        this.showLog = intent.getBooleanExtra(ScanOption.decode(""), true)
        this.targetName = intent.getStringExtra(StringTable.decode(""))

        this.hasError = intent.getBooleanExtra(ScanOption.decode(""), false)
        this.exitAppOnFinish = intent.getBooleanExtra(StringTable.decode(""), false)
        // Logs the error flag before the branch, so the log shows which dialog path was taken.
        LogWriter.write(TAG, StringTable.decode("") + this.hasError)

        if (this.hasError) {
            // 1. Intent에서 오류 메시지와 코드 가져오기
            val errorMessage = intent.getStringExtra(ScanOption.decode(""))
            // Defaults to 0 when the extra is missing. A code that matches no case below, such as
            // 0 or 1230, produces a dialog with just the message and no title or buttons. Because
            // setCancelable(false) applies, the back key cannot close it either.
            this.errorCode = intent.getIntExtra(StringTable.decode(""), 0)

            // 2. 기본 AlertDialog 생성
            val builder = AlertDialog.Builder(this)
            builder.setMessage(errorMessage) // Intent로 전달된 메시지를 사용
                .setCancelable(false)

            // 3. 오류 코드에 따라 다른 UI 및 동작 설정

            when (errorCode) {
                // Code 1200 is the only branch that always calls AppUtil.finishApp. Its click
                // handler also cancels both MESSAGE_ID and MESSAGE_ID1.
                1200 -> {
                    builder.setTitle(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                StringTable.decode(""),
                                ScanOption.decode("")
                            )
                        )
                    )
                    // The button label and the title come from an id that AppUtil.getResourceId
                    // returns. getString throws Resources.NotFoundException for an id with no
                    // string, and only the 1240 title catches that exception.
                    builder.setPositiveButton(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                StringTable.decode(""),
                                ScanOption.decode("")
                            )
                        )
                    ) { dialog: DialogInterface, id: Int ->
                        dialog.dismiss()
                        // The launcher receives the same code as the branch, 1200, together with a
                        // one-element array holding targetName, which may be null.
                        val array = arrayOf<String?>(
                            this.targetName
                        )
                        ActivityLauncher.launch(
                            this,
                            1200,
                            array
                        )
                        // The root flag is written twice, once through the field and once through
                        // setRootFlag. The value is 2 here, in 1240, and on the 1210 positive
                        // button, and 1 in 1220 and on the 1210 negative button.
                        BackgroundScanActivity.rootFlag = 2
                        BackgroundScanActivity.setRootFlag(2)
                        NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID)
                        NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID1)
                        AppUtil.finishApp(this)
                    }
                }

                // Code 1220 has the same shape as 1200, except that it sets the root flag to 1,
                // cancels only MESSAGE_ID1, and closes just this activity with finish.
                1220 -> {
                    builder.setTitle(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                ScanOption.decode(""),
                                StringTable.decode("")
                            )
                        )
                    )
                    builder.setPositiveButton(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                ScanOption.decode(""),
                                StringTable.decode("")
                            )
                        )
                    ) { dialog: DialogInterface, id: Int ->
                        dialog.dismiss()
                        val array = arrayOf<String?>(
                            this.targetName
                        )
                        ActivityLauncher.launch(
                            this,
                            1220,
                            array
                        )
                        BackgroundScanActivity.rootFlag = 1
                        BackgroundScanActivity.setRootFlag(1)
                        NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID1)
                        this.finish()
                    }
                }

                // Code 1240 is the only branch whose title lookup is wrapped in try. If the string
                // resource is missing, the title falls back to a decoded literal.
                1240 -> {
                    val title: String = try {
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                StringTable.decode(""),
                                ScanOption.decode("")
                            )
                        )
                    } catch (e: Resources.NotFoundException) {
                        StringTable.decode("")
                    }

                    builder.setTitle(title)
                    // Before anything else, the click handler calls
                    // ProtectionManager.INSTANCE.reset on the application context. It then
                    // dismisses the dialog.
                    builder.setPositiveButton(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                ScanOption.decode(""),
                                StringTable.decode("")
                            )
                        )
                    ) { dialog: DialogInterface, id: Int ->
                        ProtectionManager.INSTANCE.reset(this.applicationContext)
                        dialog.dismiss()
                        // Unlike codes 1200 through 1220, the 1240 launch passes an empty array,
                        // so targetName is not forwarded.
                        val array = arrayOf<String?>(
                        )
                        ActivityLauncher.launch(
                            this,
                            1240,
                            array
                        )
                        BackgroundScanActivity.rootFlag = 2
                        BackgroundScanActivity.setRootFlag(2)
                        NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID1)
                        // Only when the Intent asked for it does 1240 behave like 1200, cancelling
                        // MESSAGE_ID as well and calling finishApp. Otherwise it only finishes
                        // this activity.
                        if (this.exitAppOnFinish) {
                            NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID)
                            AppUtil.finishApp(this)
                        } else {
                            this.finish()
                        }
                    }
                }

                // Code 1210 has two buttons. Both launch code 1210 with targetName and cancel
                // MESSAGE_ID1. They differ only in the root flag each one stores: 2 for the
                // positive button and 1 for the negative one.
                1210 -> {
                    builder.setTitle(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                ScanOption.decode(""),
                                StringTable.decode("")
                            )
                        )
                    )
                    builder.setPositiveButton(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                ScanOption.decode(""),
                                StringTable.decode("")
                            )
                        )
                    ) { dialog: DialogInterface, id: Int ->
                        dialog.dismiss()
                        val array = arrayOf<String?>(
                            this.targetName
                        )
                        ActivityLauncher.launch(
                            this,
                            1210,
                            array
                        )
                        BackgroundScanActivity.rootFlag = 2
                        BackgroundScanActivity.setRootFlag(2)
                        NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID1)
                        this.finish()
                    }
                    // The negative label's resource lookup passes its two decoded arguments in the
                    // opposite order from the positive label's lookup.
                    builder.setNegativeButton(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                StringTable.decode(""),
                                ScanOption.decode("")
                            )
                        )
                    ) { dialog: DialogInterface, id: Int ->
                        dialog.dismiss()
                        val array = arrayOf<String?>(
                            this.targetName
                        )
                        ActivityLauncher.launch(
                            this,
                            1210,
                            array
                        )
                        BackgroundScanActivity.rootFlag = 1
                        BackgroundScanActivity.setRootFlag(1)
                        NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID1)
                        this.finish()
                    }
                }

                // Code 1250 launches with targetName but leaves BackgroundScanActivity's root flag
                // unchanged.
                1250 -> {
                    val title: String = try {
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                StringTable.decode(""),
                                ScanOption.decode("")
                            )
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        // Only used when getString throws PackageManager.NameNotFoundException. A
                        // Resources.NotFoundException is not caught here.
                        StringTable.decode("")
                    }
                    builder.setTitle(title)
                    builder.setPositiveButton(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                ScanOption.decode(""),
                                StringTable.decode("")
                            )
                        )
                    ) { dialog: DialogInterface, id: Int ->
                        dialog.dismiss()
                        val array = arrayOf<String?>(
                            this.targetName
                        )
                        ActivityLauncher.launch(
                            this,
                            1250,
                            array
                        )
                        NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID1)
                        this.finish()
                    }
                }

                // Code 1260 does not touch the root flag and launches with an empty array.
                1260 -> {
                    builder.setTitle(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                StringTable.decode(""),
                                ScanOption.decode("")
                            )
                        )
                    )
                    builder.setPositiveButton(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                StringTable.decode(""),
                                ScanOption.decode("")
                            )
                        )
                    ) { dialog: DialogInterface, id: Int ->
                        dialog.dismiss()
                        ActivityLauncher.launch(
                            this,
                            1260,
                            arrayOf<String?>()
                        )
                        NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID1)
                        this.finish()
                    }
                }

                // Codes 3001 and 3002 share one handler. The title comes straight from an Intent
                // extra instead of a resource, and neither button's launch code echoes the
                // branch's own code.
                3001, 3002 -> {
                    // The three extras are read only in this branch, so any other code path
                    // ignores them.
                    val alertTitle = intent.getStringExtra(StringTable.decode(""))
                    val filePath = intent.getStringExtra(ScanOption.decode("")) // 파일경로 + 파일이름
                    val fileInfo = intent.getStringExtra(StringTable.decode(""))

                    builder.setTitle(alertTitle)
                    builder.setPositiveButton(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                StringTable.decode(""),
                                ScanOption.decode("")
                            )
                        )
                    ) { dialog: DialogInterface, id: Int ->
                        dialog.dismiss()
                        // The order is filePath, then fileInfo. Both buttons send the array in
                        // this order.
                        val array = arrayOf<String?>(
                            filePath,
                            fileInfo
                        )
                        // The positive button launches code 3010 and then deletes the file. The
                        // negative button launches code 3100 and leaves the file in place.
                        ActivityLauncher.launch(
                            this,
                            3010,
                            array
                        )
                        NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID1)

                        // 파일 삭제 로직
                        val file = filePath?.let { File(it) }
                        // The existence check is only logged. The delete in the next line is
                        // attempted whether or not the file exists.
                        Log.d(TAG, filePath + StringTable.decode("") + file?.exists()) // 파일 존재여부
                        // file?.delete() runs while the log message is being built, so this log
                        // line is what deletes the file. Removing or disabling the line would stop
                        // the deletion. If filePath is null, file is null and nothing is deleted.
                        Log.d(TAG, ScanOption.decode("") + filePath + StringTable.decode("") + file?.delete()) // 파일 삭제
                        this.finish()
                    }
                    // Besides the launch code, the negative button differs in that it performs no
                    // file deletion.
                    builder.setNegativeButton(
                        this.getString(
                            AppUtil.getResourceId(
                                this.applicationContext,
                                ScanOption.decode(""),
                                StringTable.decode("")
                            )
                        )
                    ) { dialog: DialogInterface, id: Int ->
                        dialog.dismiss()
                        val array = arrayOf<String?>(
                            filePath,
                            fileInfo
                        )
                        ActivityLauncher.launch(
                            this,
                            3100,
                            array
                        )
                        NotificationHelper.cancelNotification(this.applicationContext, Global.MESSAGE_ID1)
                        this.finish()
                    }
                }
            }
            // Each error case configures the same builder, and the single create call at the end
            // of the branch picks up whatever title and buttons that case set.
            this.dialog = builder.create()
        } else {
            // This is the no-error dialog. Its title, message and both button labels are all
            // resource strings, and it is also non-cancelable.
            val builder = AlertDialog.Builder(this)
            builder.setTitle(
                this.getString(
                    AppUtil.getResourceId(
                        this.applicationContext,
                        StringTable.decode(""),
                        ScanOption.decode("")
                    )
                )
            )
                .setMessage(
                    this.getString(
                        AppUtil.getResourceId(
                            this.applicationContext,
                            ScanOption.decode(""),
                            StringTable.decode("")
                        )
                    )
                )
                .setCancelable(false)
                .setPositiveButton(
                    this.getString(
                        AppUtil.getResourceId(
                            this.applicationContext,
                            StringTable.decode(""),
                            ScanOption.decode("")
                        )
                    )
                ) { dialog: DialogInterface?, id: Int -> this.launchResultLog() }
                .setNegativeButton(
                    this.getString(
                        AppUtil.getResourceId(
                            this.applicationContext,
                            ScanOption.decode(""),
                            StringTable.decode("")
                        )
                    )
                ) { dialog: DialogInterface?, id: Int ->
                    val array = arrayOf<String?>()
                    // The negative button launches code 1100 with an empty array and finishes
                    // right away. The positive button does not finish; it only starts
                    // ResultLogActivity.
                    ActivityLauncher.launch(
                        this,
                        1100,
                        array
                    )
                    this.finish()
                }

            // setCancelable(false) sits in the same chain, so here too the dialog closes only
            // through a button.
            this.dialog = builder.create()
        }

        // The safe call never skips, because both branches assign the dialog before reaching this
        // line.
        this.dialog?.show()
    }

    /**
     * Forwards this activity's saved state to ResultLogActivity and waits for its result. That
     * result is handled in onActivityResult.
     */
    private fun launchResultLog() {
        val intent: Intent = Intent(this@BackgroundScan, ResultLogActivity::class.java)
        intent.putExtra(StringTable.decode(""), this.resultMessage) // String message
        // The second extra is always false here, whatever the incoming Intent carried. The five
        // extras after it copy the fields in the order they appear in the chain.
        intent.putExtra(ScanOption.decode(""), false)
            .putExtra(StringTable.decode(""), this.resultFlag) // boolean resultFlag
            .putExtra(ScanOption.decode(""), this.detected) // boolean detected
            .putExtra(StringTable.decode(""), this.notifyEnabled) // boolean notifyEnabled
            .putExtra(ScanOption.decode(""), this.showLog) // boolean showLog
            .putExtra(StringTable.decode(""), this.exitAppOnFinish) // boolean exitAppOnFinish
        // Global.REQUEST_CODE is the value that onActivityResult checks before acting on the
        // result.
        this.startActivityForResult(intent, Global.REQUEST_CODE)
    }

    /**
     * A dialog still showing when its activity is destroyed triggers Android's leaked-window
     * warning, so it is dismissed before super.onDestroy.
     */
    override fun onDestroy() {
        if (this.dialog?.isShowing == true) {
            this.dialog?.dismiss()
        }

        super.onDestroy()
    }

    /**
     * Only results for Global.REQUEST_CODE are handled. The result code itself becomes the launch
     * code. For example, if ResultLogActivity ends with RESULT_OK (-1), the call is
     * ActivityLauncher.launch(this, -1, emptyArray). A plain back press gives RESULT_CANCELED (0).
     * After launching, this activity finishes.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Global.REQUEST_CODE) {
            val array = arrayOf<String?>()
            ActivityLauncher.launch(this, resultCode, array)
            this.finish()
        }
    }

    /**
     * Suppresses the exit animation, matching the zero-animation entry in onCreate.
     */
    override fun onPause() {
        super.onPause()

        this.overridePendingTransition(0, 0)
    }

    companion object {
        private const val TAG = ""
    }
}
