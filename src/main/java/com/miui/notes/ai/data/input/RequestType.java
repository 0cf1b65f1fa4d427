package com.miui.notes.ai.data.input;

public enum RequestType {
    /**
     * This is the default in UserInput and the value restored by resetUserInput.
     */
    TYPE_UNKNOWN,
    TYPE_INPUT,    // 输入：续写、输入指令
    TYPE_RECOMMEND,  // 推荐
    TYPE_SUMMARY, // 总结标题
    TYPE_CHECK,   // 检查
    TYPE_EXTENSION,
    TYPE_POLISH;  // 润色
}
