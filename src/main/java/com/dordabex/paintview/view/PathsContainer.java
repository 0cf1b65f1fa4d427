/*
 * Tracks the strokes of one page and feeds change jobs to a recognizer one at a time.
 * startPathList and relatedPathList hold paths kept sorted by SerPathComparator. The related-path
 * methods also count stroke y coordinates into flagArr, one counter per pixel row of this page,
 * with pointCount as the total. Adding start paths, recording removals, clearing and saving each
 * build a TaskInfo, merge it into taskQueue and call goRecognize, which hands the head job to the
 * PathInfoIndex listener. The queue and the recognizing flag are guarded by lock; the lists and
 * counters are not.
 */
package com.dordabex.paintview.view;

import android.graphics.RectF;

import com.dordabex.paintview.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathsContainer {

    private float scale;

    private List<SerPath> startPathList;

    private List<SerPath> relatedPathList;
    private int index;
    private float density;
    private int pageWidth, pageHeight;
    private int pointCount;
    /**
     * Per-row counters for global y in [flagStart, flagEnd). clear() sets the array to null until
     * doClear or restore makes a new one.
     */
    private int[] flagArr;
    private int flagStart, flagEnd;
    private final String filePath;
    private boolean recognizing = false;
    private List<TaskInfo> taskQueue = new ArrayList<>();
    private PathInfoIndex pathInfoIndex;
    private final Object lock = new Object();

    public PathsContainer(int index, float scale, float density, int width, int height, PathInfoIndex pathInfoIndex, String filePath) {
        this.pointCount = 0;
        this.index = index;
        this.scale = scale;
        this.density = density;
        this.pageWidth = width;
        this.pageHeight = height;
        this.startPathList = new ArrayList<>();
        this.relatedPathList = new ArrayList<>();
        this.pathInfoIndex = pathInfoIndex;
        this.filePath = filePath;

        flagArr = new int[pageHeight];

        // Pages are stacked vertically: page 2 with height 1000 owns rows 2000 up to 2999.
        flagStart = index * pageHeight;
        flagEnd = flagStart + pageHeight;
    }

    private void enqueueTask(TaskInfo taskInfo) {
        synchronized (lock) {
            int size = taskQueue.size();
            if (size == 0) {
                //队列为空 直接添加
                taskQueue.add(taskInfo);
                return;
            }

            TaskInfo lastTaskInfo = taskQueue.get(size - 1);
            // A save request is folded into the last queued job by marking it, so no separate job
            // is queued. Only on an empty queue does a save job stand alone.
            if (taskInfo.isSave()) {
                lastTaskInfo.setSave(true);
                return;
            }

            if (!lastTaskInfo.isSave() && lastTaskInfo.getTaskFlag() == taskInfo.getTaskFlag()) {//和最后一个task类型相同，不是保存，则直接添加或替换
                List<SerPath> lastRecognizeSerPaths = lastTaskInfo.getRecognizeSerPaths();
                switch (taskInfo.getTaskFlag()) {
                    case 0:
                        // For flag 0, removing first keeps each path once and moves repeated ones
                        // to the end. The list changed here is the one the earlier caller passed
                        // in, because TaskInfo keeps it by reference.
                        lastRecognizeSerPaths.removeAll(taskInfo.getRecognizeSerPaths());
                        lastRecognizeSerPaths.addAll(taskInfo.getRecognizeSerPaths());
                        return;
                    case 1:
                        // For flag 1, the newer list replaces the older one.
                        lastRecognizeSerPaths.clear();
                        lastRecognizeSerPaths.addAll(taskInfo.getRecognizeSerPaths());
                        return;
                    default:
                        // For any other equal flag, such as 2, the new job is dropped.
                        return;
                }
            }

            // A different flag, or a last job already marked save, queues the job on its own, so
            // jobs keep their order around the save.
            taskQueue.add(taskInfo);
        }
    }

    private boolean isAllInvisible() {
        for (SerPath path : startPathList) {
            if (path.isVisible()) {
                return false;
            }
        }
        return true;
    }

    // counts a y coordinate that falls into this page's row range
    private void addPointFlag(float y) {
        if (y < flagEnd && y >= flagStart) {
            // The cast truncates, so with flagStart 2000 a y of 2450.7 counts in row 450.
            flagArr[((int) (y - flagStart))]++;
            pointCount++;
        }
    }

    private void removePointFlag(float y) {
        if (y < flagEnd && y >= flagStart) {
            // This must mirror the add for the same points, or the counters drift and can go
            // negative.
            flagArr[((int) (y - flagStart))]--;
            pointCount--;
        }
    }

    private List<SerPath> filterVisible(List<SerPath> paths) {
        List<SerPath> result = new ArrayList<>();
        for (SerPath serPath : paths) {
            if (serPath.isVisible()) {
                result.add(serPath);
            }
        }
        return result;
    }

    protected void addStartPaths(List<SerPath> paths) {
        if (paths != null && paths.size() > 0) {
            // removeAll followed by addAll keeps each path once, even if it was already present.
            this.startPathList.removeAll(paths);
            this.startPathList.addAll(paths);
            Collections.sort(this.startPathList, SerPathComparator.getInstance());
            // The empty flag is taken after the list update, so it reflects the page including the
            // new paths.
            TaskInfo taskInfo = new TaskInfo(paths, isAllInvisible(), 0, false, filePath, getVersionCode(), index);
            enqueueTask(taskInfo);
            goRecognize();
        }
    }

    public void addRelatedSerPath(SerPath path) {
        if (path != null) {
            // Membership is checked, but flags are counted on every call, so passing the same path
            // twice counts its points twice.
            if (!relatedPathList.contains(path)) {
                relatedPathList.add(path);
                Collections.sort(relatedPathList, SerPathComparator.getInstance());
            }
            // Shape 1 counts the y of each saved point. Any other shape counts only the top and
            // bottom of its saved-points box.
            if (path.getPenShape() == 1) {
                for (SerPoint serPoint : path.mSavePoints) {
                    addPointFlag(serPoint.y);
                }
            }else {
                RectF pointsRect = path.getSavePointsRect();
                addPointFlag(pointsRect.top);
                addPointFlag(pointsRect.bottom);
            }
        }
    }

    public void addRelatedSerPathList(List<SerPath> list) {
        if (list != null && list.size() > 0) {
            this.relatedPathList.removeAll(list);
            this.relatedPathList.addAll(list);
            for (SerPath path : list) {
                // Paths marked isOutScreen stay in the list but are not counted, whereas
                // addRelatedSerPathListFirst counts them all.
                if (!path.isOutScreen) {
                    if (path.getPenShape() == 1) {
                        for (SerPoint serPoint : path.mSavePoints) {
                            addPointFlag(serPoint.y);
                        }
                    }else {
                        RectF pointsRect = path.getSavePointsRect();
                        addPointFlag(pointsRect.top);
                        addPointFlag(pointsRect.bottom);
                    }
                }
            }
            Collections.sort(this.relatedPathList, SerPathComparator.getInstance());
        }
    }

    public void addRelatedSerPathListFirst(List<SerPath> list) {
        if (list != null && list.size() > 0) {
            this.relatedPathList.removeAll(list);
            this.relatedPathList.addAll(list);
            for (SerPath path : list) {
                if (path.getPenShape() == 1) {
                    for (SerPoint serPoint : path.mSavePoints) {
                        addPointFlag(serPoint.y);
                    }
                }else {
                    RectF pointsRect = path.getSavePointsRect();
                    addPointFlag(pointsRect.top);
                    addPointFlag(pointsRect.bottom);
                }
            }
            Collections.sort(this.relatedPathList, SerPathComparator.getInstance());
        }
    }

    protected void addStartPathsWithFlag(List<SerPath> paths) {
        if (paths != null && paths.size() > 0) {
            this.startPathList.removeAll(paths);
            this.startPathList.addAll(paths);
            Collections.sort(this.startPathList, SerPathComparator.getInstance());

            // Same as addStartPaths, but the job carries flag 2, which enqueueTask drops when the
            // last queued job is also an unsaved flag-2 job.
            TaskInfo taskInfo = new TaskInfo(paths, isAllInvisible(), 2, false, filePath, getVersionCode(), index);
            enqueueTask(taskInfo);
            goRecognize();
        }
    }

    protected void recordRemovedPaths(List<SerPath> paths) {
        // An empty list is still queued; only null is ignored.
        if (paths != null) {
            TaskInfo taskInfo = new TaskInfo(paths, isAllInvisible(), 1, false, filePath, getVersionCode(), index);
            enqueueTask(taskInfo);
            goRecognize();
        }
    }

    public void clear() {
        startPathList.clear();
        relatedPathList.clear();
        // Queued jobs are discarded, but a job already handed to the listener is not, and
        // recognizing keeps its value.
        flagArr = null;
        synchronized (lock) {
            taskQueue.clear();
        }
    }

    /**
     * Only lowers the row counters; the paths stay in relatedPathList. Out-of-screen paths are
     * skipped here, as addRelatedSerPathList skips them.
     */
    protected void removeRelatedPathFlags(List<SerPath> paths) {
        if (paths != null) {
            for (SerPath path : paths) {
                if (!path.isOutScreen) {
                    if (path.getPenShape() == 1) {
                        for (SerPoint serPoint : path.mSavePoints) {
                            removePointFlag(serPoint.y);
                        }
                    }else {
                        RectF pointsRect = path.getSavePointsRect();
                        removePointFlag(pointsRect.top);
                        removePointFlag(pointsRect.bottom);
                    }
                }
            }
        }
    }

    public void doClear() {
        if (startPathList.size() > 0) {
            // Queues the visible start paths as a flag-1 job. Neither list is emptied here, only
            // the row counters.
            TaskInfo taskInfo = new TaskInfo(filterVisible(startPathList), isAllInvisible(), 1, false, filePath, getVersionCode(), index);
            enqueueTask(taskInfo);
            goRecognize();
        }

        pointCount = 0;
        flagArr = new int[pageHeight];
    }

    public void doSave() {
        // An empty flag-0 job with save set. enqueueTask turns it into a mark on the last queued
        // job when there is one.
        TaskInfo taskInfo = new TaskInfo(new ArrayList<SerPath>(), isAllInvisible(), 0, true, filePath, getVersionCode(), index);
        enqueueTask(taskInfo);
        goRecognize();
    }

    /**
     * Returns the live array, or null after clear().
     */
    public int[] getFlagArr() {
        return flagArr;
    }

    public int getIndex() {
        return index;
    }

    public int getPointCount() {
        return pointCount;
    }

    public List<SerPath> getRelatedPathList() {
        return relatedPathList;
    }

    public List<SerPath> getStartPathList() {
        return startPathList;
    }

    public int getVersionCode() {
        return pathInfoIndex.getVersionCode();
    }

    public void goRecognize() {
        synchronized (lock) {
            if (!recognizing) {
                if (taskQueue.size() > 0) {
                    if (LogUtil.canLogD()){
                        LogUtil.d("PathsContainer", "goRecognize:" + index);
                    }
                    recognizing = true;
                    // The job leaves the queue before delivery, so later jobs can no longer merge
                    // into it.
                    TaskInfo taskInfo = taskQueue.get(0);
                    taskQueue.remove(0);
                    PathInfoIndex.OnPathChangeRecognizeListener listener = pathInfoIndex.getRecognizeListener();
                    if (listener != null) {
                        // recognizing stays true until recognizeFinish finds the queue empty.
                        // beginBatch runs only after the listener call returns.
                        listener.pathChangeRecognize(taskInfo);
                        pathInfoIndex.beginBatch();
                    } else {
                        // Without a listener, the popped job is dropped and the batch is ended.
                        recognizing = false;
                        pathInfoIndex.endBatch();
                        if (LogUtil.canLogD()){
                            LogUtil.d("PathsContainer", "recognizeFinish:" + index);
                        }
                    }
                }
            } else {
                if (LogUtil.canLogD()){
                    LogUtil.d("PathsContainer", index + " isRecognizing:" + recognizing);
                }
            }
        }
    }

    public void recognizeFinish() {
        synchronized (lock) {
            if (LogUtil.canLogD()){
                LogUtil.d("PathsContainer", "recognizeFinish:" + index);
            }
            if (taskQueue.size() > 0) {
                if (LogUtil.canLogD()){
                    LogUtil.d("PathsContainer", "goRecognize:" + index);
                }
                TaskInfo taskInfo = taskQueue.get(0);
                // remove(Object) compares by identity, since TaskInfo defines no equals, so it
                // removes the head just read.
                taskQueue.remove(taskInfo);
                // recognizing stays true while jobs remain, so goRecognize calls made in between
                // only log.
                pathInfoIndex.getRecognizeListener().pathChangeRecognize(taskInfo);
            } else {
                recognizing = false;
                pathInfoIndex.endBatch();
            }
        }
    }

    public void restore() {
        pointCount = 0;
        flagArr = new int[pageHeight];
        for (SerPath path : relatedPathList) {
            // Rebuilds the counters from scratch, skipping out-of-screen paths and paths with
            // mStatus 4, so the counts reflect only the current relatedPathList.
            if (!path.isOutScreen && path.mStatus != 4) {
                if (path.getPenShape() == 1) {
                    for (SerPoint serPoint : path.mSavePoints) {
                        addPointFlag(serPoint.y);
                    }
                }else {
                    RectF pointsRect = path.getSavePointsRect();
                    addPointFlag(pointsRect.top);
                    addPointFlag(pointsRect.bottom);
                }
            }
        }
    }

}
