/*
 * Defines the base selection overlay view: a plain View whose selection, clipboard, crop and
 * bitmap-export hooks all have do-nothing bodies. Each void method is empty, and each query
 * returns a fixed default (an empty list, 0, -1, false, an empty string or null), so a subclass
 * overrides only the hooks it supports. No field or shared state is kept here, and no call order
 * is enforced. Callers must handle the null defaults.
 */
package com.miui.libhandwritingpage.view.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.miui.libhandwritingpage.newbean.CanvasMaskEntity;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;

import java.util.ArrayList;
import java.util.List;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.operate.edit.select.SRectF;
import xc.richtext.data.SpannedData;

/**
 * Declared abstract so it is used only through subclasses, yet it has no abstract methods, so a
 * subclass compiles without overriding anything.
 */
public abstract class AbsSelectView extends View {

    public AbsSelectView(Context context) {
        super(context);
    }
    // 根据lasso path 找到符合条件的spandata
    public List<SpannedData> getAllSpanByRectF(RectF a) {
        // A new ArrayList is built on each call, so a caller may modify the result without
        // affecting later calls.
        return new ArrayList<>();
    }

    public int getCount() {
         return 0;
    }

    public String getAiPath(){
        return "";
    }

    public boolean isFromAi(){
        return false;
    }

    public SpannedData getClickImage() {
        // Returns null, not an empty value, so callers must null-check before using the clicked
        // image.
        return null;
    }


    /**
     * select
     *
     * @param up drag element
     */
    public void onUp(MotionEvent up) {

    }

    /**
     * 图精选取消引起的线条的移动状态恢复
     */
    public void spannedCancel(){

    }

    public void onStartPasteFromCopy(List<SpannedData> copyData) {
    }

    public void onCopy(boolean isIn) {
    }

    public void onCut(boolean isI) {
    }


    public void onDelete(boolean isIn) {
    }

    /**
     * 选择套索里的图
     * */
    public List<SpannedData>getAllSelectImageSpanned(){
        // Unlike getAllSpanByRectF, the default here is null rather than an empty list, so
        // iterating the result directly would throw.
        return null;
    }

    /**
     * This overload does not delegate to onDelete(boolean), so overriding one leaves the other a
     * no-op.
     */
    public void onDelete(boolean isIn, boolean isOptimise) {
    }

    /**
     * beforePaste
     */
    public boolean isPastLimit(float x, float y, byte[] bitmap, List<SpannedData> copyData) {
        // Returning false means a paste is never refused unless a subclass overrides this check.
        return false;
    }

    public void onObjectSelected(SRectF bounds,List<DataCurve> root) {
    }

    /**
     * Independent of the two-argument overload; neither calls the other.
     */
    public void onObjectSelected(SRectF bounds,List<DataCurve> root,boolean is) {
    }


    public void onPaste(float x, float y, byte[] bitmap, List<SpannedData> copyData, boolean center) {
    }

    public void onStopAction() {
    }

    public void onDoingAction(int action, SRectF rectF) {
    }


    /**
     * 主动取消，sourceview 上层main ui传参 cancel select
     */
    public void cancelSelect(){

    }

    public void onStepCount(int count) {
    }

    /**
     * replace redo undo something
     */
    public void replaceView(List<TouchPosition> list) {

    }

    /**
     * setOffset
     */
    public void setSelectedOffset(PointF pointF , PointF pointF1) {

    }


    /**
     * 获取选区tree list
     */
    public List<TouchPosition> getTouchPositionList() {
        // A fresh empty list, as in getAllSpanByRectF, so the default selection tree is empty but
        // safe to iterate.
        return new ArrayList<>();
    }

    public boolean hasCopySpannedBitmap(List<SpannedData> list){
        return false;
    }

    public void onCopyPaste(boolean isIn){

    }

    /**
     * 获取选区的位置
     */
    public RectF getRectF() {
        // Null means no selection bounds; callers must check before reading coordinates.
        return null;
    }


    public int findSelectTypeBy(float x, float y) {
        return 0;
    }

    /**
     * getOffset
     */
    public void getSelectedOffset(PointF pointF , PointF pointF1) {

    }

    /**
     * 获取选区状态
     */
    public  int getType() {
        // Returns -1 when not overridden, unlike findSelectTypeBy, which returns 0.
        return -1;
    }

    public void onCropCancel(){

    }

    public void onCrop(){

    }

    /**
     * 完成选区后,有弹窗,sourceview 点击item后回调被selected
     */

    public void onSelectedHashCode(int code){

    }

    /**
     * crop success after replace SpannedData
     * 凡是sourceview 上面叠加的动作, 都可以在这个回调后重塑大view 的数据, 时机
     */

    public void onCropFinish(){

    }

    /**
     * finish select,saving span data
     */

    public void finishSelect(){

    }

    public void onSelectLimit(){

    }

    public void onSelectedClick(){

    }

    /**
     * destroy when quit
     */
    public void destroy(){

    }


    /**
     *  empty switch select
     */
    public void cancelSelectAction(float x , float y){

    }

    public boolean isSelectRectNotEmpty(){
        // False by default, which reports the selection rectangle as empty.
        return false;
    }

    public void moveSelectPath(float dx , float dy , Path path){

    }

    public List<SpannedData> getAllFromInsertSpanned(){
        return null;
    }

    public boolean isSelectDouble(){
        return false;
    }

    public List<SpannedData>  getAllFromAISpanned(){
        return null;
    }

    public void setAction(int action){

    }

    public Bitmap getBitmap(boolean full) {
        // Every bitmap and mask getter from here on returns null by default, so a caller exporting
        // an image must handle null.
        return null;
    }

    public Bitmap getBitmap(boolean full , boolean fillBackground) {
        return null;
    }

    public Bitmap getBitmapBySize(boolean full , int maxLength) {
        return null;
    }

    public CanvasMaskEntity getBitMapAndMask(boolean full, boolean fillBackground , float maxLength , float scale , int pageType) {
        return null;
    }

}
