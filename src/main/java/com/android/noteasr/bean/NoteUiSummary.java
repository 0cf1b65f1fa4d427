/*
 * Holds one note's summary data: a code, a flag, summary, result, theme and to-do text, and a list
 * of question strings, all set and read through plain accessors. isCompleted is the only method
 * with logic, and the flag decides which text fields it requires.
 */
package com.android.noteasr.bean;

import android.text.TextUtils;

import java.util.List;

public class NoteUiSummary {
    private int code;
    /**
     * Any nonzero value, not just 1, selects the summary branch in isCompleted.
     */
    private int summaryFlag;
    private String summaryContent;
    private String resultContent;
    private String theme;

    /**
     * Not checked by isCompleted, so a missing value never keeps a summary from counting as
     * complete.
     */
    private String needToDeal;
    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * the getter.
     */
    private List<String> aiAsks;

    public List<String> getAiAsks() {
        return aiAsks;
    }

    public void setAiAsks(List<String> aiAsks) {
        this.aiAsks = aiAsks;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSummaryFlag() {
        return summaryFlag;
    }

    public String getNeedToDeal() {
        return needToDeal;
    }

    public void setNeedToDeal(String needToDeal) {
        this.needToDeal = needToDeal;
    }

    // With summaryFlag 0 a theme and result are required, otherwise a result and summary.
    public boolean isCompleted() {
        // Example: with flag 0, a theme set and resultContent null, this returns false, since
        // TextUtils.isEmpty treats null as empty.
        if (summaryFlag == 0) {
            return !TextUtils.isEmpty(theme) && !TextUtils.isEmpty(resultContent);
        } else {
            return !TextUtils.isEmpty(resultContent) && !TextUtils.isEmpty(summaryContent);
        }
    }

    public void setSummaryFlag(int summaryFlag) {
        this.summaryFlag = summaryFlag;
    }

    public String getSummaryContent() {
        return summaryContent;
    }

    public void setSummaryContent(String summaryContent) {
        this.summaryContent = summaryContent;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
