/*
 * Implements a pencil pen for the GL canvas. The first construction loads two static bitmap
 * arrays, a normal and a big one, each currently holding one entry. The loaded flag is set only
 * when both arrays load. init selects the array by scaled pen size with a threshold of 12 and
 * binds its first bitmap. prepareDrawBuffer builds four floats per vertex, adding the stroke
 * direction angle to x, y and pressure, unlike the three-float base version.
 */
package com.dordabex.glcanvas.drawTool;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkPenDrawBuffer;
import com.dordabex.glcanvas.glEngine.VertextObject;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;

public class InkPenDrawTool4PencileGL extends InkPenDrawToolGL {

	private final static Object lock = new Object();

	private static IInkBitmap[] filterBitmap ;

	private static IInkBitmap[] filterBitmapBig ;

	private  IInkBitmap[] currentFilterBitmap =null;
	private static float  BALL_PEN_BIG_PEN_SIZE_SETTING = 12.f;

	private static int BITMAP_VARIERTY_COUNT = 1;
	/**
	 * Set only after both arrays load fully, so a failed load is retried by the next construction.
	 */
	private static boolean isLoadFilterBitmap = false;
	private static final String TAG = "InkPenDrawTool4Pencil";

	protected InkPenDrawTool4PencileGL(int penType, int penColor, float minPenSize, float uniformPenBaseSize, float uniformFinalPenSizeDiff, boolean showInAddPenMode) {

		super(penType, penColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
		enableFilterBitmap( true );

		if( isLoadFilterBitmap==false ){
			synchronized( lock ){
				if( isLoadFilterBitmap==false ){

					setFilterBitmapRes();
					filterBitmap = new IInkBitmap[BITMAP_VARIERTY_COUNT];
					boolean isSucceed = false;
					lableLoadBitmaps0:
					{

						for( int i=0; i<BITMAP_VARIERTY_COUNT; i++ ){

							filterBitmap[i] = initFilterBitmap( mPenResPath[i] );
							if( filterBitmap[i]==null ){

								// Leaves the normal-array load marked as failed; the big array is
								// still attempted.
								break lableLoadBitmaps0;
							}
						}
						isSucceed = true;
					}

					filterBitmapBig = new IInkBitmap[BITMAP_VARIERTY_COUNT];
					boolean isSucceedBig = false;
					lableLoadBitmaps:
					{

						for( int i=0; i<BITMAP_VARIERTY_COUNT; i++ ){

							filterBitmapBig[i] = initFilterBitmap( mPenResPathBig[i] );
							if( filterBitmapBig[i]==null ){

								break lableLoadBitmaps;
							}
						}
						isSucceedBig = true;
					}

					if( isSucceed==true && isSucceedBig==true ){

						isLoadFilterBitmap = true;
					}
				}
			}
		}

		// The normal array is the default until init chooses by size.
		currentFilterBitmap = filterBitmap;
		setFileBitmap( currentFilterBitmap[0] );

		mPressurePaint.setDither(false);
		mPressurePaint.setAntiAlias(false);

		// Fixed paint alpha of 150 out of 255.
		mPressurePaint.setAlpha(150);
	}

	@Override
	public IInkPenDrawBuffer prepareDrawBuffer(SerPoint lastPoint, ArrayList<SerPoint> cachedPoints) {
		InkPenDrawBufferGL inkPenBuffer = new InkPenDrawBufferGL();

		// Exactly one vertex is added per cached point: with no lastPoint the first point adds
		// nothing, and the second adds two.
		VertextObject buffer = new VertextObject( cachedPoints.size() );
		SerPoint point =lastPoint;
		// isInit marks that the previous point had no predecessor, so it still needs its own
		// vertex.
		boolean isInit = false;

		for( int i=0; i<cachedPoints.size(); i++ ){

			SerPoint endPoint = cachedPoints.get(i);
			if( point!=null ){
				// Direction from the previous point to this one in radians; moving right gives 0,
				// and moving toward larger y gives π/2.
				float degree = (float)Math.atan2(endPoint.y-point.y, endPoint.x-point.x);
				// The first point of a stroke that has no predecessor borrows the angle of its
				// outgoing segment.
				if( isInit ){

					shaderCalculateAddData( buffer, point.x, point.y, point.pressure, degree );
					isInit = false;
				}
				shaderCalculateAddData( buffer, endPoint.x, endPoint.y, endPoint.pressure, degree );
			}
			else
				isInit = true;
			// The current point becomes the predecessor for the next segment.
			point = endPoint;
		}
		inkPenBuffer.setBuffer( buffer );

		return inkPenBuffer;
	}

	private void shaderCalculateAddData(VertextObject buffer, float x, float y, float pressure, float degree) {

		// Vertex layout is x, y, pressure, angle.
		buffer.shaderCalculateVertexBufferAdd( new float[]{x, y,pressure, degree} );
	}

	@Override
	public void init(SerPath drawPath) {
		super.init(drawPath);
		int serPenSize =  (int)Math.ceil((uniformPenBaseSize+uniformFinalPenSizeDiff)*uniformDrawRatio);

		float currentPenSize = serPenSize;

		// Example: a computed size of 12 or more selects the big array; 11 selects the normal one.
		if( currentPenSize<BALL_PEN_BIG_PEN_SIZE_SETTING ){

			currentFilterBitmap = filterBitmap;
		}else{

			currentFilterBitmap = filterBitmapBig;
		}
		setFileBitmap( currentFilterBitmap[0] );
	}

	public void setFilterBitmapRes(){

		mPenResPath = new String[BITMAP_VARIERTY_COUNT];
		mPenResPath[0] = "/assets/all_pencil_brush.png";

		mPenResPathBig = new String[BITMAP_VARIERTY_COUNT];
		mPenResPathBig[0] = "/assets/all_pencil_brush.png";
	}

	private static String[] mPenResPath;
	private static String[] mPenResPathBig;
}
