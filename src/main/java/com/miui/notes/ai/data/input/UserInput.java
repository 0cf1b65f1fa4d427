/*
 * Mutable record of one AI request: the content text and edit text, the request type, the polish
 * style and the progress status. Only the status is volatile, so a status change made on one
 * thread is visible to other threads; the other fields have no such guarantee.
 */
package com.miui.notes.ai.data.input;

public class UserInput {
    private String mContentInput = "";
    private String mEditInput = "";
    private RequestType mRequestType = RequestType.TYPE_UNKNOWN;
    private PolishStyle mPolishStyle = PolishStyle.TYPE_UNKNOWN;
    private volatile UserStatus mUserStatus = UserStatus.NOTREADY;

    public UserInput() {
    }


    /**
     * Leaves the polish style at TYPE_UNKNOWN.
     */
    public UserInput(String contentInput, String editInput, RequestType requestType, UserStatus userStatus) {
        mContentInput = contentInput;
        mEditInput = editInput;
        mRequestType = requestType;
        mUserStatus = userStatus;
    }

    public UserInput(String contentInput, String editInput, RequestType requestType, UserStatus userStatus, com.miui.notes.ai.data.input.PolishStyle polishStyle) {
        mContentInput = contentInput;
        mEditInput = editInput;
        mRequestType = requestType;
        mUserStatus = userStatus;
        mPolishStyle = polishStyle;
    }

    public String getContentInput() {
        return mContentInput;
    }

    public void setContentInput(String contentInput) {
        this.mContentInput = contentInput;
    }

    public String getEditInput() {
        return mEditInput;
    }

    public void setEditInput(String editInput) {
        this.mEditInput = editInput;
    }

    public RequestType getRequestType() {
        return mRequestType;
    }

    public void setRequestType(RequestType requestType) {
        this.mRequestType = requestType;
    }

    public UserStatus getUserStatus() {
        return mUserStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.mUserStatus = userStatus;
    }

    public com.miui.notes.ai.data.input.PolishStyle getPolishStyle() {
        return mPolishStyle;
    }

    public void setPolishStyle(com.miui.notes.ai.data.input.PolishStyle polishStyle) {
        this.mPolishStyle = polishStyle;
    }

    /**
     * Unlike a new instance, whose text fields start as empty strings, a reset sets both to null,
     * so readers of the text after a reset must handle null. The enum fields return to their
     * initial values.
     */
    public void resetUserInput() {
        mContentInput = null;
        mEditInput = null;
        mUserStatus = UserStatus.NOTREADY;
        mRequestType = RequestType.TYPE_UNKNOWN;
        mPolishStyle = PolishStyle.TYPE_UNKNOWN;
    }

}
