package com.miui.libhandwritingpage.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.miui.libhandwritingpage.R;
import com.miui.libhandwritingpage.listener.PreviewListener;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.newbean.beanSelect.SelectCopyBean;
import com.miui.libhandwritingpage.utils.BitmapUtil;
import com.miui.libhandwritingpage.utils.MathUtils;
import com.miui.libhandwritingpage.utils.PageEntUtil;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.view.PageItemView;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.listener.DrawErrorCallback;
import xc.engine.math.iink.callback.MathSelectCallback;
import xc.engine.utils.FeatureManager;
import xc.engine.utils.FileUtil;
import xc.richtext.data.SpannedData;
import xc.richtext.data.TextInfo;
import xc.richtext.data.bean.SpannedScaleInfo;

public class PageInkModel extends IPageInkModel implements MathSelectCallback {
    private float mCursorHeight;
    private int mKeyBoardState;
    private int totalScrollDy;
    private boolean fenestrule = false;
    private PreviewListener previewListener;

    private final List<PageItemData> mList;


    private SelectViewGroup mSelectViewGroup;
    private final WindowInfo windowInfo;
    private final Paint bitmapPaint;
    public Runnable fenestraRunnable;
    public Runnable fullScreenRunnable;

    /**
     * index is only checked for being negative. The rect always comes from currentItemView,
     * clamped to the view. Example: layout (-50, 20, 1200, 900) in a 1080x800 view gives (0, 20,
     * 1080, 800).
     */
    public RectF getItemVisibleRectF(int index) {
        if (index < 0 || currentItemView == null) {
            return new RectF();
        }
        RectF layout = currentItemView.getLayout();
        int visWidth = currentItemView.getVisWidth();
        int visHeight = currentItemView.getVisHeight();
        float left = Math.max(layout.left, 0);
        float top = Math.max(layout.top, 0);
        float right = layout.right < visWidth ? layout.right : visWidth;
        float bottom = layout.bottom < visHeight ? layout.bottom : visHeight;

        return new RectF(left, top, right, bottom);
    }

    public void addBitmap(String path, RectF rectF) {
        if (invalidPosition()) {
            return;
        }
        addBitmap(path, rectF, currentPosition);
    }

    public void addBitmap(String path, RectF rectF, PointF point) {
        if (!invalidPosition()) {
            RectF visRectFList = getCurrentVisibleRectF();
            boolean containsPage = point != null && visRectFList.contains(point.x, point.y);
            if (point == null || !containsPage) {
                addBitmap(path, rectF, currentPosition);
                return;
            }
            int[] size = new int[2];
            updateCurrentViewItem(point.x, point.y);
            path = checkAndSaveScaleBitmap(path, size);
            if (isOverBitmapLimit(size, currentItemView)) {
                return;
            }
            RectF expectedRectF = currentItemView.getLayout();
            // Centers rectF on the drop point. The layout origin is subtracted only while
            // positive, because a negative origin means the item already starts at the view edge.
            rectF.offset(point.x - rectF.centerX()
                            + (expectedRectF.left > 0 ? -expectedRectF.left : 0),
                    point.y - rectF.centerY()
                            + (expectedRectF.top > 0 ? -expectedRectF.top : 0));
            currentItemView.addBitmap(path, rectF, 0.0F);
            setSelectEdit(true);
        }
    }

    private void addBitmap(String path, RectF rectF, int position) {
        if (position == -1) {
            return;
        }
        int[] size = new int[2];
        path = checkAndSaveScaleBitmap(path, size);
        if (isOverBitmapLimit(size, currentItemView)) {
            return;
        }
        RectF expectedRectF = getItemRectF();
        RectF visibleRectFList = getItemVisibleRectF(currentPosition);
        RectF copyRectF = new RectF(rectF);
        copyRectF.offset(expectedRectF.left, expectedRectF.top);
        if (visibleRectFList.contains(copyRectF)) {
            // The point just inside the item's top-left corner selects this item as current before
            // the bitmap is added.
            updateCurrentViewItem(
                    expectedRectF.left + 1, expectedRectF.top + 1);
            currentItemView.addBitmap(path, rectF, 0.0F);
            setSelectEdit(true);
            return;
        }
        // A positive value scrolls down when the rect's top is above the item. A negative value
        // scrolls back by the gap between the rect's top and the item's top.
        float rectFTop = 0;
        if (rectF.top < 0) { // 滚动到该行的顶部
            rectFTop = -rectF.top;
        } else if (expectedRectF.top > rectF.top) { // 滚动到该行的底部
            rectFTop = rectF.top - expectedRectF.top;
        }
        // 滚动0或Y个像素，使bitmaprect在可视区域的顶部
        scrollBy(0, (int) rectFTop);
        updateCurrentViewItem(
                expectedRectF.left + 1,
                expectedRectF.top + 1);
        // The rect is shifted only for a downward scroll. An upward scroll leaves its item
        // coordinates as they were.
        rectF.offset(0, Math.max(0, rectFTop));
        currentItemView.addBitmap(path, rectF, 0.0F);
        setSelectEdit(true);
    }

    public List<RectF> getVisibleItemRectFList() {
        List<RectF> list = new ArrayList<>();
        if (currentItemView != null) {
            list.add(getCurrentVisibleRectF());
        }
        return list;
    }

    public void addSelectRectBitmap(String path, RectF rectF, int position, boolean isFixed, DrawErrorCallback errorCallback) {
        if (position == -1) {
            return;
        }
        int[] size = new int[2];
        path = checkAndSaveScaleBitmap(path, size);
        // The byte count assumes 4 bytes per pixel, the same estimate isOverBitmapLimit uses.
        // Errors go to the caller's callback here, not the SDK-wide one.
        int byteCount = size[0] * size[1] * 4;
        if (currentItemView != null
                && currentItemView.getMode() != null) {

            if (currentItemView.isBitmapSizeMax(byteCount)) {
                if (errorCallback != null) {
                    errorCallback.onError(2);
                }
                return;
            }
            RectF expectedRectF = currentItemView.getLayout();
            RectF copyRectF = new RectF(rectF);
            // rectF arrives in view coordinates. The full layout origin is subtracted, negative
            // values included, so the rect ends up in item coordinates.
            copyRectF.offset(-expectedRectF.left, -expectedRectF.top);
            if (isFixed) {
                currentItemView.addBitmap(path, copyRectF, 0.0F, true);
            } else {
                currentItemView.addBitmap(path, copyRectF, 0.0F);
            }
            setSelectEdit(true);
        }
    }

    private boolean isOverBitmapLimit(int[] size, PageItemView itemView) {
        int byteCount = size[0] * size[1] * 4;
        if (itemView.getMode() != null &&
                itemView.isBitmapSizeMax(byteCount)) {
            if (CreationPageSDK.sErrorCallback != null) {
                CreationPageSDK.sErrorCallback.onError(2);
            }
            return true;
        }
        return false;
    }

    public boolean hoverEvent(MotionEvent event) {
        RectF visibleRect = getItemVisibleRectF(0);
        if (mCanWrite && currentItemView != null) {
            if (engineConfig.operatorMode == 2) {
                // Operator mode 2 passes false to the item's hover handling, every other mode
                // passes true. Both pass the visible top.
                return currentItemView.hoverEvent(event, false, visibleRect.top);
            }
            return currentItemView.hoverEvent(event, true, visibleRect.top);
        }
        return false;
    }

    private String checkAndSaveScaleBitmap(String path, int[] size) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        int limitSize;
        if (FeatureManager.getInstance().isSupportHighQuality()) {
            limitSize = 4954829;
        } else {
            limitSize = 2753026;
        }
        // When decoding the bounds fails, the path comes back unchanged and size stays {0, 0}, so
        // the byte-limit check sees 0 bytes and lets the file through.
        if (imgWidth == 0 || imgHeight == 0) {
            return path;
        }
        size[0] = imgWidth;
        size[1] = imgHeight;
        if (imgWidth * imgHeight <= limitSize) {
            return path;
        }

        // The factor is pixel limit over pixel count, but it is applied to each side, so the area
        // shrinks by its square. Example: 4000x3000 (12,000,000 px) with limit 2753026 gives a
        // scale of about 0.229 and a 917x688 bitmap, well under the limit.
        float scale = (float) (limitSize) / (options.outWidth * options.outHeight);
        imgWidth = (int) (imgWidth * scale);
        imgHeight = (int) (imgHeight * scale);
        size[0] = imgWidth;
        size[1] = imgHeight;
        Bitmap backBitmap = Bitmap.createBitmap(imgWidth,
                imgHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(backBitmap);
        options.inJustDecodeBounds = false;
        Bitmap bgBitmap = BitmapFactory.decodeFile(path, options);

        canvas.drawBitmap(bgBitmap,
                null,
                new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight()),
                bitmapPaint);
        bgBitmap.recycle();
        canvas.setBitmap(null);

        String dir = mPageBean.path;
        String fileExtension;
        int extensionIndex = path.lastIndexOf(".");
        if (extensionIndex != -1) {
            fileExtension = path.substring(extensionIndex);
        } else {
            fileExtension = "";
        }
        // The scaled copy is written to the page directory under a random UUID name that keeps the
        // source extension. The source file is left untouched, and callers must use the returned
        // path.
        String uuid = UUID.randomUUID().toString() + fileExtension;
        File fileDir = new File(dir);
        File saveFile = new File(fileDir, uuid);
        String duplicationPath = saveFile.getAbsolutePath();
        BitmapUtil.saveBitmapToFile(backBitmap, new File(fileDir, uuid), true);
        return duplicationPath;
    }

    public RectF getTextLocation(int width, int height) {
        RectF itemRectF = getItemRectF();
        RectF rectF = getVisibleRectF();
        float left = rectF.left;
        float top = rectF.top;
        if (rectF.width() >= width) {
            left = rectF.left + ((rectF.width() - width) / 2);
        } else if (itemRectF.width() > width && itemRectF.left < 0 && width > itemRectF.right) {//放不下用画布的边缘计算
            left = itemRectF.right - width;
        }
        if (rectF.height() >= height) {
            top = rectF.top + ((rectF.height() - height) / 2);
        } else if (itemRectF.height() > height && itemRectF.top < 0 && height > itemRectF.bottom) {
            top = itemRectF.bottom - height;
        }
        return new RectF(left, top, left + width, top + height);
    }

    public void addCopyText(String text, float x, float y) {
        RectF rectF = getTextRect();
        RectF expectedRectF = currentItemView.getLayout();
        rectF.offset(x - rectF.centerX()
                        + (expectedRectF.left > 0 ? -expectedRectF.left : 0),
                y - rectF.centerY()
                        + (expectedRectF.top > 0 ? -expectedRectF.top : 0));
        currentItemView.addText(rectF, text);
    }

    private RectF getTextRect() {
        RectF itemRectF = getItemRectF();
        RectF rectF = getVisibleRectF();
        int[] size = new int[]{mContextRef.get().getResources().getDimensionPixelSize(R.dimen.creation_copy_text_default_width), mContextRef.get().getResources().getDimensionPixelSize(R.dimen.creation_copy_text_default_height)};
        float left = rectF.left;
        float top = rectF.top;
        if (rectF.width() >= size[0]) {
            left = rectF.left + ((rectF.width() - size[0]) / 2);
        } else if (itemRectF.width() > size[0] && itemRectF.left < 0 && size[0] > itemRectF.right) {//放不下用画布的边缘计算
            left = itemRectF.right - size[0];
        }
        if (rectF.height() >= size[1]) {
            top = rectF.top + ((rectF.height() - size[1]) / 2);
        } else if (itemRectF.height() > size[1] && itemRectF.top < 0 && size[1] > itemRectF.bottom) {
            top = itemRectF.bottom - size[1];
        }
        return new RectF(left, top, left + size[0], top + size[1]);
    }

    public void addText(RectF rectF) {
        if (invalidPosition()) {
            return;
        }
        float scale = layoutManager.getScale();
        //计算文本实际大小
        RectF textRectF = getTextLocation((int) (rectF.width() * scale), (int) (rectF.height() * scale));
        if (currentItemView.getMode() != null
                && currentItemView.isTextSizeMax(1)) {
            if (CreationPageSDK.sErrorCallback != null) {
                CreationPageSDK.sErrorCallback.onError(3);
            }
            return;
        }
        RectF expectedRectF = getItemRectF();
        RectF visibleRectFList = getItemVisibleRectF(currentPosition);
        RectF copyRectF = new RectF(textRectF);
        copyRectF.offset(expectedRectF.left, expectedRectF.top);
        if (visibleRectFList.contains(copyRectF)) {
            // 更新当前视图
            updateCurrentViewItem(
                    expectedRectF.left + 1, expectedRectF.top + 1);
            if (currentItemView.getMode() != null) {
                currentItemView.getMode().setTextBgColor(Color.TRANSPARENT);
            }
            currentItemView.addText(new RectF(textRectF), null);
            return;
        }
        float rectFTop = 0;
        if (textRectF.top < 0) { // 滚动到该行的顶部
            rectFTop = -textRectF.top;
        } else if (expectedRectF.top > textRectF.top) { // 滚动到该行的底部
            rectFTop = textRectF.top - expectedRectF.top;
        }
        //滚动0或Y个像素，使bitmaprect在可视区域的顶部
        scrollBy(0, (int) rectFTop);
        //更新item
        updateCurrentViewItem(
                expectedRectF.left + 1,
                expectedRectF.top + 1);
        //让文本位置在当前item
        textRectF.offset(0, Math.max(0, rectFTop));
        if (currentItemView.getMode() != null) {
            currentItemView.getMode().setTextBgColor(Color.TRANSPARENT);
        }
        currentItemView.addText(new RectF(textRectF), null);
    }

    public void addText(final TextInfo textInfo, final boolean add) {
        if (invalidPosition()) {
            return;
        }
        // TextInfo rects use units of one thousandth of the window width. Example: a 1080 px
        // window maps left = 500 to 540 px.
        float scale = windowInfo.mWindowWidth / 1000.f;

        RectF rectF = new RectF(textInfo.getRectF().left * scale,
                textInfo.getRectF().top * scale, textInfo.getRectF().right * scale,
                textInfo.getRectF().bottom * scale);
        if (currentItemView.getMode() != null
                && currentItemView.isTextSizeMax(1)) {
            if (CreationPageSDK.sErrorCallback != null) {
                CreationPageSDK.sErrorCallback.onError(3);
            }
            return;
        }
        if (currentItemView.getMode() != null) {
            currentItemView.getMode().setTextBgColor(Color.TRANSPARENT);
        }
        // The scale info must be refreshed before it is read, or the inverse mapping would use a
        // stale offset and scale.
        currentItemView.updateSpanScaleInfo();
        SpannedScaleInfo scaleInfo = currentItemView.getMode().getScaleInfo();
        // The stored rect is mapped back through the span offset and scale, so TextInfo keeps
        // unscaled page coordinates.
        textInfo.setRectF(MathUtils.inverseRectF(rectF, scaleInfo.offsetX, scaleInfo.offsetY,
                scaleInfo.scale));
        if (adapter.getStepHelper() != null) {
            // The step count is 2 when adding and 0 otherwise, set before addText records the
            // step.
            adapter.getStepHelper().setStepCount(add ? 2 : 0);
        }
        currentItemView.addText(textInfo);
        // Adding replaces the selected curve by deleting it. Otherwise only the selection is
        // dropped.
        if (add) {
            currentItemView.deleteCurve();
        } else {
            currentItemView.cancelSelect(false);
        }
    }

    public void scrollOnKeyBoardHeightChanged(Activity activity,
                                              int heightDifference, boolean isOpen) {
        if (currentItemView == null
                || mSelectViewGroup.mSpannedEditMode == null) {
            return;
        }
        WeakReference<Activity> reference = new WeakReference<>(activity);
        if (reference.get() == null) {
            return;
        }

        // In the small-window mode a scroll is only computed on the first open (totalScrollDy ==
        // 0). It is undone on close only from state 2 with a positive scroll, which moves the
        // state to 3.
        if (UIUtils.isInMultiWindowMode(reference.get())) {
            if (UIUtils.isSmallWindowMode(reference.get())) {
                fenestrule = true;
                if (isOpen && (totalScrollDy == 0)) {
                    mCursorHeight = currentItemView.getCursorHeight()
                            + Math.max(currentItemView.getLayout().top, 0);
                    // The cursor position is clamped to the item's bottom edge, so text below the
                    // item does not inflate the scroll.
                    mCursorHeight = Math.min(mCursorHeight, getItemRectF().bottom);
                    float heightDifferenceNew = mCursorHeight
                            + heightDifference
                            - UIUtils.getAppHeight(reference.get().getWindow());
                    // Rounded up so the cursor clears the keyboard by at least a whole pixel.
                    totalScrollDy = (int) Math.ceil(heightDifferenceNew);
                    scrollByKeyboard(fenestraRunnable, 300L);
                } else if (!isOpen && mKeyBoardState == 2 && totalScrollDy > 0) {
                    mKeyBoardState = 3;
                    mCursorHeight = 0;
                    scrollByKeyboard(fenestraRunnable, 300L);
                }
                return;
            }
            fenestrule = false;
            if (mKeyBoardState == 1) {
                mCursorHeight = currentItemView.getCursorHeight()
                        + Math.max(currentItemView.getLayout().top, 0);
            }
            // In multi-window mode the scroll can never exceed the keyboard height itself.
            int heightDifferenceNew = (int) Math.min(mCursorHeight + heightDifference - mVisibleHeight,
                    heightDifference);
            if (heightDifferenceNew != 0 &&
                    heightDifferenceNew >= totalScrollDy
                    && mKeyBoardState == 1) {
                totalScrollDy = heightDifferenceNew;
                scrollByKeyboard(fullScreenRunnable, 20L);
            } else if (heightDifferenceNew < totalScrollDy
                    && totalScrollDy != 0
                    && mKeyBoardState == 2) {
                mKeyBoardState = 3;
                mCursorHeight = 0;
                scrollByKeyboard(fullScreenRunnable, 20L);
            } else {
                return;
            }
            // once a scroll has been scheduled, the full-screen calculation below runs as well
        }
        fenestrule = false;
        // The cursor position is read only in state 1 before the keyboard height is counted. After
        // that the cached value is reused.
        if (mKeyBoardState == 1
                && heightDifference == 0) {
            mCursorHeight = currentItemView.getCursorHeight()
                    + Math.max(currentItemView.getLayout().top, 0);
        }
        int heightDifferenceNew = (int) (mCursorHeight + heightDifference
                - mVisibleHeight);
        // State 1 scrolls forward only when the needed distance does not shrink. State 2 scrolls
        // back only when the distance dropped and a scroll exists, then moves to state 3.
        if (heightDifferenceNew != 0 && heightDifferenceNew >= totalScrollDy
                && mKeyBoardState == 1) {
            totalScrollDy = heightDifferenceNew;
            scrollByKeyboard(fullScreenRunnable, 300L);
        } else if (heightDifferenceNew < totalScrollDy && totalScrollDy != 0
                && mKeyBoardState == 2) {
            mKeyBoardState = 3;
            mCursorHeight = 0;
            scrollByKeyboard(fullScreenRunnable, 300L);
        }
    }

    /**
     * Removing before posting keeps at most one pending run and restarts its delay on every call.
     */
    public void scrollByKeyboard(Runnable run, long time) {
        CreationPageSDK.with(mContextRef.get())
                .removeCallbacks(run);
        CreationPageSDK.with(mContextRef.get())
                .postDelayed(run, time);
    }

    public void setPageBackground(Map<Integer, PagePreviewData> dataMap) {
        if (dataMap == null) {
            return;
        }
        boolean pageChanged = false;
        for (int index : dataMap.keySet()) {
            // Indexes past the page list are skipped, as are entries with null preview data.
            if (index >= mList.size()) {
                continue;
            }
            boolean needBitmapTask = false;
            PageItemData pageItemData = mList.get(index);
            PagePreviewData previewPageData = dataMap.get(index);
            if (previewPageData == null) {
                continue;
            }
            if (pageItemData.bgColor != previewPageData.bgColor) {
                pageItemData.bgColor = previewPageData.bgColor;
                if (previewListener != null) {
                    previewListener.onBgColorItemUpdated(index, pageItemData.bgColor);
                }
                // A color change stops highlighting, redraws the current item's spans against the
                // new color and drops the selection.
                if (getDrawView().getCreationEngine().getCurveEngine() != null) {
                    getDrawView().getCreationEngine().getCurveEngine().getHighLightSystem().shutdownHighlight();
                }
                setPageBGColor(index, pageItemData.bgColor);
                reDrawSpan(currentItemView);
                mSelectViewGroup.cancelSelect(false);
            }

            if (pageItemData.bgGrid != previewPageData.bgGrid
                    || pageItemData.bgConfig != previewPageData.bgConfig
                    || pageItemData.bgImageMode != previewPageData.bgImageMode) {
                pageItemData.bgGrid = previewPageData.bgGrid;
                pageItemData.bgConfig = previewPageData.bgConfig;
                pageItemData.bgImageMode = previewPageData.bgImageMode;
                pageItemData.isBgChanged = true;
                setPageBGStyle(index, pageItemData.bgGrid);
                mSelectViewGroup.cancelSelect(false);
            }
            //如果调用外部背景图
            if (!previewPageData.bgImage.isEmpty()) {
                String bgName = previewPageData.bgImage;
                boolean isCustomizedBg = false;
                //如果是自定义背景
                if (new File(bgName).exists()) {
                    isCustomizedBg = true;
                    bgName = FileUtil.getBgFileName(bgName);
                }
                if (!Objects.equals(pageItemData.bgImage, bgName)) {
                    pageItemData.bgImage = bgName;
                    needBitmapTask = true;
                    File file = new File(mPageBean.path, pageItemData.bgImage);
                    if (!file.exists() && isCustomizedBg) {
                        FileUtil.copyFile(new File(previewPageData.bgImage),
                                new File(file.getAbsolutePath()));
                        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (bmp != null &&
                                bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                            pageChanged = true;
                            // The page grows to at least the image size and never shrinks.
                            // Orientation is reset to 0.
                            pageItemData.width = Math.max(bmp.getWidth(), pageItemData.width);
                            pageItemData.height = Math.max(bmp.getHeight(),
                                    pageItemData.height);
                            pageItemData.orientation = 0;
                        }
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
            }
            // The bitmap task runs only when the image name changed. Otherwise the current view is
            // updated, even when index is another page.
            if (needBitmapTask) {
                pageItemData.isBgChanged = true;
                startBitmapTask(pageItemData, index);
            } else {
                if (currentItemView != null) {
                    currentItemView.updateBackground(mPageBean.path, pageItemData);
                }
            }
        }
        // onPageChanged runs once after the loop, however many pages grew.
        if (pageChanged) {
            PageInkModel.this.onPageChanged();
        }
    }

    /**
     * Selection, canvas and span layers are all forced to redraw. Nothing happens when there is no
     * current view.
     */
    private void reDrawSpan(PageItemView currentItemView) {
        if (currentItemView != null) {
            currentItemView.getCreationEngine().getSelectOperator().forceRedraw();
            currentItemView.getCreationEngine().getCanvasOperator().forceRedraw();
            currentItemView.getMode().getSpannedSelectMode().forceRedraw();
            currentItemView.getMode().forceReDraw();
        }
    }

    public SelectCopyBean getSelectCopyData() {
        return mSelectViewGroup.getCopyData();
    }

    public void setPageCopyData(SelectCopyBean selectCopyData) {
        mSelectViewGroup.setCopyData(selectCopyData);
    }


    public List<PageData> getPageDatas() {
        List<PageItemData> list = getItemDataList();
        List<PageData> pageDataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PageItemData data = list.get(i);
            PageData pageData = new PageData();
            pageData.bgImagePathList = new ArrayList<>();
            pageData.bitmapPathList = new ArrayList<>();
            pageData.bgImage = data.bgImage;
            pageData.inkPath = data.filePath;
            if (!TextUtils.isEmpty(data.pdfId)) {
                // Every path is rebuilt from the page directory plus a file name, so the stored
                // directories are ignored.
                pageData.pdfPath = getDirPath() + File.separator + data.pdfId;
            }
            if (!TextUtils.isEmpty(pageData.bgImage)) {
                pageData.bgImagePathList.add(getDirPath() + File.separator + pageData.bgImage);
            }
            List<SpannedData> spannedDataList = null;
            // Pages without span data fall back to the current view's list. If that is also
            // missing, PageEntUtil fills pageData instead.
            if (data.spannedData != null) {
                spannedDataList = data.spannedData.getDataList(7);
            } else {
                if (currentItemView != null) {
                    spannedDataList = currentItemView.getDataList(0, 7);
                }
            }
            if (spannedDataList != null) {
                for (SpannedData spannedData : spannedDataList) {
                    if (!TextUtils.isEmpty(spannedData.getBitmapPath())) {
                        File file = new File(spannedData.getBitmapPath());
                        String name = file.getName();
                        String path = getDirPath() + File.separator + name;
                        pageData.bitmapPathList.add(path);
                    }
                }
            } else {
                new PageEntUtil().loadEnt(getDirPath(), pageData, i);
            }
            pageDataList.add(pageData);
        }

        return pageDataList;
    }
}
