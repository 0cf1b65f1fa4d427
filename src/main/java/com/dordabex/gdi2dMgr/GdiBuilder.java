/*
 * Picks the IDrawFactory implementation that backs drawing. The builder holds one DRAW_GDI_TYPE,
 * and getDrawFactory creates a new dummy, Android-canvas or OpenGL factory for it, then hands that
 * factory the given UI runner.
 */
package com.dordabex.gdi2dMgr;

import android.util.Log;

import com.dordabex.GDII.IDrawFactory;
import com.dordabex.GDII.IUIRunner;
import com.dordabex.andrCanvas.DrawFactoryAndr;
import com.dordabex.dummyCanvas.DrawFactoryDummy;
import com.dordabex.glcanvas.DrawFactoryGL;

public class GdiBuilder {
	String TAG = "GdiBuilder";
    DRAW_GDI_TYPE type;
    public enum DRAW_GDI_TYPE {
    	DRAW_GDI_TYPE_UNKNOW,
    	DRAW_GDI_TYPE_DUMMY,	// dummy gdi can help you develop a control without complex of the drawing logic.
    	DRAW_GDI_TYPE_CANVAS,	// canvas gdi is your general choice.
    	DRAW_GDI_TYPE_OPEN_GL;	// GL based impl.
    }
    
    /**
     * With UNKNOW, getDrawFactory logs an error and returns null.
     */
    protected GdiBuilder() {
    	type = DRAW_GDI_TYPE.DRAW_GDI_TYPE_UNKNOW;
    }
    
    public GdiBuilder(DRAW_GDI_TYPE type) {
    	this.type = type;
    }
    
    /**
     * Each call builds a fresh factory. A null type passed to the public constructor makes this
     * switch throw NullPointerException.
     */
    public IDrawFactory getDrawFactory(IUIRunner runner) {
    	
    	IDrawFactory factory = null;
    	switch(type) {
    	case DRAW_GDI_TYPE_DUMMY:
    		factory = new DrawFactoryDummy();
    		break;
    	case DRAW_GDI_TYPE_CANVAS:
    		factory = new DrawFactoryAndr();
    		break;
    	case DRAW_GDI_TYPE_OPEN_GL:
    		factory = new DrawFactoryGL();
    		break;
    	default:
    		Log.e(TAG, "Unknown GDI type!");
    		break;
    	}
    	
    	if(factory != null) {
    		factory.setUIRunner(runner);
    	}
 
    	return factory;
    }
}
