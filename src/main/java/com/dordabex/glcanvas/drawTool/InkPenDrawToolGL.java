/*
 * Serves as the base pen tool for the GL canvas and its factory. createInstance maps pen type 1,
 * and any type not listed, to the ink pen, types 4 and 9 to the marker, and 7 to the pencil, then
 * applies the alpha. prepareDrawBuffer packs each point as x, y and pressure into a VertextObject
 * wrapped in an InkPenDrawBufferGL. drawStroke consumes that buffer on an InkCanvasGL: it prepares
 * line or point mode, shifts by offSetY, sets the shader uniforms when enabled, draws, undoes the
 * shift and rebinds the screen buffer.
 */
package com.dordabex.glcanvas.drawTool;

import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPenDrawBuffer;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.glcanvas.InkCanvasGL;
import com.dordabex.glcanvas.glEngine.GLES30Draw;
import com.dordabex.glcanvas.glEngine.VertextObject;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;

public  class InkPenDrawToolGL extends IInkPenDrawToolBase {

	private final float MAX_PEN_SIZE_FACTOR = 1.5f;
	private final int MAX_PEN_SIZE_POW = 2;

	protected InkPenDrawToolGL(int penType, int penColor, float minPenSize, float uniformPenBaseSize, float uniformFinalPenSizeDiff, boolean showInAddPenMode) {

		super(penType, penColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
	}

	/**
	 * Takes alpha separately from color; subclasses receive only the color, and alpha is applied
	 * afterwards through setPenAlpha.
	 */
	public static InkPenDrawToolGL createInstance(int penType, int userDrawAlpha, int userDrawColor, float minPenSize, float uniformPenBaseSize, float uniformFinalPenSizeDiff, boolean showInAddPenMode){

		InkPenDrawToolGL penDrawTool = null;
		switch ( penType ){

		case 1:
			penDrawTool = new InkPenDrawTool4Ink( penType, userDrawColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
			break;

		case 4:
		case 9:
			penDrawTool = new InkPenDrawTool4MarkVisPicGL( penType, userDrawColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
			break;

		case 7:
			penDrawTool = new InkPenDrawTool4PencileGL( penType, userDrawColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
			break;

		// Unrecognized pen types fall back to the ink pen rather than returning null.
		default:
			penDrawTool = new InkPenDrawTool4Ink( penType, userDrawColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
			break;
		}
		penDrawTool.setPenAlpha( userDrawAlpha );
		return penDrawTool;
	}

	@Override
	public void init(SerPath drawPath){

		super.init( drawPath );
	}

	@Override
	public void setMinimumPensize(float minimumPensize){

		super.setMinimumPensize(minimumPensize);
	}

	@Override
	public void drawStroke(IInkCanvas canvas, SerPath path, ArrayList<SerPoint> curPoints, IInkPenDrawBuffer penBuffer, RectF drawRect, float offSetY, boolean markInvalidate){

		// The canvas must be an InkCanvasGL and the buffer must hold a VertextObject, otherwise
		// these casts throw ClassCastException.
		InkCanvasGL inkCanvas = (InkCanvasGL )canvas;

		VertextObject buffer = (VertextObject )penBuffer.getBuffer();

		// A buffer with no VertextObject draws nothing.
		if( buffer!=null ){

			// Line mode binds the filter bitmap as a texture, while point mode is prepared with
			// the draw ratio.
			if( GLES30Draw.IS_LINE_MODE ){


				inkCanvas.glPrepareDrawLineAndBindTexture( getFilterBitmap() );
			}else{

				inkCanvas.glPrepareDrawPoint( uniformDrawRatio );
			}
			// The shift is reversed after drawing, so later drawing on the canvas is not offset;
			// for example, +40 then −40.
			inkCanvas.translate( 0, offSetY );


			// With shader-side size calculation, the shader needs the pen type and size parameters
			// to compute point sizes itself.
			if( GLES30Draw.IS_SHADER_CALCULATE ){

				inkCanvas.getGles30Draw().setShaderCalculateUniform( internalPenType, path.getPenSize(), uniformMinPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff );
			}

			inkCanvas.drawPoint( buffer.getVertexBuffer(), buffer.getPressureBuffer(), uniformPenColor, buffer.getElementsCount(), getFilterBitmap() );

			inkCanvas.translate( 0, -offSetY );

			inkCanvas.reBindBuffer2Screen();

		}
	}

	@Override
	public IInkPenDrawBuffer prepareDrawBuffer(SerPoint lastPoint, ArrayList<SerPoint> curPoints){

		InkPenDrawBufferGL inkPenBuffer = new InkPenDrawBufferGL();
		// One three-float vertex per point, with no direction value.
		VertextObject buffer = new VertextObject( curPoints.size() );

		for( int i=0; i<curPoints.size(); i++ ){

			SerPoint point = curPoints.get(i);

			shaderCalculateAddData(buffer, point.x, point.y, point.pressure);
		}
		inkPenBuffer.setBuffer( buffer );
		return inkPenBuffer;
	}

	private void shaderCalculateAddData(VertextObject buffer, float x, float y, float pressure) {

		buffer.shaderCalculateVertexBufferAdd( new float[]{x, y, pressure } );
	}
}
