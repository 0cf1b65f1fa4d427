/*
 * Overlay editor for placing a new block of text on the canvas or editing an existing one.
 * addSpannedData starts an empty entry at a given rect, and updateSpannedData loads an entry's
 * text and size. Both then call setTextLayout, which stores the rect as the EditText's tag and
 * shows the view. onLayout reads that tag on every pass, so one of those two methods must run
 * before the view is laid out. A touch outside the text box, or a direct saveText call, builds
 * styled text, hands it to the listener and then exitText hides the view and clears state; the
 * close button exits without saving.
 */
package com.miui.penengine.stylus.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telsario.penEngine.sdk.draw.SpannedData;
import com.miui.penengine.R;
import com.miui.penengine.stylus.MiuiPenEngineManager;
import com.miui.penengine.stylus.utils.DensityUtil;
import com.miui.penengine.stylus.utils.SwipeUtil;
import com.miui.support.cardview.CardView;

import skin.support.content.res.SkinCompatResources;

public class SelectTextEditView extends FrameLayout {
    private final static String TAG = "SelectTextEditView";
    private FrameLayout viewgroup;
    private EditText editText;
    private CardView editClose;
    private ImageView imageViewClose;
    /**
     * At most one mode is active: saveText checks this field first, so a non-null value means the
     * text is saved as a new entry.
     */
    private SpannedData addSpannedData;
    /**
     * Entry being edited; used by saveText only when addSpannedData is null.
     */
    private SpannedData updateSpannedData;
    /**
     * Base text size in saved units; on screen it is divided by the entry's screen-to-save ratio,
     * e.g. ratio 0.5 gives 60 px.
     */
    private static final int SIZE = 30;
    /**
     * Padding between the text and the bordered frame; onLayout grows the frame by these amounts
     * and also offsets the close button by PADDINGX on both axes.
     */
    public static final int PADDINGX = 50;
    public static final int PADDINGY = 50;
    public OnEditTextListener onEditTextListener;

    public SelectTextEditView(Context context) {
        this(context, null);
    }

    public SelectTextEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectTextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Builds this > frame > EditText, plus this > close card; the card is added last so it draws
     * over the frame's corner.
     */
    private void initView() {
        viewgroup = new FrameLayout(getContext());
        viewgroup.setPadding(PADDINGX, PADDINGY, PADDINGX, PADDINGY);
        viewgroup.setBackground(getContext().getDrawable(R.drawable.miui_penengine_edit_selected_rect));
        editText = new EditText(getContext());
        editText.setPadding(0, 0, 0, 0);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setHint(getContext().getResources().getString(R.string.miui_penengine_tool_text_hint));
        editText.setBackground(null);
        editText.setGravity(Gravity.START);
        editText.setTextColor(Color.BLACK);

        this.editClose = new CardView(getContext());
        this.editClose.setRadius(80f);
        imageViewClose = new ImageView(getContext());
        imageViewClose.setImageDrawable(getContext().getDrawable(R.drawable.miui_penengine_select_pop_close));
        imageViewClose.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
        this.editClose.addView(imageViewClose);

        viewgroup.addView(editText);
        addView(viewgroup);
        addView(editClose);

        initOnClick();
    }

    /**
     * Reacts only to this view itself becoming visible, not to ancestors: the cursor moves to the
     * end and the keyboard opens.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == View.VISIBLE) {
            editText.setFocusable(true);
            editText.setSelection(editText.getText().length());
            showKeyboard();
        }
    }

    private void initOnClick() {
        editClose.setOnClickListener(v -> exitText());
    }

    /**
     * Only the plain text is copied into the editor, so spans are dropped. The size comes from the
     * first size span scaled to the screen, e.g. span 40 with ratio 2 gives 20 px.
     */
    public void updateSpannedData(SpannedData spannedData) {
        this.updateSpannedData = spannedData;
        float scale = 1f / spannedData.getRatioScreenToSave();
        Spanned spanned = spannedData.getSpanned();
        float textSize = getSpannedSize(spanned, scale);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setText(spanned.toString());
        setTextLayout(spannedData.getLocation());
    }

    /**
     * Falls back to SIZE when the text has no size span. saveText passes scale 1 to get the
     * stored, unscaled size back.
     */
    private float getSpannedSize(Spanned spanned, float scale) {
        AbsoluteSizeSpan[] absolutes = spanned.getSpans(0, spanned.length(), AbsoluteSizeSpan.class);
        if (absolutes == null || absolutes.length == 0 || absolutes[0] == null) {
            return scale * SIZE;
        }
        return scale * absolutes[0].getSize();
    }

    /**
     * The rect only positions the editor; saveText later takes the saved position from the entry's
     * own location, not from this rect.
     */
    public void addSpannedData(RectF rectF, SpannedData spannedData) {
        this.addSpannedData = spannedData;
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE / spannedData.getRatioScreenToSave());
        editText.setText("");
        setTextLayout(rectF);
    }

    /**
     * A missing preference counts as false, so finger input is allowed by default.
     */
    private boolean getOnlyPenWrite() {
        SharedPreferences preferences = getContext().getSharedPreferences("miui_penengine_shpref", Context.MODE_PRIVATE);
        return preferences.getBoolean("isOnlyPenWrite", false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A swipe that cancels drawing is consumed here and reaches no child.
        if (SwipeUtil.getInstance().needCancelDraw(ev)) {
            return true;
        }
        // True for a stylus, or for any tool when pen-only mode is off. A single such pointer
        // stops the parent from intercepting; multi-touch or a finger in pen-only mode lets the
        // parent take the gesture.
        boolean onlyPen = (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS || !getOnlyPenWrite());
        if (onlyPen && ev.getPointerCount() <= 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Gets touches the children did not consume. The EditText bounds are shifted by the frame's
     * offset into this view's coordinates, and a press outside them saves. It always returns true,
     * so no touch passes through to the canvas below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect(editText.getLeft(), editText.getTop(), editText.getRight(), editText.getBottom());
            rect.offset(viewgroup.getLeft(), viewgroup.getTop());
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                saveText();
            }
        }
        return true;
    }

    /**
     * The EditText is placed at the rect's top-left at its measured size, and the frame is grown
     * by the padding. The 80 px close card is centred on the frame's top-left corner: for rect
     * left 200, top 300 it spans x 110..190 and y 210..290, around the corner (150, 250).
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RectF rectF = (RectF) editText.getTag();
        int x = (int) rectF.left;
        int y = (int) rectF.top;
        int l = x;
        int t = y;
        int r = l + editText.getWidth();
        int b = t + editText.getHeight();
        editText.layout(l, t, r, b);
        viewgroup.layout(l - PADDINGX, t - PADDINGY, r + PADDINGX, b + PADDINGY);
        imageViewClose.layout((int) rectF.left - 40 - PADDINGX, (int) rectF.top - 40 - PADDINGX, (int) rectF.left + 40 - PADDINGX, (int) rectF.top + 40 - PADDINGX);
        editClose.layout((int) rectF.left - 40 - PADDINGX, (int) rectF.top - 40 - PADDINGX, (int) rectF.left + 40 - PADDINGX, (int) rectF.top + 40 - PADDINGX);
    }

    /**
     * Width is fixed to the rect's width and height wraps the text. A minimum of one line height
     * keeps an empty box visible.
     */
    private void setTextLayout(RectF rectF) {
        editText.setTag(rectF);
        LayoutParams layoutParams = new LayoutParams((int) rectF.width(), ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(layoutParams);
        editText.setMinHeight(editText.getLineHeight());
        // Becoming visible triggers onVisibilityChanged, which focuses the text and shows the
        // keyboard.
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Both entries are cleared before the listener is told, so a later saveText finds neither
     * entry set.
     */
    private void exitText() {
        if (editText.hasFocus() && editText.getVisibility() == View.VISIBLE) {
            closeKeyboard();
        }
        this.setVisibility(View.GONE);
        addSpannedData = null;
        updateSpannedData = null;
        editText.setText("");
        if (onEditTextListener != null) {
            onEditTextListener.onExitText();
        }
    }

    /**
     * Empty text saves nothing: it exits and returns false, and the listener gets only onExitText.
     * Otherwise it returns true after saving and exiting.
     */
    public boolean saveText() {
        String text = editText.getText().toString();
        if (text.isEmpty()) {
            exitText();
            return false;
        }

        if (onEditTextListener != null) {
            if (addSpannedData != null) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
                // New text is always stored at SIZE in saved units, whatever the screen ratio. The
                // colour comes from the skin when the dark background is enabled.
                spannableString.setSpan(new AbsoluteSizeSpan(SIZE), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (MiuiPenEngineManager.getInstance() != null && MiuiPenEngineManager.getInstance().getOpenBlackGroundEnable()) {
                    spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.miui_penengine_title_edit_text)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.miui_penengine_title_edit_text)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                addSpannedData.setSpanned(spannableString);
                RectF rectF = addSpannedData.getLocation();
                // The stored height becomes the editor's current height, so wrapped lines enlarge
                // the saved box. The location object is changed in place and then set back.
                rectF.set(rectF.left, rectF.top, rectF.right, rectF.top + editText.getHeight());
                addSpannedData.setLocation(rectF);
                onEditTextListener.onSaveAddText(addSpannedData);
            } else {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
                // With neither entry set it returns false without exiting, so the editor stays
                // open.
                if (updateSpannedData == null) {
                    Log.w(TAG, "saveText updateSpannedData is null");
                    return false;
                }

                // Scale 1 keeps the originally stored size, and the int cast drops any fraction.
                float textSize = getSpannedSize(updateSpannedData.getSpanned(), 1f);
                spannableString.setSpan(new AbsoluteSizeSpan((int) textSize), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (MiuiPenEngineManager.getInstance() != null && MiuiPenEngineManager.getInstance().getOpenBlackGroundEnable()) {
                    spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.miui_penengine_title_edit_text)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.miui_penengine_title_edit_text)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                updateSpannedData.setSpanned(spannableString);
                RectF rectF = updateSpannedData.getLocation();
                rectF.set(rectF.left, rectF.top, rectF.right, rectF.top + editText.getHeight());
                updateSpannedData.setLocation(rectF);
                onEditTextListener.onSaveUpdateText(updateSpannedData);
            }
        }
        exitText();
        return true;
    }


    /**
     * switch keyBoard
     */
    public void switchKeyboard() {
        // Toggles according to whether DensityUtil reports the soft keyboard as showing.
        if (!DensityUtil.isSoftShowing(getContext())) {
            showKeyboard();
        } else {
            closeKeyboard();
        }
    }

    /**
     * showKeyBoard
     */
    public void showKeyboard() {
        Context context = getContext();
        // The keyboard is requested only when the EditText actually gains focus.
        if (editText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * close keyBoard
     */
    public void closeKeyboard() {
        Context context = getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Activity activity = getActivity(context);
        // Hides the keyboard for whatever view has focus in the Activity. Nothing happens if the
        // context does not unwrap to an Activity.
        if (activity != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Unwraps nested ContextWrappers recursively until it finds an Activity or runs out of base
     * contexts.
     */
    private Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());

        } else {
            Log.e(TAG, "Didn't find Activity!");
            return null;
        }
    }

    public void setOnEditTextListener(OnEditTextListener onEditTextListener) {
        this.onEditTextListener = onEditTextListener;
    }

    public interface OnEditTextListener {
        void onSaveAddText(SpannedData spannedData);

        void onSaveUpdateText(SpannedData spannedData);

        void onExitText();
    }

    /**
     * Reapplies the frame, text and hint colours from the current skin.
     */
    public void updateTextSkin() {
        viewgroup.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.miui_penengine_edit_selected_rect));
        editText.setTextColor(SkinCompatResources.getColor(getContext(), R.color.miui_penengine_title_edit_text));
        editText.setHintTextColor(SkinCompatResources.getColor(getContext(), R.color.miui_penengine_title_edit_hint));
    }
}
