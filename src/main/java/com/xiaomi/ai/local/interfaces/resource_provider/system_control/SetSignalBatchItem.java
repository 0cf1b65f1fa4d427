/*
 * Carries one entry of a batch signal write: request id, property id, area id, target value,
 * operation code and a completion callback. These mirror the arguments of the long setSignal
 * overload in SystemControlResourceProvider. Instances are built either through the full
 * constructor or through the empty one followed by setters, and they print as JSON.
 */
package com.xiaomi.ai.local.interfaces.resource_provider.system_control;

import com.xiaomi.ai.local.interfaces.utils.JsonUtil;

import z5.o_2;

public class SetSignalBatchItem {
    private String mRequestId;
    private int mPropId;
    private int mAreaId;
    /**
     * Number lets one item carry an integer or a floating-point target; setSignal in the provider
     * interface takes the same type.
     */
    private Number mTarget;
    private int mOperation;

    @o_2
    private CheckSignalCallback mCallback;

    /**
     * Leaves the request id and callback null and the int fields 0 until the setters run.
     */
    public SetSignalBatchItem() {
    }

    public SetSignalBatchItem(String requestId, int propId, int areaId, Number target, int operation,
                              CheckSignalCallback callback) {
        mRequestId = requestId;
        mPropId = propId;
        mAreaId = areaId;
        mTarget = target;
        mOperation = operation;
        mCallback = callback;
    }

    public int getAreaId() {
        return mAreaId;
    }

    public CheckSignalCallback getCallback() {
        return mCallback;
    }

    public int getOperation() {
        return mOperation;
    }

    public int getPropId() {
        return mPropId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public Number getTarget() {
        return mTarget;
    }

    public void setAreaId(int areaId) {
        mAreaId = areaId;
    }

    public void setCallback(CheckSignalCallback callback) {
        mCallback = callback;
    }

    public void setOperation(int operation) {
        mOperation = operation;
    }

    public void setPropId(int propId) {
        mPropId = propId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setTarget(Number target) {
        mTarget = target;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
