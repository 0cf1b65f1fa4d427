/*
 * A public record of one recognized group, passed in lists to IRecoDataOptObject. Its arrays,
 * texts and box rect start as null.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.SimpleTextData;

public class RecoGroupData {
    public boolean bFormulaVertMath;
    public RecoErrorData[] vecErrorData;
    public int dataOpt;
    public int[] vecGroupDataId;
    public int dataType;
    public long groupId;
    public SimpleTextData groupText;
    public SimpleTextData resultText;
    public RectF groupBoxRectF;
    public int mathErrorCode;
    public RecoCalcResultData[] recoCalcResultData;
    public boolean bCheckResOutSrc;
    public int calcGroupId;
    public RecoWordData[] vecRecoDatas;
    public RecoStrokeOffset[] vecGroupDataIdOffset;
    public boolean isValid;

    /**
     * Sets calcGroupId to -1 and isValid to true. Setting bCheckResOutSrc to false leaves it at
     * its Java default.
     */
    public RecoGroupData() {
        this.bCheckResOutSrc = false;
        this.calcGroupId = -1;
        this.isValid = true;
    }
}
