/*
 * Presents a floating panel for setting up a handwritten note, where the user picks a color, paper
 * style, cover, page direction and page specification, each held as an integer index in this
 * activity. Taps on color, cover and paper frames, and the direction spinner, all go through
 * updateStyleAndDirection, which stores the index and redraws the affected selection markers. The
 * specification spinner and the custom-size callbacks set specificationType directly. The indices
 * and any custom page size are saved to the state bundle and read back in onCreate before the
 * views are refreshed, and leaving floating mode or finishing notifies FloatingWindowHelper.
 */
package com.miui.pad.feature.notes.multihandwrite

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import adapter.ReminderAdapter

import com.miui.notes.R

import common.FeatureConfig
import common.FloatingWindowHelper

import cover.CoverConfig

import util.WindowUtils

import com.miui.notes.storage.entity.NoteEntity

import com.miui.common.tool.event.LiveDataEventBus

import logging.AppLogger

import miuix.animation.Folme
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.widget.Spinner

import outline.RoundOutlineProvider

import pagesize.CustomPageSizeFragment
import pagesize.CustomPageSizeListener

class HandWriteFloatingWindowActivity : AppCompatActivity(), CustomPageSizeListener {
    private var noteEntity: NoteEntity? = null
    /**
     * Index into colorIds, colorImageIds and paperBackgrounds, so it must stay within 0..2.
     */
    private var colorIndex = 0
    /**
     * Index into the three paper-style id arrays; it marks which check frame gets the selected
     * foreground.
     */
    private var paperIndex = 0
    /**
     * Index of the selected cover thumbnail, matching positions in coverFrames and coverImages.
     */
    private var coverIndex = 0
    private var directionIndex = 0
    /**
     * Position in the specification spinner entries; 3 is treated as the custom size everywhere it
     * is checked.
     */
    private var specificationType = 0

    private val colorFrames = ArrayList<FrameLayout>()
    private val colorImages = ArrayList<ImageView>()

    private val paperImages = ArrayList<ImageView>()
    private val paperFrames = ArrayList<FrameLayout>()

    private val coverFrames = ArrayList<FrameLayout>()
    private val coverImages = ArrayList<ImageView>()

    private var titleEditText: EditText? = null
    /**
     * Captured in onCreate so onConfigurationChanged can tell that the window has just left
     * floating mode, not that it never was floating.
     */
    private var wasFloatingMode = false

    private var directionSpinner: Spinner? = null
    private var specificationSpinner: Spinner? = null

    /**
     * Removed and cleared by both custom-size callbacks, so a later callback never removes the
     * same fragment twice.
     */
    private var pendingFragment: CustomPageSizeFragment? = null

    private var customPageWidth: Int = 0
    private var customPageHeight: Int = 0
    /**
     * Unit code for the custom size; 2 switches onCustomPageSizeSelected to limits converted with
     * dpToPx, any other value uses the raw numbers.
     */
    private var customPageUnit: Int = 1
    /**
     * Not saved in the bundle; it is recomputed from specificationType on restore and on every
     * spinner selection.
     */
    private var isCustomSpecification = false

    /**
     * Lazy main-thread handler that runs the staggered cover updates; its queue is emptied in
     * onStop and onDestroy.
     */
    private val handler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wasFloatingMode = isInFloatingWindowMode
        setContentView(R.layout.activity_hand_write_floating_window)

        noteEntity = intent.getSerializableExtra("note_entity") as? NoteEntity
        AppLogger.i("HandWriteFloatingWindow", "onCreate: entity=${noteEntity?.id}")

        // Each restored value falls back to its current field value, so a bundle missing a key
        // leaves the default in place.
        if (savedInstanceState != null) {
            colorIndex = savedInstanceState.getInt("state_color_index", colorIndex)
            paperIndex = savedInstanceState.getInt("state_paper_index", paperIndex)
            coverIndex = savedInstanceState.getInt("state_cover_index", coverIndex)
            directionIndex = savedInstanceState.getInt("state_direction_index", directionIndex)
            specificationType = savedInstanceState.getInt("state_specification_type", specificationType)
            customPageWidth = savedInstanceState.getInt("state_custom_page_width", customPageWidth)
            customPageHeight = savedInstanceState.getInt("state_custom_page_height", customPageHeight)
            customPageUnit = savedInstanceState.getInt("state_custom_page_unit", customPageUnit)
            AppLogger.i(
                "HandWriteFloatingWindow",
                "onCreate restore: color=$colorIndex, paper=$paperIndex, cover=$coverIndex, direction=$directionIndex, spec=$specificationType",
            )
        }

        val actionBar = appCompatActionBar
        if (actionBar != null) {
            actionBar.s(false)

            val closeButton = ImageView(this).apply {
                setBackgroundResource(R.drawable.icon_hand_close)
                contentDescription = getString(R.string.actionbar_close_description)
                setOnClickListener { finish() }
            }
            actionBar.e0(closeButton)
        }

        titleEditText = findViewById(R.id.et_note_title)
        if (Build.VERSION.SDK_INT >= 34) {
            titleEditText?.let {
                androidx.graphics.surface.Api34Impl.setUpEditText(it)
            }
        }

        // colorIds and colorImageIds are walked by the same index, so both arrays must have the
        // same length and order.
        for (index in colorIds.indices) {
            colorFrames.add(findViewById(colorIds[index]))
            colorImages.add(findViewById(colorImageIds[index]))
        }

        if (!FeatureConfig.isCoverSelectionDisabled()) {
            val coverStub = findViewById<ViewStub>(R.id.stub_cover_selection)
            // If the stub is absent, as when it was already inflated, the layout is looked up by
            // its own id instead.
            val coverLayout = coverStub?.inflate() ?: findViewById(R.id.ll_cover_selection)
            val coverContainer = coverLayout.findViewById<LinearLayout>(R.id.ll_covers_container)
            coverContainer?.let { container ->
                container.removeAllViews()
                coverFrames.clear()
                coverImages.clear()

                val thumbWidth = resources.getDimensionPixelSize(R.dimen.cover_thumb_width)
                val thumbHeight = resources.getDimensionPixelSize(R.dimen.cover_thumb_height)
                val padding = resources.getDimensionPixelSize(R.dimen.cover_border_padding)
                val spacing = resources.getDimensionPixelSize(R.dimen.cover_item_spacing)
                val coverCornerRadius = 12f * resources.displayMetrics.density

                for (index in 0 until CoverConfig.coverCount) {
                    val frame = FrameLayout(this).apply {
                        // Each frame is the thumbnail size plus padding on both sides, and every
                        // item after the first gets a start margin of spacing.
                        layoutParams = LinearLayout.LayoutParams(
                            thumbWidth + padding * 2,
                            thumbHeight + padding * 2,
                        ).apply {
                            if (index > 0) {
                                marginStart = spacing
                            }
                        }
                        setPadding(padding, padding, padding, padding)
                    }
                    val image = ImageView(this).apply {
                        layoutParams = FrameLayout.LayoutParams(thumbWidth, thumbHeight)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        clipToOutline = true
                        outlineProvider = RoundOutlineProvider(coverCornerRadius, 2)
                        setBackgroundResource(CoverConfig.coverThumbs[index])
                        // Cover 0 is announced with the "none" string; the others use a formatted
                        // string that takes the cover index.
                        contentDescription = if (index == 0) {
                            getString(R.string.creation_cover_none_accessibility)
                        } else {
                            getString(R.string.creation_cover_index_accessibility, index)
                        }
                    }
                    frame.addView(image)
                    // Index 1 selects the cover branch of updateStyleAndDirection.
                    frame.setOnClickListener { updateStyleAndDirection(index, 1) }
                    container.addView(frame)
                    coverFrames.add(frame)
                    coverImages.add(image)
                }

                // Cover thumbnails are processed in pairs, staggered by 16 ms per pair
                for (index in coverImages.indices step 2) {
                    // Only even indices are posted: index 0 runs after 16 ms, index 2 after 32 ms,
                    // index 4 after 48 ms.
                    handler.value.postDelayed({
                        val image = coverImages[index]
                        // mutate() gives this image its own drawable state, so setting alpha to
                        // 255 (fully opaque) does not change other users of the same thumbnail
                        // resource.
                        image.background?.mutate()?.alpha = 0xFF
                    }, 16L * (index / 2 + 1))
                }

                // Draws the marker for the current coverIndex, which may have been restored from
                // the bundle above.
                updateCoverSelection()
            }
        }

        for (index in paperStyleBgIds.indices) {
            // The click target is the background frame, while the selection marker is drawn on the
            // matching check frame, so all three paper arrays must line up by index.
            findViewById<FrameLayout>(paperStyleBgIds[index])
                .setOnClickListener { updateStyleAndDirection(index, 2) }
            paperFrames.add(findViewById(paperStyleCheckIds[index]))
            paperImages.add(findViewById(paperStyleImageIds[index]))
        }

        directionSpinner = findViewById(R.id.spinner_direction)
        specificationSpinner = findViewById(R.id.spinner_specification)
        // The spinners are not clickable on their own; setupRowClick opens them when their whole
        // row is tapped.
        directionSpinner?.isClickable = false
        specificationSpinner?.isClickable = false

        val windowView = window.decorView
        val directionRow: View? = findViewById(R.id.row_direction)
        val specificationRow: View? = findViewById(R.id.row_specification)

        directionRow?.let { setupRowClick(it, directionSpinner) }
        specificationRow?.let { setupRowClick(it, specificationSpinner) }

        // Sets a TextView's description from a "digits:digits" pattern in the entry; a segment
        // containing "3:4" gives the custom-size text, the height label with 3, then the width
        // label with 4. With no match the description becomes null.
        fun applySpecificationDescription(view: View, segment: CharSequence?) {
            val textView = view as? TextView ?: return
            val ratioRegex = Regex("(\\d+):(\\d+)")
            val matched = segment?.let { ratioRegex.find(it.toString()) }
            textView.contentDescription = matched?.let {
                val customText = getString(R.string.creation_more_tool_change_size)
                val heightText = getString(R.string.creation_page_size_custom_height)
                val widthText = getString(R.string.creation_page_size_custom_width)
                val first = it.groupValues[1]
                val second = it.groupValues[2]
                buildString {
                    append(customText)
                    append(" ")
                    append(heightText)
                    append(" ")
                    append(first)
                    append(" ")
                    append(widthText)
                    append(" ")
                    append(second)
                }
            }
        }

        if (specificationRow != null) {
            val accessibleView = specificationRow
            // The row is announced as one node: its children are hidden from accessibility and the
            // row carries the full description.
            accessibleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)

            if (accessibleView is ViewGroup) {
                for (childIndex in 0 until accessibleView.childCount) {
                    accessibleView.getChildAt(childIndex)?.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS,
                    )
                }
            }

            val entries = resources.getStringArray(R.array.spinner_creation_page_specification_entries)
            accessibleView.contentDescription =
                buildSpecificationDescription(entries.getOrNull(specificationType) ?: "")
        }

        directionSpinner?.let { spinner ->
            spinner.setFenceView(windowView)
            spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Passing 3 lands in the else branch of updateStyleAndDirection, which only
                    // stores directionIndex.
                    updateStyleAndDirection(position, 3)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
        }

        specificationSpinner?.let { spinner ->
            spinner.setFenceView(windowView)
            val entries = resources.getStringArray(R.array.spinner_creation_page_specification_entries)
            val adapter = ReminderAdapter(this, entries)
            adapter.setDropDownViewResource(miuix.hybrid.R.layout.miuix_appcompat_simple_spinner_dropdown_item)
            spinner.setAdapter(adapter)
            spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    specificationType = position
                    // Position 3 is the custom specification; any other position clears the flag.
                    isCustomSpecification = position == 3
                    val entry = entries.getOrNull(position) ?: ""
                    view?.let { applySpecificationDescription(it, entry) }
                    // Keeps the row's spoken description in step with the newly selected entry.
                    specificationRow?.contentDescription = buildSpecificationDescription(entry)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
        }

        val actionBar2 = appCompatActionBar
        if (actionBar2 != null) {
            val completeButton = ImageView(this).apply {
                setBackgroundResource(R.drawable.icon_hand_complete)
                contentDescription = getString(R.string.creation_edit_limit_dialog_sure)
                // Like the close button, the complete button only finishes the activity.
                setOnClickListener { finish() }
            }
            actionBar2.W(completeButton)
        }

        // Index 0 selects the color branch of updateStyleAndDirection.
        colorFrames.forEachIndexed { index, frame ->
            frame.setOnClickListener { updateStyleAndDirection(index, 0) }
        }

        // Runs after the color and paper lists are filled, so restored indices are drawn on the
        // right views.
        updateColorSelection()
        updatePaperSelection()

        // Spinner selections are restored last, after the adapter and listeners are set; the false
        // argument turns off the selection animation.
        if (savedInstanceState != null) {
            isCustomSpecification = specificationType == 3
            directionSpinner?.setSelection(directionIndex, false)
            specificationSpinner?.setSelection(specificationType, false)
        }

        LiveDataEventBus.with("event_hand_write_note_created").observe(this) { }
    }

    /**
     * type 0 is color, 1 cover, 2 paper, and any other value is direction. A color change also
     * redraws papers, because paper backgrounds are picked by colorIndex.
     */
    private fun updateStyleAndDirection(value: Int, type: Int) {
        when (type) {
            0 -> {
                colorIndex = value
                updateColorSelection()
                updatePaperSelection()
            }
            1 -> {
                coverIndex = value
                updateCoverSelection()
            }
            2 -> {
                paperIndex = value
                updatePaperSelection()
            }
            else -> {
                directionIndex = value
            }
        }
    }

    /**
     * The selected swatch shrinks to 12 dp, loses its background and gets a tinted ring as the
     * frame foreground; the others are 20 dp with the unselected background. At density 2.75 this
     * gives 33 px and 55 px, since +0.5 rounds before truncation.
     */
    private fun updateColorSelection() {
        val density = resources.displayMetrics.density
        val checkedSize = (12f * density + 0.5f).toInt()
        val uncheckedSize = (20f * density + 0.5f).toInt()

        colorFrames.forEachIndexed { index, frame ->
            val image = colorImages[index]
            // Every frame is reset first so the previously selected swatch loses its ring.
            frame.foreground = null
            if (index == colorIndex) {
                image.layoutParams = FrameLayout.LayoutParams(checkedSize, checkedSize).apply {
                    gravity = Gravity.CENTER
                }
                image.background = null
                frame.foreground = getTintedDrawable(R.drawable.bg_color_checked_yellow)
            } else {
                image.layoutParams = FrameLayout.LayoutParams(uncheckedSize, uncheckedSize).apply {
                    gravity = Gravity.CENTER
                }
                image.background = getTintedDrawable(R.drawable.bg_drawing_check_color_bg)
            }
        }
    }

    private fun updateCoverSelection() {
        // One drawable instance serves as the foreground of the single selected frame; every other
        // frame is cleared.
        val selectedDrawable = getTintedDrawable(R.drawable.bg_paper_checked_floating)
        coverFrames.forEachIndexed { index, frame ->
            frame.background = null
            frame.foreground = null
            if (coverIndex == index) {
                frame.foreground = selectedDrawable
            }
        }
    }

    /**
     * Each paper thumbnail gets the unselected overlay and a background chosen by colorIndex, for
     * example index 1 uses bg_paper_yellow. Only the frame at paperIndex gets the checked
     * foreground.
     */
    private fun updatePaperSelection() {
        val checkedDrawable = getTintedDrawable(R.drawable.bg_paper_checked_floating)
        val uncheckedDrawable = getTintedDrawable(R.drawable.bg_paper_unselect_bg)

        paperImages.forEachIndexed { index, image ->
            val frame = paperFrames[index]
            frame.background = null
            frame.foreground = null

            image.foreground = uncheckedDrawable
            // A fresh drawable is loaded for each image, so the thumbnails do not share one
            // background instance.
            image.background = getTintedDrawable(paperBackgrounds[colorIndex])

            if (paperIndex == index) {
                frame.foreground = checkedDrawable
            }
        }
    }

    private fun getTintedDrawable(resId: Int): Drawable? {
        // mutate() stops changes to the returned drawable from affecting other drawables loaded
        // from the same resource.
        return getDrawable(resId)?.mutate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Acts only on the change from floating to non-floating, which closes the panel instead of
        // showing it full screen.
        if (wasFloatingMode && !isInFloatingWindowMode) {
            FloatingWindowHelper.onWindowClosed(this)
            finish()
        }
    }

    /**
     * Produces the row's spoken text: with a "digits:digits" match it is the specification label,
     * the custom-size label, the height label and first number, then the width label and second
     * number. Otherwise it is the specification label, a space and the entry text, so an empty
     * entry leaves just the label and a trailing space.
     */
    private fun buildSpecificationDescription(text: String): String {
        val specificationText = getString(R.string.creation_page_specification)
        val ratioRegex = Regex("(\\d+):(\\d+)")
        val matchResult = ratioRegex.find(text)
        if (matchResult != null) {
            val customText = getString(R.string.creation_more_tool_change_size)
            val heightText = getString(R.string.creation_page_size_custom_height)
            val widthText = getString(R.string.creation_page_size_custom_width)

            val first = matchResult.groupValues[1]
            val second = matchResult.groupValues[2]

            return "$specificationText $customText $heightText $first $widthText $second"
        }
        return buildString {
            append(specificationText)
            append(" ")
            append(text)
        }
    }

    /**
     * Checks the entered size against limits that depend on screen size, stores it, maps it to a
     * spinner position and removes the pending fragment; an out-of-range size shows a toast and
     * changes nothing.
     */
    override fun onCustomPageSizeSelected(height: Int, width: Int, unit: Int) {
        AppLogger.i("HandWriteFloatingWindow", "onEndViewClick: pageWidth=$width, pageHeight=$height, pageUnit=$unit")

        // Size limits grow with the screen's pixel count
        val screenWidth = WindowUtils.getScreenWidth(applicationContext)
        val screenHeight = WindowUtils.getScreenHeight(applicationContext)
        val pixels = screenHeight * screenWidth
        // 1920×1080 is 2,073,600 px, giving 2560×1440; 2560×1440 is 3,686,400, giving 3840×2160;
        // 2560×1600 is 4,096,000, giving 6016×3384.
        val (maxHeight, maxWidth) = when {
            pixels <= 2073600 -> Pair(2560, 1440)
            pixels <= 3686400 -> Pair(3840, 2160)
            else -> Pair(6016, 3384)
        }

        // The checks run in order (height too large, height too small, width too large, width too
        // small), and only the first failure shows a toast.
        val ok = if (unit == 2) {
            val safeHeightPx = WindowUtils.dpToPx(this, maxHeight.toFloat()).toInt()
            val safeWidthPx = WindowUtils.dpToPx(this, maxWidth.toFloat()).toInt()
            val minLimitPx = WindowUtils.dpToPx(this, 600.0f).toInt()

            if (height > safeHeightPx) {
                Toast.makeText(this, resources.getString(R.string.creation_page_size_custom_height_limit_toast_px), Toast.LENGTH_SHORT).show()
                false
            } else if (height < minLimitPx) {
                Toast.makeText(this, resources.getString(R.string.creation_page_size_custom_height_lower_limit_toast_px), Toast.LENGTH_SHORT).show()
                false
            } else if (width > safeWidthPx) {
                Toast.makeText(this, resources.getString(R.string.creation_page_size_custom_width_limit_toast_px), Toast.LENGTH_SHORT).show()
                false
            } else width >= minLimitPx || run {
                Toast.makeText(this, resources.getString(R.string.creation_page_size_custom_width_lower_limit_toast_px), Toast.LENGTH_SHORT).show()
                false
            }
        } else if (height > maxHeight) {
            Toast.makeText(this, resources.getString(R.string.creation_page_size_custom_height_limit_toast_px), Toast.LENGTH_SHORT).show()
            false
        } else if (height < 600) {
            Toast.makeText(this, resources.getString(R.string.creation_page_size_custom_height_lower_limit_toast_px), Toast.LENGTH_SHORT).show()
            false
        } else if (width > maxWidth) {
            Toast.makeText(this, resources.getString(R.string.creation_page_size_custom_width_limit_toast_px), Toast.LENGTH_SHORT).show()
            false
        } else width >= 600 || run {
            Toast.makeText(this, resources.getString(R.string.creation_page_size_custom_width_lower_limit_toast_px), Toast.LENGTH_SHORT).show()
            false
        }

        if (!ok) {
            return
        }

        // Stored in the unit as entered, before any conversion below.
        customPageWidth = width
        customPageHeight = height
        customPageUnit = unit

        // For unit 2 the values are passed through convertPxToDp before matching; otherwise they
        // are matched as given.
        val (pxWidth, pxHeight) = if (unit == 2) {
            Pair(
                WindowUtils.convertPxToDp(this, width.toFloat()).toInt(),
                WindowUtils.convertPxToDp(this, height.toFloat()).toInt(),
            )
        } else {
            Pair(width, height)
        }

        // orderedPair makes the match ignore orientation: 1156×755 and 755×1156 both become (755,
        // 1156) and give 0. A 1156×1156 square gives 2, and any other size gives 3, the custom
        // entry.
        val selectionType = when (orderedPair(pxWidth, pxHeight)) {
            orderedPair(755, 1156) -> 0
            orderedPair(650, 1156) -> 1
            else -> if (pxWidth == 1156 && pxHeight == 1156) 2 else 3
        }

        specificationType = selectionType
        // Moves the spinner to the matched entry so the displayed specification agrees with
        // specificationType.
        specificationSpinner?.setSelection(selectionType, false)

        pendingFragment?.let { frag ->
            supportFragmentManager.beginTransaction().remove(frag).commit()
        }
        pendingFragment = null
    }

    override fun onDialogDismissed() {
        pendingFragment?.let { frag ->
            supportFragmentManager.beginTransaction().remove(frag).commit()
        }
        pendingFragment = null

        // Without a stored custom size, dismissing the dialog returns the specification to entry 0
        // instead of leaving the custom entry selected.
        if (customPageWidth <= 0 || customPageHeight <= 0) {
            specificationType = 0
            specificationSpinner?.setSelection(0, false)
            // Queued again on the spinner's message queue, so entry 0 is reapplied after work
            // already posted there.
            specificationSpinner?.post { specificationSpinner?.setSelection(0, false) }
        }
    }

    override fun onStop() {
        super.onStop()
        // Only a real finish notifies the helper; an ordinary stop while the window stays open
        // does not.
        if (isFinishing) {
            FloatingWindowHelper.onWindowClosed(this)
        }
        // Drops pending cover updates so they do not run after the activity is stopped.
        handler.value.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        handler.value.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Puts the smaller value first: (1156, 755) becomes (755, 1156).
     */
    private fun orderedPair(a: Int, b: Int): Pair<Int, Int> = if (a < b) Pair(a, b) else Pair(b, a)

    /**
     * Adds Folme touch feedback to the row, tinted white at 0.14 in night mode and black at 0.12
     * otherwise with no scaling, and makes a row tap open the spinner.
     */
    private fun setupRowClick(row: View, spinner: Spinner?) {
        val isNightMode = (resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        if (isNightMode) {
            Folme.useAt(row).touch()
                .setTint(0.14f, 1.0f, 1.0f, 1.0f)
                .setScale(1.0f)
                .handleTouchOf(row)
        } else {
            Folme.useAt(row).touch()
                .setTint(0.12f, 0.0f, 0.0f, 0.0f)
                .setScale(1.0f)
                .handleTouchOf(row)
        }
        row.setOnClickListener { spinner?.performClick() }
    }

    /**
     * Keys must match those read in onCreate; isCustomSpecification is not saved because onCreate
     * derives it from specificationType.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("state_color_index", colorIndex)
        outState.putInt("state_paper_index", paperIndex)
        outState.putInt("state_cover_index", coverIndex)
        outState.putInt("state_direction_index", directionIndex)
        outState.putInt("state_specification_type", specificationType)
        outState.putInt("state_custom_page_width", customPageWidth)
        outState.putInt("state_custom_page_height", customPageHeight)
        outState.putInt("state_custom_page_unit", customPageUnit)
        AppLogger.i(
            "HandWriteFloatingWindow",
            "onSaveInstanceState: color=$colorIndex, paper=$paperIndex, cover=$coverIndex, direction=$directionIndex, spec=$specificationType, custom=${customPageWidth}x$customPageHeight($customPageUnit)",
        )
    }

    companion object {
        /**
         * Indexed by colorIndex, so it must keep the same length and order as colorIds.
         */
        private val paperBackgrounds = intArrayOf(
            R.drawable.bg_paper_white,
            R.drawable.bg_paper_yellow,
            R.drawable.bg_paper_black,
        )

        private val colorIds = intArrayOf(
            R.id.color_white,
            R.id.color_yellow,
            R.id.color_black,
        )

        private val colorImageIds = intArrayOf(
            R.id.img_color_white,
            R.id.img_color_yellow,
            R.id.img_color_black,
        )

        /**
         * Click targets for paper styles; their order sets paperIndex and must match
         * paperStyleCheckIds and paperStyleImageIds.
         */
        private val paperStyleBgIds = intArrayOf(
            R.id.creation_tool_more_action_bg_solid,
            R.id.creation_tool_more_action_bg_dot,
            R.id.creation_tool_more_action_bg_line,
            R.id.creation_tool_more_action_bg_grid,
        )

        private val paperStyleCheckIds = intArrayOf(
            R.id.fl_check_solid,
            R.id.fl_check_dot,
            R.id.fl_check_line,
            R.id.fl_check_grid,
        )

        private val paperStyleImageIds = intArrayOf(
            R.id.iv_paper_solid,
            R.id.iv_paper_dot,
            R.id.iv_paper_line,
            R.id.iv_paper_grid,
        )
    }
}
