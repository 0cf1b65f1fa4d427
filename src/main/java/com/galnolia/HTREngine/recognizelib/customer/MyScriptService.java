/*
 * Owns the iink Engine and the single editor session built on it. The engine is created from a key
 * at construction. create configures it from LocalParams and the app context, then builds a
 * renderer, editor, content package and part. close releases all of these, the engine included.
 * The editor is null until create succeeds, and again after close or a failed package step. The
 * two export methods read the editor's root block either as LaTeX or as parsed JIIX JSON.
 */
package com.galnolia.HTREngine.recognizelib.customer;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;

import com.myscript.iink.Configuration;
import com.myscript.iink.ContentPackage;
import com.myscript.iink.ContentPart;
import com.myscript.iink.Editor;
import com.myscript.iink.Engine;
import com.myscript.iink.MimeType;
import com.myscript.iink.ParameterSet;
import com.myscript.iink.Renderer;
import com.galnolia.HTREngine.recognizelib.impl.LocalParams;
import com.galnolia.HTREngine.recognizelib.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class MyScriptService {
    public Engine engine;
    public Editor editor;
    public ContentPackage contentPackage;
    public ContentPart part;


    public MyScriptService(byte[] myScriptKey) {
        engine = Engine.create(myScriptKey);
    }

    public void clear() {
        if (editor != null) {
            editor.clear();
        }
    }

    /**
     * Dependents are closed first: the editor, then the part, then the package, with the engine
     * last. Every field ends null, so a repeated call does nothing.
     */
    public void close() {
        if (editor != null) {
            editor.clear();
            editor.close();
            editor = null;
        }
        if (part != null) {
            part.close();
        }
        part = null;
        if (contentPackage != null) {
            contentPackage.close();
        }
        contentPackage = null;
        if (engine != null) {
            engine.close();
        }
        engine = null;
    }

    public Editor getEditor() {
        return editor;
    }

    public void create(LocalParams params, Context context) {
        // Once close has nulled the engine, create builds nothing and the editor stays null.
        if(engine==null){
            return;
        }
        Configuration conf = engine.getConfiguration();

        String sharedPath = "zip://" + context.getPackageCodePath() + "!/assets/" + params.getDataDir();

        conf.setStringArray("configuration-manager.search-path", new String[]{sharedPath});

        String tempPath = context.getFilesDir().getPath() + File.separator + "tmp";

        conf.setString("content-package.temp-folder", tempPath);
        // lang is the config name without its last extension: "en_US.conf" gives "en_US", a name
        // with no dot stays as it is, and a name whose last dot is its first character, like
        // ".conf", gives "".
        String modelName = params.getConfigName();
        int lastIndex = modelName.lastIndexOf(".");
        if (lastIndex > 0) {
            modelName = modelName.substring(0, lastIndex);
        } else if (lastIndex == 0) {
            modelName = "";
        }
        conf.setString("lang", modelName);

        // set conf.text options
        conf.setNumber("text.margin.top", 0);
        conf.setNumber("text.margin.left", 0);
        conf.setNumber("text.margin.right", 0);

        // set conf.math options
        conf.setNumber("math.margin.top", 0);
        conf.setNumber("math.margin.bottom", 0);
        conf.setNumber("math.margin.left", 0);
        conf.setNumber("math.margin.right", 0);

        try {
            // Log setup is best effort: the directory and file are made if missing, and failures
            // are only logged, so create goes on without an engine log file. The outer catch takes
            // other exceptions, such as a NullPointerException when the log path has no parent.
            File logFile =new File(params.getLogDir(), "myScript.log");
            if (logFile.getParentFile().exists() || logFile.getParentFile().mkdirs()) {
                try {
                    if (logFile.exists() || logFile.createNewFile()) {
                        conf.setString("debug.log-file", logFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    Log.e("SetConfigLog", "error:" + e);
                }
            }
        }catch (Exception e){
            if(LogUtil.canLogD()){
                LogUtil.e("MyScriptService", e.getMessage());
            }
        }
        // disable guides
        engine.getConfiguration().setBoolean("text.guides.enable", false);
        // The renderer uses the screen's x and y dpi, and the same metrics feed the font metrics
        // provider with an empty typeface map.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;
        Renderer renderer = engine.createRenderer(xdpi, ydpi, null);
        editor = engine.createEditor(renderer);
        HashMap<String, Typeface> typefaces = new HashMap<>();
        FontMetricsProvider fontMetricsProvider = new FontMetricsProvider(metrics, typefaces);
        editor.setFontMetricsProvider(fontMetricsProvider);
        // set size of the drawing canvas displayed
        editor.setViewSize((int) xdpi,
                (int) ydpi);
        // Every create reuses this one package file in the app's files dir.
        File file = new File(context.getFilesDir(), "File1.iink");
            contentPackage = null;
            try {
                contentPackage = engine.createPackage(file);
                // Only a lang of exactly "math" makes a Math part; every other value, "" included,
                // gets a Text part.
                switch (modelName) {
                    case "math":
                        part = contentPackage.createPart("Math");
                        break;
                    default:
                        part = contentPackage.createPart("Text");
                        break;
                }
                editor.setPart(part);
            } catch (IOException e) {
                // Everything built here except the engine and its configuration is released.
                e.printStackTrace();
                // Nothing usable was built, so editor is left null as when there is no engine.
                editor.close();
                editor = null;
                if (part != null) {
                    part.close();
                }
                part = null;
                if (contentPackage != null) {
                    contentPackage.close();
                }
                contentPackage = null;
            }
    }

    /**
     * Exports the root block as LaTeX with this parameter set; errors from the export are not
     * caught here and reach getContent's caller.
     */
    public String exportJiixByLatex() {
        final ParameterSet configuration = editor.getEngine().createParameterSet();
        configuration.setBoolean("export.jiix.text.words", Boolean.TRUE);
        configuration.setBoolean("export.jiix.text.chars", Boolean.TRUE);
        configuration.setBoolean("export.jiix.bounding-box", Boolean.TRUE);
        configuration.setBoolean("export.jiix.strokes", Boolean.FALSE);
        configuration.setBoolean("export.jiix.glyphs", Boolean.FALSE);
        configuration.setBoolean("export.jiix.primitives", Boolean.FALSE);
        String latex = editor.export_(editor.getRootBlock(), MimeType.LATEX, configuration);
        return latex;
    }

    /**
     * Exports the root block as JIIX with words, chars and bounding boxes but no strokes, glyphs
     * or primitives, then parses it. Any throwable leaves through sneakyThrow undeclared,
     * including a checked JSONException from parsing, which getContent catches.
     */
    public JSONObject exportJiixByChar() {
        try {
            final ParameterSet configuration = editor.getEngine().createParameterSet();
            configuration.setBoolean("export.jiix.text.words", Boolean.TRUE);
            configuration.setBoolean("export.jiix.text.chars", Boolean.TRUE);
            configuration.setBoolean("export.jiix.bounding-box", Boolean.TRUE);
            configuration.setBoolean("export.jiix.strokes", Boolean.FALSE);
            configuration.setBoolean("export.jiix.glyphs", Boolean.FALSE);
            configuration.setBoolean("export.jiix.primitives", Boolean.FALSE);
            String str = editor.export_(editor.getRootBlock(), MimeType.JIIX, configuration);
            JSONObject jsonObject = new JSONObject(str);
            return jsonObject;
        }catch (Throwable e){
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
