/*
 * Shows the front camera's live preview in a Compose view and, when an analyzer is supplied,
 * streams RGBA frames to it on a single background thread. Camera permission is requested once the
 * view exists. When permission is held, a bindCamera closure built in the AndroidView factory
 * binds preview and analysis to the Compose lifecycle owner. That same closure also runs when the
 * provider future completes. After layout, the preview's letterbox gap is computed from imageRatio
 * and pushed into the activity-scoped StaticTestViewModel.
 */
package com.gardadex.aos.aicamera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Range
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.common.util.concurrent.ListenableFuture
import com.gardadex.aos.everexromkit.source.view.staticpose.StaticTestViewModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * rotation is a Surface rotation constant. It selects imageRatio and is passed to the analysis use
 * case as its target rotation.
 */
class CameraFragment(
    private val cameraImageAnalyzer: ImageAnalysis.Analyzer? = null,
    private val rotation: Int = Surface.ROTATION_0,
) : Fragment() {

    /**
     * The analyzer runs on this one worker thread, so frames reach it one at a time. It is created
     * in onCreate and shut down in onDestroy.
     */
    private lateinit var executor: ExecutorService

    /**
     * Gap in pixels between the view's top edge and the fitted image. It stays 0 until the posted
     * layout callback in CameraPreview runs.
     */
    var letterbox: Float = 0F

    private var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null

    /** Binds the preview and the analysis to the camera; set once the preview view exists. */
    private var bindCamera: (() -> Unit)? = null

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires. On grant it starts the camera; on denial it only shows
     * a toast.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { isGranted ->
            if (isGranted) {
                Toast.makeText(requireContext(), "카메라 권한이 허용되었습니다.", Toast.LENGTH_SHORT).show()
                // bindCamera reads the future remembered inside CameraPreview, not this field.
                cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
                startCamera()
            } else {
                Toast.makeText(requireContext(), "카메라 권한이 거부되었습니다.", Toast.LENGTH_SHORT).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        executor = Executors.newSingleThreadExecutor()
    }

    lateinit var staticTestViewModel: StaticTestViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Scoped to the activity, so the letterbox value is shared with anything else that obtains
        // this view model from the same activity.
        staticTestViewModel = ViewModelProvider(requireActivity()).get(StaticTestViewModel::class.java)
        return ComposeView(requireContext()).apply {
            setContent {
                Box(modifier = Modifier.fillMaxSize()) {
                    CameraPreview()
                }
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // startCamera may find bindCamera still null here if composition has not yet run the
        // AndroidView factory.
        requestCameraPermission()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        // shutdown stops new analyzer work but lets tasks already submitted finish.
        executor.shutdown()
    }

    private fun startCamera() {
        // Does nothing while bindCamera is null. The listener registered in the factory binds the
        // camera once the provider is ready.
        bindCamera?.invoke()
    }

    /**
     * Width-to-height ratio of the shown image: 9:16 for rotation 0 or 180, and 16:9 for 90 or
     * 270.
     */
    val imageRatio: Float
        get() {
            return when (rotation) {
                Surface.ROTATION_90, Surface.ROTATION_270 -> 16.0f / 9.0f
                else -> 9.0f / 16.0f
            }
        }

    @Composable
    fun CameraPreview() {
        val lifecycleOwner = LocalLifecycleOwner.current
        val context = LocalContext.current
        // remember keeps a single provider future across recompositions.
        val cameraProviderFuture = remember {
            ProcessCameraProvider.getInstance(context)
        }

        // The factory builds the PreviewView and bindCamera. Inside bindCamera, get() blocks until
        // the provider is ready, and the closure is also queued on the main thread for when the
        // future completes. Preview and analysis share a 16:9 selector with automatic fallback.
        // Analysis keeps only the latest frame, dropping frames while the analyzer is busy.
        AndroidView(
            factory = { ctx ->
                val previewView = PreviewView(ctx).apply {
                    scaleType = PreviewView.ScaleType.FIT_CENTER
                    layoutParams = ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    )

                    // Posted so width and height come from a finished layout rather than the zero
                    // size of a fresh view.
                    post {
                        // Example: a 1080x2400 view at ROTATION_0 gives an image height of 1080 /
                        // 0.5625 = 1920, so letterbox = (2400 - 1920) / 2 = 240. The result turns
                        // negative when width / imageRatio exceeds height.
                        letterbox = ((height - width / imageRatio) / 2)
                        println("letterbox ? $letterbox")
                        staticTestViewModel.updateLetterbox(letterbox)
                    }
                }

                val mainExecutor = ContextCompat.getMainExecutor(ctx)
                bindCamera = {
                    val cameraProvider = cameraProviderFuture.get()

                    val resolutionSelector = ResolutionSelector.Builder()
                        .setAspectRatioStrategy(AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY)
                        .build()

                    val preview = Preview.Builder()
                        .setTargetFrameRate(Range(24, 60))
                        .setResolutionSelector(resolutionSelector)
                        .build()
                        .also { it.setSurfaceProvider(previewView.surfaceProvider) }

                    val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
                    val imageAnalysis = ImageAnalysis.Builder()
                        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setResolutionSelector(resolutionSelector)
                        .setTargetRotation(rotation)
                        .build()
                        .also {
                            // Without an analyzer, the analysis use case is still bound but its
                            // frames go nowhere.
                            if (cameraImageAnalyzer != null) {
                                it.setAnalyzer(executor, cameraImageAnalyzer)
                            }
                        }

                    try {
                        // Unbinding first lets bindCamera run more than once, from the listener
                        // and from startCamera, without binding the same use cases twice.
                        cameraProvider.unbindAll()
// LifecycleOwner는 Compose 안이니까 그냥 lifecycleOwner 쓰면 됨
                        cameraProvider.bindToLifecycle(
                            lifecycleOwner,
                            cameraSelector,
                            preview,
                            imageAnalysis,
                        )
                    } catch (exc: Exception) {
                        // A binding failure is only logged, and the camera stays unbound.
                        Log.e("CameraFragment", "Use case binding failed", exc)
                    }
                }
                cameraProviderFuture.addListener({ bindCamera?.invoke() }, mainExecutor)

                previewView
            },
            modifier = Modifier.fillMaxSize(),
        )
    }

    private fun requestCameraPermission() {
        // If permission is already granted, the camera starts. Otherwise, after an optional
        // rationale toast, the system dialog is launched and its result arrives in
        // requestPermissionLauncher.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(requireContext(), "카메라 권한이 이미 허용되었습니다.", Toast.LENGTH_SHORT).show()

            startCamera()
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
// 권한이 필요한 이유를 설명하는 UI를 표시합니다.
            Toast.makeText(requireContext(), "카메라 권한이 필요합니다.", Toast.LENGTH_SHORT).show()
            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
// 권한을 요청합니다.
            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }
}
