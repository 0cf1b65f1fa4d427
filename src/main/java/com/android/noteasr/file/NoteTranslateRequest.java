/*
 * Holds the inputs and status of one translation: an AiCapability, integer source and destination
 * language codes, the text, a record SHA-1 string and a finish flag, all set and read through
 * plain accessors. It also carries a one-shot latch that threads can share to wait on this
 * request.
 */
package com.android.noteasr.file;

import com.xiaomi.ai.capability.AiCapability;

import java.util.concurrent.CountDownLatch;

public class NoteTranslateRequest {
    /**
     * With a count of 1, a single countDown releases every await. Once open it never resets, so
     * waiting again needs a new request object.
     */
    private final CountDownLatch mCountDownLatch = new CountDownLatch(1);

    private AiCapability mAiCapability;

    private int mDestLang;

    private int srcLang;

    private String content;

    private String recordSha1;

    private boolean isFinish;


    public CountDownLatch getCountDownLatch() {
        return mCountDownLatch;
    }

    public AiCapability getAiCapability() {
        return mAiCapability;
    }

    public void setAiCapability(AiCapability aiCapability) {
        this.mAiCapability = aiCapability;
    }

    public int getDestLang() {
        return mDestLang;
    }

    public void setDestLang(int destLang) {
        this.mDestLang = destLang;
    }

    public int getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(int srcLang) {
        this.srcLang = srcLang;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Only stores the flag and never counts down the latch, so callers must signal the latch
     * separately.
     */
    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public String getRecordSha1() {
        return recordSha1;
    }

    public void setRecordSha1(String recordSha1) {
        this.recordSha1 = recordSha1;
    }
}
