/*
 * Renders a compact preview of a mind-map note. The caller passes JSON whose "data" object holds a
 * "children" array. The first few children are copied into mChildrenList, and each one's "label"
 * becomes an inflated CustomMindTextView row appended to this vertical layout: setContent fills up
 * to four rows and setExcerptContent up to three. onDraw then picks a connector shape from which
 * row fields are non-null and draws corner bitmaps, the horizontal line bitmap and 3-pixel
 * vertical bars along the left edge. setStyle must run before either content call, because every
 * row builder reads mTheme.
 */
package com.miui.notes.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MindThumbnailView extends LinearLayout {
    /**
     * Holds each kept child as its JSON text; it is cleared in each content call after "children"
     * is read, and each entry is parsed again when its row is built.
     */
    private ArrayList<String> mChildrenList;
    /**
     * Row views stay null until their row is built; onDraw chooses its connector shape purely from
     * which of the four row fields are non-null.
     */
    public CustomMindTextView mFirstTextView;
    public CustomMindTextView mFourthTextView;
    /**
     * Vertical unit for the connector geometry: bar lengths are 0.6 or 0.8 of it plus fixed pixel
     * offsets.
     */
    private int mMinTextHeight;
    public CustomMindTextView mSecTextView;
    private Theme mTheme;
    public CustomMindTextView mThirdTextView;
    private final Paint mPaint;
    private final Paint mLinePaint;
    /**
     * Left margin given to every row, leaving room for the connectors drawn at
     * mLineDrawablePadding.
     */
    private final int paddingLeft;
    private final int paragraphPaddingLeft;
    /**
     * X position of every connector piece; it stays 0 until the first row is built, which sets it
     * to 2.
     */
    private float mLineDrawablePadding;
    private final Bitmap mLeftTopCorner;
    private final Bitmap mLeftBottomCorner;
    private final Bitmap mHorizonLine;

    /**
     * Static, so the latest search text passed to any instance's setContent is used by every row
     * built afterwards, including rows built by setExcerptContent, which never updates it.
     */
    private static String sSearchContent = "";


    public MindThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mChildrenList = new ArrayList<String>();
        firstTextId = "";
        secTextId = "";
        secTextParentId = "";
        thirdTextId = "";
        thirdTextParentId = "";
        fourthTextParentId = "";
        paddingLeft = (int) getResources().getDimension(R.dimen.mind_note_item_mapview_text_margin_start);
        paragraphPaddingLeft = (int) getResources().getDimension(R.dimen.mind_note_item_mapview_text_margin_start);
        mMinTextHeight = (int) getResources().getDimension(R.dimen.mind_note_preview_min_line_height);
        // The three connector pieces are rasterised once here; onDraw advances its vertical
        // position by their bitmap heights.
        mLeftTopCorner = UIUtils.drawableToBitmap(getResources().getDrawable(R.drawable.v12_mind_thumbnail_left_top_corner));
        mLeftBottomCorner = UIUtils.drawableToBitmap(getResources().getDrawable(R.drawable.v12_mind_thumbnail_left_bottom_corner));
        mHorizonLine = UIUtils.drawableToBitmap(getResources().getDrawable(R.drawable.v12_mind_thumbnail_horizon_line));
        mPaint = new Paint();
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.note_mind_thumbnail_line_color));
        // A ViewGroup skips onDraw by default; without this call the connectors would never be
        // painted.
        setWillNotDraw(false);
    }

    public MindThumbnailView(Context context) {
        this(context, null);
    }

    public MindThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setStyle(Theme theme) {
        mTheme = theme;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Drops only the references: views already added stay children of the layout, and onDraw draws
     * no connectors until rows are rebuilt.
     */
    public void resetAllViews() {
        mFirstTextView = null;
        mSecTextView = null;
        mThirdTextView = null;
        mFourthTextView = null;
    }


    private String firstTextId;
    private String secTextId;
    private String secTextParentId;
    private String thirdTextId;
    private String thirdTextParentId;
    private String fourthTextParentId;

    /**
     * Builds up to four rows in order; the i > 3 guard matches the cap in parseJsonArray. A
     * malformed document, a missing "data" or "children", or a child without "label" is caught and
     * printed, and rows built before the failure remain. Rows are appended with addView, so
     * calling again without removing children stacks new rows under the old ones.
     */
    public void setContent(String content, String searchContent) {
        sSearchContent = searchContent;
        try {
            JSONObject root = new JSONObject(content);
            JSONObject data = root.getJSONObject("data");
            JSONArray childrens = data.getJSONArray("children");
            mChildrenList.clear();
            parseJsonArray(childrens);
            for (int i = 0; i < mChildrenList.size(); i++) {
                if (i > 3) break;
                JSONObject child = new JSONObject(mChildrenList.get(i));
                if (i == 0) {
                    setFirstTextContent(child.getString("label"));
                } else if (i == 1) {
                    setSecTextContent(child.getString("label"));
                } else if (i == 2) {
                    setThirdTextContent(child.getString("label"));
                } else if (i == 3) {
                    setFourthTextContent(child.getString("label"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as setContent, but capped at three rows through parseExcerptJsonArray, and it
     * leaves sSearchContent unchanged.
     */
    public void setExcerptContent(String content) {
        try {
            JSONObject root = new JSONObject(content);
            JSONObject data = root.getJSONObject("data");
            JSONArray childrens = data.getJSONArray("children");
            mChildrenList.clear();
            parseExcerptJsonArray(childrens);
            for (int i = 0; i < mChildrenList.size(); i++) {
                if (i > 2) break;
                JSONObject child = new JSONObject(mChildrenList.get(i));
                if (i == 0) {
                    setFirstTextContent(child.getString("label"));
                } else if (i == 1) {
                    setSecTextContent(child.getString("label"));
                } else if (i == 2) {
                    setThirdTextContent(child.getString("label"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies children as JSON strings until the list holds four: the size check runs before each
     * add, so adds happen at sizes 0 to 3. The check comes after getJSONObject, so a non-object
     * element, even past the cap, throws; the exception is printed and the entries gathered so far
     * are kept. An empty array returns at once and leaves the list empty.
     */
    public void parseJsonArray(JSONArray jsonArray) {
        JSONObject jsonObject;
        if (jsonArray.length() == 0) return;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                if (mChildrenList.size() > 3) return;
                mChildrenList.add(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as parseJsonArray with a cap of three entries, adding at sizes 0 to 2.
     */
    public void parseExcerptJsonArray(JSONArray jsonArray) {
        JSONObject jsonObject;
        if (jsonArray.length() == 0) return;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                if (mChildrenList.size() > 2) return;
                mChildrenList.add(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFirstTextContent(String child) {
        // Inflating with a null parent leaves the view without layout params; addView assigns
        // LinearLayout defaults, so the params must be read after addView or the cast would yield
        // null.
        mFirstTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.v12_note_mind_thumbnail_textview, null);
        addView(mFirstTextView);
        LinearLayout.LayoutParams firstLayoutParams = (LinearLayout.LayoutParams) mFirstTextView.getLayoutParams();
        firstLayoutParams.leftMargin = paddingLeft;
        // Only the first row sets the connector x offset; rows two to four rely on it already
        // being set.
        mLineDrawablePadding = 2.0f;
        mFirstTextView.setParams(firstLayoutParams);
        // The span carries the theme's body style, is measured against this row's own paint and
        // then covers the whole label; setMindText also receives the shared search text.
        PreviewTextView.PreviewTextSpan firstSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        spannableText.append(child);
        firstSpan.updateMeasureState(mFirstTextView.getPaint());
        spannableText.setSpan(firstSpan, 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mFirstTextView.setMindText(spannableText, sSearchContent);
    }

    /**
     * Builds row two like row one, minus the connector offset; its presence switches onDraw from
     * the single line to the corner-and-bar shape.
     */
    public void setSecTextContent(String child) {
        mSecTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.v12_note_mind_thumbnail_textview, null);
        addView(mSecTextView);
        LinearLayout.LayoutParams secLayoutParams = (LinearLayout.LayoutParams) mSecTextView.getLayoutParams();
        secLayoutParams.leftMargin = paddingLeft;
        mSecTextView.setParams(secLayoutParams);
        PreviewTextView.PreviewTextSpan secSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        spannableText.append(child);
        secSpan.updateMeasureState(mSecTextView.getPaint());
        spannableText.setSpan(secSpan, 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mSecTextView.setMindText(spannableText, sSearchContent);
    }

    /**
     * Row three; with it present onDraw inserts a horizontal branch line between two bars.
     */
    public void setThirdTextContent(String child) {
        mThirdTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.v12_note_mind_thumbnail_textview, null);
        addView(mThirdTextView);
        LinearLayout.LayoutParams thirdLayoutParams = (LinearLayout.LayoutParams) mThirdTextView.getLayoutParams();
        thirdLayoutParams.leftMargin = paddingLeft;
        mThirdTextView.setParams(thirdLayoutParams);
        PreviewTextView.PreviewTextSpan thirdSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        spannableText.append(child);
        thirdSpan.updateMeasureState(mThirdTextView.getPaint());
        spannableText.setSpan(thirdSpan, 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mThirdTextView.setMindText(spannableText, sSearchContent);
    }

    /**
     * Row four; only when all four rows exist does onDraw draw a second branch and a longer
     * closing bar.
     */
    public void setFourthTextContent(String child) {
        mFourthTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.v12_note_mind_thumbnail_textview, null);
        addView(mFourthTextView);
        LinearLayout.LayoutParams fourthLayoutParams = (LinearLayout.LayoutParams) mFourthTextView.getLayoutParams();
        fourthLayoutParams.leftMargin = paddingLeft;
        mFourthTextView.setParams(fourthLayoutParams);
        PreviewTextView.PreviewTextSpan fourthSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        spannableText.append(child);
        fourthSpan.updateMeasureState(mFourthTextView.getPaint());
        spannableText.setSpan(fourthSpan, 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mFourthTextView.setMindText(spannableText, sSearchContent);
    }


    /**
     * Draws the connectors, with top tracking the y position reached so far. Worked example,
     * assuming mMinTextHeight 100 and a 20-pixel top corner with two rows: the corner goes at y
     * 47, top becomes 67, the bar runs from 67 to 127, and the bottom corner is drawn at 127.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = 0;
        if (mFirstTextView != null && mSecTextView == null && mThirdTextView == null && mFourthTextView == null) {
            // A lone row gets only the horizontal line, centred on that row's own line height
            // rather than on mMinTextHeight; the top computed next is not used afterwards.
            canvas.drawBitmap(mHorizonLine, mLineDrawablePadding, (mFirstTextView.getLineHeight() * 0.5f - 3), mPaint);
            top = mMinTextHeight * 0.5f + mHorizonLine.getHeight() - 3;
        }
        if (mFirstTextView != null && mSecTextView != null) {
            // Two or more rows open with the top-left corner, and top moves to its lower edge.
            canvas.drawBitmap(mLeftTopCorner, mLineDrawablePadding, mMinTextHeight * 0.5f - 3, mPaint);
            top = mMinTextHeight * 0.5f + mLeftTopCorner.getHeight() - 3;

        }
        if (mSecTextView != null && mThirdTextView == null && mFourthTextView == null) {
            canvas.drawRect(mLineDrawablePadding, top, mLineDrawablePadding + 3, top + mMinTextHeight * 0.6f, mLinePaint);
            top = top + mMinTextHeight * 0.6f;
            canvas.drawBitmap(mLeftBottomCorner, mLineDrawablePadding, top, mPaint);
        } else if (mSecTextView != null && mThirdTextView != null) {
            if (mFourthTextView == null) {
                // The bar is lengthened by the line bitmap's height while top advances only 0.8 of
                // the unit, so the branch line is drawn over the bar's lower end.
                canvas.drawRect(mLineDrawablePadding, top, mLineDrawablePadding + 3, top + mMinTextHeight * 0.8f + mHorizonLine.getHeight(), mLinePaint);
                top = top + mMinTextHeight * 0.8f;
                canvas.drawBitmap(mHorizonLine, mLineDrawablePadding, top, mPaint);
                top = top + mHorizonLine.getHeight();
                canvas.drawRect(mLineDrawablePadding, top, mLineDrawablePadding + 3, top + mMinTextHeight * 0.6f + 9, mLinePaint);
                top = top + (mMinTextHeight * 0.6f + 9);
                canvas.drawBitmap(mLeftBottomCorner, mLineDrawablePadding, top, mPaint);
            } else {
                canvas.drawRect(mLineDrawablePadding, top, mLineDrawablePadding + 3, top + mMinTextHeight * 0.8f + mHorizonLine.getHeight(), mLinePaint);
                top = top + mMinTextHeight * 0.8f;
                canvas.drawBitmap(mHorizonLine, mLineDrawablePadding, top, mPaint);
                top = top + mHorizonLine.getHeight();
                // The second bar spans 0.8 of the unit plus 9 pixels to the second branch line,
                // again lengthened by the line height.
                canvas.drawRect(mLineDrawablePadding, top, mLineDrawablePadding + 3, top + (mMinTextHeight * 0.8f + 9) + mHorizonLine.getHeight(), mLinePaint);
                top = top + (mMinTextHeight * 0.8f + 9);
                canvas.drawBitmap(mHorizonLine, mLineDrawablePadding, top, mPaint);
                top = top + mHorizonLine.getHeight();
                // The closing bar is 0.6 of the unit plus 15 pixels before the bottom corner,
                // against 0.6 plus 9 in the three-row case.
                canvas.drawRect(mLineDrawablePadding, top, mLineDrawablePadding + 3, (top + (mMinTextHeight * 0.6f + 6) + 9), mLinePaint);
                top = top + (mMinTextHeight * 0.6f + 6 + 9);
                canvas.drawBitmap(mLeftBottomCorner, mLineDrawablePadding, top, mPaint);
            }
        }
    }
}
