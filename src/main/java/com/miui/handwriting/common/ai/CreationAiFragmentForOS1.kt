/*
 * Shows a handwriting image passed in by the host activity, lets the user pick a style, a
 * participation level and a text prompt, and previews the AIViewModel's results in a 2x2 grid.
 * onCreate gets the view model, and onInflateView then binds the views, hands the buttons to
 * outside click listeners and subscribes to the view model's LiveData. onConfigurationChanged
 * applies the same size rules again when the window changes. The view model holds the shared
 * state: the result list, a loading flag and a state value that lets a rebuilt view show the
 * result grid again. When the big image arrives, its observer stamps a watermark, writes a PNG,
 * sets the activity result and finishes the activity.
 */
package com.miui.handwriting.common.ai

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import click.BackClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.google.android.flexbox.FlexboxLayoutManager
import com.miui.aimodel.sd.AiUtils
import com.miui.aimodel.sd.PreviewAdapter
import com.miui.aimodel.sd.PreviewImageView
import com.miui.aimodel.sd.RecommendKeyWordAdapter
import com.miui.aimodel.sd.data.CreationImage
import com.miui.aimodel.sd.viewmodel.AIViewModel
import com.miui.handwriting.common.view.BaseFragment
import com.miui.notes.R
import com.miui.notes.page.ActionBarClickListener
import com.miui.notes.page.NextClickListener
import com.miui.handwriting.common.HandWritingViewApplication
import listener.StartClickListener
import miuix.androidbasewidget.widget.EditText
import miuix.androidbasewidget.widget.SeekBar
import miuix.appcompat.app.ActionBar
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.ProgressDialog
import miui.accounts.ExtraAccountManager
import miuix.os.Build
import miuix.recyclerview.widget.MiuiDefaultItemAnimator
import miuix.recyclerview.widget.RecyclerView
import model.AIErrorInfo
import ui.WindowUtil
import util.ScreenUtilBase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays

/**
 * Every lateinit view below is assigned only in onInflateView, so setButtonsBottomMargin and
 * onConfigurationChanged throw UninitializedPropertyAccessException if they run before the view is
 * inflated.
 */
class CreationAiFragmentForOS1 : BaseFragment() {
    lateinit var backButton: Button
    lateinit var detailContainer: View
    lateinit var inputEditText: EditText
    lateinit var keywordAdapter: RecommendKeyWordAdapter
    lateinit var keywordList: RecyclerView
    lateinit var nextButton: Button
    lateinit var participationSeekBar: SeekBar
    lateinit var previewAdapter: PreviewAdapter
    lateinit var previewContainer: View
    lateinit var previewImage: PreviewImageView
    lateinit var previewList: RecyclerView
    lateinit var progressText: TextView
    lateinit var startButton: Button
    /**
     * Taken from the "intent_ai_image_url" extra and also passed to the view model. It stays null
     * when the host activity has no intent.
     */
    var imageUrl: String? = null
    /**
     * Created with ViewModelProvider(this), so it is tied to this fragment's ViewModelStore and
     * outlives a configuration change that rebuilds the view. This is why state, resultList and
     * loading can be read again in onInflateView and onResume.
     */
    lateinit var viewModel: AIViewModel
    /**
     * Created lazily by showProgressDialog and then reused. It is dismissed by the big image
     * observer.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Each cell gets spacing only on the sides that face its neighbours, so two adjacent cells are
     * 2 * spacing apart and the grid's outer edge gets none. With spacing 8 the gap between cells
     * is 16 px. Positions above 3 get no offsets.
     */
    class SpacingItemDecoration(private val spacing: Int) :
        androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            rect: Rect,
            view: View,
            parent: androidx.recyclerview.widget.RecyclerView,
            state: androidx.recyclerview.widget.RecyclerView.State
        ) {
            // Spacing between the four cells of the 2x2 preview grid
            when (parent.getChildAdapterPosition(view)) {
                0 -> { rect.right = spacing; rect.bottom = spacing }
                1 -> { rect.left = spacing; rect.bottom = spacing }
                2 -> { rect.right = spacing; rect.top = spacing }
                3 -> { rect.left = spacing; rect.top = spacing }
            }
        }
    }

    /**
     * Turns off vertical scrolling so the grid keeps its four cells fixed in place.
     * onConfigurationChanged uses this manager, while onInflateView uses
     * NoScrollPreviewLayoutManager, which behaves the same way.
     */
    class NoScrollGridLayoutManager(
        activity: FragmentActivity?,
        spanCount: Int
    ) : GridLayoutManager(activity, spanCount) {
        override fun canScrollVertically(): Boolean = false
    }

    class NoScrollPreviewLayoutManager(
        activity: FragmentActivity?,
        spanCount: Int
    ) : GridLayoutManager(activity, spanCount) {
        override fun canScrollVertically(): Boolean = false
    }

    /**
     * Only logs a non-null error. The UI's reaction to a failure comes from retryLiveData instead.
     */
    class ResultGuardObserver : Observer<AIErrorInfo?> {
        override fun onChanged(value: AIErrorInfo?) {
            if (value != null) {
                Log.e(TAG, "ai request error:$value")
            }
        }
    }

    /**
     * Changes the three buttons' margins in place. Each button must sit directly in a
     * LinearLayout, or the cast throws ClassCastException.
     */
    fun setButtonsBottomMargin(bottomMargin: Float) {
        val startLp = startButton.layoutParams as LinearLayout.LayoutParams
        val backLp = backButton.layoutParams as LinearLayout.LayoutParams
        val nextLp = nextButton.layoutParams as LinearLayout.LayoutParams
        val margin = bottomMargin.toInt()
        startLp.bottomMargin = margin
        backLp.bottomMargin = margin
        nextLp.bottomMargin = margin
    }

    /**
     * Repeats the width, padding, height and hint rules from onInflateView so the layout follows
     * window resizes, then restores the collapsed, non-resizable action bar.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val lp = previewImage.layoutParams
        // A narrow window is checked first, so a narrow window on a large screen still gets the
        // 1_3 sizes. A large screen then splits by orientation, and all other cases use the
        // default dimensions.
        if (ScreenUtilBase.isNarrowWindow(context)) {
            setButtonsBottomMargin(resources.getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom_1_3).toFloat())
            previewList.setPadding(
                resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_3),
                previewList.paddingTop,
                resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_3),
                previewList.paddingBottom
            )
            lp.width = resources.getDimensionPixelSize(R.dimen.ai_preview_width_1_3)
        } else if (ScreenUtilBase.isLargeScreen(context)) {
            val point = ScreenUtilBase.screenSize
            // A square or portrait large screen uses the same 1_3 sizes as a narrow window. Only a
            // landscape large screen (x > y) uses the 1_2 margin and padding, together with the
            // default preview width.
            if (point.x <= point.y) {
                setButtonsBottomMargin(resources.getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom_1_3).toFloat())
                previewList.setPadding(
                    resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_3),
                    previewList.paddingTop,
                    resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_3),
                    previewList.paddingBottom
                )
                lp.width = resources.getDimensionPixelSize(R.dimen.ai_preview_width_1_3)
            } else {
                setButtonsBottomMargin(resources.getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom_1_2).toFloat())
                previewList.setPadding(
                    resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_2),
                    previewList.paddingTop,
                    resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_2),
                    previewList.paddingBottom
                )
                lp.width = resources.getDimensionPixelSize(R.dimen.ai_preview_width)
            }
        } else {
            setButtonsBottomMargin(resources.getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom).toFloat())
            previewList.setPadding(
                resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding),
                previewList.paddingTop,
                resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding),
                previewList.paddingBottom
            )
            lp.width = resources.getDimensionPixelSize(R.dimen.ai_preview_width)
        }
        // Height depends only on multi-window mode, separately from the width chosen above.
        if (WindowUtil.isInMultiWindowMode(activity)) {
            lp.height = resources.getDimensionPixelSize(R.dimen.ai_preview_height_multi_window)
        } else {
            lp.height = resources.getDimensionPixelSize(R.dimen.ai_preview_height)
        }
        // Setting the adapter and a new layout manager again makes the grid lay out with the new
        // padding.
        previewList.adapter = previewAdapter
        previewList.layoutManager = NoScrollGridLayoutManager(activity, 2)
        previewAdapter.notifyDataSetChanged()
        if (WindowUtil.isInMultiWindowMode(activity)) {
            inputEditText.setHint(R.string.ai_edit_simple_hint)
        } else {
            inputEditText.setHint(R.string.ai_edit_hint)
        }
        val windowActionBar = getActionBar()
        if (windowActionBar != null) {
            windowActionBar.setExpandState(ActionBar.STATE_COLLAPSE)
            windowActionBar.setResizable(false)
        }
    }

    /**
     * setThemeRes comes before the view is inflated, so the fragment's views can use
     * AiFragmentStyle. The view model has to exist here because onInflateView reads it straight
     * away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setThemeRes(R.style.AiFragmentStyle)
        viewModel = ViewModelProvider(this).get(AIViewModel::class.java)
    }

    /**
     * Bind and set up the views, load the source image, then register the LiveData observers. The
     * size rules run next, then the restored state is applied, and finally the action bar.
     */
    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ai, container, false)
        previewContainer = view.findViewById(R.id.rl_preview)
        previewImage = view.findViewById(R.id.iv_preview)
        val selectedStrokeWidth = resources.getDimension(R.dimen.ai_preview_stroke_size)
        val selectedStrokeColor = resources.getColor(R.color.creation_ai_preview_item_stroke)
        // The selected cell of the preview is drawn with a stroke and rounded corners taken from
        // dimension and colour resources.
        previewImage.useStroke(true, selectedStrokeWidth, selectedStrokeColor)
        val radius = resources.getDimension(R.dimen.ai_preview_radius)
        previewImage.setRadius(radius)
        val hostActivity = activity
        // Without a host activity or intent, no image is loaded and imageUrl stays null.
        if (hostActivity != null && hostActivity.intent != null) {
            val intent = hostActivity.intent
            imageUrl = intent.getStringExtra("intent_ai_image_url")
            Log.d(TAG, "imageUrl:$imageUrl")
            viewModel.setImageUrl(imageUrl)
            intent.getIntExtra("intent_ai_create_type", 1)
            val bg = intent.getIntExtra("intent_ai_bg", -1)
            // The paper colour extra is compared with the three paper colours. If it matches none
            // of them, including the default -1, the preview keeps its layout background.
            when (bg) {
                hostActivity.getColor(R.color.paper_white) -> {
                    previewImage.background = resources.getDrawable(R.drawable.creation_ai_preview_bg_white)
                }
                hostActivity.getColor(R.color.paper_yellow) -> {
                    previewImage.background = resources.getDrawable(R.drawable.creation_ai_preview_bg_yellow)
                }
                hostActivity.getColor(R.color.paper_black) -> {
                    previewImage.background = resources.getDrawable(R.drawable.creation_ai_preview_bg_black)
                }
            }
            val loadUrl = imageUrl
            // Used as the Glide signature, so each inflation gets a new cache key and the image is
            // loaded again instead of taken from Glide's cache.
            val currentTimeMillis = System.currentTimeMillis()
            previewImage.imageDir = loadUrl
            // 1x1 white bitmap shown while the image loads
            val blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            blankBitmap.eraseColor(-1)
            Glide.with(previewImage)
                .asDrawable()
                .load(loadUrl)
                .placeholder(BitmapDrawable(previewImage.resources, blankBitmap))
                .signature(ObjectKey(currentTimeMillis))
                .into(previewImage)
        }
        progressText = view.findViewById(R.id.tv_progress)
        // Matches the seek bar listener below: progress 6 gives 6 * 10 = 60%, so the seek bar's
        // starting value should be 6.
        progressText.text = String.format("%d%%", 60)
        participationSeekBar = view.findViewById(R.id.sb_participation)
        participationSeekBar.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                // The bar works in steps of ten percent: progress 3 shows "30%", progress 10 shows
                // "100%".
                progressText.text = String.format("%d%%", progress * 10)
            }
            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {}
        })
        // Items are laid out with a FlexboxLayoutManager, so keyword chips wrap onto new lines
        // instead of scrolling in one row.
        keywordAdapter = RecommendKeyWordAdapter(activity)
        keywordList = view.findViewById(R.id.rv_keyword)
        val flexboxLayoutManager = FlexboxLayoutManager(activity)
        keywordList.layoutManager = flexboxLayoutManager
        keywordList.itemAnimator = MiuiDefaultItemAnimator()
        keywordList.adapter = keywordAdapter
        // The same account object is given to both the Start and Next click listeners.
        val account = ExtraAccountManager.getXiaomiAccount(context)
        startButton = view.findViewById(R.id.btn_start)
        startButton.setOnClickListener(StartClickListener(1, this, account))
        inputEditText = view.findViewById(R.id.et_input)
        // The shorter hint is used in multi-window mode, where less space is available.
        // onConfigurationChanged makes the same choice.
        if (WindowUtil.isInMultiWindowMode(activity)) {
            inputEditText.setHint(R.string.ai_edit_simple_hint)
        } else {
            inputEditText.setHint(R.string.ai_edit_hint)
        }
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = inputEditText.text
                // The toast shows on every edit while the text is 200 characters or longer. The
                // text itself is not cut. The toast needs HandWritingViewApplication to be
                // initialised, or this throws.
                if (!TextUtils.isEmpty(text) && text.length >= 200) {
                    val app = HandWritingViewApplication.getApplication()
                    Toast.makeText(
                        app,
                        this@CreationAiFragmentForOS1.getString(R.string.ai_text_limit),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
        detailContainer = view.findViewById(R.id.rl_detail)
        previewList = view.findViewById(R.id.rv_ai_preview)
        val previewLayoutManager = NoScrollPreviewLayoutManager(activity, 2)
        previewList.layoutManager = previewLayoutManager
        val previewSpacingPx = resources.getDimension(R.dimen.ai_small_preview_distance).toInt()
        previewList.addItemDecoration(SpacingItemDecoration(previewSpacingPx))
        // Runs on every global layout, but changes item heights only in floating window mode,
        // where the grid height can change. The sizing is needed so two rows of cells fit exactly.
        previewList.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The cast assumes the host is an AppCompatActivity, or it throws.
                if (activity != null && (activity as AppCompatActivity?)!!.isInFloatingWindowMode) {
                    for (i in 0 until previewList.childCount) {
                        val child = previewList.getChildAt(i)
                        val layoutParams = child.layoutParams
                        // Half of what is left after one inter-row gap and two stroke widths.
                        // Example: height 1000, gap 20, stroke 4 gives (1000 - 20 - 8) / 2 = 486.
                        val itemHeight = (previewList.height -
                            resources.getDimensionPixelSize(R.dimen.ai_small_preview_distance) -
                            2 * resources.getDimensionPixelSize(R.dimen.ai_small_preview_select_stroke)) / 2
                        // Setting layoutParams requests another layout, which fires this listener
                        // again. This check stops the loop once the height matches.
                        if (layoutParams.height != itemHeight) {
                            layoutParams.height = itemHeight
                            child.layoutParams = layoutParams
                        }
                    }
                }
            }
        })
        val previewHost = activity
        // At the start no cell is selected and the grid is not ready. Ready becomes true only once
        // the results have no "EMPTY" item, or when a saved state is restored.
        previewAdapter = PreviewAdapter(previewHost)
        previewAdapter.setLoadingFinish(false)
        previewList.adapter = previewAdapter
        // Next is enabled only when the selected cell holds a real image. A null, "EMPTY" or
        // "ERROR" cell disables it.
        previewAdapter.setSelectItemListener { state: String? ->
            val enabled = state != null &&
                !TextUtils.equals("EMPTY", state) &&
                !TextUtils.equals("ERROR", state)
            nextButton.isEnabled = enabled
        }
        backButton = view.findViewById(R.id.btn_back)
        backButton.setOnClickListener(BackClickListener(this, 5))
        nextButton = view.findViewById(R.id.btn_next)
        nextButton.setOnClickListener(NextClickListener(3, this, account))
        // Each observer below is bound to the fragment's lifecycle, not the view's, so it receives
        // values only while the fragment is at least started.
        viewModel.errorLiveData.observe(this, ResultGuardObserver())
        viewModel.getThemeLiveData().observe(this, Observer { themeData ->
            // The first style is preselected, so Start has one as soon as the list arrives.
            if (themeData != null) {
                if (themeData.themes.isNotEmpty()) {
                    keywordAdapter.selectThemes = themeData.themes[0]
                }
                keywordAdapter.setData(themeData.themes)
                keywordAdapter.notifyDataSetChanged()
            }
        })
        // The request is sent after the observer is registered, so the observer above receives the
        // theme list.
        viewModel.requestListTheme()
        // The emitted item is ignored. Readiness is decided from the whole viewModel.resultList:
        // any "EMPTY" item means results are still pending. An empty list counts as finished.
        viewModel.resultLiveData.observe(this, Observer { aiResultItem ->
            val resultList = viewModel.resultList
            var containsEmpty = false
            for (i in resultList.indices) {
                if (TextUtils.equals(resultList[i].imageData, "EMPTY")) {
                    containsEmpty = true
                    break
                }
            }
            // The grid is refreshed on every emission, so finished cells appear while others are
            // still loading. Next is enabled only on the final emission.
            previewAdapter.notifyDataSetChanged()
            if (!containsEmpty) {
                previewAdapter.setLoadingFinish(true)
                nextButton.isEnabled = true
            }
        })
        // The emitted value is cast to Boolean. A false value leaves the current results
        // unchanged.
        viewModel.retryLiveData.observe(this, Observer { obj ->
            if (obj as Boolean) {
                val vm = viewModel
                // Four "ERROR" placeholders fill the 2x2 grid so each cell shows the error state.
                // The select item listener disables Next for "ERROR".
                vm.resultList = Arrays.asList(
                    CreationImage("ERROR"), CreationImage("ERROR"), CreationImage("ERROR"), CreationImage("ERROR")
                )
                // The adapter is given the new list because resultList was replaced, not changed
                // in place.
                previewAdapter.setData(viewModel.resultList)
                previewAdapter.notifyDataSetChanged()
            }
        })
        // Runs once the chosen result's full-size image arrives as Base64 data.
        viewModel.bigImageLiveData.observe(this, Observer { aiResultItem ->
            if (aiResultItem != null && !TextUtils.isEmpty(aiResultItem.imageData)) {
                Log.d(TAG, "ai big image:" + aiResultItem.imageData)
                val decoded = Base64.decode(aiResultItem.imageData, Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.size)
                // A Canvas needs a mutable bitmap, so a mutable ARGB_8888 copy is made and the
                // decoded original is freed.
                val originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                bitmap.recycle()
                val canvas = Canvas(originalBitmap)
                // The first decode uses inJustDecodeBounds, so it reads only the watermark's size
                // and allocates no pixels. This lets a sample size be chosen before the real
                // decode.
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeResource(
                    resources,
                    if (Build.IS_INTERNATIONAL_BUILD) R.drawable.icon_ai_watermark_en else R.drawable.icon_ai_watermark_zh,
                    options
                )
                val originalWidth = options.outWidth
                val originalHeight = options.outHeight
                // Downsample the watermark until it is smaller than half of the result image
                var sampleSize = 1
                // Doubling stops only when both sides are below half the result. Example: a
                // 400x100 watermark on a 512x512 result has a half size of 256, and 400 >= 256, so
                // sampleSize becomes 2. Then 200 and 50 are both below 256, so sampleSize stays 2.
                while (originalWidth / sampleSize >= originalBitmap.width / 2 ||
                    originalHeight / sampleSize >= originalBitmap.height / 2) {
                    sampleSize *= 2
                }
                Log.d(TAG, "originalWidth:$originalWidth originalHeight:$originalHeight sampleSize:$sampleSize")
                // The second decode reads the pixels with the chosen sample size, so the watermark
                // shrinks by about that factor on each side.
                val options2 = BitmapFactory.Options()
                options2.inSampleSize = sampleSize
                val watermarkBitmap = BitmapFactory.decodeResource(
                    resources,
                    if (Build.IS_INTERNATIONAL_BUILD) R.drawable.icon_ai_watermark_en else R.drawable.icon_ai_watermark_zh,
                    options2
                )
                // Right and bottom margins are divided by the same sampleSize so they scale with
                // the watermark. Example: result width 1024, margin 48, sampleSize 2, watermark
                // width 150 gives x = 1024 - 24 - 150 = 850.
                val x = originalBitmap.width -
                    resources.getDimensionPixelSize(R.dimen.ai_watermark_right) / sampleSize -
                    watermarkBitmap.width
                val y = originalBitmap.height -
                    resources.getDimensionPixelSize(R.dimen.ai_watermark_bottom) / sampleSize -
                    watermarkBitmap.height
                Log.d(
                    TAG,
                    " x:$x y:$y resultWidth:${originalBitmap.width} resultHeight:${originalBitmap.height} " +
                        "watermarkWidth:${watermarkBitmap.width} watermarkHeight:${watermarkBitmap.height}"
                )
                canvas.drawBitmap(watermarkBitmap, x.toFloat(), y.toFloat(), Paint())
                watermarkBitmap.recycle()
                // The file name is the current time in milliseconds, so each save writes a new
                // file in the temp directory.
                val dirPath = AiUtils.getTempDir()
                val fileName = "${System.currentTimeMillis()}.png"
                var savedPath: String? = null
                if (!originalBitmap.isRecycled) {
                    val dirFile = File(dirPath)
                    if (dirFile.mkdirs()) {
                        Log.d("BitmapUtil", "$dirPath dir is already exist")
                    }
                    val imageFile = File(dirFile, fileName)
                    // If compression fails or an IOException is thrown, the partial file is
                    // deleted and savedPath stays null. That null decides the result code below.
                    try {
                        val fos = FileOutputStream(imageFile)
                        val compressed = originalBitmap.compress(Bitmap.CompressFormat.PNG, 70, fos)
                        fos.flush()
                        fos.close()
                        if (compressed) {
                            savedPath = imageFile.absolutePath
                        } else {
                            imageFile.delete()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        imageFile.delete()
                    }
                    // The stamped bitmap is freed after the write whether or not it succeeded.
                    if (!originalBitmap.isRecycled) {
                        originalBitmap.recycle()
                    }
                }
                val resultIntent = Intent().apply { putExtra("ai_path", savedPath) }
                // RESULT_OK goes back with the saved file path under "ai_path" when the file was
                // written, otherwise RESULT_CANCELED, and the host activity is finished. This is
                // only reached when a non-empty image arrived.
                activity!!.setResult(if (savedPath != null) -1 else 0, resultIntent)
                activity!!.finish()
            }
            // These steps run on every emission, even when the image is null or empty. That ends
            // loading without finishing the activity, so onResume will not show the dialog again.
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
            viewModel.loading = false
        })
        // The same size rules as onConfigurationChanged, applied once at inflation.
        val lp = previewImage.layoutParams
        if (ScreenUtilBase.isNarrowWindow(context)) {
            setButtonsBottomMargin(resources.getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom_1_3).toFloat())
            lp.width = resources.getDimensionPixelSize(R.dimen.ai_preview_width_1_3)
            previewList.setPadding(
                resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_3),
                previewList.paddingTop,
                resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_3),
                previewList.paddingBottom
            )
        } else if (ScreenUtilBase.isLargeScreen(context)) {
            val point = ScreenUtilBase.screenSize
            if (point.x <= point.y) {
                setButtonsBottomMargin(resources.getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom_1_3).toFloat())
                lp.width = resources.getDimensionPixelSize(R.dimen.ai_preview_width_1_3)
                previewList.setPadding(
                    resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_3),
                    previewList.paddingTop,
                    resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_3),
                    previewList.paddingBottom
                )
            } else {
                setButtonsBottomMargin(resources.getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom_1_2).toFloat())
                lp.width = resources.getDimensionPixelSize(R.dimen.ai_preview_width)
                previewList.setPadding(
                    resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_2),
                    previewList.paddingTop,
                    resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_2),
                    previewList.paddingBottom
                )
            }
        } else {
            setButtonsBottomMargin(resources.getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom).toFloat())
            lp.width = resources.getDimensionPixelSize(R.dimen.ai_preview_width)
            previewList.setPadding(
                resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding),
                previewList.paddingTop,
                resources.getDimensionPixelSize(R.dimen.ai_result_preview_padding),
                previewList.paddingBottom
            )
        }
        if (WindowUtil.isInMultiWindowMode(activity)) {
            lp.height = resources.getDimensionPixelSize(R.dimen.ai_preview_height_multi_window)
        } else {
            lp.height = resources.getDimensionPixelSize(R.dimen.ai_preview_height)
        }
        // A state of 1 means results already exist, for example after the view is rebuilt. The
        // preview container is hidden, the detail grid is shown, and the stored list is displayed
        // as finished with Next enabled.
        if (viewModel.state == 1) {
            previewContainer.visibility = View.GONE
            detailContainer.visibility = View.VISIBLE
            val resultList = viewModel.resultList
            previewAdapter.setLoadingFinish(true)
            nextButton.isEnabled = true
            previewAdapter.setData(resultList)
            previewAdapter.notifyDataSetChanged()
        }
        // The default up arrow is replaced with a custom back image that has its own click
        // listener. The action bar is kept collapsed and cannot be resized.
        val windowActionBar = getActionBar()
        if (windowActionBar != null) {
            windowActionBar.setDisplayHomeAsUpEnabled(false)
            val backImageView = ImageView(context)
            backImageView.setBackgroundResource(R.drawable.ai_back_icon)
            backImageView.setOnClickListener(ActionBarClickListener(this, 4))
            windowActionBar.setStartView(backImageView)
            windowActionBar.setExpandState(ActionBar.STATE_COLLAPSE)
            windowActionBar.setResizable(false)
        }
        return view
    }

    /**
     * Shows an indeterminate dialog that cannot be cancelled and does nothing if it is already
     * showing. requireActivity throws if the fragment is detached.
     */
    fun showProgressDialog() {
        if (progressDialog == null || !progressDialog!!.isShowing) {
            val hostActivity = requireActivity()
            // Created only once and reused by later calls, so its message and cancel settings are
            // set just this one time.
            if (progressDialog == null) {
                progressDialog = ProgressDialog(hostActivity)
                progressDialog!!.setMessage(
                    hostActivity.getString(miuix.springback.R.string.miuix_sbl_tracking_progress_labe_up_refresh)
                )
                progressDialog!!.setIndeterminate(true)
                progressDialog!!.setCanceledOnTouchOutside(false)
                progressDialog!!.setCancelable(false)
            }
            progressDialog!!.show()
        }
    }

    /**
     * Shows the dialog again when the fragment returns while a request is still marked as loading.
     * The big image observer is what clears the flag.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.loading) {
            showProgressDialog()
        }
    }

    companion object {
        private const val TAG = "CreationAiFragmentForOS1"
    }
}
