package com.miui.notes.ai.data.input;

/**
 * A shared input starts at NOTREADY and returns to it on resetUserInput.
 */
public enum UserStatus {
    NOTREADY,          //未准备
    START,           //开始生成
    STOP,            //输入完毕
    CANCEL,          //停止生成
    RESTART,         //重新生成
    DONE             //退出来自ai的整个flow
}
