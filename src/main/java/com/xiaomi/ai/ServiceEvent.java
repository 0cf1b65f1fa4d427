/*
 * Carries one service event handed to callbacks: an integer code, a level string, a message, and
 * optionally the JSON node it was read from. It is built either from explicit values or by reading
 * the "code" and "msg" fields of a JSON node, and setters let later code overwrite those parts.
 */
package com.xiaomi.ai;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event information is related to methods that passed in callback when it happened 
 *
 */
public class ServiceEvent {
    public static final int SERVICE_EVENT_TRUNCATED = 201;

    public static final int SERVICE_EVENT_TRANSACTION_STATUS_UNKNOWN = 0;
    public static final int SERVICE_EVENT_TRANSACTION_STATUS_STILL = 1;
    public static final int SERVICE_EVENT_TRANSACTION_STATUS_ENDED = 2;

    private int mEventCode;
    private String mEventLevel;
    private String mEventMsg;
    /**
     * Starts at SERVICE_EVENT_TRANSACTION_STATUS_UNKNOWN, so getTransactionStatus returns 0 unless
     * this field is assigned.
     */
    private int mEventTransactionStatus = SERVICE_EVENT_TRANSACTION_STATUS_UNKNOWN;

    public ServiceEvent(int eventCode, String eventLevel, String eventMsg) {
        mEventCode = eventCode;
        mEventLevel = eventLevel;
        mEventMsg = eventMsg;
    }

    /**
     * Null when the three-argument constructor is used; set only by the JSON constructor or
     * setEventNode.
     */
    JSONObject mEventNode;

    public ServiceEvent(String level, JSONObject eventNode) {
        mEventLevel = level;
        mEventNode = eventNode;
        try {
            // A missing or non-integer field throws JSONException, which is only printed: the code
            // then stays 0 and the message null, while a failure at "msg" keeps the code already
            // parsed. A null node is not caught here.
            mEventCode = eventNode.getInt("code");
            mEventMsg = eventNode.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get current event code
     *
     * @return Event code
     */
    public int getEventCode() {
        return mEventCode;
    }

    /**
     * Get event level
     *
     * @return Event level
     */
    public String getEventLevel() {
        return mEventLevel;
    }

    /**
     * Get event message
     *
     * @return Event message description
     */
    public String getEventMsg() {
        return mEventMsg;
    }

    public JSONObject getEventNode() {
        return mEventNode;
    }

    public int getTransactionStatus() {
        return mEventTransactionStatus;
    }

    public void setEventCode(int eventCode) {
        mEventCode = eventCode;
    }

    public void setEventLevel(String level) {
        mEventLevel = level;
    }

    public void setEventMsg(String msg) {
        mEventMsg = msg;
    }

    public void setEventNode(JSONObject eventNode) {
        mEventNode = eventNode;
    }
}
