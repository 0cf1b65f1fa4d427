/*
 * Implements the handwriting interface as a process-wide singleton that ties a paint layout, its
 * ink, edit, title and scroll views, and a tool box together, forwarding most calls to the ink
 * view or the tool box. Callers first build the views with one of the initView and initToolBox
 * overloads, then call init. init installs listeners that link scrolling and resizing to the ink
 * and bitmap views, selection pop-ups to copy, cut, delete and recognize actions, and text edits
 * back to the ink view. The instance and contexts are static state shared by every getInstance
 * caller until release clears them. setCanWrite switches between read-only and edit layouts and
 * sets the flag the resize handler reads when restoring the scroll position.
 */
package com.miui.penengine.stylus.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsario.penEngine.sdk.draw.PenProp;
import com.telsario.penEngine.sdk.draw.SpannedData;
import com.miui.penengine.R;
import com.miui.penengine.stylus.MiuiPenEngineManager;
import com.miui.penengine.stylus.recognize.MiuiRecognizeEngineManager;
import com.miui.penengine.stylus.task.RecognizeTaskListener;
import com.miui.penengine.stylus.task.RecognizeTaskManager;
import com.miui.penengine.stylus.task.SelectRecognizeTask;
import com.miui.penengine.stylus.task.StylusTrackListener;
import com.miui.penengine.stylus.task.WholeRecognizeTask;
import com.miui.penengine.stylus.utils.DensityUtil;
import com.miui.penengine.stylus.utils.SwipeUtil;
import com.miui.handwrittenpreview.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.nestedheader.widget.NestedHeaderLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class MiuiHandWritingImpl implements IMiuiHandWriting {
    private static final String TAG = "MiuiHandWritingImpl";

    private MiuiPaintLinearLayout mPaintLinearLayout;
    private MiuiToolBoxView mToolBoxView;
    private InkView mInkView;
    private EditText mTextDrawView;
    private SelectTextEditView mEditView;
    /**
     * Static, and assigned only when the first instance is created; later getInstance calls ignore
     * their argument until release clears the instance.
     */
    private static Context mContext;
    /**
     * Application context taken from that same first context; the recognition result toast and
     * clipboard copy use it because they can run outside the view callbacks.
     */
    private static Context mAppContext;

    /**
     * Last scroll top reported by the scroll view's scroll listener; visibleSizeChanged uses it to
     * compute the new scroll position.
     */
    private int visTop = 0;
    /**
     * Width seen on the previous size change; it stays 0 until the first change, which makes
     * visibleSizeChanged return early that first time.
     */
    private int oldWidth = 0 ;
    /**
     * Set by setCanWrite; visibleSizeChanged reads it and clears it once a real width change
     * happens while the view sits at the top.
     */
    private boolean mEnterHandWrite = false;

    private static volatile MiuiHandWritingImpl sInstance;

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create only one
     * instance and store only one context.
     */
    public static MiuiHandWritingImpl getInstance(Context instance) {
        if (sInstance == null) {
            synchronized (MiuiHandWritingImpl.class) {
                if (sInstance == null) {
                    Log.i(TAG, "Create MiuiHandWritingImpl object");
                    sInstance = new MiuiHandWritingImpl();
                    mContext = instance;
                    mAppContext = instance.getApplicationContext();
                }
            }
        }
        return sInstance;
    }

    /**
     * Rescales the scroll position after the visible width changes. Example: width 1600, oldWidth
     * 800, visTop 1000 gives scale 2 and offset +400, scrolling to (1000 + 400) * 2 = 2800; width
     * 800, oldWidth 1600 gives scale 0.5 and offset -800, scrolling to (1000 - 800) * 0.5 = 100. A
     * zero width on either side does nothing.
     */
    private void visibleSizeChanged(float width, float oldWidth) {
        if (width == 0 || oldWidth == 0) return;
        float scale = width / oldWidth;
        Log.i(TAG, "mEnterHandWrite=" + mEnterHandWrite + ", width=" + width + ", oldWidth=" + oldWidth + ", visTop=" + visTop);
        // Just after entering edit mode at the top, the view stays at the top (0 * scale is 0).
        // The flag is kept while widths are equal, so a later real resize still takes this branch
        // once.
        if (mEnterHandWrite && visTop == 0) {
            mScrollView.scrollTo(0, (int) (visTop * scale));
            if (width != oldWidth){
                mEnterHandWrite = false;
            }
            return;
        }

        // Half the old width is added on growth and subtracted on shrink; equal widths give offset
        // 0 and scale 1, which leaves the position unchanged.
        float offset = width > oldWidth ? oldWidth / 2.0f : (width < oldWidth ? -oldWidth / 2.0f : 0f);
        mScrollView.scrollTo(0, (int) ((visTop + offset) * scale));
    }


    /**
     * Created lazily by the first qualifying onShowPop call and reused after that; setCanWrite and
     * dismissPop only dismiss it, never drop it.
     */
    private SelectPopupWindow selectPopWindow;
    /**
     * 设置监听事件
     */
    @Override
    public void setTrackListener(StylusTrackListener listener) {
        if (mToolBoxView != null) {
            mToolBoxView.setTrackListener(listener);
        }
        if (mInkView != null) {
            mInkView.setTrackListener(listener);
        }
    }

    @Override
    public void clear() {
        // Cancels any operation in progress before wiping all content; mInkView must already be
        // set by an initView call.
        mInkView.cancel();
        mInkView.clearAll();
    }

    @Override
    public RectF getContentRange() {
        return mInkView.getContentRange();
    }

    @Override
    public void getThumbnail(Bitmap bmp,RectF rect) {
        mInkView.getThumbnail(bmp, rect);
    }

    @Override
    public float getDrawScale() {
        return mInkView.getDrawScale();
    }


    @Override
    public InkView getInkView() {
        return mInkView;
    }

    private NestedHeaderLayout mNestedHeaderLayout;

    @Override
    public NestedHeaderLayout getNestedHeaderLayout() {
        return mNestedHeaderLayout;
    }

    @Override
    public MyScrollView getPaintScrollView() {
        return mPaintLinearLayout.getPaintScrollView();
    }

    @Override
    public BitmapView getBitmapView() {
        return mPaintLinearLayout.getBitmapView();
    }

    @Override
    public TextDrawView getTextDrawView() {
        return mPaintLinearLayout.getTextDrawView();
    }

    @Override
    public SelectTextEditView getEditView(){
        return mPaintLinearLayout.getEditView();
    }

    @Override
    public EditText getNoteTitleView() {
        return mTextDrawView;
    }

    private TextView mTtDate;
    private TextView mTtTime;
    private LinearLayout mTitleTimeView;
    private MyScrollView mScrollView;

    @Override
    public TextView getNoteTitleDateView(){
        return mTtDate;
    }

    @Override
    public TextView getNoteTitleTimeView(){
        return mTtTime;
    }

    /**
     * Each initToolBox overload replaces mToolBoxView with a new instance; init must run
     * afterwards so the new tool box gets the ink view and this object.
     */
    @Override
    public View initToolBox() {
        mToolBoxView = new MiuiToolBoxView(mContext);
        return mToolBoxView;
    }

    @Override
    public View initToolBox(AttributeSet attrs) {
        mToolBoxView = new MiuiToolBoxView(mContext, attrs);
        return mToolBoxView;
    }


    /**
     * Requires an initView overload and an initToolBox overload to have run first, because it
     * dereferences the tool box, ink, edit and scroll views without null checks.
     */
    @Override
    public void init() {
        mToolBoxView.setMyView(mInkView);
        mToolBoxView.setHandWritingView(this);
        // The resize listener keeps the ink and bitmap views in step with the visible area, then
        // rescales the scroll position.
        mPaintLinearLayout.getPaintScrollView().setSizeChangedListener((width, height) -> {
            mInkView.setVisibleSize(width, height);
            mPaintLinearLayout.getBitmapView().setVisibleHeight(width, height);
            // Passes the width from the previous call before storing the new one, so
            // visibleSizeChanged compares old and new widths.
            visibleSizeChanged(width, oldWidth);
            oldWidth = width;
        });

        // Each scroll event is cached in visTop and pushed to both the ink view and the bitmap
        // view, keeping them aligned with the scroll view.
        mPaintLinearLayout.getPaintScrollView().setScrollChangedListener(top -> {
            visTop = top;
            mInkView.setVisibleTop(top);
            mPaintLinearLayout.getBitmapView().onVisibleTopChanged(top);
        });

        // The same value pair is registered for keys 1, 2 and 3, then scale limiting is switched
        // on in the ink view.
        Map<Integer, Float[]> scaleLimit = new HashMap<>();
        scaleLimit.put(new Integer(2), new Float[]{150f, 0.3f});
        scaleLimit.put(new Integer(1), new Float[]{150f, 0.3f});
        scaleLimit.put(new Integer(3), new Float[]{150f, 0.3f});
        mInkView.setScaleLimit(true, scaleLimit);

        // Text saved, updated or abandoned in the edit view is written back into the ink view as
        // spanned data.
        mEditView.setOnEditTextListener(new SelectTextEditView.OnEditTextListener() {
            @Override
            public void onSaveAddText(SpannedData spannedData) {
                mInkView.addText(spannedData);
            }

            @Override
            public void onSaveUpdateText(SpannedData spannedData) {
                mInkView.editText(spannedData);
            }

            @Override
            public void onExitText() {
                mInkView.exitEditText();
            }
        });

        mInkView.setOnPathViewListener(new SelectView.OnPathViewListener() {
            @Override
            public void onPathRectF(int RectF, RectF path) {

            }

            @Override
            public void onShowPop(int pathSize, RectF pathRectF) {
                // An empty selection bounds rectangle shows no pop-up.
                if (pathRectF.isEmpty()) return;

                // Only a pathSize of 32 leads to a pop-up; any other value leaves this callback
                // with no effect.
                if (pathSize == 32) {
                    if (selectPopWindow == null) {
                        selectPopWindow = new SelectPopupWindow(
                                mContext,
                                (type, isPaste) -> {
                                    mInkView.setSelectAction(type);
                                    if (type == 4096) {
                                        // copy (optionally followed by paste)
                                        mInkView.copy();
                                        // In the copy-then-paste case the toast and the super
                                        // clipboard copy are skipped; the selection is copied and
                                        // pasted right away.
                                        if (!isPaste) {
                                            Toast.makeText(
                                                    mContext,
                                                    mContext.getResources().getString(R.string.miui_penengine_toast_add_to_clip),
                                                    Toast.LENGTH_SHORT).show();
                                            if (Utils.isSupportSuperClipboard()) {
                                                Log.i(TAG, "copy to superClipboard!");
                                                Utils.copyContentToSuperClipboard(mInkView.getSelectImg(), mContext, getCurrentBackgroundIndex());
                                            } else {
                                                Log.i(TAG, "not support superClipboard!");
                                            }
                                        }
                                        mInkView.clearMode();
                                        if (isPaste) {
                                            // The paste point is the content range centre moved
                                            // right by 13.3 dp and down by 17.8 dp, so the pasted
                                            // copy lands offset from the content centre.
                                            mInkView.doPaste(new PointF(
                                                    mInkView.getContentRange().centerX() + DensityUtil.dip2px(mContext, 13.3f),
                                                    mInkView.getContentRange().centerY() + + DensityUtil.dip2px(mContext, 17.8f)
                                            ), false);
                                        }
                                    } else if (type == 16384) {
                                        // cut
                                        mInkView.copy();
                                        Toast.makeText(
                                                mContext,
                                                mContext.getResources().getString(R.string.miui_penengine_toast_add_to_clip),
                                                Toast.LENGTH_SHORT).show();

                                        if (Utils.isSupportSuperClipboard()) {
                                            Log.i(TAG, "copy to superClipboard!");
                                            Utils.copyContentToSuperClipboard(mInkView.getSelectImg(), mContext, getCurrentBackgroundIndex());
                                        } else {
                                            Log.i(TAG, "not support superClipboard!");
                                        }

                                        mInkView.delete();
                                        mInkView.clearMode();
                                    } else if (type == 256) {
                                        // delete
                                        mInkView.delete();
                                        mInkView.clearMode();
                                    } else if (type == 65536) {
                                        // recognize selection as text
                                        if (mInkView == null) return;
                                        // Recognition uses selectRecoListener, which is assigned
                                        // at the end of init, after this listener object has been
                                        // registered.
                                        mInkView.clearMode();
                                        RecognizeTaskManager.getInstance().addTask(
                                                new SelectRecognizeTask(mInkView.getSelectStrokes(), selectRecoListener));
                                    }
                                    // Runs after every branch, including unknown types; only the
                                    // early return for a null ink view skips it.
                                    selectPopWindow.dismiss();
                                }
                        );
                        // The select type is fixed once, when the pop-up is built; later calls
                        // reuse it.
                        selectPopWindow.setSelectType(pathSize);
                    }
                    // The tag is set after each show; while it is set, the next call only clears
                    // it and returns without showing, so a show and a skip alternate.
                    if (selectPopWindow.isTag()) {
                        selectPopWindow.setTag(false);
                        return;
                    }


                    int[] location = new int[2];
                    mInkView.getLocationInWindow(location);

                    View popview = selectPopWindow.getContentView();
                    popview.measure(
                            View.MeasureSpec.UNSPECIFIED,
                            View.MeasureSpec.UNSPECIFIED
                    );

                    // Centres the pop-up over the selection horizontally. Example: ink view at
                    // window x 0, selection left 100 and width 300, pop-up width 200, gives x = 0
                    // + 100 + (300 - 200) / 2 = 150.
                    int x = (int) (location[0] + pathRectF.left + (pathRectF.width() - popview.getMeasuredWidth()) / 2.0f);
                    // Places the pop-up 83.6 dp above the selection's top edge, in window
                    // coordinates.
                    int y = (int) (pathRectF.top + location[1] - DensityUtil.dip2px(mContext, 83.6f));

                    // Showing is posted to the layout's queue, so the pop-up is re-checked for
                    // null when the task finally runs.
                    mPaintLinearLayout.post(() -> {
                        if (selectPopWindow == null) {
                            Log.w(TAG, "selectPopWindow is null, pls check");
                            return;
                        }
                        // Skins are refreshed only while the pen engine manager exists and has the
                        // dark background enabled.
                        if (MiuiPenEngineManager.getInstance() != null
                                && MiuiPenEngineManager.getInstance().getOpenBlackGroundEnable()) {
                            selectPopWindow.updateSkins();
                        }
                        // The copy-as-text entry appears only when the recognition engine manager
                        // exists and reports its engine enabled.
                        boolean recogEnable = MiuiRecognizeEngineManager.getInstance() != null
                                && MiuiRecognizeEngineManager.getInstance().engineEnable();
                        selectPopWindow.showSelectCopyAsText(recogEnable);
                        selectPopWindow.showAtLocation(
                                mPaintLinearLayout,
                                Gravity.NO_GRAVITY,
                                x,
                                y
                        );
                        selectPopWindow.setTag(true);
                    });

                }
            }
            @Override
            public void onEditText(SpannedData spannedData) {
                mEditView.updateSpannedData(spannedData);
            }
            @Override
            public void dismissPop() {
                if (selectPopWindow != null && selectPopWindow.isShowing()) {
                    selectPopWindow.dismiss();
                }
            }
        });

        // Built once; later init calls keep the existing listener.
        if (selectRecoListener == null) {
            selectRecoListener = new RecognizeTaskListener() {
                @Override
                public void taskFinish(String result, boolean success) {
                    try {
                        if (!success) {
                            Log.w(TAG, "select recognize error, pls check");
                            return;
                        }
                        // A JSON parse failure is only printed; no toast is shown and the
                        // clipboard is left as it was.
                        JSONObject jsonObject = new JSONObject(result);
                        String rawStr = jsonObject.getString("label");
                        // Strips every newline and space from the label, so "he llo\nworld"
                        // becomes "helloworld" for both the toast and the clipboard.
                        String toastString = rawStr.replaceAll("\n", "").replaceAll(" ", "");
                        Log.i(TAG, "selectRecoListener call onContentChanged " + toastString);
                        // Toast.makeText needs a Looper on the calling thread, and this callback
                        // may not run on one, so the toast is posted to the main Looper.
                        new Handler(Looper.getMainLooper()).post(() ->
                                Toast.makeText(mAppContext, toastString, Toast.LENGTH_SHORT).show());
                        // The copy to the clipboard runs on the thread that delivered the result,
                        // not on the main thread.
                        copyContentToClipboard(toastString, mAppContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }


    /**
     * Replaces the primary clip with plain text labelled "Select Recognize"; the context must
     * provide the clipboard service.
     */
    public void copyContentToClipboard(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Select Recognize", content);
        clipboard.setPrimaryClip(clip);
    }

    private RecognizeTaskListener selectRecoListener;

    /**
     * Same as the other overloads, and also logs every focus change of the new tool box.
     */
    @Override
    public View initToolBox(AttributeSet attrs, int defStyleAttr) {
        mToolBoxView = new MiuiToolBoxView(mContext, attrs, defStyleAttr);
        mToolBoxView.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        Log.i(TAG, "ToolBoxView  onFocusChange hasFocus=" + hasFocus);
                    }
                }
        );
        return mToolBoxView;
    }

    /**
     * Each initView overload builds a fresh paint layout and re-reads every cached child view from
     * it.
     */
    @Override
    public View initView() {
        mPaintLinearLayout = new MiuiPaintLinearLayout(mContext);
        innerInitView();
        return mPaintLinearLayout;
    }

    @Override
    public View initView(AttributeSet attrs) {
        mPaintLinearLayout = new MiuiPaintLinearLayout(mContext, attrs);
        innerInitView();
        return mPaintLinearLayout;
    }


    @Override
    public View initView(AttributeSet attrs, int defStyleAttr) {
        Log.d(TAG, "MiuiHandWritingImpl init begin with [sets and style]");

        mPaintLinearLayout = new MiuiPaintLinearLayout(mContext, attrs, defStyleAttr);
        innerInitView();
        if (mPaintLinearLayout instanceof View) {
            return mPaintLinearLayout;
        } else {
            Log.e(TAG, "mPaintLinearLayout is not instanceof View");
            return null;
        }

    }

    /**
     * Caches the layout's child views in fields that the rest of the methods rely on; with no
     * layout it only logs a warning.
     */
    private void innerInitView(){
        if (mPaintLinearLayout == null) {
            Log.w(TAG, "mPaintLinearLayout null, pls check");
            return;
        }
        mInkView = mPaintLinearLayout.getInkView();
        mEditView = mPaintLinearLayout.getEditView();

        mTextDrawView = mPaintLinearLayout.getNoteTitleView();
        mTitleTimeView = mPaintLinearLayout.getNoteTitleTimeView();
        mTtDate = mPaintLinearLayout.getTtDate();
        mTtTime = mPaintLinearLayout.getTtTime();
        mScrollView = mPaintLinearLayout.getPaintScrollView();
        // Resets the shared swipe scroll value to 0 for each newly built layout.
        SwipeUtil.getInstance().setScrollY(0);
        mNestedHeaderLayout = mPaintLinearLayout.getNestedHeaderLayout();

        mTextDrawView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(TAG, "EtTitle  onFocusChange hasFocus=" + hasFocus);
                // When the title loses focus, the soft keyboard is hidden and focus moves to the
                // tool box, which is made focusable first.
                if (!hasFocus && mContext != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mToolBoxView.setFocusable(true);
                    mToolBoxView.setFocusableInTouchMode(true);
                    mToolBoxView.requestFocus();
                }
            }
        });
    }

    @Override
    public boolean load(String filePath) {
        // Returns the ink view's own success flag; needs an initialized ink view.
        return mInkView.loadPathInfo(filePath);
    }

    @Override
    public boolean canRedo() {
        return mInkView.canRedo();
    }

    @Override
    public boolean canUndo() {
        return mInkView.canUndo();
    }

    /**
     * Returns false when no ink view has been created yet.
     */
    @Override
    public boolean save(String filePath) {
        if (mInkView != null) {
            return mInkView.savePathInfo(filePath);
        } else {
            return false;
        }
    }

    @Override
    public void setTitle(String title) {
        if (mTextDrawView != null) {
            mTextDrawView.setText(title);
        }
    }

    @Override
    public String getTitle() {
        // Returns null before the views are built; afterwards the current title text.
        if (mTextDrawView == null) {
            return null;
        }
        return mTextDrawView.getText().toString();
    }

    @Override
    public void setTitleTime(String date, String time) {
        if (mTtDate != null) {
            mTtDate.setText(date);
        }
        if (mTtTime != null) {
            mTtTime.setText(time);
        }

    }

    /**
     * Hands the same pen properties to the tool box and the ink view so both show the same pen.
     */
    @Override
    public void setPenProp(PenProp prop) {
        mToolBoxView.setPenProp(prop);
        mInkView.setPenProp(prop);
    }

    @Override
    public void setOnlyPen(boolean onlyPen) {
        if (mInkView != null) {
            mInkView.setOnlyPenWrite(onlyPen);
        }
    }

    /**
     * 手写区域是否为空
     */
    @Override
    public boolean isEmpty(){
        if (mInkView == null) {
            return false;
        }
        boolean isEmpty = mInkView.getContentRange().isEmpty();
        return isEmpty;
    }

    @Override
    public void addBitmap(String imagePath, RectF rect) {
        if (mInkView != null) {
            mInkView.addBitmap(imagePath, rect);
        }
    }

    @Override
    public void setInkViewOnclickListener(View.OnClickListener listener) {
        if (mInkView != null) {
            mInkView.setOnClickListener(listener);
        }
    }

    /**
     * 设置是否可写状态
     * @param canWrite true可写，false只读
     */
    @Override
    public void setCanWrite(boolean canWrite){
        if (mToolBoxView == null || mInkView == null
                || mTextDrawView == null || mNestedHeaderLayout == null) {
            Log.w(TAG, "some view null, pls check");
            return;
        }
        mEnterHandWrite = canWrite;
        Log.i(TAG, "setCanWrite canWrite=" + canWrite);
        if (!canWrite) {
            mToolBoxView.setVisibility(View.GONE);
            mInkView.setCanWrite(false);
            mInkView.setEnableRuler(false);
            // Pending text in the edit view is saved into the ink view before the mode is cleared
            // and editing is closed.
            saveInsertEditText();
            mInkView.clearMode();
            if(selectPopWindow != null){
                selectPopWindow.dismiss();
            }
            setNoteToHead();
            int titlePadding = mContext.getResources().getDimensionPixelSize(R.dimen.miui_penengine_title_padding_startend);
            Activity activity = Utils.getActivity(mContext);
            // In multi-window mode on screens whose smallest width exceeds 700 dp, the normal
            // title padding replaces the default read-only padding.
            if (activity != null && activity.isInMultiWindowMode()
                    && mContext.getResources().getConfiguration().smallestScreenWidthDp > 700) {

                Log.i(TAG, "getActivity(mContext).isInMultiWindowMode()="+ activity.isInMultiWindowMode()
                          + ", mContext.getResources().getConfiguration().smallestScreenWidthDp="
                          + mContext.getResources().getConfiguration().smallestScreenWidthDp);
                titlePadding = mContext.getResources().getDimensionPixelSize(R.dimen.miui_penengine_title_padding_startend_normal);
            }

            mTitleTimeView.setPaddingRelative(titlePadding,
                    mContext.getResources().getDimensionPixelSize(R.dimen.miui_penengine_title_padding_top),
                    mTitleTimeView.getPaddingEnd(),
                    mContext.getResources ().getDimensionPixelSize(R.dimen.miui_penengine_title_edit_padding_top));
            mTextDrawView.setPaddingRelative(titlePadding, 0, mTextDrawView.getPaddingEnd(), 0);
            mTextDrawView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources ().getDimension(R.dimen.miui_penengine_title_read_text_size));
        } else {
            // Edit mode shows the tool box, gives it focus and makes the ink view non-focusable.
            mToolBoxView.setVisibility(View.VISIBLE);
            mInkView.setCanWrite(true);
            mTitleTimeView.setPaddingRelative(mContext.getResources ().getDimensionPixelSize(R.dimen.miui_penengine_title_edit_padding_startend),
                    mContext.getResources ().getDimensionPixelSize(R.dimen.miui_penengine_title_edit_padding_top),
                    mTitleTimeView.getPaddingEnd(), 0);
            mTextDrawView.setPaddingRelative(mContext.getResources ().getDimensionPixelSize(R.dimen.miui_penengine_title_edit_padding_startend),
                    mContext.getResources ().getDimensionPixelSize(R.dimen.miui_penengine_title_padding_top),
                    mTextDrawView.getPaddingEnd(), 0);
            mTextDrawView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources ().getDimension(R.dimen.miui_penengine_title_edit_text_size));
            mNestedHeaderLayout.setAutoTriggerClose(false);
            mToolBoxView.setFocusable(true);
            mToolBoxView.setFocusableInTouchMode(true);
            mToolBoxView.requestFocus();
            mInkView.setFocusable(false);
        }
    }


    /**
     * 隐藏选择弹窗
     */
    @Override
    public void hideSelectPopWindow(){
        // Whether the pop-up is showing is checked now, but the dismiss itself is posted to the
        // layout's queue.
        if(selectPopWindow != null && selectPopWindow.isShowing()){
            mPaintLinearLayout.post(() -> {
                selectPopWindow.dismiss();
            });
        }
    }

    /**
     * 设置直线识别的最小长度
     */
    @Override
    public void setShapeLineMinLength(float length){
        if (mInkView == null) {
            return;
        }
        mInkView.setShapeLineMinLength(length);
    }

    /**
     * 传入数据时，便签显示到开头
     */
    @Override
    public void setNoteToHead() {
        // Needs mScrollView, which is set only by an initView call; it scrolls to the top and
        // reopens the header trigger.
        mScrollView.scrollTo(0, 0);

        if (mNestedHeaderLayout != null) {
            mNestedHeaderLayout.setTriggerViewVisible(true);
            mNestedHeaderLayout.setAutoTriggerOpen(true);
            mNestedHeaderLayout.setAutoAllOpen(false);
        }

    }


    @Override
    public float getScrollOffset() {
        // Returns -1 when no ink view exists; otherwise the ink view's visible top.
        if (mInkView == null) {
            return -1;
        }
        return mInkView.getVisibleTop();
    }

    @Override
    public void setSaveClickListener(View.OnClickListener listener) {
        if (mToolBoxView != null) {
            mToolBoxView.setSaveClickListener(listener);
        }
    }

    @Override
    public void setInsertPicClickListener(View.OnClickListener listener){
        if (mToolBoxView != null) {
            mToolBoxView.setInsertPicClickListener(listener);
        }
    }

    @Override
    public void release() {
        // Releases the views, then clears the static instance and context so the next getInstance
        // builds a new instance with the context it is given.
        if (mInkView != null) {
            mInkView.release();
        }
        if (mPaintLinearLayout != null) {
            mPaintLinearLayout.release();
        }
        if (getBitmapView() != null) {
            getBitmapView().release();
        }
        sInstance = null;
        mContext = null;
        Log.i(TAG, "MiuiHandWritingImpl execute release");
    }

    /**
     * \if ENGLISH
     * @brief register callback listener
     * \else
     * @brief 注册监听事件
     * \endif
     * @param listener data changed listener
     */
    @Override
    public void setOnDrawListener(DrawView.onDrawListener listener) {
        if (mInkView != null) {
            mInkView.setAppOnDrawListener(listener);
        }
    }

    @Override
    public android.graphics.Point getInkViewSize() {
        // Returns null before the ink view exists; otherwise a new point holding the ink view's
        // current width and height.
        if (mInkView == null) {
            return null;
        }
        return new android.graphics.Point(mInkView.getWidth(), mInkView.getHeight());
    }
    @Override
    public boolean isDataChanged() {
        if (mInkView == null) {
            return false;
        }
        return mInkView.isDataChanged();
    }

    @Override
    public void resetDataChangedState() {
       if (mInkView != null) {
            mInkView.resetDataChangedState();
       }
    }

    @Override
    public int getCurrentBackgroundIndex() {
        // Returns -1 when no tool box exists.
        if (mToolBoxView == null) {
            return -1;
        } else {
            return mToolBoxView.getPaintBackgroundIndex();
        }
    }

    @Override
    public Drawable getBackgroundDrawable(int index) {
        // Only indices 0, 1 and 2 are accepted; any other index, or a missing tool box, yields
        // null.
        boolean indexValid = false;
        switch (index) {
            case 0:
            case 1:
            case 2:
                indexValid = true;
                break;
            default:
                break;
        }
        if (mToolBoxView == null || !indexValid) {
            return null;
        }
        return mToolBoxView.getPaintBackgroundDrawable(index);
    }

    @Override
    public boolean setBackgroundIndex(int index, boolean isMirror) {
        if (mToolBoxView == null) {
            return false;
        } else {
            return mToolBoxView.setPaintBackground(index, isMirror);
        }
    }

    @Override
    public boolean setBackgroundIndex(int index) {
        if (mToolBoxView == null) {
            return false;
        }else {
            // This overload always asks for the mirrored form of the background.
            return mToolBoxView.setPaintBackground(index, true);
        }
    }

    @Override
    public void enableShapeRecognize(boolean enable, int level, float inputRate) {
        if (mInkView != null) {
            mInkView.enableShapeRecognize(enable, level, inputRate);
        }
    }

    @Override
    public void saveInsertEditText() {
        if(mEditView != null){
            mEditView.saveText();
        }
    }

    @Override
    public void setNoteTitleTextChangeListener(TextWatcher watcher) {
        if(watcher != null){
            getNoteTitleView().addTextChangedListener(watcher);
        }
    }

    @Override
    public void forceRedraw() {
        if(mInkView!= null){
            mInkView.forceRedraw();
        }
    }

    @Override
    public void setDefaultBitmap(String fileName) {
        if(mInkView != null){
            mInkView.setDefaultBitmap(fileName);
        }
    }

    @Override
    public List<String> getBitmapsPath() {
        if(mInkView == null){
            // Returns an empty immutable list when no ink view exists.
            return Collections.emptyList();
        }
        return mInkView.getBitmapsPath();
    }

    @Override
    public void enableEstimated(boolean enable, int level) {
        if(mInkView != null){
            mInkView.enableEstimated(enable, level);
        }
    }

    @Override
    public void enableTraceReplenish(boolean enable, int level) {
        if(mInkView != null){
            mInkView.enableTraceReplenish(enable, level);
        }
    }

    @Override
    public void setDebugLevel(int level) {
        if(mInkView != null){
            mInkView.setDebugLevel(level);
        }
    }

    @Override
    public void setVisibleSize(int width, int height) {
        if (mInkView == null) {
            return;
        }
        mInkView.setVisibleSize(width, height);
    }

    @Override
    public void setVisibleTop(float visibleTop) {
        if (mInkView == null) {
            return;
        }
        mInkView.setVisibleTop(visibleTop);
    }

    @Override
    public void setSearchHighlightWordRectF(List<RectF> rectFs) {
        // Clears the ink view's own highlight list in place and copies the given rectangles into
        // it; a null argument leaves the list empty.
        List<RectF> highlightList = mInkView.getSearchHighlightArrayList();
        highlightList.clear();
        if(rectFs != null){
            highlightList.addAll(rectFs);
        }
    }

    @Override
    public void startPageRecognize(RecognizeTaskListener l) {
        if (mInkView == null) {
            return;
        }
        // Queues recognition of the ink view's curve data on the shared task manager, which later
        // reports to the given listener.
        RecognizeTaskManager.getInstance().addTask(new WholeRecognizeTask(mInkView.getCurvarr(), l));
    }

    @Override
    public void setToolBoxViewTopPadding(int topPadding) {
        if (mToolBoxView == null) {
            return;
        }
        // Only the top padding changes; the other three sides keep their current values.
        mToolBoxView.setPadding(
                mToolBoxView.getPaddingLeft(),
                topPadding,
                mToolBoxView.getPaddingRight(),
                mToolBoxView.getPaddingBottom()
        );
    }

    @Override
    public void setOnBackgroundListener(MiuiToolBoxView.BackgroundChangeListener listener) {
        if (mToolBoxView == null) {
            return;
        }
        mToolBoxView.setOnBackgroundListener(listener);
    }

    @Override
    public void resetUndoRedoStatus(boolean forceClear) {
        if (mToolBoxView != null) {
            // Forwards the force flag to the tool box's undo and redo reset; nothing happens
            // before the tool box exists.
            mToolBoxView.resetUndoRedo(forceClear);
        }
    }
}
