/*
 * Adapts the SDK's KspRecognizeEngine contract to an iink Editor held by a MyScriptService. Pen
 * samples become pointer events, and editor content changes become JSON results for a
 * RecognizeListener. Loading is reported by onLoaded only once the session is open and
 * authorization has finished. open, setInvalidate and setRecognizeEngineListener each check this,
 * so whichever of them happens last fires it. While invalidate is set, most calls that have a
 * listener attached report an error and return early; with no listener they run as normal.
 */
package com.galnolia.HTREngine.recognizelib.customer;

import android.content.Context;

import com.myscript.iink.ContentPart;
import com.myscript.iink.Editor;
import com.myscript.iink.EditorError;
import com.myscript.iink.IEditorListener;
import com.myscript.iink.PointerEvent;
import com.myscript.iink.PointerEventType;
import com.myscript.iink.PointerType;
import com.galnolia.HTREngine.recognizelib.impl.LocalAuthenticateCallBack;
import com.galnolia.HTREngine.recognizelib.impl.LocalParams;
import com.galnolia.HTREngine.recognizelib.impl.LocalRecognizePoint;
import com.galnolia.HTREngine.recognizelib.sdk.KspRecognizeEngine;
import com.galnolia.HTREngine.recognizelib.sdk.Params;
import com.galnolia.HTREngine.recognizelib.sdk.RecognizeListener;
import com.galnolia.HTREngine.recognizelib.sdk.RecognizePoint;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalScriptEngine extends KspRecognizeEngine implements LocalAuthenticateCallBack.EngineAuthorInterface,IEditorListener {
    /**
     * Set by setInvalidate whatever value it receives; together with opened it gates onLoaded.
     */
    public boolean authorFinished;
    /**
     * True between open and close; it also tells open and setParams that an existing session must
     * be torn down first.
     */
    public boolean opened=false;
    public LocalParams params;
    public RecognizeListener recognizeListener;
    public final Context appContext;
    public final MyScriptService scriptService;
    /**
     * When true, guarded methods report an error to the listener instead of doing their work.
     */
    public boolean invalidate;

    public LocalScriptEngine(Context application, byte[] myScriptKey) {
        // Only the application context is kept; create later reads the package code path, files
        // dir and display metrics from it.
        this.appContext = application.getApplicationContext();
        params = new LocalParams();
        // The native engine is created from the key here, once; open then builds editor sessions
        // on it.
        scriptService = new MyScriptService(myScriptKey);
    }



    private boolean isInValidate(){
       return invalidate;
    }

    /**
     * Authentication callback: it marks authorization done even when it failed, then reports
     * either the error or, if a session is already open, onLoaded.
     */
    @Override
    public void setInvalidate(boolean invalidate) {
        authorFinished = true;
        this.invalidate = invalidate;
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return;
            }
            if(opened) {
                recognizeListener.onLoaded();
            }
        }

    }
    @Override
    public void setPrecedingText(String text) {

    }


    /**
     * With a listener set this always ends in an error, either the invalid one or a not-supported
     * one; with no listener it does nothing.
     */
    @Override
    public void updateRecognizeWord(int index, String value) {
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return;
            }
            recognizeListener.onError(new Exception("not support associate"));
        }
    }



    @Override
    public RecognizePoint obtainPoint(float x, float y, long timeStamp, int pressure) {
        return new LocalRecognizePoint(x, y, timeStamp, pressure);
    }

    @Override
    public void setExpectedBaseline(float baseline) {

    }

    @Override
    public void setExpectedLineHeight(float lineHeight) {

    }

    @Override
    public void clearContent() {
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return;
            }
        }
        scriptService.clear();
    }

    /**
     * The cast needs a LocalParams; any other Params type throws ClassCastException before any
     * state changes. Reopening closes the current session first.
     */
    @Override
    public void open(com.galnolia.HTREngine.recognizelib.sdk.Params params) {
        this.params = (LocalParams) params;
        if (opened) {
            scriptService.close();
        }
        scriptService.create(this.params, appContext);
        opened = true;
        // The editor is null when create returned early or failed, so the listener is only added
        // to a real editor.
        if(scriptService.getEditor()!=null){
            scriptService.getEditor().addListener(this);
        }
        if(recognizeListener!=null){
            // Here the invalid check runs after the session is built, so an invalid engine still
            // opens but reports an error instead of onLoaded.
            if(isInValidate()){
                recognizeListener.onError(new Exception(""));
                return;
            }
            if(authorFinished) {
                recognizeListener.onLoaded();
            }
        }
    }



    /**
     * Returns a copy, so changes the caller makes take effect only through updateParams.
     */
    @Override
    public Params obtainParams() {
        return params.copy();
    }

    @Override
    public void updateParams(Params params) {
        this.params = (LocalParams) params;
        setParams(this.params);
    }

    /**
     * Rebuilds the session with the new params only when one is open; otherwise the params are
     * just stored for the next open.
     */
    private void setParams(LocalParams params){
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return;
            }

        }
        if (opened) {
            scriptService.close();

            scriptService.create(params, appContext);
            opened = true;
            if(scriptService.getEditor()!=null){
                scriptService.getEditor().addListener(this);
            }
        }
    }


    @Override
    public void close() {
        opened = false;
        scriptService.close();
    }

    /**
     * Result shape: {"type":"Text","version":"3","id":"-1","label":…,"words":…,"chars":…}. The
     * three fields after id come either from the LaTeX export or from the JIIX export.
     */
    @Override
    public String getContent() {
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return null;
            }
        }
        JSONObject json = new JSONObject();
        String latex="";
        String result = "";
        try {
            // Mode is picked by substring on the config name: a name "math" takes the LaTeX path,
            // and "en_US" takes the JIIX path.
            boolean isMath = params.getConfigName().contains("math");
            if(isMath){
                latex = scriptService.exportJiixByLatex();
            }else {
                json = scriptService.exportJiixByChar();
            }
            JSONObject object = new JSONObject();
            object.put("type", "Text");
            object.put("version", "3");
            object.put("id", "-1");
            // In math mode label holds the LaTeX string, and words and chars are empty strings
            // rather than arrays.
            if(isMath){
                object.put("label", latex);
                object.put("words", "");
                object.put("chars", "");
            }else {
                // getString and getJSONArray throw JSONException when a key is missing, which ends
                // in a null result below.
                object.put("label", json.getString("label"));
                object.put("words", json.getJSONArray("words"));
                object.put("chars", json.getJSONArray("chars"));
            }
            result = object.toString();
        } catch (JSONException e) {
            if(recognizeListener!=null){
                if(!isInValidate()){
                    recognizeListener.onError(new Exception(e));
                }
            }
            return null;
        }
        return result;
    }

    @Override
    public boolean isIdle() {
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return false;
            }
        }
        return scriptService.getEditor().isIdle();
    }

    @Override
    public void waitForIdle() {
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return;
            }
        }
        scriptService.getEditor().waitForIdle();
    }

    @Override
    public boolean isOpen() {
        return opened;
    }

    /**
     * Setting a listener replays the current state to it: the invalid error, or onLoaded when the
     * session is open and authorization is done.
     */
    @Override
    public void setRecognizeEngineListener(RecognizeListener recognizeEngineListener) {
        this.recognizeListener = recognizeEngineListener;
        if(isInValidate()){
            if(recognizeListener!=null)
            recognizeListener.onError(new Exception("engine is invalidate"));
            return;
        }
        if(opened&&authorFinished){
            if(recognizeListener!=null)
            recognizeListener.onLoaded();
        }
    }


    /**
     * Beyond the invalid check this does nothing; recognition results reach the listener through
     * contentChanged.
     */
    @Override
    public void doPageRecognize() {
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return;
            }
        }
    }

    @Override
    public void doAssociate(String content) {
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return;
            }
        }
    }

    /**
     * The pressure argument is read as a stroke phase, not a force: 0 starts a stroke, 1 continues
     * it, 2 ends it, and other values are dropped. Force is fixed at 1.0 and the pointer id at -1.
     */
    @Override
    public void addPoint(float x, float y, long timeStamp, int pressure) {
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return;
            }
        }
        if (pressure == 0) {
            scriptService.getEditor().pointerDown(x, y, timeStamp, 1.0f, PointerType.PEN, -1);
        } else if (pressure == 1) {
            scriptService.getEditor().pointerMove(x, y, timeStamp, 1.0f, PointerType.PEN, -1);
        } else if (pressure == 2) {
            scriptService.getEditor().pointerUp(x, y, timeStamp, 1.0f, PointerType.PEN, -1);
        }
    }

    @Override
    public void addPoints(List<RecognizePoint> points) {
        if(recognizeListener!=null){
            if(isInValidate()){
                recognizeListener.onError(new Exception("engine is invalidate"));
                return;
            }
        }
        // A null list, or one with fewer than two points, is ignored, since the stroke needs
        // separate down and up events.
        if (points != null && points.size() > 1) {
            //点集
            final PointerEvent[] pointerEvent = new PointerEvent[points.size()];
            for (int i = 0; i < points.size(); i++) {
                RecognizePoint point = points.get(i);
                pointerEvent[i] = new PointerEvent();
                pointerEvent[i].x = point.getX();
                pointerEvent[i].y = point.getY();
                pointerEvent[i].t = point.getT();
                pointerEvent[i].f = 1;
                pointerEvent[i].pointerId = -1;
                pointerEvent[i].pointerType = PointerType.PEN;
                pointerEvent[i].eventType = PointerEventType.MOVE;
            }
            // Every event starts as MOVE and then the ends are retyped, so three points give DOWN,
            // MOVE, UP and two give DOWN, UP.
            pointerEvent[0].eventType = PointerEventType.DOWN;
            pointerEvent[pointerEvent.length - 1].eventType = PointerEventType.UP;

            scriptService.getEditor().pointerEvents(pointerEvent,false);
        }
    }

    @Override
    public void partChanged(Editor editor) {
    }

    @Override
    public void partChanging(Editor editor, ContentPart oldPart, ContentPart newPart) {

    }

    /**
     * Each editor change pushes the whole current content. If getContent reported an error and
     * returned null, the listener receives that null.
     */
    @Override
    public void contentChanged(Editor editor, String[] blockIds) {
        if(recognizeListener!=null){
            recognizeListener.onContentChanged(getContent());
        }
    }

    @Override
    public void selectionChanged(Editor editor, String[] strings) {
    }

    @Override
    public void activeBlockChanged(Editor editor, String s) {

    }

    /**
     * Only s becomes the error message; editorError and s1 are not passed on.
     */
    @Override
    public void onError(Editor editor, String s, EditorError editorError, String s1) {
        if(recognizeListener!=null){
            recognizeListener.onError(new Exception(s));
        }

    }

}
