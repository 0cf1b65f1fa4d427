/*
 * Keeps static registries that map each DrawInterface key to an AsaDrawEngine, a
 * LocalDrawEngineListener, a HandwritingRecognizer and the one shared PenColorStack, and map each
 * GlobalInterface key to an engine and a LocalGlobalEngineListener. Every engine is built from the
 * single IDrawFactory made in the static initializer, which reads pen colours from sharedPen. A
 * key must pass through createDrawEngine or createGlobalEngine before the getters return anything
 * but null. The unregister methods drop that key's entries, and the debug level is held statically
 * so draw engines created later still receive it.
 */
package com.telsario.penEngine.sdk.local;

import android.content.Context;

import com.dordabex.GDII.IDrawFactory;
import com.dordabex.gdi2dMgr.GdiBuilder;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.widget.AsaDrawEngine;
import com.telsario.penEngine.sdk.draw.DrawInterface;
import com.telsario.penEngine.sdk.global.GlobalInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DrawEngineRegistry {

    /**
     * Each map is keyed by the interface instance passed in, so HashMap's equals and hashCode on
     * that object decide which entry a key reaches.
     */
    private static Map<DrawInterface, AsaDrawEngine> drawEngines = new HashMap<>();

    private static Map<DrawInterface, LocalDrawEngineListener> drawListeners = new HashMap<>();

    private static Map<DrawInterface, PenColorStack> drawPens = new HashMap<>();

    /**
     * createDrawEngine stores this same instance for every draw key, and the static initializer
     * makes it the factory's pen colour source.
     */
    private static PenColorStack sharedPen = new PenColorStack();

    private static Map<GlobalInterface,AsaDrawEngine> globalEngines=new HashMap<>();

    private static Map<GlobalInterface,LocalGlobalEngineListener> globalListeners=new HashMap<>();
    /**
     * Holds the last level given to setDebugLevel, zero until then, and is copied into each draw
     * engine as it is built.
     */
    private static int debugLevel;
    private static Map<DrawInterface, HandwritingRecognizer> drawTraces = new HashMap<>();
    private static IDrawFactory drawFactory;

    static {
        // Runs once at class load, so every engine created afterwards shares this canvas-type
        // factory and its pen colour source.
        drawFactory = new GdiBuilder(GdiBuilder.DRAW_GDI_TYPE.DRAW_GDI_TYPE_CANVAS).getDrawFactory(null);
        drawFactory.setPenColorInterface(sharedPen);
    }



    public static void unregisterDraw(DrawInterface draw) {
        drawEngines.remove(draw);
        drawListeners.remove(draw);
        drawTraces.remove(draw);
        // Because every draw maps to sharedPen, the stack is popped and cleared only when no
        // remaining draw uses it.
        PenColorStack pen = drawPens.remove(draw);
        if (pen != null && !drawPens.containsValue(pen)) {
            pen.popPenPropConvert();
            pen.clearAll();
        }
    }

    public static AsaDrawEngine getDrawEngine(DrawInterface draw) {
        // The containsKey guard means an unknown key yields null; the other getters follow the
        // same pattern.
        return !drawEngines.containsKey(draw) ? null : drawEngines.get(draw);
    }


    public static AsaDrawEngine getGlobalEngine(GlobalInterface global) {
       return !globalEngines.containsKey(global)? null : globalEngines.get(global);
    }

    public static PenColorStack getSharedPen() {
        return sharedPen;
    }

    /**
     * The level is stored for draw engines created later and is applied now to every existing
     * global engine, draw engine and recognizer.
     */
    public static void setDebugLevel(int level) {
        debugLevel=level;
        Collection<AsaDrawEngine> engines = globalEngines.values();
        for (AsaDrawEngine engine : engines) {
            engine.setDebugLevel(level);
        }
        engines = drawEngines.values();
        for (AsaDrawEngine engine : engines) {
            engine.setDebugLevel(level);
        }
        Collection<HandwritingRecognizer> traces = drawTraces.values();
        for (HandwritingRecognizer trace : traces) {
            trace.setDebugLevel(level);
        }
    }

    public static void createDrawEngine(Context context, String licensePath, String licenseName, String sn, DrawInterface draw) {
        // A repeat call for a registered key does nothing, so the first engine and its settings
        // stay in place.
        if (!drawEngines.containsKey(draw)) {
            AsaDrawEngine engine = null;
            try {
                // The second argument is 1 here, while createGlobalEngine passes 2 and otherwise
                // builds from the same factory.
                engine = AsaDrawEngine.newInstance(drawFactory, 1, licensePath, licenseName, sn, context);
                engine.enableTilt(true);
                engine.setUseOpenGL(true);
                engine.setUseAlpha(false);
                engine.setDebugLevel(debugLevel);
                engine.SetScale(0.75f);
                LocalDrawEngineListener listener = new LocalDrawEngineListener();
                engine.setEngineListener(listener);
                // The maps are filled only after newInstance and every setter have returned. If
                // one of them throws IllegalAccessException, nothing is stored for the key and the
                // getters keep returning null.
                drawEngines.put(draw, engine);
                drawListeners.put(draw, listener);
                drawPens.put(draw, sharedPen);
                HandwritingRecognizer traceRecorder = new HandwritingRecognizer(context, licensePath, licenseName, sn);
                DrawEngineRegistry.drawTraces.put(draw, traceRecorder);
            } catch (IllegalAccessException e) {
                if (LogUtil.canLogE())
                    LogUtil.e("LocalDrawInterfaceAndroid", e.toString());
            }
        }

    }

    public static void createGlobalEngine(Context context, String licensePath, String licenseName, String sn, GlobalInterface global) {
        if (!globalEngines.containsKey(global)) {
            AsaDrawEngine engine = null;
            try {
                // Unlike the draw path, no alpha or debug level is set at creation, and no pen or
                // recognizer is stored for the key.
                engine = AsaDrawEngine.newInstance(drawFactory, 2, licensePath, licenseName, sn, context);
                engine.enableTilt(true);
                engine.setUseOpenGL(true);
                engine.SetScale(0.75f);
                LocalGlobalEngineListener listener=new LocalGlobalEngineListener();
                engine.setGlobalEngineListener(listener);
                globalEngines.put(global, engine);
                globalListeners.put(global,listener);
            } catch (IllegalAccessException e) {
                if (LogUtil.canLogE())
                    LogUtil.e("LocalGlobalInterfaceAndroid", e.toString());
            }
        }
    }

    public static LocalDrawEngineListener getDrawListener(DrawInterface draw) {
        return !drawListeners.containsKey(draw) ? null : drawListeners.get(draw);
    }

    public static LocalGlobalEngineListener getGlobalListener(GlobalInterface global) {
        return !globalListeners.containsKey(global) ? null :globalListeners.get(global);
    }

    public static PenColorStack getDrawPen(DrawInterface draw) {
        return !drawPens.containsKey(draw) ? null : drawPens.get(draw);
    }

    public static void unregisterGlobal(GlobalInterface global) {
        // These two maps are the only ones that hold entries for a global key.
        globalEngines.remove(global);
        globalListeners.remove(global);
    }

    public static HandwritingRecognizer getDrawTrace(DrawInterface draw) {
        return !drawTraces.containsKey(draw) ? null : drawTraces.get(draw);
    }



}
