/*
 * Holds one request to set a MIS property, plus optional events to wait for and to monitor around
 * that write, and renders itself as JSON for logging. Callers either fill fields through the
 * setters or use creatWaitEvent and creatMonitorEvent. Each of those builds a fresh MisEvent and
 * stores it together with its value lists in one call. requestType defaults to
 * REQUEST_TYPE_PROPERTY, so a request counts as an action only after
 * setRequestType(REQUEST_TYPE_ACTION).
 */
package com.xiaomi.ai.local.interfaces.resource_provider.system_control;

import com.xiaomi.ai.local.interfaces.utils.JsonUtil;

import java.util.List;
import java.util.Map;

import z5.o_2;

public class SetMisPropertyRequest {
    /**
     * Values accepted by requestType; SystemControlResourceProvider.createLongMisPropertyRequest
     * passes its type argument straight into setRequestType.
     */
    public static final int REQUEST_TYPE_PROPERTY = 0;
    public static final int REQUEST_TYPE_ACTION = 1;
    private MisProperty misProperty;
    private MisEvent waitEvent;
    /**
     * Set together with waitEvent by creatWaitEvent, while the plain setters change either one
     * alone.
     */
    private List<Long> waitEventValues;
    private MisEvent monitorEvent;
    private List<Long> monitorEventValues;
    private List<Long> monitorEventCodes;
    /**
     * Stays 0 unless set through its setter or creatMonitorEvent; as a primitive long it can never
     * be null, unlike the lists.
     */
    private long monitorEventTimeoutMillis;
    /**
     * Request-level custom data. The customData argument of creatMonitorEvent goes onto the
     * monitor event instead and leaves this field untouched.
     */
    private Map<String, String> customData;
    private int requestType = REQUEST_TYPE_PROPERTY;
    @o_2
    private SetMisPropertyCallback setMisPropertyCallback;

    public MisProperty getMisProperty() {
        return misProperty;
    }

    public void setMisProperty(MisProperty misProperty) {
        this.misProperty = misProperty;
    }

    public MisEvent getWaitEvent() {
        return waitEvent;
    }

    public void setWaitEvent(MisEvent waitEvent) {
        this.waitEvent = waitEvent;
    }

    public List<Long> getWaitEventValues() {
        return waitEventValues;
    }

    public void setWaitEventValues(List<Long> waitEventValues) {
        this.waitEventValues = waitEventValues;
    }

    public MisEvent getMonitorEvent() {
        return monitorEvent;
    }

    public void setMonitorEvent(MisEvent monitorEvent) {
        this.monitorEvent = monitorEvent;
    }

    public List<Long> getMonitorEventValues() {
        return monitorEventValues;
    }

    public void setMonitorEventValues(List<Long> monitorEventValues) {
        this.monitorEventValues = monitorEventValues;
    }

    public List<Long> getMonitorEventCodes() {
        return monitorEventCodes;
    }

    public void setMonitorEventCodes(List<Long> monitorEventCodes) {
        this.monitorEventCodes = monitorEventCodes;
    }

    public long getMonitorEventTimeoutMillis() {
        return monitorEventTimeoutMillis;
    }

    public void setMonitorEventTimeoutMillis(long monitorEventTimeoutMillis) {
        this.monitorEventTimeoutMillis = monitorEventTimeoutMillis;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }

    public void setCustomData(Map<String, String> customData) {
        this.customData = customData;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public SetMisPropertyCallback getSetMisPropertyCallback() {
        return setMisPropertyCallback;
    }

    public void setSetMisPropertyCallback(SetMisPropertyCallback setMisPropertyCallback) {
        this.setMisPropertyCallback = setMisPropertyCallback;
    }

    public void creatMonitorEvent(String iid, Map<String, String> customData, List<Long> monitorEventValues, List<Long> monitorEventCodes, long monitorEventTimeoutMillis) {
        // Replaces any earlier monitor event along with its values, codes and timeout. Unlike
        // creatWaitEvent, it sets no type on the event.
        MisEvent event = new MisEvent();
        event.setIid(iid);
        event.setCustomData(customData);
        this.monitorEventValues = monitorEventValues;
        this.monitorEventCodes = monitorEventCodes;
        this.monitorEventTimeoutMillis = monitorEventTimeoutMillis;
        this.monitorEvent = event;
    }

    public void creatWaitEvent(String iid, int type, List<Long> waitEventValues) {
        // Replaces any earlier wait event and its values; the event carries iid and type but no
        // custom data.
        MisEvent event = new MisEvent();
        event.setIid(iid);
        event.setType(type);
        this.waitEventValues = waitEventValues;
        this.waitEvent = event;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
