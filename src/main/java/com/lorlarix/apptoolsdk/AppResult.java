/*
 * Immutable tool outcome that is built only through the two factories, so a text and its error
 * flag are fixed together and never change after creation.
 */
package com.lorlarix.apptoolsdk;

/**
 * 工具执行结果：一段文本，以及它是否表示错误。
 */
public class AppResult {
    private final String text;
    private final boolean error;

    private AppResult(String text, boolean error) {
        this.text = text;
        this.error = error;
    }

    public static AppResult success(String text) {
        return new AppResult(text, false);
    }

    public static AppResult error(String message) {
        return new AppResult(message, true);
    }

    public String getText() {
        return text;
    }

    public boolean isError() {
        return error;
    }
}
