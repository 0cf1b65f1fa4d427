/*
 * Holds drawing settings for a shape on top of the ink pen's curve properties: shape kind, fill
 * color and alpha, a separate color-wheel fill color, and stroke style. Every constructor passes
 * PenType.INK to the superclass. The copy constructor copies all five shape fields. The other
 * constructors leave some or all of them at their defaults. getPenSize reports a size clamped for
 * shapes rather than the raw stored size.
 */
package xc.engine.data.shape;

import android.graphics.Color;

import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;

public class ShapeProp extends CurveProp {
	public int mShapeType;
	public int fillColor;
	public int fillAlpha = 255;
	public int fillColorWheel = Color.BLACK;
	public int strokeType = StrokeType.SOLID;
	
	/**
	 * Leaves mShapeType at 0, which matches no ShapeType constant, so getPenSize applies only the
	 * upper cap of 10.
	 */
	public ShapeProp(int color, float size, int alpha) {
		super(PenType.INK, color, size, alpha);
	}
	
	public ShapeProp(int shapeType, int strokeColor, float penSize, int penAlpha, int fillColor, int fillAlpha, int strokeType) {
		super(PenType.INK, strokeColor, penSize, penAlpha);
		this.mShapeType = shapeType;
		this.fillColor = fillColor;
		this.fillAlpha = fillAlpha;
		this.strokeType = strokeType;
	}
	
	public ShapeProp(ShapeProp prop) {
		super(prop);
		this.mShapeType = prop.mShapeType;
		this.fillColor = prop.fillColor;
		this.fillAlpha = prop.fillAlpha;
		this.fillColorWheel = prop.fillColorWheel;
		this.strokeType = prop.strokeType;
	}
	
	/**
	 * Copies only the base curve properties; shape fields keep their defaults (type 0, fill color
	 * 0, fill alpha 255, wheel color black, solid stroke).
	 */
	public ShapeProp(CurveProp baseProp) {
		super(baseProp);
	}
	
	public int getShapeType() {
		return mShapeType;
	}
	
	public void setShapeType(int shapeType) {
		this.mShapeType = shapeType;
	}
	
	public int getFillColor() {
		return fillColor;
	}
	
	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public void setFillAlpha(int fillAlpha) {
		this.fillAlpha = fillAlpha;
	}

	public int getFillColorWheel() {
		return fillColorWheel;
	}

	public void setFillColorWheel(int fillColorWheel) {
		this.fillColorWheel = fillColorWheel;
	}

	public int getStrokeType() {
		return strokeType;
	}
	
	public void setStrokeType(int strokeType) {
		this.strokeType = strokeType;
	}
	
	/**
	 * The cap is checked first, so any size above 10 returns 10 for every shape. Only line and
	 * arrow shapes are raised to a minimum of 2. For example, a line at 1.5 returns 2, a line at
	 * 12 returns 10, and a rectangle at 1.5 stays 1.5.
	 */
	@Override
	public float getPenSize() {
		//SHAPE的笔迹大小上限为10
		if(super.getPenSize() > 10){
			return 10;
		}
		if(mShapeType == ShapeType.LINE || mShapeType == ShapeType.ARROW) {
			return Math.max(super.getPenSize(),2);	//直线和箭头的笔迹最小为2
		} else {
			return super.getPenSize();
		}
	}
	
}
