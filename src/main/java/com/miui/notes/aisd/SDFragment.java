/*
 * Drives a two-page image creation screen. The first page shows a source picture, a prompt field,
 * a theme list and a strength slider. The second shows a 2x2 grid of generated previews, and the
 * selected one is sent for enhancement. User actions on the main thread hand work to a private
 * background HandlerThread (AIFragmentHandler), which issues AIViewModel requests, and results
 * come back through LiveData observers registered in onInflateView. A second handler on the main
 * looper shows or hides the loading dialog and polls until icon generation has finished before the
 * grid is marked done. Fields such as imageUrl, selectThemes, mPackageIcon, iconNum and
 * isIconFinish are shared between the two threads and the observers.
 */
package com.miui.notes.aisd;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.miui.aimodel.sd.AiUtils;
import com.miui.aimodel.sd.CreationAIRequest;
import com.miui.aimodel.sd.PreviewAdapter;
import com.miui.aimodel.sd.PreviewImageView;
import com.miui.aimodel.sd.RecommendKeyWordAdapter;
import com.miui.aimodel.sd.ScreenModeUtils;
import com.miui.aimodel.sd.data.CreationImage;
import com.miui.aimodel.sd.data.IconImage;
import com.miui.aimodel.sd.data.ThemeData;
import com.miui.aimodel.sd.data.ThemeItem;
import com.miui.aimodel.sd.viewmodel.AIViewModel;
import com.miui.aimodel.sd.viewmodel.AiPackageIcon;
import com.miui.aimodel.sd.viewmodel.SerializableMap;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import miuix.androidbasewidget.widget.EditText;
import miuix.androidbasewidget.widget.SeekBar;
import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.app.Fragment;
import miuix.appcompat.app.ProgressDialog;
import miuix.graphics.BitmapFactory;
import miui.accounts.ExtraAccountManager;
import miuix.recyclerview.widget.MiuiDefaultItemAnimator;
import miuix.recyclerview.widget.RecyclerView;

/**
 * Inputs come from the hosting activity's intent extras; when an extra is absent, the defaults in
 * setSinglePreview apply.
 */
public class SDFragment extends Fragment {

    /**
     * Matched in onActivityResult to recognise a gallery pick result; results with any other
     * request code are ignored here.
     */
    private static final int REQUEST_CODE_GALLERY_PICK = 999;

    /**
     * Sentinel image data. EMPTY_PIC marks a grid slot still waiting for a result and ERROR_PIC a
     * failed one. Both are compared by text equality, and either one keeps Next disabled when its
     * slot is selected.
     */
    public static String EMPTY_PIC = "EMPTY";
    public static String ERROR_PIC = "ERROR";

    /**
     * What codes for mHandler on the main looper; AIFragmentHandler uses its own codes on its own
     * looper.
     */
    public static final int MSG_REFRESH_PREVIEW = 100;
    public static final int MSG_RESET_FLAG = 101;
    public static final int MSG_SHOW_DIALOG = 102;
    public static final int MSG_UPDATE_IMG = 103;

    /**
     * Theme snapshot taken when Start is pressed. The queued background requests and the icon
     * retry path read this field instead of the adapter, so picking another theme afterwards does
     * not change a run already started.
     */
    public  ThemeItem selectThemes;
    private View mDetailRoot;
    private View mPreViewRoot;
    private RecyclerView mPreviewRv;
    private PreviewAdapter mPreviewAdapter;
    private SeekBar mSeekbar;
    private TextView mTvProgress;
    private Button mBtnBack;
    private Button mBtnNext;
    private Button mBtnStart;
    private EditText mEtInput;
    private RecommendKeyWordAdapter mKeywordAdapter;
    private RecyclerView mKeywordRv;
    private PreviewImageView mSinglePreview;
    private AIViewModel aiViewModel;
    public static final String TAG = "CreationAiFragment";

    private ProgressDialog aiDialog;
    /**
     * Holds first the temp directory and then, once the picked bitmap is saved, the absolute path
     * of the saved PNG; setSinglePreview(Bitmap) copies it into imageUrl.
     */
    private String mSelectImgDir = "";
    private ProgressDialog mProgress;
    /**
     * Package name to icon entry. It is replaced from the intent bundle in setSinglePreview,
     * iterated on the background thread for MSG_CREATE_ICON and looked up by the icon observer on
     * the main thread.
     */
    Map<String, AiPackageIcon> mPackageIcon = new ConcurrentHashMap<>();
    /**
     * Icons generated successfully in the current run; reset to 0 on Start and compared with
     * mPackageIcon.size() to open the icon gate.
     */
    public int iconNum = 0;
    public Account xiaomiAccount = null;
    /**
     * Type 2 makes Start wait for icons before the grid counts as finished; the intent default and
     * the gallery path both use 1.
     */
    public int CreationType = 0;
    /**
     * Icon gate: false while icons are pending, read by the small-image observer and polled by
     * MSG_REFRESH_PREVIEW.
     */
    private Boolean isIconFinish = false;

    /**
     * Null before onCreate and after onDestroy; every use checks for null first.
     */
    private AIFragmentHandler mAIFragmentHandler = null;

    /**
     * Source image path sent to requestUploadMeta; if it is empty or null, Start stops with a
     * toast.
     */
    private String imageUrl;
    /**
     * Start time of the latest upload request, set on the background thread and used together with
     * createCount to time four preview results.
     */
    private long timeStamp = 0;
    private int createCount = 0;
    /**
     * Main-looper handler for dialog and grid updates posted from the background thread; its
     * pending messages are cleared in onDestroy.
     */
    Handler mHandler = new handler(Looper.getMainLooper());

    /**
     * Only a successful gallery pick is handled. The preview is disabled while the returned intent
     * is decoded on the background thread; setSinglePreview(Bitmap) or postPickFailed enables it
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY_PICK) {
                mSinglePreview.setEnabled(false);
                if (mAIFragmentHandler != null) {
                    Message msg = mAIFragmentHandler.obtainMessage();
                    msg.what = AIFragmentHandler.MSG_SELECT_IMG;
                    msg.obj = data;
                    mAIFragmentHandler.sendMessage(msg);
                }
            }
        }
    }


    /**
     * The view model is scoped to this fragment, so its page, preview list and image url outlive
     * view recreation. The HandlerThread started here is quit in onDestroy, and the handler bound
     * to its looper runs messages off the main thread, one at a time in arrival order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.AiFragmentStyle);
        aiViewModel = new ViewModelProvider(this).get(AIViewModel.class);

        HandlerThread handlerThread = new HandlerThread(AIFragmentHandler.class.getSimpleName());
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        mAIFragmentHandler = new AIFragmentHandler(looper);

    }

    /**
     * Loads the entry state from the activity intent: source url, an optional package icon map
     * under the "map" key of the "intent_pkg_icon" bundle, creation type (default 1) and paper
     * colour (default -1). It needs mSinglePreview to be bound already, and it returns early when
     * there is no activity or intent, leaving imageUrl unchanged.
     */
    private void setSinglePreview() {
        if (getActivity() == null || getActivity().getIntent() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        imageUrl = intent.getStringExtra("intent_ai_image_url");

        Bundle bundle = intent.getBundleExtra("intent_pkg_icon");
        if (bundle != null) {
            SerializableMap serializableMap = (SerializableMap) bundle.get("map");
            mPackageIcon = serializableMap.getMap();
            Log.d(TAG, "onInflateView mPackageIcon = " + mPackageIcon.size());
        }

        Log.d(TAG, "imageUrl:" + imageUrl);
        aiViewModel.setImageUrl(imageUrl);
        aiViewModel.setCreationType(intent.getIntExtra("intent_ai_create_type", 1));
        Log.d(TAG, "intent.getIntExtra:" + intent.getIntExtra("intent_ai_create_type", 1));
        CreationType = intent.getIntExtra("intent_ai_create_type", 1);

        // The colour is matched against three paper colours; a value matching none of them keeps
        // the preview's existing background.
        int color = intent.getIntExtra("intent_ai_bg", -1);

        if (color == ContextCompat.getColor(getActivity(), R.color.paper_white)) {
            mSinglePreview.setBackground(getResources().getDrawable(R.drawable.creation_ai_preview_bg_white));
        }else if (color == ContextCompat.getColor(getActivity(), R.color.paper_yellow)) {
            mSinglePreview.setBackground(getResources().getDrawable(R.drawable.creation_ai_preview_bg_yellow));
        }else if (color == ContextCompat.getColor(getActivity(), R.color.paper_black)) {
            mSinglePreview.setBackground(getResources().getDrawable(R.drawable.creation_ai_preview_bg_black));
        }
        mSinglePreview.setBitmap(imageUrl, System.currentTimeMillis());
    }

    /**
     * Shows an image picked from the gallery. The saved path in mSelectImgDir becomes the source
     * url, the creation type is forced to 1 so no icon wait applies, the background turns white,
     * and Start and the preview are enabled again. Runs on the main thread through MSG_UPDATE_IMG.
     */
    private void setSinglePreview(Bitmap bitmap) {
        imageUrl = mSelectImgDir;
        Log.d(TAG, "imageUrl:" + imageUrl);

        aiViewModel.setImageUrl(imageUrl);
        aiViewModel.setCreationType(1);
        CreationType = 1;

        mSinglePreview.setBackground(getResources().getDrawable(R.drawable.creation_ai_preview_bg_white));

        mSinglePreview.setBitmap(imageUrl, System.currentTimeMillis());

        mBtnStart.setEnabled(true);
        mSinglePreview.setEnabled(true);
    }

    /**
     * Builds the views, wires the listeners and registers every LiveData observer with this
     * fragment as owner, then sizes the layout for the current window mode. If the view model is
     * already on page 1, the grid page is restored as finished.
     */
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ai, container, false);
        // Loading dialog shown while a picked image is decoded; the user can cancel it.
        mProgress = new ProgressDialog(getContext());
        mProgress.setProgressStyle(0);
        String loadmsg = getResources().getString(R.string.ai_loading);
        mProgress.setMessage(loadmsg);
        mProgress.setCancelable(true);
        mPreViewRoot = root.findViewById(R.id.rl_preview);
        mSinglePreview = root.findViewById(R.id.iv_preview);
        mSinglePreview.useStroke(true, getResources().getDimension(R.dimen.ai_preview_stroke_size), getResources().getColor(R.color.ai_preview_item_stroke));
        float radius = getResources().getDimension(R.dimen.ai_preview_radius);
        mSinglePreview.setRoundRadius(radius, radius, radius, radius);
        // The intent variant only touches mSinglePreview, so it can run here before the buttons
        // are bound.
        setSinglePreview();

        mKeywordAdapter = new RecommendKeyWordAdapter(getActivity());
        mKeywordRv = root.findViewById(R.id.rv_keyword);
        // Keyword chips flow left to right and wrap onto new rows.
        mKeywordRv.setLayoutManager(new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP));
        mKeywordRv.setItemAnimator(new MiuiDefaultItemAnimator());
        mKeywordRv.setAdapter(mKeywordAdapter);
        mTvProgress = root.findViewById(R.id.tv_progress);
        // The initial label of 60% corresponds to slider progress 6 under the progress*10 rule
        // below.
        mTvProgress.setText(String.format("%d%%", 60));

        mSeekbar = root.findViewById(R.id.sb_participation);
        mSeekbar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // Slider steps are shown as tens of percent, so progress 6 shows "60%". The same
                // progress is sent as progress*10 (60) to requestEnhance and as progress/10.0F
                // (0.6) to requestUploadMeta.
                mTvProgress.setText(String.format("%d%%", progress*10));
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                // do nothing
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                // do nothing
            }
        });
        // Read once here and read again on every Start click; all request paths use this field.
        xiaomiAccount = ExtraAccountManager.getXiaomiAccount(getContext());
        mBtnStart = root.findViewById(R.id.btn_start);
        mBtnStart.setEnabled(true);
        // Checks the prompt, the source image and the network in that order, and any failure shows
        // a toast and stops. After the account check, it switches to page 1, sets the icon gate,
        // snapshots the theme, and queues the icon requests ahead of the main request on the
        // background handler.
        mBtnStart.setOnClickListener(view-> {
            String input = "";
            if (mEtInput.getText() != null) {
                input = mEtInput.getText().toString().trim();
            }

            if (TextUtils.isEmpty(input)) {
                Toast.makeText(NoteApp.getInstance().getApplicationContext(),
                        getString(R.string.prompt_add_tip), Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(imageUrl)) {
                Toast.makeText(NoteApp.getInstance().getApplicationContext(),
                        getString(R.string.prompt_add_origin_pic), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!AiUtils.isNetworkAvailable(NoteApp.getInstance().getApplicationContext())) {
                Toast.makeText(NoteApp.getInstance().getApplicationContext(),
                        NoteApp.getInstance().getApplicationContext().getString(R.string.ai_network_error_message), Toast.LENGTH_SHORT).show();
                return;
            }

            // The requests are made under the Xiaomi account. Without one, the sign-in flow starts
            // instead, as in SDActivity.verifyAccount.
            xiaomiAccount = ExtraAccountManager.getXiaomiAccount(getContext());
            if (xiaomiAccount == null) {
                AccountManager.get(NoteApp.getInstance()).addAccount("com.xiaomi",
                        CreationAIRequest.Companion.getAI_SID(), null, null, getActivity(), null, null);
                return;
            }
            // Page 1 is recorded before the views switch, so a recreated view restores the grid
            // page.
            aiViewModel.setCurrentPage(1);
            startAiCreation();
            // Only type 2 waits for icons. The gate opens again when the icon observer sees
            // iconNum reach the map size, or on MSG_RESET_FLAG.
            if (CreationType == 2) {
                isIconFinish = false;
            } else {
                isIconFinish = true;
            }

            iconNum = 0;


            selectThemes = mKeywordAdapter.getSelectThemes();


            // Icon requests are queued only when the intent supplied packages; both messages go to
            // one looper, so the icon requests are issued first.
            if (!mPackageIcon.isEmpty() && mAIFragmentHandler != null) {
                mAIFragmentHandler.sendEmptyMessage(AIFragmentHandler.MSG_CREATE_ICON);
            }

            if (mAIFragmentHandler != null) {
                Message msg = mAIFragmentHandler.obtainMessage();
                msg.what = AIFragmentHandler.MSG_CREATE_HOME_REQUEST;
                // The trimmed prompt travels as the message object, so editing the field
                // afterwards does not change this request.
                msg.obj = input;
                mAIFragmentHandler.sendMessage(msg);
            }
        });

        mEtInput = root.findViewById(R.id.et_input);
        mEtInput.setHint(R.string.ai_edit_hint);
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field instead of s and shows a toast on every change while the text is
                // 200 characters or longer, so each keystroke past 200 toasts again.
                Editable text = mEtInput.getText();
                if (!TextUtils.isEmpty(text)) {
                    if (text.length() >= 200) {
                        Context context = NoteApp.getInstance().getApplicationContext();
                        Toast.makeText(context, getString(R.string.ai_text_limit), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        mDetailRoot = root.findViewById(R.id.rl_detail);
        mPreviewRv = root.findViewById(R.id.rv_ai_preview);
        // Two columns for four previews, with vertical scrolling turned off so the grid stays
        // fixed.
        mPreviewRv.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Positions 0 and 1 form the top row and 2 and 3 the bottom row. Each item gets the gap
        // only on the sides that face another item, so inner spacing is twice
        // mSmallPreviewDistance and outer edges get none. Positions beyond 3 get no offset.
        int mSmallPreviewDistance = (int) getResources().getDimension(R.dimen.ai_small_preview_distance);
        mPreviewRv.addItemDecoration(new androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, androidx.recyclerview.widget.RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                switch (position){
                    case 0:
                        outRect.right = mSmallPreviewDistance;
                        outRect.bottom = mSmallPreviewDistance;
                        break;
                    case 1:
                        outRect.left = mSmallPreviewDistance;
                        outRect.bottom = mSmallPreviewDistance;
                        break;
                    case 2:
                        outRect.right = mSmallPreviewDistance;
                        outRect.top = mSmallPreviewDistance;
                        break;
                    case 3:
                        outRect.left = mSmallPreviewDistance;
                        outRect.top = mSmallPreviewDistance;
                        break;
                }
            }
        });

        //悬浮窗模式下按列表高度重新计算子项高度
        mPreviewRv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null) {
                    return;
                }
                if (!((AppCompatActivity) getActivity()).isInFloatingWindowMode()) {
                    return;
                }
                // Applies only in floating window mode. Each child's height becomes half of what
                // is left after one gap and two select strokes: a height of 1000 with a gap of 20
                // and a stroke of 4 gives (1000-20-8)/2 = 486. Heights are written only when they
                // differ, so layouts stop changing once they match.
                for (int i = 0; i < mPreviewRv.getChildCount(); i++) {
                    View childAt = mPreviewRv.getChildAt(i);
                    ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                    int screenHeight = (mPreviewRv.getHeight() - getResources().getDimensionPixelSize(R.dimen.ai_small_preview_distance) -
                            getResources().getDimensionPixelSize(R.dimen.ai_small_preview_select_stroke)*2)/2;
                    if (layoutParams.height != screenHeight) {
                        layoutParams.height = screenHeight;
                        childAt.setLayoutParams(layoutParams);
                    }

                }
            }
        });
        mPreviewAdapter = new PreviewAdapter(getActivity());
        mPreviewRv.setAdapter(mPreviewAdapter);
        // Next is enabled only when the selected slot holds real image data: not null, EMPTY_PIC
        // or ERROR_PIC.
        mPreviewAdapter.setSelectItemListener(new PreviewAdapter.SelectItemListener() {
            @Override
            public void selectItem(String imageData) {
                mBtnNext.setEnabled(imageData != null && !TextUtils.equals(EMPTY_PIC,imageData) &&
                        !TextUtils.equals(ERROR_PIC,imageData));
            }
        });

        mBtnBack = root.findViewById(R.id.btn_back);
        // Returns to page 0 and cancels view model work in flight. Start is relabelled as recreate
        // and the grid is refilled with four EMPTY placeholders, so the next run starts from empty
        // slots.
        mBtnBack.setOnClickListener(view-> {
            aiViewModel.setCurrentPage(0);
            aiViewModel.cancel();
            mBtnStart.setText(R.string.creation_ai_recreate);
            mDetailRoot.setVisibility(View.GONE);
            mPreViewRoot.setVisibility(View.VISIBLE);
            aiViewModel.setPreviewItemList(Arrays.asList(new CreationImage(EMPTY_PIC), new CreationImage(EMPTY_PIC), new CreationImage(EMPTY_PIC), new CreationImage(EMPTY_PIC)));

            mPreviewAdapter.setData(aiViewModel.getPreviewItemList());
            mPreviewAdapter.notifyDataSetChanged();
        });
        mBtnNext = root.findViewById(R.id.btn_next);
        // Shows the blocking dialog and requests enhancement of the selected slot's image with the
        // selected theme, the prompt and progress*10. The result arrives through
        // getCreationBigImageLiveData, which closes the dialog. The adapter's selected position
        // must fall within the view model list.
        mBtnNext.setOnClickListener(view-> {
            aiViewModel.setShowLoading(true);
            showAIDialog();
            ThemeItem themeItem = mKeywordAdapter.getSelectThemes();
            String desc = "";
            if (mEtInput.getText() != null) {
                desc = mEtInput.getText().toString().trim();
            }
            String originImg = aiViewModel.getPreviewItemList().get(mPreviewAdapter.getSelectPosition()).getImageData();
            aiViewModel.requestEnhance(xiaomiAccount.name, originImg, themeItem, desc, mSeekbar.getProgress()*10);
        });

        // When the list is not empty, its first theme is preselected before the data is set; null
        // data is ignored.
        aiViewModel.getThemeLiveData().observe(this, new Observer<ThemeData>() {
            @Override
            public void onChanged(ThemeData themeData) {
                if (themeData != null) {
                    if (!themeData.getThemes().isEmpty()) {
                        mKeywordAdapter.setSelectThemes(themeData.getThemes().get(0));// 默认选中
                    }
                    mKeywordAdapter.setData(themeData.getThemes());
                    mKeywordAdapter.notifyDataSetChanged();
                }
            }
        });
        aiViewModel.requestListTheme();

        // Each successful icon increments iconNum and replaces the entry's icon with the
        // watermarked PNG path, saved under the package name. An EMPTY or ERROR result requests
        // that icon again from its current icon without counting, so this observer opens the gate
        // only after every package has succeeded. For example, with three packages, results of
        // success, error, success, success give iconNum 3, which equals the size.
        aiViewModel.getCreationSmallIconImageLiveData().observe(this, new Observer<IconImage>() {
            @Override
            public void onChanged(IconImage iconImage) {
                Log.d(TAG,"getCreationSmallIconImageLiveData:" + iconImage.getPkgname());
                AiPackageIcon aiPackageIcon = mPackageIcon.get(iconImage.getPkgname());
                if (aiPackageIcon != null) {
                    String appName = aiPackageIcon.getName();
                    String icon = iconImage.getImageData();
                    if (TextUtils.equals(icon, SDFragment.EMPTY_PIC) ||
                            TextUtils.equals(icon, SDFragment.ERROR_PIC)) {
                        // 处理 result 为空或者 error 的情况
                        Log.w(TAG, "ai icon is error!");
                        aiViewModel.requestUploadIconMeta(xiaomiAccount.name, aiPackageIcon.getIcon(),
                                selectThemes, appName+"图标", 1.0F, iconImage.getPkgname());
                    } else {
                        iconNum++;
                        aiPackageIcon.setIcon(AiUtils.bitmapToPNG(getBigImageByWatermark(iconImage), AiUtils.getTempDir(), iconImage.getPkgname() + ".png"));
                    }
                }
                Log.d(TAG,"getCreationSmallIconImageLiveData:" + iconNum);
                if (iconNum == mPackageIcon.size()) {
                    isIconFinish = true;
                }
            }
        });

        // Each arrival bumps createCount and scans the view model list for EMPTY placeholders. The
        // fourth arrival closes the timing window opened in MSG_CREATE_HOME_REQUEST: a start of
        // 10,000 ms and an end of 25,500 ms give 15 s. Count and timestamp are then reset. When no
        // placeholder is left, the grid is finished at once if icons are done; otherwise
        // MSG_REFRESH_PREVIEW polls.
        aiViewModel.getCreationSmallImageLiveData().observe(this, new Observer<CreationImage>() {
            @Override
            public void onChanged(CreationImage image) {
                boolean isExistEmpty = false;
                List<CreationImage> previewItemList = aiViewModel.getPreviewItemList();
                createCount++;
                for (int i = 0; i < previewItemList.size(); i++) {
                    if (TextUtils.equals(previewItemList.get(i).getImageData(), EMPTY_PIC)) {
                        isExistEmpty = true;
                        break;
                    }
                }
                if (createCount == 4) {
                    long endTime = System.currentTimeMillis();
                    long costSeconds = (endTime - timeStamp)/1000;
                    createCount = 0;
                    timeStamp = 0;
                }

                mPreviewAdapter.notifyDataSetChanged();
                if (!isExistEmpty) {
                    if (isIconFinish) {
                        mPreviewAdapter.setLoadingFinish(true);
                        mBtnNext.setEnabled(true);
                    } else {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_REFRESH_PREVIEW;
                        msg.obj = false;
                        mHandler.sendMessage(msg);
                    }  
                }
            }
        });

        // On an error, every slot becomes ERROR_PIC, which the selection listener treats as not
        // usable for Next; a false value is ignored.
        aiViewModel.getErrorCreation().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    aiViewModel.setPreviewItemList(Arrays.asList(new CreationImage(ERROR_PIC), new CreationImage(ERROR_PIC),
                            new CreationImage(ERROR_PIC), new CreationImage(ERROR_PIC)));
                    mPreviewAdapter.setData(aiViewModel.getPreviewItemList());
                    mPreviewAdapter.notifyDataSetChanged();
                }
            }
        });

        // A null or empty image only closes the dialog. Otherwise the image is watermarked, saved
        // as a temp PNG named by the current time and inserted into the media store. The activity
        // then gets RESULT_OK with close_previous, a media scan is broadcast, and the activity
        // finishes. Closing the dialog and clearing the loading flag happen in every case.
        aiViewModel.getCreationBigImageLiveData().observe(this, new Observer<CreationImage>() {
            @Override
            public void onChanged(CreationImage creationImage) {
                if (creationImage != null && !TextUtils.isEmpty(creationImage.getImageData())) {
                    Activity activity = requireActivity();
                    Log.d(TAG,"ai big image:"+creationImage.getImageData());
                    Bitmap bigBitmap = getBigImageByWatermark(creationImage);
                    String enhancePath = AiUtils.bitmapToPNG(bigBitmap,AiUtils.getTempDir(),System.currentTimeMillis()+".png");
                    File aiSdFile = new File(enhancePath);
                    if (aiSdFile.exists()) {
                        try {
                            // If insertImage throws FileNotFoundException, the toast and RESULT_OK
                            // are skipped, but the scan broadcast and finish still run.
                            MediaStore.Images.Media.insertImage(getContext().getContentResolver(), aiSdFile.getAbsolutePath(), aiSdFile.getName(), null);
                            Toast.makeText(NoteApp.getContext(), NoteApp.getInstance().getText(R.string.save_to_local_success_message), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("close_previous", true);
                            if (activity != null) {
                                activity.setResult(Activity.RESULT_OK, intent);
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (activity != null) {
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(aiSdFile)));
                        }
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }
                dismissAIDialog();
                aiViewModel.setShowLoading(false);
            }
        });

        // One-third or portrait half mode uses the _1_3 button margin, a narrower preview width
        // and _1_3 padding. Half mode uses the _1_2 values with the regular width, and full screen
        // uses the defaults. The preview height is the multi-window value in every mode.
        ViewGroup.LayoutParams previewLayoutParams = mSinglePreview.getLayoutParams();
        if (ScreenModeUtils.isOneThird(getContext()) || ScreenModeUtils.isPortHalf(getContext())) {
            updateButtonMargin(getResources().getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom_1_3));
            previewLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.ai_preview_width_1_3);
            mPreviewRv.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_3),
                    mPreviewRv.getPaddingTop(),
                    getResources().getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_3),
                    mPreviewRv.getPaddingBottom());
        } else if (ScreenModeUtils.isHalf(getContext())) {
            updateButtonMargin(getResources().getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom_1_2));
            previewLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.ai_preview_width);
            mPreviewRv.setPadding(getResources().getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_2),
                    mPreviewRv.getPaddingTop(),
                    getResources().getDimensionPixelSize(R.dimen.ai_result_preview_padding_1_2),
                    mPreviewRv.getPaddingBottom());
        } else {
            updateButtonMargin(getResources().getDimensionPixelSize(R.dimen.ai_btn_result_margin_bottom));
            previewLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.ai_preview_width);
            mPreviewRv.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.ai_result_preview_padding),
                    mPreviewRv.getPaddingTop(),
                    getResources().getDimensionPixelSize(R.dimen.ai_result_preview_padding),
                    mPreviewRv.getPaddingBottom());
        }
        previewLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.ai_preview_height_multi_window);

        // After view recreation on page 1, the grid is restored straight into its finished state
        // from the view model list, with Next enabled, without waiting for the observers.
        if (aiViewModel.getCurrentPage() == 1) {
            mPreViewRoot.setVisibility(View.GONE);
            mDetailRoot.setVisibility(View.VISIBLE);

            List<CreationImage> creationImages = aiViewModel.getPreviewItemList();
            mPreviewAdapter.setLoadingFinish(true);
            mBtnNext.setEnabled(true);
            mPreviewAdapter.setData(creationImages);
            mPreviewAdapter.notifyDataSetChanged();
        }
        return root;
    }

    /**
     * Switches to page 1 with the current preview list in its loading state. Next stays disabled
     * until the small-image observer or MSG_REFRESH_PREVIEW marks the grid finished.
     */
    public void startAiCreation() {
        mPreviewAdapter.setLoadingFinish(false);
        mBtnNext.setEnabled(false);
        mPreviewAdapter.setData(aiViewModel.getPreviewItemList());
        mPreviewAdapter.notifyDataSetChanged();
        mPreViewRoot.setVisibility(View.GONE);
        mDetailRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Created once and reused, and a call while it is showing does nothing. Back and outside
     * touches do not cancel it, so only dismissAIDialog closes it.
     */
    private void showAIDialog() {
        if (aiDialog != null && aiDialog.isShowing()) {
            return;
        }
        Activity activity = requireActivity();
        if (aiDialog == null) {
            aiDialog = new ProgressDialog(activity);
            aiDialog.setMessage(activity.getString(R.string.miuix_sbl_tracking_progress_labe_up_refresh));
            aiDialog.setIndeterminate(true);
            aiDialog.setCanceledOnTouchOutside(false);
            aiDialog.setCancelable(false);
        }
        aiDialog.show();
    }

    private void dismissAIDialog() {
        if (aiDialog != null) {
            aiDialog.dismiss();
        }
    }

    /**
     * Decodes the base64 data and makes a mutable ARGB_8888 copy that a Canvas can draw into, then
     * stamps the localized watermark near the bottom-right corner. The watermark is first measured
     * with inJustDecodeBounds, and its sample size doubles until both its sampled width and height
     * fall below half the result's. For a 400x100 mark on a 512x512 image, 400 >= 256 gives 2,
     * then 200 and 50 fit, so the sample size is 2.
     */
    private Bitmap getBigImageByWatermark(CreationImage creationImage) {
        byte[] base64Data = Base64.decode(creationImage.getImageData(), Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(base64Data, 0, base64Data.length);
        Bitmap resultBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        // The decoded source is recycled once copied; only the copy is drawn on and returned.
        bmp.recycle();
        Canvas canvas = new Canvas(resultBitmap);

        //先测量图片的大小
        android.graphics.BitmapFactory.Options optionsJustSize = new android.graphics.BitmapFactory.Options();
        optionsJustSize.inJustDecodeBounds = true;        //只测量图片的大小

        miuix.graphics.BitmapFactory.decodeResource(getResources(), getWatermarkDrawable(), optionsJustSize);
        int origWidth = optionsJustSize.outWidth;
        int origHeight = optionsJustSize.outHeight;
        int inSampleSize = 1;
        while (origWidth/inSampleSize >= resultBitmap.getWidth()/2 || origHeight/inSampleSize >= resultBitmap.getHeight()/2) {
            inSampleSize = inSampleSize * 2;
        }
        Log.d(TAG, "originalWidth:" + origWidth+ " originalHeight:" + origHeight + " sampleSize:" + inSampleSize);
        android.graphics.BitmapFactory.Options optionsSample = new android.graphics.BitmapFactory.Options();
        optionsSample.inSampleSize = inSampleSize;
        Bitmap wtBitmap = miuix.graphics.BitmapFactory.decodeResource(getResources(), getWatermarkDrawable(), optionsSample);

        // The insets shrink by the same sample factor. With the 512 image, sample 2, a right
        // margin of 40 and a mark 200 wide: x = 512 - 20 - 200 = 292.
        int x = resultBitmap.getWidth() - getResources().getDimensionPixelSize(R.dimen.ai_watermark_right)/inSampleSize - wtBitmap.getWidth();
        int y = resultBitmap.getHeight() - getResources().getDimensionPixelSize(R.dimen.ai_watermark_bottom)/inSampleSize - wtBitmap.getHeight();

        Log.d(TAG, " x:" + x + " y:" + y + " resultWidth:" + resultBitmap.getWidth()
                + " resultHeight:" + resultBitmap.getHeight() + " watermarkWidth:" + wtBitmap.getWidth() + " watermarkHeight:" + wtBitmap.getHeight());
        canvas.drawBitmap(wtBitmap, x, y, new Paint());
        wtBitmap.recycle();
        return resultBitmap;
    }

    /**
     * Same stamping as the CreationImage overload, applied to icon data decoded through the miuix
     * decoder.
     */
    private Bitmap getBigImageByWatermark(IconImage iconImage) {
        byte[] base64Data = Base64.decode(iconImage.getImageData(), Base64.DEFAULT);
        Bitmap bmp = miuix.graphics.BitmapFactory.decodeByteArray(base64Data, 0, base64Data.length);
        Bitmap resultBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        bmp.recycle();
        Canvas canvas = new Canvas(resultBitmap);

        //先测量图片的大小
        android.graphics.BitmapFactory.Options optionsJustSize = new android.graphics.BitmapFactory.Options();
        optionsJustSize.inJustDecodeBounds = true;        //只测量图片的大小

        miuix.graphics.BitmapFactory.decodeResource(getResources(), getWatermarkDrawable(), optionsJustSize);
        int origWidth = optionsJustSize.outWidth;
        int origHeight = optionsJustSize.outHeight;
        int inSampleSize = 1;
        while (origWidth/inSampleSize >= resultBitmap.getWidth()/2 || origHeight/inSampleSize >= resultBitmap.getHeight()/2) {
            inSampleSize = inSampleSize * 2;
        }
        Log.d(TAG, "originalWidth:" + origWidth+ " originalHeight:" + origHeight + " sampleSize:" + inSampleSize);
        android.graphics.BitmapFactory.Options optionsSample = new android.graphics.BitmapFactory.Options();
        optionsSample.inSampleSize = inSampleSize;
        Bitmap wtBitmap = miuix.graphics.BitmapFactory.decodeResource(getResources(), getWatermarkDrawable(), optionsSample);

        int x = resultBitmap.getWidth() - getResources().getDimensionPixelSize(R.dimen.ai_watermark_right)/inSampleSize - wtBitmap.getWidth();
        int y = resultBitmap.getHeight() - getResources().getDimensionPixelSize(R.dimen.ai_watermark_bottom)/inSampleSize - wtBitmap.getHeight();

        Log.d(TAG, " x:" + x + " y:" + y + " resultWidth:" + resultBitmap.getWidth()
                + " resultHeight:" + resultBitmap.getHeight() + " watermarkWidth:" + wtBitmap.getWidth() + " watermarkHeight:" + wtBitmap.getHeight());
        canvas.drawBitmap(wtBitmap, x, y, new Paint());
        wtBitmap.recycle();
        return resultBitmap;
    }

    /**
     * The English mark for international builds, otherwise the zh mark.
     */
    private int getWatermarkDrawable() {
        if (AiUtils.isInternationalBuild()) {
            return R.drawable.icon_ai_watermark_en;
        }
        return R.drawable.icon_ai_watermark_zh;
    }

    /**
     * Applies one bottom margin to Start, Back and Next; the casts require all three to sit in
     * LinearLayouts, and the float is truncated to int.
     */
    public void updateButtonMargin(float bottomMargin) {
        LinearLayout.LayoutParams startParams = (LinearLayout.LayoutParams)mBtnStart.getLayoutParams();
        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams)mBtnBack.getLayoutParams();
        LinearLayout.LayoutParams nextParams = (LinearLayout.LayoutParams)mBtnNext.getLayoutParams();
        startParams.bottomMargin = (int)bottomMargin;
        backParams.bottomMargin = (int)bottomMargin;
        nextParams.bottomMargin = (int)bottomMargin;
    }

    /**
     * Opens the uri read-only through the app content resolver and decodes it, and the finally
     * block closes the descriptor in every case. It returns null when no descriptor is returned or
     * decoding yields null. Open failures reach MSG_SELECT_IMG as IOException or
     * SecurityException.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = NoteApp.getInstance().getContentResolver().openFileDescriptor(uri, "r");
        if (parcelFileDescriptor != null) {
            try {
                // 获取文件描述符
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                // 使用文件描述符解码位图
                return android.graphics.BitmapFactory.decodeFileDescriptor(fileDescriptor);
            } finally {
                parcelFileDescriptor.close();
            }
        }
        return null;
    }

    /**
     * Called from the background thread, so the view work is posted to the main looper. A pending
     * MSG_SHOW_DIALOG is dropped so the dialog cannot open late, a visible dialog is closed, and
     * the preview is enabled again.
     */
    private void postPickFailed() {
        mHandler.post(() -> {
            mHandler.removeMessages(MSG_SHOW_DIALOG);
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            mSinglePreview.setEnabled(true);
        });
    }

    /**
     * Clearing the main handler's messages keeps queued view updates from running after destroy.
     * The background looper is quit and the field set to null, so the click and result paths,
     * which check for null, stop queueing work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mAIFragmentHandler != null) {
            mAIFragmentHandler.removeCallbacksAndMessages(null);
            Looper looper = mAIFragmentHandler.getLooper();
            if (looper != null) {
                Log.i(TAG, "Quit looper");
                looper.quit();
            }
            Log.i(TAG, "Remove Handler");
            mAIFragmentHandler = null;
        }
    }
    /**
     * Runs on the HandlerThread started in onCreate. Messages are handled one at a time in arrival
     * order, so the icon requests from a Start click are issued before its main request.
     */
    private class AIFragmentHandler extends Handler {
        public static final int MSG_CREATE_ICON = 1;
        public static final int MSG_SELECT_IMG = 2;
        public static final int MSG_CREATE_HOME_REQUEST = 3;
        public AIFragmentHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CREATE_ICON:
                    // Requests one icon per package from its stored icon, the theme snapshot and
                    // the app name with a suffix. Each request is tagged with the package name so
                    // the icon observer can find its entry.
                    for (Map.Entry<String, AiPackageIcon> entry : mPackageIcon.entrySet()) {
                        String pkg = entry.getKey();
                        AiPackageIcon app = entry.getValue();

                        aiViewModel.requestUploadIconMeta(xiaomiAccount.name, app.getIcon(),
                                selectThemes, app.getName()+"图标", 1.0F, pkg);
                        Log.i(TAG, "MSG_CREATE_ICON = " + iconNum + " " + app.getName() + " " +app.getPackageName() + " " + pkg);
                    }
                    Log.i(TAG, "MSG_CREATE_ICON end ");
                    break;
                case MSG_SELECT_IMG:
                    // The dialog request goes first. MSG_UPDATE_IMG or postPickFailed removes it
                    // while it is still pending, so a fast decode can skip the dialog entirely.
                    mHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
                    Intent data = (Intent)msg.obj;
                    Bitmap bitmap = null;
                    // 处理返回的数据
                    if (data != null) {
                        Uri imageUri = data.getData();
                        try {
                            bitmap = getBitmapFromUri(imageUri);
                            if (bitmap != null) {
                                // If getTempDir returns null, no file is written and mSelectImgDir
                                // stays null, so the preview url becomes null and Start later asks
                                // for a source picture.
                                mSelectImgDir = AiUtils.getTempDir();
                                if (mSelectImgDir != null) {
                                    File src = new File(mSelectImgDir, System.currentTimeMillis()+".png");
                                    AiUtils.saveBitmapToFile(bitmap, src);
                                    mSelectImgDir = src.getAbsolutePath();
                                }
                                Message updateImganMsg = mHandler.obtainMessage();
                                updateImganMsg.what = MSG_UPDATE_IMG;
                                updateImganMsg.obj = bitmap;
                                mHandler.sendMessage(updateImganMsg);
                            } else {
                                postPickFailed();
                            }
                        } catch (IOException | SecurityException e) {
                            Log.e(TAG, "open picked image failed", e);
                            postPickFailed();
                        }
                    }

                    break;

                case MSG_CREATE_HOME_REQUEST:
                    Log.i(TAG, "MSG_CREATE_HOME_REQUEST = " + msg.obj);
                    String input = (String)msg.obj;
                    // Needs both a source url and a theme snapshot, otherwise a theme toast is
                    // shown. Strength is sent as progress/10.0F, so 6 gives 0.6. The timestamp
                    // opens the window that the fourth preview result closes.
                    if (TextUtils.isEmpty(imageUrl) || selectThemes == null) {
                        Toast.makeText(NoteApp.getInstance().getApplicationContext(),
                                getString(R.string.prompt_Theme_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        aiViewModel.requestUploadMeta(xiaomiAccount.name, imageUrl,
                                selectThemes, input, mSeekbar.getProgress()/10.0F, "");
                        timeStamp = System.currentTimeMillis();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setWallpaper(String filePath) {
        Uri picUri = Uri.fromFile(new File(filePath));
        String mimeType = "image/jpg";
        setWallpaper(picUri, mimeType);
    }

    private void setWallpaper(Uri imageUri, String mimeType) {
    }

    /**
     * Every case here touches views, the dialog or the icon gate, which is why the background work
     * posts to this main-looper handler.
     */
    private class handler extends Handler {
        public handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_REFRESH_PREVIEW:
                    Log.d(TAG, "MSG_REFRESH_PREVIEW!" + isIconFinish);
                    // While isIconFinish is false, the message resends itself with the same flag
                    // once per second. Once the gate is open the grid refreshes, and with a false
                    // flag any pending MSG_RESET_FLAG is dropped and the grid is marked finished
                    // with Next enabled. The small-image observer always sends false.
                    Boolean showDialog = (Boolean)msg.obj;
                    if (isIconFinish) {
                        mPreviewAdapter.notifyDataSetChanged();
                        if (!showDialog) {
                            if (mHandler.hasMessages(MSG_RESET_FLAG)) {
                                Log.d(TAG, "remove flag !");
                                mHandler.removeMessages(MSG_RESET_FLAG);
                            }
                            mPreviewAdapter.setLoadingFinish(true);
                            mBtnNext.setEnabled(true);
                        }
                    } else {
                        Message newMsg = mHandler.obtainMessage();
                        newMsg.what = MSG_REFRESH_PREVIEW;
                        newMsg.obj = showDialog;
                        mHandler.sendMessageDelayed(newMsg, 1000);
                    }
                    break;
                case MSG_SHOW_DIALOG:
                    if (mProgress != null) {
                        mProgress.show();
                    }
                    break;
                case MSG_UPDATE_IMG:
                    // Drops a SHOW_DIALOG that has not run yet, so the dialog does not open after
                    // the image is already shown.
                    if (mHandler.hasMessages(MSG_SHOW_DIALOG)) {
                        mHandler.removeMessages(MSG_SHOW_DIALOG);
                    }
                    Bitmap bitmap = (Bitmap)msg.obj;
                    setSinglePreview(bitmap);
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    break;
                // Opens the icon gate directly, so MSG_REFRESH_PREVIEW polling finishes on its
                // next tick.
                case MSG_RESET_FLAG:
                    Log.d(TAG, "reset flag !");
                    isIconFinish = true;
                    break;
            }
        }
    }
}
