/*
 * Circle pen without a filter image: it reports a 1 by 1 filter image size and a circle border of
 * 2 to the parent, and it rebuilds the third entry of the gradient colour array from the pen size.
 */
package com.dordabex.andrCanvas.drawTool;

public class InkPenDrawTool4GradientCircle extends IInkPenDrawToolAndr {
    private static final String TAG = "InkPenDrawTool4BallViaPic";
    private float ratio = 1;
    private float bord = 2;
    float fMinPenSize = 2.0f;
    private float gradientFactor = 0;

    protected InkPenDrawTool4GradientCircle(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
        super(penColor, penSize, penWidth, minSizeRatio, maxSizeRatio, bUseDrawBuffer);
        mPressurePaint.setDither(false);
        mPressurePaint.setAntiAlias(true);
        enableFilterBitmap(false);
    }

    public void setRatio(float ratio){
        this.ratio = ratio;
    }

    @Override
    protected int[] getGradientColorArr(float fPenSize) {
        float alpha = 0.7f;
        float factor = alpha / fPenSize;
        if(gradientFactor != factor){
            gradientFactor = factor;
            int alphaVal = (((int)(gradientFactor * 255))&0xFF);

            int color = colorArr[0];

            // masks the alpha of the base color with the computed alpha
            int newColor = color & ((alphaVal << 24) | 0xFFFFFF);

            colorArr[2] = newColor;
        }

        return colorArr;
    }

    @Override
    protected float getCirlcleBord() {
        return bord;
    }

    @Override
    public int getFilterBitmapHeight(){
        return getFilterBitmapWidth();
    }

    @Override
    public int getFilterBitmapWidth(){
        return 1;
    }
}
