/*
 * Lets the user widen a page thumbnail with blank side margins and returns the chosen margins as
 * fractions of the thumbnail width. onCreate reads the thumbnail file path, the
 * all-pages-same-size flag and any starting left and right ratios from the launching intent. It
 * decodes the file downsampled and hands it to LeaveBlankWhiteCropView, posting an
 * InitialCropRunnable built from those ratios. The close button cancels. The complete button reads
 * the view's base and crop rectangles and sets an OK result holding recommend_left_ratio,
 * recommend_right_ratio and, in some cases, crop_not_changed. The thumbnail file is deleted in
 * onDestroy whatever the result.
 */
package com.miui.pad.feature.notes.multihandwrite

import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.miui.notes.R
import java.io.File
import miuix.appcompat.app.AppCompatActivity
import res.Strings

class LeaveBlankWhiteActivity : AppCompatActivity() {

    lateinit var cropView: LeaveBlankWhiteCropView
    lateinit var checkboxKeepRatio: CheckBox

    /**
     * File path of the thumbnail; onDestroy deletes the file, so the activity treats it as its
     * own.
     */
    var bitmapPath: String? = null

    var allPageSameSize = false

    /**
     * Starting margins as fractions of the thumbnail width, 0 when the intent has none; they seed
     * the initial crop and are returned unchanged if the user never grabs a handle.
     */
    var leftRatio: Float = 0f

    var rightRatio: Float = 0f

    var bitmapLoaded: Boolean = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Close this activity when configuration changes (e.g., screen rotation)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_blank_white)
        Log.d(TAG, "onCreate")

        bitmapPath = intent.getStringExtra("jump_leave_blank_white_page_thumbnail_path")
        allPageSameSize = intent.getBooleanExtra("jump_leave_blank_white_page_all_page_same_size", false)
        leftRatio = intent.getFloatExtra("left_ratio", 0f)
        rightRatio = intent.getFloatExtra("right_ratio", 0f)

        cropView = findViewById(R.id.cropView)
        checkboxKeepRatio = findViewById(R.id.checkboxKeepRatio)
        checkboxKeepRatio.text = getString(Strings.white_space_apply_all_note)
        val actionBar = getAppCompatActionBar()
        actionBar?.s(false)

        val leftButton = ImageView(this).apply {
            setImageResource(R.drawable.icon_hand_close)
            scaleType = ImageView.ScaleType.CENTER
            contentDescription = getString(Strings.actionbar_close_description)
        }
        leftButton.setOnClickListener {
            // Cancel sets no result intent, so no ratios are returned.
            setResult(RESULT_CANCELED)
            finish()
        }
        actionBar?.e0(leftButton)
        val rightButton = ImageView(this).apply {
            setImageResource(R.drawable.icon_hand_complete)
            scaleType = ImageView.ScaleType.CENTER
        }
        rightButton.setOnClickListener {
            val crop = cropView.getCropRect()
            val base = cropView.getBaseRect()
            // If the crop still equals the base rect, ratios were passed in and no handle was
            // ever grabbed, the incoming ratios are returned unchanged and flagged
            // crop_not_changed. A crop the user dragged back to the base gives zero margins below.
            if (crop.equals(base) && (leftRatio != 0f || rightRatio != 0f) && cropView.cropRectAtTouch.isEmpty) {
                setResult(RESULT_OK, Intent().apply {
                    putExtra("recommend_left_ratio", leftRatio)
                    putExtra("recommend_right_ratio", rightRatio)
                    putExtra("crop_not_changed", true)
                })
                finish()
                return@setOnClickListener
            }
            // Calculate margin ratios based on crop rectangle position relative to baseRect
            val baseRect = cropView.getBaseRect()
            val baseWidth = baseRect.width()
            
            val leftMargin: Float
            val rightMargin: Float
            
            // A zero, negative or NaN base width, as when setupRects has not run and baseRect is
            // still an all-zero RectF, gives 0 for both margins instead of dividing by it.
            if (baseWidth <= 0f || baseWidth.isNaN()) {
                leftMargin = 0f
                rightMargin = 0f
            } else {
                // Both pixel margins are non-negative because the view never lets the crop cut
                // into the base. Example: base 300..500 (width 200) and crop 250..560 give 50/200
                // = 0.25 left and 60/200 = 0.3 right.
                val leftMarginPixels = baseRect.left - crop.left
                val rightMarginPixels = crop.right - baseRect.right
                
                leftMargin = leftMarginPixels / baseWidth
                rightMargin = rightMarginPixels / baseWidth
            }
                        
            setResult(RESULT_OK, Intent().apply {
                putExtra("recommend_left_ratio", leftMargin)
                putExtra("recommend_right_ratio", rightMargin)
                // The flag is only sent when the checkbox was shown; an unchecked box reports
                // crop_not_changed as true even though new margins are returned.
                if (allPageSameSize) {
                    putExtra("crop_not_changed", !checkboxKeepRatio.isChecked)
                }
            })
            finish()
        }
        actionBar?.W(rightButton)

        // Only load the bitmap if not already loaded
        if (savedInstanceState == null || !bitmapLoaded) {
            val path = bitmapPath
            if (!path.isNullOrEmpty()) {
                // Load bitmap from file path
                val bitmap = try {
                    val file = File(path)
                    if (file.exists()) {
                        // The first decode with inJustDecodeBounds only fills outWidth and
                        // outHeight without allocating pixels, so the sample size can be chosen
                        // before the full image costs memory.
                        val options = BitmapFactory.Options().apply {
                            inJustDecodeBounds = true
                        }
                        BitmapFactory.decodeFile(path, options)
                        // Scale down to fit screen width while maintaining aspect ratio
                        val displayMetrics = resources.displayMetrics
                        // Screens narrower than 1080 px still request 1080, and the same value
                        // bounds the height, so the target is treated as square.
                        val screenWidth = displayMetrics.widthPixels.coerceAtLeast(1080)
                        val sampleSize = calculateInSampleSize(
                            options,
                            screenWidth,
                            screenWidth
                        )
                        options.inSampleSize = sampleSize
                        options.inJustDecodeBounds = false
                        BitmapFactory.decodeFile(path, options)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "loadBitmapFromPath error", e)
                    null
                } catch (e: OutOfMemoryError) {
                    Log.e(TAG, "loadBitmapFromPath OOM", e)
                    null
                }
                
                if (bitmap == null) {
                    Log.e(TAG, "processReceivedData: failed to load bitmap")
                } else {
                    // Any earlier source bitmap in the view is recycled before the new one is
                    // assigned.
                    cropView.recycleSourceBitmap()
                    cropView.sourceBitmap = bitmap
                    // Update scaled bitmap and setup rects
                    cropView.updateScaledBitmap()
                    // Posting defers the starting ratios to a later turn of the UI thread instead
                    // of applying them here, while the view still has no size.
                    cropView.post(InitialCropRunnable(leftRatio, rightRatio, cropView))
                    bitmapLoaded = true
                    // The checkbox starts checked, which by the confirm logic above makes
                    // crop_not_changed false unless the user unchecks it.
                    if (allPageSameSize) {
                        checkboxKeepRatio.visibility = View.VISIBLE
                        checkboxKeepRatio.isEnabled = true
                        checkboxKeepRatio.isChecked = true
                    } else {
                        checkboxKeepRatio.visibility = View.GONE
                    }
                }
            } else {
                Log.e(TAG, "processReceivedData: bitmapPath is null or empty")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clean up temporary bitmap file
        bitmapPath?.let { path ->
            try {
                val file = File(path)
                if (file.exists()) {
                    // A failed delete is not reported; only exceptions are logged.
                    file.delete()
                }
            } catch (e: Exception) {
                Log.e(TAG, "cleanupTempFile error", e)
            }
        }
        bitmapPath = null
        bitmapLoaded = false
    }

    companion object {
        const val TAG = "LeaveBlankWhiteActivity"

        /**
         * Returns a power of two for BitmapFactory.Options.inSampleSize, 1 when both sides already
         * fit; options must already hold the decoded bounds.
         */
        fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            val (height: Int, width: Int) = options.outHeight to options.outWidth
            var sampleSize = 1
            if (height > reqHeight || width > reqWidth) {
                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2
                // Doubling stops before either halved side would drop below the request, so both
                // decoded sides stay at least the requested size. Example: 4000 x 3000 against
                // 1080 halves to 2000 and 1500; both pass at 1, giving 2, then 1500/2 = 750 fails,
                // so 2 is returned and about 2000 x 1500 is decoded.
                while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                    sampleSize *= 2
                }
            }
            return sampleSize
        }
    }
}
