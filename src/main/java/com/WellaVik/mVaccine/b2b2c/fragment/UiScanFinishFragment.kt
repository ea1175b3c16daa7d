/*
 * Shows the end screen of a scan: it builds its layout from resources looked up by name, then
 * picks an icon, a message and result counts by scan type. On confirm it launches the next screen
 * with a result code for that type and closes the activity. newInstance stores the type and the
 * count array in the arguments Bundle, and onCreate reads them into scanType and resultCounts
 * before onCreateView runs, which the view code depends on. onCreate also cancels a notification
 * when the count at index TYPE_DANGER is below one.
 */
package com.WellaVik.mVaccine.b2b2c.fragment

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity
import com.WellaVik.mVaccine.b2b2c.data.FileScanOption
import com.WellaVik.mVaccine.b2b2c.data.ScanOption
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher
import com.WellaVik.mVaccine.b2b2c.util.Global
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper
import com.WellaVik.mVaccine.util.AppUtil
import com.solrelia.smartmedic.Logger2

/**
 * 백신 기능 종료 결과에 대한 Fragment
 */
class UiScanFinishFragment : Fragment() {
    /**
     * Holds one of the TYPE_ constants and indexes labels, so a value outside 0..3 throws in
     * onCreateView.
     */
    private var scanType = 0

    /**
     * Counts indexed by the TYPE_ constants; when null, the count texts are set to null and the
     * notification is left alone.
     */
    private var resultCounts: IntArray? = null

    // Drawable names of the result icon, indexed by scan type
    private val labels = arrayOf(
        ScanOption.decode(""),
        FileScanOption.decode(""),
        ScanOption.decode(""),
        FileScanOption.decode("")
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a parent container no view is created and none of the resource lookups below
        // run.
        if (container == null) {
            return null
        }
        val view = inflater.inflate(
            AppUtil.getResourceId(container.context, FileScanOption.decode(""), ScanOption.decode("")),
            container,
            false
        )

        val iconImageView =
            view
                .findViewById<View>(AppUtil.getResourceId(container.context, ScanOption.decode(""), FileScanOption.decode(""))) as ImageView

        val msgTextView =
            view.findViewById<View>(AppUtil.getResourceId(container.context, FileScanOption.decode(""), ScanOption.decode(""))) as TextView

        // The message array is indexed by scanType, e.g. TYPE_DANGER (2) picks its third entry.
        msgTextView.text =
            getStringArrayByName(
                container.context,
                ScanOption.decode("")
            )[scanType]

        iconImageView.setImageResource(
            AppUtil.getResourceId(
                container.context,
                ScanOption.decode(""),
                labels[scanType]
            )
        )
        val okLayout = view.findViewById<View>(AppUtil.getResourceId(container.context, ScanOption.decode(""), FileScanOption.decode(""))) as LinearLayout
        val viewLayout =view.findViewById<View>(
            AppUtil.getResourceId(container.context, ScanOption.decode(""), FileScanOption.decode(""))) as LinearLayout

        val viewCommandLayout =
            view.findViewById<View>(
                AppUtil.getResourceId(container.context, FileScanOption.decode(""), ScanOption.decode(""))
            ) as LinearLayout

        val detectListButton =
            view.findViewById<View>(
                AppUtil.getResourceId(container.context, FileScanOption.decode(""), ScanOption.decode(""))
            ) as TextView

        val proCountText =
            view.findViewById<View>(
                AppUtil.getResourceId(container.context, ScanOption.decode(""), FileScanOption.decode(""))
            ) as TextView

        val diaCountText =
            view.findViewById<View>(
                AppUtil.getResourceId(container.context, FileScanOption.decode(""), ScanOption.decode(""))
            ) as TextView

        val natCountText =
            view.findViewById<View>(
                AppUtil.getResourceId(container.context, ScanOption.decode(""), FileScanOption.decode(""))
            ) as TextView

        Logger2.log(LOG_TAG, FileScanOption.decode("") + scanType)

        okLayout.setOnClickListener {
            finishUiScan()
        }
        // Throws ClassCastException under any host other than UiScanActivity; if its back icon is
        // null, no listener is set on it.
        val parentFragmentActivity = activity as UiScanActivity
        parentFragmentActivity.mvBackIv?.setOnClickListener {
            finishUiScan()
        }

        // TYPE_DANGER shows the two-count layout; the other known types show the single-count
        // layout with the first or second entry of a string array as the list label. Any other
        // type leaves both layouts as inflated.
        when (scanType) {
            TYPE_NORMAL, TYPE_CRITICAL -> {
                viewCommandLayout.visibility = View.VISIBLE
                viewLayout.visibility = View.GONE

                detectListButton.text = getStringArrayByName(container.context, ScanOption.decode(""))[0]

                proCountText.text = resultCounts?.let { it[TYPE_NORMAL].toString() }
            }

            TYPE_WARNING -> {
                viewCommandLayout.visibility = View.VISIBLE
                viewLayout.visibility = View.GONE

                detectListButton.text = getStringArrayByName(container.context, ScanOption.decode(""))[1]

                proCountText.text = resultCounts?.let { it[TYPE_WARNING].toString() }
            }
            TYPE_DANGER -> {
                viewCommandLayout.visibility = View.GONE
                viewLayout.visibility = View.VISIBLE

                diaCountText.text = resultCounts?.let { it[TYPE_WARNING].toString() }
                natCountText.text = resultCounts?.let { it[TYPE_DANGER].toString() }
            }
        }
        return view
    }

    /**
     * Fragment가 활성상태로 진입시, 위험리스트에 대한 카운트가 있는지 판독하는 함수
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments

        if (args != null) {
            scanType = args.getInt("")
            resultCounts = args.getIntArray("")
        }

        // resultCounts needs at least three entries here; counts [4, 1, 0] have 0 at TYPE_DANGER,
        // so notification Global.MESSAGE_ID1 is cancelled, while [4, 1, 2] keeps it.
        if (resultCounts != null && resultCounts!![TYPE_DANGER] < 1) {
            NotificationHelper.cancelNotification(
                activity,
                Global.MESSAGE_ID1
            )
        }
    }

    /**
     * Resolves a string-array resource by name through AppUtil and loads it; if the id names no
     * such array, Resources.getStringArray throws NotFoundException.
     */
    private fun getStringArrayByName(context: Context, name: String): Array<String> {
        val id = AppUtil.getResourceId(context, FileScanOption.decode(""), name)
        return context.resources.getStringArray(id)
    }

    /**
     * 페이지 종료를 위한 함수
     */

    fun finishUiScan() {
        // Each known type maps to its own code, e.g. TYPE_DANGER gives 1100; an unknown type
        // returns early, so nothing is launched or finished and the confirm and back taps do
        // nothing.
        var resultCode = 0
        when (scanType) {
            TYPE_NORMAL -> resultCode = 1000
            TYPE_WARNING -> resultCode = 1010
            TYPE_DANGER -> resultCode = 1100
            TYPE_CRITICAL -> resultCode = 1230
            else -> return
        }
        // activity is used without a null check, so this must run while the fragment is attached.
        ActivityLauncher.launch(activity, resultCode)
        activity.finish()
    }

    companion object {
        private val LOG_TAG = ""
        private const val DEFAULT_KEY = ""
        private const val DEFAULT_TAG = ""

        const val TYPE_NORMAL = 0
        const val TYPE_WARNING = 1
        const val TYPE_DANGER = 2
        const val TYPE_CRITICAL = 3

        /**
         * Passes type and counts through the arguments Bundle, which is kept when the fragment is
         * recreated; a null counts array is stored as null.
         */
        @JvmStatic
        fun newInstance(type: Int, resultCounts: IntArray?): UiScanFinishFragment {
            val fragment = UiScanFinishFragment()
            val args = Bundle()
            args.putInt(DEFAULT_KEY, type)
            args.putIntArray(DEFAULT_TAG, resultCounts)
            fragment.arguments = args
            return fragment
        }
    }
}
