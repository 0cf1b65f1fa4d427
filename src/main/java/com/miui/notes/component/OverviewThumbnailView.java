/*
 * Renders a small preview of a mind-map outline: it parses a JSON tree, keeps the first few nodes
 * in depth-first order and shows each one as an indented text row with a dot or triangle drawn to
 * its left. setContent or setExcerptContent parses the tree and calls the setXxxTextContent
 * methods in row order. Those methods add the rows and keep a shared line budget in mTextCount and
 * mRemainingLine, so a long label can push later rows out. onLayout then reads the measured row
 * heights and works out how long each expanded node's vertical connector line is, and onDraw
 * paints the indicators and lines.
 */
package com.miui.notes.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverviewThumbnailView extends LinearLayout {
    private static final String TAG = "OverviewThumbnailView";
    // 可用行数
    private int mRemainingLine = 4;
    // 可用文本个数
    private int mTextCount = 4;
    /**
     * Row views from top to bottom; each is null when its row is not shown, and onLayout and
     * onDraw test for null before using it.
     */
    public CustomMindTextView mThirdTextView, mFirstTextView, mSecTextView, mFourthTextView;
    // 是否为两行的标记位
    private boolean isFirstTextDoubleLine = false, isSecTextDoubleLine = false, isThirdTextDoubleLine = false;
    /**
     * Measured row heights, reset and re-read on every onLayout pass so the connector lengths
     * follow the current layout.
     */
    private int mFirstTextHeight, mSecTextHeight, mThirdTextHeight, mFourthTextHeight;
    /**
     * Vertical offsets added to where the second and third connector lines start; the setters make
     * them cumulative, 5, then 10, then 15.
     */
    private int mSecExtraLineHeight, mThirdExtraLineHeight, mFourthExtraLineHeight, mLineMarginTop = 0;
    /**
     * Number of direct children of the first three rows, filled only when that row has children;
     * onLayout picks the connector length formula from these counts.
     */
    private float mFirstIndicatorVerticalCount, mSecIndicatorVerticalCount, mThirdIndicatorVerticalCount;
    /**
     * Length of the vertical line drawn under an expanded row, derived in onLayout from the
     * heights of the rows below it.
     */
    private float mFirstIndicatorLineY, mSecIndicatorLineY, mThirdIndicatorLineY;
    /**
     * X centre of each row's indicator: half the dot bitmap width plus one paragraph indent per
     * level below the top.
     */
    private float mFirstLineDrawablePadding, mSecLineDrawablePadding, mThirdLineDrawablePadding, mFourthLineDrawablePadding;
    /**
     * Indicator kind per row: 0 for a node with no children (dot), 1 for an expanded node
     * (downward triangle plus connector line), 2 for a collapsed node (right triangle).
     */
    private int mFirstLineSpreadType, mSecLineSpreadType, mThirdLineSpreadType, mFourthLineSpreadType;
    /**
     * mTextUpperLength is the pixel width a row's text may take before it is counted as wrapping
     * onto a second line.
     */
    private int mGridItemSpace, mRvPadding, mTextUpperLength;
    /**
     * JSON text of the collected nodes in depth-first order, at most four entries; setContent and
     * setExcerptContent read it by index.
     */
    private ArrayList<String> mChildrenList = new ArrayList<>();
    /**
     * Node ids of the shown rows and their parents' ids; they set each row's indent level and let
     * onLayout find a row whose parent is collapsed.
     */
    private String firstTextId = "", secTextId = "", secTextParentId = "", thirdTextId = "";
    private String thirdTextParentId = "", fourthTextId = "", fourthTextParentId = "";
    /*各大纲treeItem的开头左边距*/
    private int paddingLeft = (int) getResources().getDimension(R.dimen.mind_note_item_overview_text_margin_start);
    /*子级item开头左边距*/
    private int paragraphPaddingLeft = (int) getResources().getDimension(R.dimen.mind_note_item_overview_text_margin_start);
    /*绘制圆点及三角的图片*/
    private Bitmap mDotBitmap, mReverseTriangleBitmap, mRightTriangleBitmap;
    /**
     * Height used to centre each indicator bitmap on the first line of its row, so a wrapped row
     * keeps its indicator at the top.
     */
    private int mMinTextHeight = (int) getResources().getDimension(R.dimen.mind_note_preview_min_line_height);
    private Paint mPaint, mLinePaint;

    public OverviewThumbnailView(Context context) {
        this(context, null);
    }

    public OverviewThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Static, so the last keyword passed to setContent is shared by every instance;
     * setExcerptContent does not change it and its rows highlight whatever value is already there.
     */
    static private String sSearchContent = "";

    public OverviewThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Three grid columns on a fold device when the screen is not narrow, otherwise two. Width
        // per item is (screen width − 2 × list padding − n × gap) / n − 2 × item padding. For
        // example, with 2 columns, width 1080, padding 40, gap 20 and item padding 30, that is
        // (1080 − 80 − 40) / 2 − 60 = 420.
        if (RomUtils.isFoldDevice() && !UIUtils.isInNarrowScreen(context)) {
            mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_three_column_space);
            mRvPadding = getResources().getDimensionPixelOffset(R.dimen.common_three_column_recycler_horizontal_padding);
            mTextUpperLength = (DisplayUtils.getRealWidth(getContext()) - mRvPadding * 2 - mGridItemSpace * 3) / 3
                    - (int) getResources().getDimension(R.dimen.v12_item_grid_padding_start) * 2;
            Log.d(TAG, "mTextUpperLength:" + mTextUpperLength);
        } else {
            mGridItemSpace = getResources().getDimensionPixelSize(R.dimen.common_grid_item_two_column_space);
            mRvPadding = getResources().getDimensionPixelOffset(R.dimen.common_two_column_recycler_horizontal_padding);
            mTextUpperLength = (DisplayUtils.getRealWidth(getContext()) - mRvPadding * 2 - mGridItemSpace * 2) / 2
                    - (int) getResources().getDimension(R.dimen.v12_item_grid_padding_start) * 2;
        }
        // Bitmaps are made once here and reused on every draw; the dot's width also sets the
        // indicator x offsets in the setters.
        mDotBitmap = UIUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_note_overview_thumbnail_dot));
        mReverseTriangleBitmap = UIUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_note_overview_thumbnail_nabla));
        mRightTriangleBitmap = UIUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_note_overview_thumbnail_right_triangle));
        mPaint = new Paint();
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.note_mind_thumbnail_line_color));
        // A ViewGroup skips onDraw by default, and the indicators and connector lines are painted
        // only in onDraw.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reset first so a row removed since the last pass adds 0 to the sums below and not a
        // stale height.
        mFirstTextHeight = 0;
        mSecTextHeight = 0;
        mThirdTextHeight = 0;
        mFourthTextHeight = 0;
        mFirstIndicatorLineY = 0f;
        mSecIndicatorLineY = 0f;
        mThirdIndicatorLineY = 0f;
        // A row whose parent row is collapsed is taken out, checked from the bottom up. Each test
        // compares the next row's parent id with this row's id.
        if (mThirdLineSpreadType == 2 && mThirdTextView != null && fourthTextParentId.equals(thirdTextId)) {
            if (mFourthTextView != null) {
                removeView(mFourthTextView);
                mFourthTextView = null;
            }
        }
        if (mSecLineSpreadType == 2 && mSecTextView != null && thirdTextParentId.equals(secTextId)) {
            removeView(mThirdTextView);
            mThirdTextView = null;
        }
        if (mFirstLineSpreadType == 2 && mFirstTextView != null && secTextParentId.equals(firstTextId)) {
            removeView(mSecTextView);
            mSecTextView = null;
        }
        if (mFirstTextView != null) {
            mFirstTextHeight = mFirstTextView.getMeasuredHeight();
        }
        if (mSecTextView != null) {
            mSecTextHeight = mSecTextView.getMeasuredHeight();
        }
        if (mThirdTextView != null) {
            mThirdTextHeight = mThirdTextView.getMeasuredHeight();
        }
        if (mFourthTextView != null) {
            mFourthTextHeight = mFourthTextView.getMeasuredHeight();
        }
        //这里y值为该级大纲点空白中心点
        if (mThirdLineSpreadType == 1) {
            // The third row is the last one that can have a connector, so its line can only span
            // the fourth row below it.
            if (mThirdIndicatorVerticalCount >= 1) {
                mThirdIndicatorLineY = mFourthTextHeight;
            }
            // A wrapped third row adds half its height only when neither row above it wraps.
            if (isThirdTextDoubleLine && !isFirstTextDoubleLine && !isSecTextDoubleLine) {
                mThirdIndicatorLineY += mThirdTextHeight * 0.5f;
            }
        }
        if (mSecLineSpreadType == 1) {
            // With two or more children, the line runs past both rows below. For example, third
            // height 40 and fourth height 40 give 80, plus half the second row's height if it
            // wraps.
            if (mSecIndicatorVerticalCount >= 2) {
                mSecIndicatorLineY = mThirdTextHeight + mFourthTextHeight;
            } else if (mSecIndicatorVerticalCount == 1) {
                // With one child, the line reaches past the third row and then follows that row's
                // own connector.
                mSecIndicatorLineY = mThirdTextHeight + mThirdIndicatorLineY;
            }
            if (isSecTextDoubleLine) {
                mSecIndicatorLineY += mSecTextHeight * 0.5f;
            }
        }
        if (mFirstLineSpreadType == 1) {
            // Same idea one level up. With two children, the first row's line spans the second row
            // and its line, then the third row and its line. For example, 40 + 40 + 40 + 0 = 120
            // when neither of the lower rows is expanded.
            if (mFirstIndicatorVerticalCount >= 3) {
                mFirstIndicatorLineY = mSecTextHeight + mThirdTextHeight + mFourthTextHeight;
            } else if (mFirstIndicatorVerticalCount == 2) {
                mFirstIndicatorLineY = mSecTextHeight + mSecIndicatorLineY + mThirdTextHeight + mThirdIndicatorLineY;
            } else if (mFirstIndicatorVerticalCount == 1) {
                mFirstIndicatorLineY = mSecTextHeight + mSecIndicatorLineY;
            }
            if (isFirstTextDoubleLine) {
                mFirstIndicatorLineY += mFirstTextHeight * 0.5f;
            }
            // When the third row is absent, a wrapped second row adds half its height to the first
            // row's line.
            if (isSecTextDoubleLine && mThirdTextView == null) {
                mFirstIndicatorLineY += mSecTextHeight * 0.5f;
            }
        }
    }

    private Theme mTheme;

    /**
     * Must be called before setContent or setExcerptContent to take effect; otherwise
     * checkThemeIsNull falls back to theme 0 on the first row.
     */
    public void setStyle(Theme theme) {
        mTheme = theme;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 按脑图树json填充最多四行缩略文本
     *
     * @param dataString  脑图树json字符串
     * @param searchWords 大纲搜索关键字
     */

    public void setContent(String dataString, String searchWords) {
        // The keyword is stored before the rows are built because every setter passes it to
        // setMindText.
        sSearchContent = searchWords;
        // Rows and ids from earlier content are dropped first, so a stale parent id cannot match a
        // new row's id when levels are worked out.
        clearRows();
        isFirstTextDoubleLine = false;
        isSecTextDoubleLine = false;
        isThirdTextDoubleLine = false;
        // Line budget is restored to four rows of one line each before any setter uses it.
        mRemainingLine = 4;
        mTextCount = 4;
        try {
            JSONObject rootTree = new JSONObject(dataString).getJSONObject("data");
            JSONArray childrenArray = rootTree.getJSONArray("children");
            mChildrenList.clear();
            mFirstIndicatorVerticalCount = 0f;
            mSecIndicatorVerticalCount = 0f;
            mThirdIndicatorVerticalCount = 0f;
            // Fills mChildrenList in depth-first order with at most four nodes, following only
            // expanded branches.
            parseJsonArray(childrenArray);
            // Levels start at 1 (top level) and go up only when a parent link to an earlier shown
            // row is found.
            int secLevel = 1, thirdLevel = 1, fourthLevel = 1;
            for (int i = 0; i < mChildrenList.size(); i++) {
                // Unreachable while parseJsonArray keeps at most four entries; it bounds the loop
                // to four rows all the same.
                if (i > 3) {
                    return;
                }
                JSONObject treeItem = new JSONObject(mChildrenList.get(i));
                // Defaults to collapsed; replaced by 0 for a leaf or by the collapsed flag
                // otherwise.
                int imageType = 2;
                if (i == 0) {
                    firstTextId = treeItem.getString("id");
                    if (treeItem.getJSONArray("children").length() == 0) {
                        imageType = 0;
                    } else {
                        // A child count is only recorded for a node with children, and onLayout
                        // uses it only when the row is expanded.
                        imageType = treeItem.getBoolean("collapsed") ? 2 : 1;
                        mFirstIndicatorVerticalCount = treeItem.getJSONArray("children").length();
                    }
                    setFirstTextContent(Utils.trimStringEnd(treeItem.getString("label")), imageType, false);
                } else if (i == 1) {
                    secTextId = treeItem.getString("id");
                    secTextParentId = treeItem.getString("parentId");
                    if (treeItem.getJSONArray("children").length() == 0) {
                        imageType = 0;
                    } else {
                        imageType = treeItem.getBoolean("collapsed") ? 2 : 1;
                        mSecIndicatorVerticalCount = treeItem.getJSONArray("children").length();
                    }
                    // The second row is indented only when it is a child of the first row;
                    // otherwise it is a sibling and stays at level 1.
                    if (secTextParentId.equals(firstTextId)) {
                        secLevel = 2;
                    }
                    setSecTextContent(Utils.trimStringEnd(treeItem.getString("label")), imageType, secLevel, false);
                } else if (i == 2) {
                    thirdTextId = treeItem.getString("id");
                    thirdTextParentId = treeItem.getString("parentId");
                    // The second test runs after the first and wins when both match. For example,
                    // if the second row is a child of the first (level 2) and the third is a child
                    // of the second, thirdLevel becomes 3.
                    if (thirdTextParentId.equals(firstTextId)) {
                        thirdLevel = 2;
                    }
                    if (thirdTextParentId.equals(secTextId)) {
                        thirdLevel = secLevel + 1;
                    }
                    if (treeItem.getJSONArray("children").length() == 0) {
                        imageType = 0;
                    } else {
                        imageType = treeItem.getBoolean("collapsed") ? 2 : 1;
                        mThirdIndicatorVerticalCount = treeItem.getJSONArray("children").length();
                    }
                    setThirdTextContent(Utils.trimStringEnd(treeItem.getString("label")), imageType, thirdLevel, false);
                } else if (i == 3) {
                    fourthTextId = treeItem.getString("id");
                    fourthTextParentId = treeItem.getString("parentId");
                    // The fourth row takes its parent's level plus one. A match on the second row
                    // overrides a match on the third row, and the first row is checked last.
                    if (fourthTextParentId.equals(thirdTextId)) {
                        fourthLevel = thirdLevel + 1;
                    }
                    if (fourthTextParentId.equals(secTextId)) {
                        fourthLevel = secLevel + 1;
                    } else if (fourthTextParentId.equals(firstTextId)) {
                        fourthLevel = 2;
                    }
                    // The fourth row never gets a child count, since no fifth row exists for a
                    // connector to reach.
                    if (treeItem.getJSONArray("children").length() == 0) {
                        imageType = 0;
                    } else if (!treeItem.getBoolean("collapsed")) {
                        imageType = 1;
                    }
                    setFourthTextContent(Utils.trimStringEnd(treeItem.getString("label")), imageType, fourthLevel);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按脑图树json填充最多三行摘录文本
     *
     * @param dataString 脑图树json字符串
     */
    public void setExcerptContent(String dataString) {
        clearRows();
        isFirstTextDoubleLine = false;
        isSecTextDoubleLine = false;
        isThirdTextDoubleLine = false;
        mRemainingLine = 4;
        mTextCount = 4;
        try {
            JSONObject rootTree = new JSONObject(dataString).getJSONObject("data");
            JSONArray childrenArray = rootTree.getJSONArray("children");
            mChildrenList.clear();
            mFirstIndicatorVerticalCount = 0f;
            mSecIndicatorVerticalCount = 0f;
            mThirdIndicatorVerticalCount = 0f;
            parseExcerptJsonArray(childrenArray);
            int secLevel = 1, thirdLevel = 1;
            for (int i = 0; i < mChildrenList.size(); i++) {
                // Only the first three collected nodes become rows here, even when the nested
                // parse collected a fourth.
                if (i > 2) {
                    return;
                }
                JSONObject treeItem = new JSONObject(mChildrenList.get(i));
                int imageType = 2;
                if (i == 0) {
                    firstTextId = treeItem.getString("id");
                    if (treeItem.getJSONArray("children").length() == 0) {
                        imageType = 0;
                    } else {
                        imageType = treeItem.getBoolean("collapsed") ? 2 : 1;
                        mFirstIndicatorVerticalCount = treeItem.getJSONArray("children").length();
                    }
                    setFirstTextContent(treeItem.getString("label"), imageType, true);
                } else if (i == 1) {
                    secTextId = treeItem.getString("id");
                    secTextParentId = treeItem.getString("parentId");
                    if (treeItem.getJSONArray("children").length() == 0) {
                        imageType = 0;
                    } else {
                        imageType = treeItem.getBoolean("collapsed") ? 2 : 1;
                        mSecIndicatorVerticalCount = treeItem.getJSONArray("children").length();
                    }
                    if (secTextParentId.equals(firstTextId)) {
                        secLevel = 2;
                    }
                    setSecTextContent(treeItem.getString("label"), imageType, secLevel, true);
                } else if (i == 2) {
                    thirdTextId = treeItem.getString("id");
                    thirdTextParentId = treeItem.getString("parentId");
                    if (thirdTextParentId.equals(firstTextId)) {
                        thirdLevel = 2;
                    }
                    if (thirdTextParentId.equals(secTextId)) {
                        thirdLevel = secLevel + 1;
                    }
                    if (treeItem.getJSONArray("children").length() == 0) {
                        imageType = 0;
                    } else {
                        imageType = treeItem.getBoolean("collapsed") ? 2 : 1;
                        mThirdIndicatorVerticalCount = treeItem.getJSONArray("children").length();
                    }
                    setThirdTextContent(treeItem.getString("label"), imageType, thirdLevel, true);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析脑图文json数据
     */
    public void parseExcerptJsonArray(JSONArray array) {
        // The top level stops once three nodes are collected. Children of expanded nodes are
        // walked by parseJsonArray.
        if (array.length() == 0) {
            return;
        }
        try {
            for (int j = 0; j < array.length(); j++) {
                JSONObject childObject = array.getJSONObject(j);
                if (mChildrenList.size() > 2) {
                    return;
                } else {
                    // The node is stored before its children are walked, which gives
                    // parent-before-child order.
                    mChildrenList.add(childObject.toString());
                    JSONArray childrenArray = childObject.getJSONArray("children");
                    if (!childObject.getBoolean("collapsed")) {
                        parseJsonArray(childrenArray);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析脑图文json数据
     */
    public void parseJsonArray(JSONArray array) {
        // Depth-first walk. Each node is added before its expanded children are visited, and
        // collapsed subtrees are skipped entirely.
        if (array.length() == 0) {
            return;
        }
        try {
            for (int j = 0; j < array.length(); j++) {
                JSONObject childObject = array.getJSONObject(j);
                // The size is checked before every add, at every depth, so the list never holds
                // more than four entries. Once full, each remaining loop simply returns.
                if (mChildrenList.size() > 3) {
                    return;
                } else {
                    mChildrenList.add(childObject.toString());
                    JSONArray childrenArray = childObject.getJSONArray("children");
                    if (!childObject.getBoolean("collapsed")) {
                        parseJsonArray(childrenArray);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first row sits at the top level with no extra indent. The row is added before its layout
     * params are read, because addView supplies the params the cast relies on.
     */
    public void setFirstTextContent(String textContent, int firstLineSpreadType, boolean isSearch) {
        checkThemeIsNull();
        mFirstLineSpreadType = firstLineSpreadType;
        mFirstTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.v12_note_overview_thumbnail_textview, null);
        addView(mFirstTextView);
        LayoutParams layoutParams = (LayoutParams) mFirstTextView.getLayoutParams();
        layoutParams.leftMargin = paddingLeft;
        // The first row's indicator is centred at half the dot width from the left edge.
        mFirstLineDrawablePadding = 0.5f * mDotBitmap.getWidth();
        mFirstTextView.setParams(layoutParams);
        PreviewTextView.PreviewTextSpan previewTextSpan = null;
        if (isSearch) {
            previewTextSpan = new PreviewTextView.PreviewTextSpan(getContext(),
                    R.style.V12_DefaultTheme_TextAppearance_Grid_Secondary_Excerpt_DayNight);
        } else {
            // Reads the theme's grid body style, which is why checkThemeIsNull must have set
            // mTheme.
            previewTextSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        }
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(textContent);
        // The paint is measured with the span's text appearance, and the text size is then re-read
        // from the view, so measureText below reflects the displayed size.
        previewTextSpan.updateMeasureState(mFirstTextView.getPaint());
        span.setSpan(previewTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mFirstTextView.setMindText(span, sSearchContent);
        TextPaint textPaint = mFirstTextView.getPaint();
        textPaint.setTextSize(mFirstTextView.getTextSize());
        // Label width is compared with the room left after the indent. If it overflows, the row
        // counts as two lines: one fewer row is allowed and two lines of the budget are used. For
        // example, starting at 4 and 4, this gives 3 and 2.
        if ((int) textPaint.measureText(textContent) > mTextUpperLength - paddingLeft) {
            mTextCount--;
            isFirstTextDoubleLine = true;
            mRemainingLine -= 2;
        } else {
            isFirstTextDoubleLine = false;
            mRemainingLine--;
        }
    }

    public void setSecTextContent(String textContent, int secLineSpreadType, int level, boolean isSearch) {
        checkThemeIsNull();
        mSecLineSpreadType = secLineSpreadType;
        mSecTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.v12_note_overview_thumbnail_textview, null);
        addView(mSecTextView);
        LayoutParams layoutParams = (LayoutParams) mSecTextView.getLayoutParams();
        // Indented by one paragraph margin per level below the top; at level 2 that is paddingLeft
        // + paragraphPaddingLeft.
        layoutParams.leftMargin = paddingLeft + paragraphPaddingLeft * (level - 1);
        mSecExtraLineHeight = 5;
        mSecLineDrawablePadding = 0.5f * mDotBitmap.getWidth() + (level - 1) * paragraphPaddingLeft;
        mSecTextView.setParams(layoutParams);
        PreviewTextView.PreviewTextSpan previewTextSpan = null;
        if (isSearch) {
            previewTextSpan = new PreviewTextView.PreviewTextSpan(getContext(),
                    R.style.V12_DefaultTheme_TextAppearance_Grid_Secondary_Excerpt_DayNight);
        } else {
            previewTextSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        }
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(textContent);
        previewTextSpan.updateMeasureState(mSecTextView.getPaint());
        span.setSpan(previewTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mSecTextView.setMindText(span, sSearchContent);
        TextPaint textPaint = mSecTextView.getPaint();
        textPaint.setTextSize(mSecTextView.getTextSize());
        // The second row measures against its own left margin, so a deeper row wraps at a shorter
        // width.
        if ((int) textPaint.measureText(textContent) > mTextUpperLength - layoutParams.leftMargin) {
            mTextCount--;
            isSecTextDoubleLine = true;
            mRemainingLine -= 2;
        } else {
            isSecTextDoubleLine = false;
            mRemainingLine--;
        }
    }

    public void setThirdTextContent(String textContent, int thirdLineSpreadType, int level, boolean isSearch) {
        checkThemeIsNull();
        mThirdLineSpreadType = thirdLineSpreadType;
        mThirdTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.v12_note_overview_thumbnail_textview, null);
        addView(mThirdTextView);
        LayoutParams layoutParams = (LayoutParams) mThirdTextView.getLayoutParams();
        mThirdLineDrawablePadding = 0.5f * mDotBitmap.getWidth() + (level - 1) * paragraphPaddingLeft;
        layoutParams.leftMargin = paddingLeft + paragraphPaddingLeft * (level - 1);
        mThirdExtraLineHeight = 5 + mSecExtraLineHeight;
        mThirdTextView.setParams(layoutParams);
        PreviewTextView.PreviewTextSpan previewTextSpan = null;
        if (isSearch) {
            previewTextSpan = new PreviewTextView.PreviewTextSpan(getContext(),
                    R.style.V12_DefaultTheme_TextAppearance_Grid_Secondary_Excerpt_DayNight);
        } else {
            previewTextSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        }
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(textContent);
        previewTextSpan.updateMeasureState(mThirdTextView.getPaint());
        span.setSpan(previewTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mThirdTextView.setMindText(span, sSearchContent);
        // mTextCount below 3 means both rows above wrapped. The row is inflated and set up anyway,
        // then removed and nulled, so onLayout and onDraw skip it.
        if (mTextCount < 3) {
            removeView(mThirdTextView);
            mThirdTextView.setVisibility(View.GONE);
            mThirdTextView = null;
        } else {
            TextPaint textPaint = mThirdTextView.getPaint();
            textPaint.setTextSize(mThirdTextView.getTextSize());
            // When the budget has less than two lines left, a wrapping third row is clamped to one
            // line. For example, if the first row wraps (remaining 2) and the second fits
            // (remaining 1), a long third row shows one line and mTextCount drops to 2, which
            // keeps out the fourth row.
            if ((int) textPaint.measureText(mThirdTextView.getText().toString()) > mTextUpperLength - layoutParams.leftMargin) {
                mTextCount--;
                isThirdTextDoubleLine = true;
                if (mRemainingLine < 2) {
                    mThirdTextView.setLines(1);
                }
            } else {
                isThirdTextDoubleLine = false;
            }
        }
    }

    /**
     * Unlike the other rows, this one always uses the theme body style, since only setContent
     * creates a fourth row.
     */
    public void setFourthTextContent(String textContent, int fourthLineSpreadType, int level) {
        checkThemeIsNull();
        mFourthLineSpreadType = fourthLineSpreadType;
        mFourthTextView = (CustomMindTextView) LayoutInflater.from(getContext()).inflate(R.layout.v12_note_overview_thumbnail_textview, null);
        addView(mFourthTextView);
        LayoutParams layoutParams = (LayoutParams) mFourthTextView.getLayoutParams();
        mFourthLineDrawablePadding = 0.5f * mDotBitmap.getWidth() + (level - 1) * paragraphPaddingLeft;
        layoutParams.leftMargin = paddingLeft + paragraphPaddingLeft * (level - 1);
        mFourthExtraLineHeight = 5 + mThirdExtraLineHeight;
        mFourthTextView.setParams(layoutParams);
        PreviewTextView.PreviewTextSpan previewTextSpan = null;
        previewTextSpan = new PreviewTextView.PreviewTextSpan(getContext(), mTheme.getGridStyle(getContext()).mBodyStyle);
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(textContent);
        previewTextSpan.updateMeasureState(mFourthTextView.getPaint());
        span.setSpan(previewTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mFourthTextView.setMindText(span, sSearchContent);
        // Kept only when none of the first three rows wrapped, because mTextCount starts at 4 and
        // only goes down. The row is always limited to one line.
        if (mTextCount < 4) {
            removeView(mFourthTextView);
            mFourthTextView.setVisibility(View.GONE);
            mFourthTextView = null;
        } else {
            mFourthTextView.setLines(1);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFirstTextView != null) {
            Bitmap bitmap = null;
            // Dot for a leaf, downward triangle plus connector for an expanded node, right
            // triangle for a collapsed one.
            if (mFirstLineSpreadType == 0) {
                bitmap = mDotBitmap;
            } else if (mFirstLineSpreadType == 1) {
                bitmap = mReverseTriangleBitmap;
                // The connector is a 2-pixel-wide rectangle centred on the indicator's x. It
                // starts at a fixed offset plus half a text line and extends down by the length
                // onLayout computed.
                canvas.drawRect(mFirstLineDrawablePadding - 1, 32 + mFirstTextView.getLineHeight() * 0.5f,
                        mFirstLineDrawablePadding + 1, 32 + mFirstTextView.getLineHeight() * 0.5f + mFirstIndicatorLineY, mLinePaint);
            } else {
                bitmap = mRightTriangleBitmap;
            }
            // Bitmap is centred horizontally on the indicator x and vertically on half the minimum
            // line height below the row's top.
            canvas.drawBitmap(bitmap, mFirstLineDrawablePadding - 0.5f * bitmap.getWidth(), mFirstTextView.getY() + mMinTextHeight * 0.5f - 0.5f * bitmap.getHeight(), mPaint);
        }
        if (mSecTextView != null) {
            Bitmap bitmap = null;
            if (mSecLineSpreadType == 0) {
                bitmap = mDotBitmap;
            } else if (mSecLineSpreadType == 1) {
                bitmap = mReverseTriangleBitmap;
                // The second line's start moves down past the first row's height and the extra
                // offset. Its end does not include that offset.
                canvas.drawRect(mSecLineDrawablePadding - 1, 32 + mFirstTextHeight + mSecExtraLineHeight + mSecTextView.getLineHeight() * 0.5f,
                        mSecLineDrawablePadding + 1, 32 + mFirstTextHeight + mSecTextView.getLineHeight() * 0.5f + mSecIndicatorLineY, mLinePaint);
            } else {
                bitmap = mRightTriangleBitmap;
            }
            canvas.drawBitmap(bitmap, mSecLineDrawablePadding - 0.5f * bitmap.getWidth(), mSecTextView.getY() + mMinTextHeight * 0.5f - 0.5f * bitmap.getHeight(), mPaint);
        }
        // The visibility test adds a guard to the null check; setThirdTextContent sets both when
        // it drops the row.
        if (mThirdTextView != null && mThirdTextView.getVisibility() != View.GONE) {
            Bitmap bitmap = null;
            if (mThirdLineSpreadType == 0) {
                bitmap = mDotBitmap;
            } else if (mThirdLineSpreadType == 1) {
                bitmap = mReverseTriangleBitmap;
                canvas.drawRect(mThirdLineDrawablePadding - 1, 32 + mFirstTextHeight + mSecTextHeight + mThirdExtraLineHeight + mThirdTextView.getLineHeight() * 0.5f,
                        mThirdLineDrawablePadding + 1, 32 + mFirstTextHeight + mSecTextHeight + mThirdTextView.getLineHeight() * 0.5f + mThirdIndicatorLineY, mLinePaint);
            } else {
                bitmap = mRightTriangleBitmap;
            }
            canvas.drawBitmap(bitmap, mThirdLineDrawablePadding - 0.5f * bitmap.getWidth(), mThirdTextView.getY() + mMinTextHeight * 0.5f - 0.5f * bitmap.getHeight(), mPaint);
        }
        if (mFourthTextView != null) {
            Bitmap bitmap = null;
            if (mFourthLineSpreadType == 0) {
                bitmap = mDotBitmap;
            } else if (mFourthLineSpreadType == 1) {
                // No connector is drawn for the fourth row, because no row below it could be
                // reached.
                bitmap = mReverseTriangleBitmap;

            } else {
                bitmap = mRightTriangleBitmap;
            }
            canvas.drawBitmap(bitmap, mFourthLineDrawablePadding - 0.5f * bitmap.getWidth(), mFourthTextView.getY() + mMinTextHeight * 0.5f - 0.5f * bitmap.getHeight(), mPaint);
        }
    }

    private void clearRows() {
        // Only the four tracked row views are removed; any other child of the layout stays.
        for (View row : new View[]{mFirstTextView, mSecTextView, mThirdTextView, mFourthTextView}) {
            if (row != null) {
                removeView(row);
            }
        }
        mFirstTextView = mSecTextView = mThirdTextView = mFourthTextView = null;
        // Ids are cleared together with the views so the next fill starts with no parent links.
        firstTextId = secTextId = secTextParentId = thirdTextId = "";
        thirdTextParentId = fourthTextId = fourthTextParentId = "";
    }

    private void checkThemeIsNull() {
        if (null == mTheme) {
            // Lazily falls back to theme 0 so that the setters can always call
            // mTheme.getGridStyle.
            mTheme = ResourceManager.getTheme(0);
        }
    }
}
