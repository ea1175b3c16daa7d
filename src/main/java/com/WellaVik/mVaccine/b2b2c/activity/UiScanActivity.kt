/*
 * Runs the scan screen. onCreate reads scan switches from the launching intent, lets applySettings
 * reconcile them, and builds a ScanConfig2 from the result. It then either redirects through
 * ActivityLauncher and finishes, or shows the scanning fragment. setFragment swaps one fragment at
 * a time into a single container, and handleBackAction inspects whatever fragment sits there to
 * decide what Back does. The companion holds one listener shared by every instance. On Android 13
 * and later, onStart and onStop bracket a PermissionHelper handle.
 */
package com.WellaVik.mVaccine.b2b2c.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.Toast
import androidx.core.view.ViewCompat
import com.WellaVik.mVaccine.b2b2c.banner.BannerStrings
import com.WellaVik.mVaccine.b2b2c.data.FileScanOption
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanFinishFragment
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanResultFragment
import com.WellaVik.mVaccine.b2b2c.fragment.UiScanningFragment
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil
import com.WellaVik.mVaccine.b2b2c.util.Global
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher
import com.WellaVik.mVaccine.b2b2c.util.PermissionHelper
import com.WellaVik.mVaccine.config.ScanConfig2
import com.WellaVik.mVaccine.scanoption.ScanOptionBuilder
import com.WellaVik.mVaccine.util.DBManager
import com.WellaVik.mVaccine.util.AppUtil
import com.common.text.strings.StringTable
import com.solrelia.smartmedic.LogWriter
import com.solrelia.smartmedic.ScanResultListener
import com.solrelia.smartmedic.core.ProtectionManager
import kotlin.jvm.JvmStatic
import kotlin.jvm.functions.Function1

/**
 * The layout and view ids come from AppUtil.getResourceId lookups at runtime, so a renamed
 * resource only fails when the lookup runs.
 */
class UiScanActivity : Activity() {

	var mvAppInfoIv: ImageView? = null
	var mvBackIv: ImageView? = null

	/**
	 * These three flags default to true when the intent lacks them; scanPackage being false makes
	 * onCreate redirect instead of scanning.
	 */
	var scanPackage = false
	var scanRooting = false
	var scanPhishing = false

	/**
	 * Set only by the two finish branches of setFragment, so handleBackAction's finishUiScan call
	 * does nothing until one of them has run.
	 */
	private var finishFragment: UiScanFinishFragment? = null
	/**
	 * Built in onCreate before the isRun and scanPackage checks, so it exists even when the
	 * activity redirects and finishes at once.
	 */
	var mVaccineScanOption: ScanConfig2? = null

	/**
	 * Most initial values here are replaced in onCreate by intent extras, whose fallbacks can
	 * differ; dualEngineBackground starts false here but falls back to true when read from the
	 * intent.
	 */
	var checkNetwork = true
	var updatePattern = false
	var updateEngine = false
	var useDualEngine = false
	var backgroundJobForLongTime = false
	var dualEngineBackground = false
	var showLicense = false
	var useBlackAppCheck = false
	var showBlackAppName = false
	var vSo = true
	var uploadMalware = false
	var uploadMalwareUrl = ""
	/**
	 * Nullable because getStringExtra returns null when the extra is absent, which replaces this
	 * empty default.
	 */
	var dualEngineUpdateUrl: String? = ""
	var dualEngineUpdateUrlType = 1
	var updateUrl: String? = ""
	var rootingInternalCheck = 0
	var rootingYesOrNo = false
	var rootingYes = false
	var rootingExitApp = false
	var rootingDelayExitTime = 0
	/**
	 * applySettings always resets this to false before it reaches the builder.
	 */
	var targetType = false
	var checkRemoteDetect = false
	var showRooting = false
	var showUpdate = false
	var showtoast = true
	var showwarning = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(
			AppUtil.getResourceId(applicationContext, FileScanOption.get(""), StringTable.get(""))
        )

		// From Android 15 the light status bar appearance makes the system draw dark icons; older
		// releases get a white overlay painted behind the bar instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			window.insetsController?.setSystemBarsAppearance(
				WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
				WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
			)
		} else {
			paintWhiteStatusBarLegacy()
		}

		mvAppInfoIv = findViewById<View>(
			AppUtil.getResourceId(applicationContext, StringTable.get(""), FileScanOption.get(""))
        ) as ImageView?
		mvBackIv = findViewById<View>(
			AppUtil.getResourceId(applicationContext, FileScanOption.get(""), StringTable.get(""))
        ) as ImageView?
		if (mvAppInfoIv != null) {
			// The listener exists only if the view was found; the icon is hidden during scanning
			// and shown in the result and finish states.
			mvAppInfoIv!!.setOnClickListener {
				val patternVersion = CommonUtil.getLocalPatternVersion(applicationContext)
				val engineVersion = CommonUtil.getLocalEngineVersion(applicationContext)
				val alertDialog = AlertDialog.Builder(this)
				val title = FileScanOption.get("")
				alertDialog.setTitle(title)
				val confirmTitle = StringTable.get("")
				alertDialog.setPositiveButton(confirmTitle) { dialog, _ -> dialog.dismiss() }
				val versionMsg = StringBuilder()
				// Inserting at index 0 of an empty builder equals appending, so the message reads
				// prefix, pattern version, separator, engine version.
				versionMsg.insert(0, FileScanOption.get(""))
				versionMsg.append(patternVersion)
				versionMsg.append(StringTable.get(""))
				versionMsg.append(engineVersion)
				val msg = versionMsg.toString()
				alertDialog.setMessage(msg)
				alertDialog.show()
			}
		}

		// Runs before any option is read, so the stored list is emptied even when onCreate later
		// redirects and finishes.
		DBManager.getInstance(applicationContext).deleteVList()
		// Each read falls back to the second argument when the extra is missing, overwriting the
		// field's initial value.
		vSo = intent.getBooleanExtra(StringTable.get(""), true)
		showUpdate = intent.getBooleanExtra(FileScanOption.get(""), true)
		updatePattern = intent.getBooleanExtra(StringTable.get(""), true)
		updateEngine = intent.getBooleanExtra(FileScanOption.get(""), true)
		checkNetwork = intent.getBooleanExtra(StringTable.get(""), true)
		scanRooting = intent.getBooleanExtra(FileScanOption.get(""), true)
		scanPhishing = intent.getBooleanExtra(StringTable.get(""), true)
		rootingInternalCheck = intent.getIntExtra(FileScanOption.get(""), 0)
		scanPackage = intent.getBooleanExtra(StringTable.get(""), true)
		showLicense = intent.getBooleanExtra(FileScanOption.get(""), true)
		showRooting = intent.getBooleanExtra(StringTable.get(""), false)
		rootingExitApp = intent.getBooleanExtra(FileScanOption.get(""), false)
		rootingYesOrNo = intent.getBooleanExtra(StringTable.get(""), false)
		rootingYes = intent.getBooleanExtra(FileScanOption.get(""), false)
		useBlackAppCheck = intent.getBooleanExtra(StringTable.get(""), true)
		showBlackAppName = intent.getBooleanExtra(FileScanOption.get(""), true)
		showtoast = intent.getBooleanExtra(StringTable.get(""), true)
		showwarning = intent.getBooleanExtra(FileScanOption.get(""), true)
		useDualEngine = intent.getBooleanExtra(StringTable.get(""), false)
		backgroundJobForLongTime = intent.getBooleanExtra(FileScanOption.get(""), false)
		useStopDialog = intent.getBooleanExtra(StringTable.get(""), true)
		dualEngineBackground = intent.getBooleanExtra(FileScanOption.get(""), true)
		dualEngineUpdateUrl = intent.getStringExtra(StringTable.get(""))
		dualEngineUpdateUrlType = intent.getIntExtra(FileScanOption.get(""), 1)
		rootingDelayExitTime = intent.getIntExtra(StringTable.get(""), 0)
		updateUrl = intent.getStringExtra(FileScanOption.get(""))
		checkRemoteDetect = intent.getBooleanExtra(StringTable.get(""), false)

		// Must follow all the intent reads and precede the logging and the builder, because it
		// rewrites useDualEngine, backgroundJobForLongTime, rootingYesOrNo and targetType.
		applySettings()
		LogWriter.log(LOG_TAG, StringTable.get("") + CommonUtil.getVersion())
		LogWriter.log(LOG_TAG, StringTable.get("") + showUpdate)
		LogWriter.log(LOG_TAG, StringTable.get("") + updatePattern)
		LogWriter.log(LOG_TAG, StringTable.get("") + updateEngine)
		LogWriter.log(LOG_TAG, StringTable.get("") + scanRooting)
		LogWriter.log(LOG_TAG, StringTable.get("") + rootingInternalCheck)
		LogWriter.log(LOG_TAG, StringTable.get("") + scanPackage)
		LogWriter.log(LOG_TAG, StringTable.get("") + showLicense)
		LogWriter.log(LOG_TAG, StringTable.get("") + showRooting)
		LogWriter.log(LOG_TAG, StringTable.get("") + useBlackAppCheck)
		LogWriter.log(LOG_TAG, StringTable.get("") + showBlackAppName)
		LogWriter.log(LOG_TAG, StringTable.get("") + showtoast)
		LogWriter.log(LOG_TAG, StringTable.get("") + showwarning)
		LogWriter.log(LOG_TAG, StringTable.get("") + uploadMalware)
		LogWriter.log(LOG_TAG, StringTable.get("") + uploadMalwareUrl)
		LogWriter.log(LOG_TAG, StringTable.get("") + useDualEngine)
		LogWriter.log(LOG_TAG, StringTable.get("") + backgroundJobForLongTime)
		LogWriter.log(LOG_TAG, StringTable.get("") + dualEngineBackground)
		LogWriter.log(LOG_TAG, StringTable.get("") + vSo)
		mVaccineScanOption = ScanOptionBuilder()
			.scanRooting(scanRooting)
			.scanPackage(scanPackage)
			.scanPhishing(scanPhishing)
			.rootingExitApp(rootingExitApp)
			.rootingYesOrNo(rootingYesOrNo)
			.rootingYes(rootingYes)
			.rootingDelayExitTime(rootingDelayExitTime)
			.rootingInternalCheck(rootingInternalCheck)
			.useDualEngine(useDualEngine)
			.checkRemoteDetect(checkRemoteDetect)
			.useBlackAppCheck(useBlackAppCheck)
			.targetType(targetType)
			.updateUrl(updateUrl)
			.updateEngine(updateEngine)
			.updatePattern(updatePattern)
			.checkNetwork(checkNetwork)
			.dualEngineUpdateUrl(dualEngineUpdateUrl)
			.dualEngineUpdateUrlType(dualEngineUpdateUrlType)
			.build()

		// When this is true, a toast is shown and the launch code depends on Global.scanRunning:
		// 1111 while a scan runs, 1000 otherwise. The return keeps a fragment transaction off an
		// activity that is finishing.
		if (AppUtil.isRun()) {
			Toast.makeText(
				this,
				getString(
					AppUtil.getResourceId(
						applicationContext,
						StringTable.get(""),
						FileScanOption.get("")
                    )
                ),
				Toast.LENGTH_SHORT
            ).show()
			if (Global.scanRunning) {
				ActivityLauncher.launch(this, 1111)
			} else {
				ActivityLauncher.launch(this, 1000)
			}
			finish()
			return
		}

		// With package scanning off, the activity shows toast message 5, launches code 1000 and
		// closes without showing any fragment.
		if (!scanPackage) {
			Global.toastMessage(applicationContext, 5)
			ActivityLauncher.launch(this, 1000)
			finish()
			return
		}

		// The scanning branch ignores scanResult and the array, so 0 and null are placeholders.
		setFragment(FRAGMENT_SCANNING, 0, null)
	}

	/**
	 * The fragment is looked up through the passed activity, but launches and finish act on this
	 * instance. A null or unknown fragment matches no branch, so Back does nothing.
	 */
	fun handleBackAction(activity: Activity) {
		val activeFragment = activity.fragmentManager.findFragmentById(
			AppUtil.getResourceId(
				applicationContext,
				FileScanOption.get(""),
				StringTable.get("")
            )
        )

		when (activeFragment) {
			is UiScanningFragment -> return
			is UiScanResultFragment -> {
				// The renewed list decides the route: any entry leads to code 1100, an empty list
				// to 1000, and the activity finishes either way.
				val list = DBManager.getInstance(applicationContext)
					.renewalVList(packageManager, DBManager.getInstance(applicationContext).getVList())
				if (list.isNotEmpty()) {
					ActivityLauncher.launch(this, 1100)
					finish()
					return
				}
				ActivityLauncher.launch(this, 1000)
				finish()
			}
			is UiScanFinishFragment -> {
				finishFragment?.finishUiScan()
			}
		}
	}

	// Draws a white overlay behind the status bar on releases without light system bar appearance control.
	private fun paintWhiteStatusBarLegacy() {
		// The drawable sits in the decor view's overlay, so it is drawn above the content; only
		// its bounds change later.
		val root = window.decorView as ViewGroup
		val whiteDrawable = ColorDrawable(Color.WHITE)
		root.overlay.add(whiteDrawable)

		ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
			val topInset = insets.systemWindowInsetTop
			// A zero top inset falls back to 30 dp; at density 2.75 that is (82.5 + 0.5) truncated
			// to 83 px.
			val statusBarHeight = if (topInset > 0) topInset else dpToPx(view, 30f)
			// coerceAtLeast(1) keeps the width positive before the first layout, when view.width
			// is still 0.
			whiteDrawable.setBounds(0, 0, view.width.coerceAtLeast(1), statusBarHeight)
			insets
		}

		// Keeps the height from the last insets pass while stretching the width to the new layout,
		// and requests insets again so the height is recomputed.
		root.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
			view.requestApplyInsets()
			whiteDrawable.setBounds(0, 0, root.width.coerceAtLeast(1), whiteDrawable.bounds.height())
		}
		// The initial request sizes the overlay before any layout change arrives.
		ViewCompat.requestApplyInsets(root)
	}

	/**
	 * Unknown codes match no branch and change nothing. commitAllowingStateLoss lets a transaction
	 * commit after onSaveInstanceState, at the cost that it may be lost if the activity is
	 * restored.
	 */
	fun setFragment(frag: Int, scanResult: Int, iarray: IntArray?) {
		val fragment: Fragment?
		when (frag) {
			FRAGMENT_SCANNING -> {
				mvAppInfoIv?.visibility = View.GONE
				fragment = UiScanningFragment()
				fragmentManager.beginTransaction().replace(
					AppUtil.getResourceId(applicationContext, FileScanOption.get(""), StringTable.get("")),
					fragment,
					FileScanOption.get("")
                ).commitAllowingStateLoss()
			}
			FRAGMENT_RESULT -> {
				mvAppInfoIv?.visibility = View.VISIBLE
				fragment = UiScanResultFragment()
				fragmentManager.beginTransaction().replace(
					AppUtil.getResourceId(applicationContext, FileScanOption.get(""), StringTable.get("")),
					fragment,
					FileScanOption.get("")
                ).commitAllowingStateLoss()
			}
			FRAGMENT_FINISH -> {
				// scanResult and iarray reach only the finish fragment; FRAGMENT_FINISH and
				// FRAGMENT_FINISH_ALT behave identically here.
				finishFragment = UiScanFinishFragment.newInstance(scanResult, iarray)
				mvAppInfoIv?.visibility = View.VISIBLE
				fragmentManager.beginTransaction().replace(
					AppUtil.getResourceId(applicationContext, FileScanOption.get(""), StringTable.get("")),
					finishFragment,
					FileScanOption.get("")
                ).commitAllowingStateLoss()
			}
			FRAGMENT_FINISH_ALT -> {
				finishFragment = UiScanFinishFragment.newInstance(scanResult, iarray)
				mvAppInfoIv?.visibility = View.VISIBLE
				fragmentManager.beginTransaction().replace(
					AppUtil.getResourceId(applicationContext, FileScanOption.get(""), StringTable.get("")),
					finishFragment,
					FileScanOption.get("")
                ).commitAllowingStateLoss()
			}
		}
	}

	// Adjusts the options read from the intent so that they do not conflict with each other.
	private fun applySettings() {
		// On a rooted device dual engine use is switched off regardless of the intent.
		if (ProtectionManager.isRooted(this)) {
			useDualEngine = false
			LogWriter.log(LOG_TAG, StringTable.get(""))
		}

		// Only when all three are true is the long background job cleared: true/true/true becomes
		// false, while a false dualEngineBackground leaves it untouched.
		if (useDualEngine && backgroundJobForLongTime && dualEngineBackground) {
			backgroundJobForLongTime = false
		}
		// Copied into Global, where the values live beyond this activity.
		Global.bShowToast = showtoast
		Global.bShowWarning = showwarning

		// If rooting scanning is on but none of the three responses was chosen, the yes-or-no
		// prompt becomes the default, so at least one response is always set when scanRooting is
		// true.
		if (scanRooting && !rootingExitApp && !rootingYesOrNo && !rootingYes) {
			rootingYesOrNo = true
		}

		targetType = false
	}

	/**
	 * Declared false, but onCreate overwrites it from the intent with a fallback of true.
	 */
	var useStopDialog = false
	/**
	 * Opaque value from acquirePermission, handed back unchanged in onStop and then cleared.
	 */
	private var stopHandle: Any? = null

	/**
	 * super is never called, so Back never closes the activity by default; every outcome comes
	 * from handleBackAction.
	 */
	override fun onBackPressed() {
		handleBackAction(this)
	}

	override fun onStart() {
		super.onStart()
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// The callback passed here finishes the activity; when it fires is up to
			// PermissionHelper.
			stopHandle = PermissionHelper.acquirePermission(
				this,
				0
            ) { finish() }
		}
	}

	override fun onStop() {
		super.onStop()
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			PermissionHelper.releasePermission(this, stopHandle)
			stopHandle = null
		}
	}

	companion object {
		/**
		 * Codes accepted by setFragment; any other value is ignored.
		 */
		const val FRAGMENT_SCANNING = 9001
		const val FRAGMENT_RESULT = 9002
		const val FRAGMENT_FINISH = 9003
		const val FRAGMENT_FINISH_ALT = 9004

		private const val LOG_TAG = ""
		/**
		 * Lives in the companion, so it outlasts individual activities, and each setter replaces
		 * the previous listener.
		 */
		private var scanListener: ScanResultListener? = null

		var scanResultListener: ScanResultListener?
			get() = scanListener
			set(listener) {
				scanListener = listener
			}

		/**
		 * Resolves a string resource from a BannerStrings key and strid, then parses it as HTML.
		 * Mode 0 is the legacy mode of the two-argument fromHtml, which needs API 24.
		 */
		fun getStringfromHtmlById(context: Context, strid: String): Spanned {
			val fullHtml = context.getString(
				AppUtil.getResourceId(context, BannerStrings.get(""), strid)
            )
			return Html.fromHtml(fullHtml, 0)
		}

		fun getStringfromHtmlByMsg(msg: String?): Spanned = Html.fromHtml(msg, 0)

		@JvmStatic
		fun SetScanListener(listener: Function1<Any?, Unit>) {
			scanListener = ScanResultListener { result -> listener.invoke(result) }
		}

		@JvmStatic
		fun SetScanListener(listener: ScanResultListener) {
			scanListener = listener
		}
	}

	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel: 30 dp at density 3.0 gives 90.5,
	 * which truncates to 90.
	 */
	private fun dpToPx(view: View, dp: Float): Int =
		(dp * view.resources.displayMetrics.density + 0.5f).toInt()
}
