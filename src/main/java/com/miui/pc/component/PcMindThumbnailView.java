/*
 * Draws a compact preview of a mind map as up to three indented text rows. Each row is marked at
 * its left by a dot, an expanded triangle or a collapsed triangle. setContent parses the JSON,
 * flattens the tree depth-first into at most three nodes with parseJsonArray, and records each
 * node's id, parent id, collapse state and child count before building the row for that position.
 * onLayout then reads the measured row heights to size the vertical lines under expanded rows, and
 * onDraw paints the markers and lines over the rows. setStyle has to be called before setContent,
 * because every row builder reads the theme.
 */
package com.miui.pc.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.component.CustomMindTextView;
import com.miui.notes.component.PreviewTextView;
import com.miui.notes.model.MindDataHelper;
import com.miui.richeditor.theme.Theme;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PcMindThumbnailView extends LinearLayout {
    /**
     * Row views for the first three flattened nodes; null means the row was not built or was
     * removed during layout.
     */
    public CustomMindTextView mFirstTextView, mSecTextView, mThirdTextView;
    /**
     * JSON strings of the flattened nodes in depth-first order, capped at three by parseJsonArray.
     */
    private ArrayList<String> mChildrenList = new ArrayList<>();
    /**
     * Comparing a row's parent id with an earlier row's id decides the row's indent level and
     * whether layout drops it under a collapsed parent.
     */
    private String firstTextId = "", secTextId = "", secTextParentId = "", thirdTextId = "", thirdTextParentId = "", fourthTextId = "", fourthTextParentId = "";
    /**
     * Left margin of a top-level row; each extra indent level adds paragraphPaddingLeft.
     */
    private int paddingLeft = (int) getResources().getDimension(R.dimen.ic_44px_size);
    private int paragraphPaddingLeft = (int) getResources().getDimension(R.dimen.ic_48px_size);
    private Paint mPaint, mLinePaint;
    //0：无子节点；1：展开；2：折叠
    private int mFirstLineSpreadType, mSecLineSpreadType, mThirdLineSpreadType;
    private Bitmap mDotBitmap, mRightTriangleBitmap, mReverseTriangleBitmap;
    /**
     * 绘制相对于起始位置的偏移量
     */
    private float mFirstLineDrawablePadding, mSecLineDrawablePadding, mThirdLineDrawablePadding;
    private int mPadLaneWidth, mPadLanePadding, mTextUpperLength;
    /**
     * Measured row heights, refreshed on each layout; they push the second and third rows' markers
     * downward.
     */
    private int mFirstTextHeight, mSecTextHeight, mThirdTextHeight;
    /**
     * Length of the vertical line under an expanded row's marker, computed in onLayout from the
     * heights of the rows that follow.
     */
    private float mFirstIndicatorLineY, mSecIndicatorLineY, mThirdIndicatorLineY;
    /**
     * Number of direct children of each shown node, zero when it has none; layout picks a line
     * length from it.
     */
    private float mFirstIndicatorVerticalCount, mSecIndicatorVerticalCount, mThirdIndicatorVerticalCount;
    /**
     * Fixed pixel offsets: the second row's is 7 and the third's is 7 + 5 = 12, which moves the
     * start of the third row's line down.
     */
    private int mThirdExtraLineHeight, mSecExtraLineHeight;
    private Theme mTheme;
    /**
     * Static, so the token from the most recent setContent call is shared by every instance; each
     * row receives it when it is built.
     */
    private static String sSearchContent = "";


    public PcMindThumbnailView(Context context) {
        this(context, null);
    }

    public PcMindThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PcMindThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPadLaneWidth = getResources().getDimensionPixelSize(R.dimen.pc_mind_lane_total_width);
        mPadLanePadding = getResources().getDimensionPixelSize(R.dimen.pc_mind_lane_padding);
        // This works out to the negative of the lane padding: with a padding of 10 it gives 10 -
        // 20 = -10.
        mTextUpperLength = mPadLanePadding - mPadLanePadding * 2;
        // Marker drawables are turned into bitmaps once here and reused on every draw.
        mDotBitmap = UIUtils.drawableToBitmap(this.getResources().getDrawable(R.drawable.pc_ic_note_mind_thumbnail_dot));
        mReverseTriangleBitmap = UIUtils.drawableToBitmap(this.getResources().getDrawable(R.drawable.pc_ic_note_mind_thumbnail_expand));
        mRightTriangleBitmap = UIUtils.drawableToBitmap(this.getResources().getDrawable(R.drawable.pc_ic_note_mind_thumbnail_collapse));
        mPaint = new Paint();
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.note_mind_thumbnail_line_color));
        // A LinearLayout skips onDraw by default; clearing this flag lets the markers and lines be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Heights and line lengths are cleared first, so values from an earlier pass do not leak
        // into this one.
        mFirstTextHeight = 0;
        mSecTextHeight = 0;
        mThirdTextHeight = 0;
        mFirstIndicatorLineY = 0;
        mSecIndicatorLineY = 0;
        mThirdIndicatorLineY = 0;
        // This check runs before the first-row check because it needs mSecTextView, which the
        // first-row check may set to null.
        if (mSecLineSpreadType == 2 && mSecTextView != null) {
            if (thirdTextParentId.equals(secTextId)) {
                removeView(mThirdTextView);
                mThirdTextView = null;
            }
        }
        if (mFirstLineSpreadType == 2 && mFirstTextView != null) {
            if (secTextParentId.equals(firstTextId)) {
                removeView(mSecTextView);
                mSecTextView = null;
            }
        }
        // A removed row leaves its height at zero, so the later offsets skip it.
        if (mFirstTextView != null) {
            mFirstTextHeight = mFirstTextView.getMeasuredHeight();
        }
        if (mSecTextView != null) {
            mSecTextHeight = mSecTextView.getMeasuredHeight();
        }
        if (mThirdTextView != null) {
            mThirdTextHeight = mThirdTextView.getMeasuredHeight();
        }
        // Example: an expanded second row with one child and a third row 40 px tall gives a line
        // of 0 + 40 = 40, because the third row's line length was reset to zero above.
        if (mSecLineSpreadType == 1) {
            if (mSecIndicatorVerticalCount >= 2) {
                mSecIndicatorLineY = mThirdTextHeight;
            } else if (mSecIndicatorVerticalCount == 1) {
                mSecIndicatorLineY = mThirdIndicatorLineY + mThirdTextHeight;
            }
        }
        // With three or more children the first row's line spans both following rows; with two
        // children it also adds their line lengths; with one child it covers the second row and
        // that row's line.
        if (mFirstLineSpreadType == 1) {
            if (mFirstIndicatorVerticalCount >= 3) {
                mFirstIndicatorLineY = mSecTextHeight + mThirdTextHeight;
            } else if (mFirstIndicatorVerticalCount == 2) {
                mFirstIndicatorLineY = mSecIndicatorLineY + mSecTextHeight + mThirdIndicatorLineY + mThirdTextHeight;
            } else if (mFirstIndicatorVerticalCount == 1) {
                mFirstIndicatorLineY = mSecIndicatorLineY + mSecTextHeight;
            }
        }
    }

    public void setStyle(Theme theme) {
        mTheme = theme;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setContent(String json, String searchToken) {
        sSearchContent = searchToken;
        // Rows of earlier content are removed and forgotten, so a reused view draws only this one.
        removeAllViews();
        mFirstTextView = null;
        mSecTextView = null;
        mThirdTextView = null;
        // Parse failures are printed and swallowed, so rows built before the bad field stay in
        // place.
        try {
            // Top-level nodes are read from data.children; if that key is missing, an exception is
            // thrown and the view is left with no rows.
            JSONObject mJsonJaveBeans = new JSONObject(MindDataHelper.convertToCorrectFormatContent(json));
            JSONObject jsonObject = mJsonJaveBeans.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("children");
            mChildrenList.clear();
            // Child counts are reset so that a node without children does not inherit a count from
            // earlier content.
            mFirstIndicatorVerticalCount = 0;
            mSecIndicatorVerticalCount = 0;
            mThirdIndicatorVerticalCount = 0;
            parseJsonArray(jsonArray);
            // Level 1 is top level and level 2 is a child of the first row; the third row reaches
            // level 3 when it is a child of a level-2 second row.
            int secTextPaddingLeftParentLevel = 1;
            int thirdTextPaddingLeftParentLevel = 1;
            for (int i = 0; i < mChildrenList.size(); i++) {
                // This is a second guard, since parseJsonArray already stops at three entries.
                if (i > 2) {
                    break;
                }
                JSONObject mJsonObject = new JSONObject(mChildrenList.get(i));
                if (i == 0) {
                    firstTextId = mJsonObject.getString("id");
                    int collapse_type = 0;
                    //如果有孩子
                    if (mJsonObject.getJSONArray("children").length() != 0) {
                        collapse_type = 1;
                        //如果已折叠
                        if (mJsonObject.getBoolean("collapsed")) {
                            collapse_type = 2;
                        }
                        // The child count is recorded even for a collapsed node, but layout uses
                        // it only for expanded rows.
                        mFirstIndicatorVerticalCount = mJsonObject.getJSONArray("children").length();
                    }
                    setFirstTextContent(mJsonObject.getString("label"), collapse_type);
                } else if (i == 1) {
                    secTextId = mJsonObject.getString("id");
                    secTextParentId = mJsonObject.getString("parentId");
                    int collapse_type = 0;
                    //如果有孩子
                    if (mJsonObject.getJSONArray("children").length() != 0) {
                        collapse_type = 1;
                        //如果已折叠
                        if (mJsonObject.getBoolean("collapsed")) {
                            collapse_type = 2;
                        }
                        mSecIndicatorVerticalCount = mJsonObject.getJSONArray("children").length();
                    }
                    // A second row whose parent is not the first row is treated as another
                    // top-level node and keeps level 1.
                    if (secTextParentId.equals(firstTextId)) {
                        secTextPaddingLeftParentLevel = 2;
                    }
                    setSecTextContent(mJsonObject.getString("label"), collapse_type, secTextPaddingLeftParentLevel);
                } else if (i == 2) {
                    thirdTextId = mJsonObject.getString("id");
                    thirdTextParentId = mJsonObject.getString("parentId");
                    if (thirdTextParentId.equals(firstTextId)) {
                        thirdTextPaddingLeftParentLevel = 2;
                    }
                    // This test comes after the first-row test, so a match with the second row
                    // wins; for example, a level-2 second row makes this row level 3.
                    if (thirdTextParentId.equals(secTextId)) {
                        thirdTextPaddingLeftParentLevel = secTextPaddingLeftParentLevel + 1;
                    }
                    int collapse_type = 0;
                    //如果有孩子
                    if (mJsonObject.getJSONArray("children").length() != 0) {
                        collapse_type = 1;
                        //如果已折叠
                        if (mJsonObject.getBoolean("collapsed")) {
                            collapse_type = 2;
                        }
                        mThirdIndicatorVerticalCount = mJsonObject.getJSONArray("children").length();
                    }
                    setThirdTextContent(mJsonObject.getString("label"), collapse_type, thirdTextPaddingLeftParentLevel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens nodes depth-first in pre-order, skipping the children of collapsed nodes and
     * stopping once three entries are collected. Example: [A{children B, C}, D] yields A, B, C; if
     * A is collapsed it yields A, D.
     */
    public void parseJsonArray(JSONArray jsonArray) {
        if (jsonArray.length() == 0) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                //过滤无效数据
                if (mChildrenList.size() > 2) {
                    return;
                }
                mChildrenList.add(jo.toString());
                // Children are read before the collapsed flag, so a node lacking either key throws
                // and ends the loop at this level after the node itself was added.
                JSONArray children = jo.getJSONArray("children");
                if (jo.getBoolean("collapsed")) {
                    continue;
                }
                parseJsonArray(children);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the first row at the base margin, with its marker centered half a dot width from the
     * left edge; the span steps are the same for all three rows.
     */
    public void setFirstTextContent(String text, int collapse_type /*折叠状态*/) {
        mFirstLineSpreadType = collapse_type;
        // The row is inflated without a parent, so addView supplies default LinearLayout params,
        // which are then changed in place.
        mFirstTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.pc_note_mind_thumbnail_textview, null);
        addView(mFirstTextView);
        LayoutParams textLp = (LayoutParams) mFirstTextView.getLayoutParams();
        textLp.leftMargin = paddingLeft;
        mFirstLineDrawablePadding = mDotBitmap.getWidth() * 0.5f;
        mFirstTextView.setParams(textLp);
        PreviewTextView.PreviewTextSpan parserSpan = new PreviewTextView.PreviewTextSpan(getContext(),
                mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder s = new SpannableStringBuilder();
        s.append(text);
        // The span is updated from this row's paint before it covers the whole text, together with
        // a fixed thumbnail text color.
        parserSpan.updateMeasureState(mFirstTextView.getPaint());
        s.setSpan(parserSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pad_note_mind_thumbnail_text_color)), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mFirstTextView.setMindText(s, sSearchContent);
    }

    public void setSecTextContent(String text, int collapse_type, int parentLevel) {
        mSecLineSpreadType = collapse_type;
        mSecTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.pc_note_mind_thumbnail_textview, null);
        addView(mSecTextView);
        LayoutParams textLp = (LayoutParams) mSecTextView.getLayoutParams();
        // Example: level 2 gives one paragraphPaddingLeft plus the base margin, and level 1 lines
        // up with the first row.
        int mPaddingLeft = (parentLevel - 1) * paragraphPaddingLeft + paddingLeft;
        textLp.leftMargin = mPaddingLeft;
        mSecExtraLineHeight = 7;
        // The marker's x shifts by the same indent as the text, so the marker stays in front of
        // its row.
        mSecLineDrawablePadding = (parentLevel - 1) * paragraphPaddingLeft + mDotBitmap.getWidth() * 0.5f;
        mSecTextView.setParams(textLp);
        PreviewTextView.PreviewTextSpan parserSpan = new PreviewTextView.PreviewTextSpan(getContext(),
                mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder s = new SpannableStringBuilder();
        s.append(text);
        parserSpan.updateMeasureState(mSecTextView.getPaint());
        s.setSpan(parserSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pad_note_mind_thumbnail_text_color)), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mSecTextView.setMindText(s, sSearchContent);
    }

    public void setThirdTextContent(String text, int collapse_type, int parentLevel) {
        mThirdLineSpreadType = collapse_type;
        mThirdTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.pc_note_mind_thumbnail_textview, null);
        addView(mThirdTextView);
        LayoutParams textLp = (LayoutParams) mThirdTextView.getLayoutParams();
        mThirdLineDrawablePadding = (parentLevel - 1) * paragraphPaddingLeft + mDotBitmap.getWidth() * 0.5f;
        int mPaddingLeft = (parentLevel - 1) * paragraphPaddingLeft + paddingLeft;
        textLp.leftMargin = mPaddingLeft;
        // The second row is always built before the third in setContent, so this comes to 12.
        mThirdExtraLineHeight = mSecExtraLineHeight + 5;
        mThirdTextView.setParams(textLp);
        PreviewTextView.PreviewTextSpan parserSpan = new PreviewTextView.PreviewTextSpan(getContext(),
                mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder s = new SpannableStringBuilder();
        s.append(text);
        parserSpan.updateMeasureState(mThirdTextView.getPaint());
        s.setSpan(parserSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pad_note_mind_thumbnail_text_color)), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mThirdTextView.setMindText(s, sSearchContent);
    }

    /**
     * Draws each row's marker over the view's own drawing: a dot when the row has no children, the
     * expand triangle plus a vertical line when it is expanded, and the collapse triangle
     * otherwise.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFirstTextView != null) {
            Bitmap drawable;
            if (mFirstLineSpreadType == 0) {
                drawable = mDotBitmap;
            } else if (mFirstLineSpreadType == 1) {
                drawable = mReverseTriangleBitmap;
                // The line is 2 px wide and centered on the marker. It starts one text line down
                // and extends by the length computed in onLayout.
                float startX = mFirstLineDrawablePadding - 1;
                float startY = mFirstTextView.getLineHeight();
                float endX = mFirstLineDrawablePadding + 1;
                float endY = mFirstTextView.getLineHeight() + mFirstIndicatorLineY;
                canvas.drawRect(startX, startY, endX, endY, mLinePaint);

            } else {
                drawable = mRightTriangleBitmap;
            }
            // The marker is centered on the row's first text line; for example, a line height of
            // 40 and a bitmap 16 tall give y = 20 - 8 = 12.
            float startX = mFirstLineDrawablePadding - drawable.getWidth() * 0.5f;
            float startY = mFirstTextView.getLineHeight() * 0.5f - drawable.getHeight() * 0.5f;
            canvas.drawBitmap(drawable, startX, startY, mPaint);
        }
        if (mSecTextView != null) {
            Bitmap drawable;
            if (mSecLineSpreadType == 0) {
                drawable = mDotBitmap;
            } else if (mSecLineSpreadType == 1) {
                drawable = mReverseTriangleBitmap;
                float startX = mSecLineDrawablePadding - 1;
                // The second row's drawing is shifted down by the first row's height.
                float startY = mSecTextView.getLineHeight() + mFirstTextHeight;
                float endX = mSecLineDrawablePadding + 1;
                float endY = mSecTextView.getLineHeight() + mFirstTextHeight + mSecIndicatorLineY;
                canvas.drawRect(startX, startY, endX, endY, mLinePaint);

            } else {
                drawable = mRightTriangleBitmap;
            }
            float startX = mSecLineDrawablePadding - drawable.getWidth() * 0.5f;
            float startY = mSecTextView.getLineHeight() * 0.5f - drawable.getHeight() * 0.5f + mFirstTextHeight;
            canvas.drawBitmap(drawable, startX, startY, mPaint);
        }
        // A third row set to GONE is skipped, the same as a removed one.
        if (mThirdTextView != null && mThirdTextView.getVisibility() != GONE) {
            Bitmap drawable;
            if (mThirdLineSpreadType == 0) {
                drawable = mDotBitmap;
            } else if (mThirdLineSpreadType == 1) {
                drawable = mReverseTriangleBitmap;
                float startX = mThirdLineDrawablePadding - 1;
                // Unlike the other rows, this line starts 12 px lower because
                // mThirdExtraLineHeight is added.
                float startY = mThirdTextView.getLineHeight() + mFirstTextHeight + mSecTextHeight + mThirdExtraLineHeight;
                float endX = mThirdLineDrawablePadding + 1;
                float endY = mThirdTextView.getLineHeight() + mFirstTextHeight + mSecTextHeight + mThirdIndicatorLineY;
                canvas.drawRect(startX, startY, endX, endY, mLinePaint);
            } else {
                drawable = mRightTriangleBitmap;
            }
            float startX = mThirdLineDrawablePadding - drawable.getWidth() * 0.5f;
            // Offset by the heights of both earlier rows.
            float startY = mThirdTextView.getLineHeight() * 0.5f - drawable.getHeight() * 0.5f + mFirstTextHeight + mSecTextHeight;
            canvas.drawBitmap(drawable, startX, startY, mPaint);
        }
    }


}
