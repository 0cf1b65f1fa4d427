/*
 * Keeps one UserInput for the whole process. The static setters and the reset change that single
 * instance in place, so any reference already obtained from getInstance sees every later change;
 * the holder adds no locking of its own.
 */
package com.miui.notes.ai.data.input;

public class UserInputHolder {
    private static final UserInput INSTANCE = new UserInput();
    public static UserInput getInstance() {
        return INSTANCE;
    }

    public static void resetUserInputInstance() {
        INSTANCE.resetUserInput();
    }

    public static void setContentInput(String contentInput){
        INSTANCE.setContentInput(contentInput);
    }

    public static void setEditInput(String editInput){
        INSTANCE.setEditInput(editInput);
    }

    public static void setRequestType(RequestType requestType){
        INSTANCE.setRequestType(requestType);
    }

    public static void setUserStatus(UserStatus userStatus){
        INSTANCE.setUserStatus(userStatus);
    }

    public static void setPolishStyle(PolishStyle polishStyle){
        INSTANCE.setPolishStyle(polishStyle);
    }
}
