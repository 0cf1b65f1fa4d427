/*
 * Plain result object for one AI response, with public fields that callers read and change
 * directly. Each constructor fills a different subset of fields; the ones it skips stay null, or 0
 * for correctNums.
 */
package com.miui.notes.ai.data.output;

public class AiOutputData {
    public String resultContent;
    public String resultContentStream;
    public int correctNums; // 错误个数
    public String theme;
    public String resultContentMode;
    public String traceId;
    /**
     * 思考内容字段
     */
    public String reasoning;

    /**
     * Sets only the two content strings and the trace id.
     */
    public AiOutputData(String resultContent, String resultContentStream, String traceId) {
        this.resultContent = resultContent;
        this.resultContentStream = resultContentStream;
        this.traceId = traceId;
    }

    public AiOutputData(String resultContent, String resultContentStream, String theme, String traceId) {
        this.resultContent = resultContent;
        this.resultContentStream = resultContentStream;
        this.theme = theme;
        this.traceId = traceId;
    }

    /**
     * The only constructor that sets resultContentMode and reasoning.
     */
    public AiOutputData(String resultContent, String resultContentStream, String theme,
                        String resultContentMode, String traceId, String reasoning) {
        this.resultContent = resultContent;
        this.resultContentStream = resultContentStream;
        this.theme = theme;
        this.resultContentMode = resultContentMode;
        this.traceId = traceId;
        this.reasoning = reasoning;
    }

    /**
     * Used where a correction count is reported; correctNums is 0 in every other constructor.
     */
    public AiOutputData(String resultContent, String resultContentStream, int correctNums, String traceId) {
        this.resultContent = resultContent;
        this.resultContentStream = resultContentStream;
        this.correctNums = correctNums;
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // reasoning is left out of this text.
        return "AiOutputData resultContent " + resultContent + " resultContentStream " + resultContentStream
                + " correctNums " + correctNums + " theme " + theme + " resultContentMode " + resultContentMode + " traceId " + traceId;
    }
}
