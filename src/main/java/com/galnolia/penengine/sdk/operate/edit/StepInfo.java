/*
 * Holds one history step: an int type, a byte payload with a separately stored length, and
 * position, step, user and local position ints. The native initId runs once when the class is
 * loaded, before any instance exists. IEditListener.onStepChanged delivers these records, and
 * IEditOperator.insertStep accepts them.
 */
package com.galnolia.penengine.sdk.operate.edit;

import java.util.Arrays;

public class StepInfo {
    public int stepType;
    public byte[] data;
    public int dataLength;
    public int operatePos;
    public int stepId;
    public int userId;
    public int localPos;

    static {
        initId();
    }

    public StepInfo(){}

    /**
     * The parameter named useId is stored in userId. data is kept as the same array reference, so
     * later writes to the caller's array show through this object. dataLength is stored as given
     * and is not derived from data.length.
     */
    public StepInfo(int stepType, byte[] data, int dataLength, int operatePos,int stepId,int useId,int localPos){
        this.stepType = stepType;
        this.data = data;
        this.dataLength = dataLength;
        this.operatePos = operatePos;
        this.stepId = stepId;
        this.userId = useId;
        this.localPos = localPos;
    }

    public static native void initId();

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return dataLength;
    }

    public int getLocalPos() {
        return localPos;
    }

    public int getOperatePos() {
        return operatePos;
    }

    public int getStepId() {
        return stepId;
    }

    public int getStepType() {
        return stepType;
    }

    public int getUserId() {
        return userId;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setLocalPos(int localPos) {
        this.localPos = localPos;
    }

    public void setOperatePos(int operatePos) {
        this.operatePos = operatePos;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public void setStepType(int stepType) {
        this.stepType = stepType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte of data, so a large payload produces a long string,
        // and a null data prints as "null".
        return "StepInfo{" +
                "stepType=" + stepType +
                ", data=" + Arrays.toString(data) +
                ", dataLength=" + dataLength +
                ", operatePos=" + operatePos +
                ", stepId=" + stepId +
                ", userId=" + userId +
                ", localPos=" + localPos +
                '}';
    }
}
