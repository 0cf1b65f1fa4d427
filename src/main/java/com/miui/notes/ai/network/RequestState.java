package com.miui.notes.ai.network;

/**
 * the request state, use for network request
 */
public enum RequestState {
    STATE_UNKNOWN, // default state
    STATE_RECOMMEND, // recommend state
    STATE_PANEL, // panel click state
    STATE_INPUT, // user input state
    STATE_LOADING, // request return loading state
    STATE_COMPLETE, // request return complete state
    STATE_ERROR // request return error state
}
