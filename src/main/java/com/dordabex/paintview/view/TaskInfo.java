/*
 * Carries one recognition job from PathsContainer to the recognize listener: the paths, whether
 * all start paths were invisible, a task flag, whether a save is attached, and the file path,
 * version code and page index it belongs to.
 */
package com.dordabex.paintview.view;

import java.util.ArrayList;
import java.util.List;

public class TaskInfo {
    private List<SerPath> recognizeSerPaths;
    private boolean empty;
    private int taskFlag;
    private boolean save;
    private String filePath;
    private int versionCode;
    //页码
    private int pageIndex;

    /**
     * Wraps the single path in a new list that the job owns.
     */
    public TaskInfo(SerPath serPath, boolean empty, int taskFlag, boolean save, String filePath, int versionCode, int pageIndex) {
        recognizeSerPaths = new ArrayList<>();
        recognizeSerPaths.add(serPath);
        this.empty = empty;
        this.taskFlag = taskFlag;
        this.save = save;
        this.filePath = filePath;
        this.versionCode = versionCode;
        this.pageIndex = pageIndex;
    }

    public TaskInfo(List<SerPath> recognizeSerPaths, boolean empty, int taskFlag, boolean save, String filePath, int versionCode, int pageIndex) {
        // Keeps the caller's list itself; PathsContainer may later add to it or clear it when
        // merging jobs.
        this.recognizeSerPaths = recognizeSerPaths;
        this.empty = empty;
        this.taskFlag = taskFlag;
        this.save = save;
        this.filePath = filePath;
        this.versionCode = versionCode;
        this.pageIndex = pageIndex;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<SerPath> getRecognizeSerPaths() {
        return recognizeSerPaths;
    }

    public int getTaskFlag() {
        return taskFlag;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isSave() {
        return save;
    }

    /**
     * Used by PathsContainer to attach a later save request to this queued job.
     */
    public void setSave(boolean save) {
        this.save = save;
    }
}
