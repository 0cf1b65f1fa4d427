/*
 * Splits the drawing into horizontal bands of cellSize rows, each backed by a lazily created
 * PathsContainer, so paths can be looked up by y range. It also keeps a histogram of x columns
 * from 0 to 999 that gives the content's left and right edges. Each add or remove first records
 * the path in two maps, one keyed by the band of its first point and one by every band its
 * rectangle covers. It then applies the change to those containers, tells OnPathChangeListener
 * instances which paths changed, and updates the x histogram. beginBatch/endBatch and setCloseFlag
 * delay the close callback until no batch is open.
 */
package com.dordabex.paintview.view;

import android.graphics.Path;
import android.graphics.RectF;

import com.dordabex.paintview.widget.DeleteObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PathInfoIndex {
	public interface OnPathInfoCloseListener{
        void pathInfoClose(PathInfo pathInfo);
    }
	public interface OnPathChangeRecognizeListener{
        boolean pathChangeRecognize(TaskInfo taskInfo);
    }
	public static interface OnPathChangeListener{
        void onRectRefresh(RectF mRefreshRect, Path path);

        void onPathsRefresh(List<SerPath> serPathlist);
    }

	@Retention(RetentionPolicy.SOURCE)
	public @interface OPERATION_STATUS {
		public static final int NORMAL = 0;
		public static final int ERASER_SERPOINT = 1;
		public static final int ERASER_SERPATH = 2;
		public static final int ERASER_PIXEL = 3;
		public static final int ERASER_SERPATH_CIRCLE = 4;
	}
	@Retention(RetentionPolicy.SOURCE)
	public @interface FLAG {
		public static final int ADD = 0;
		public static final int REMOVE = 1;
		public static final int INIT = 2;
		public static final int ADD_MOT_NOTIFY = 3;
		public static final int NOTIFY = 4;
		public static final int REMOVE_NOT_NOTIFY = 5;
	}
	
	/**
	 * Band height; a y value maps to band y / cellSize. It stays zero until
	 * initPathsContainerArrayList runs.
	 */
	private int cellSize;
	/**
	 * Upper bound on band indexes; toContainerIndex clamps to containerCount - 1.
	 */
	private int containerCount;
	/**
	 * Only getOrCreateContainer puts entries here; getContainer hands back an unregistered new
	 * container for a missing index.
	 */
	private HashMap<Integer, PathsContainer> containers = new HashMap<Integer, PathsContainer>();
	private boolean closeFlag = false;
	/**
	 * Number of open batches; the close callback fires only when this is zero and closeFlag is
	 * set.
	 */
	private int refCount = 0;
	/**
	 * Per-column count of recorded x values; a column is treated as holding content while its
	 * count is above zero.
	 */
	private int[] xCounts = new int[1000];
	private List<OnPathChangeListener> changeListeners = new ArrayList<OnPathChangeListener>();
	private PathInfo pathInfo;
	private String cacheKey;
	private int versionCode;
	private OnPathInfoCloseListener closeListener;
	private OnPathChangeRecognizeListener recognizeListener;

	private PathsContainer getOrCreateContainer(int index) {
		PathsContainer container = containers.get(index);
		if (container == null) {
			container = new PathsContainer(index, 0, index * cellSize, 1000,
					cellSize, this, cacheKey);
			containers.put(index, container);
		}
		return container;
	}

	/**
	 * Pads the y range of all points by the pen size, then takes every band in it. Example: points
	 * at y 50 and 130, pen 5, cellSize 100 gives 45..135, so bands 0 and 1. Requires at least one
	 * point, since the first point seeds the range.
	 */
	private List<PathsContainer> getContainersForPath(SerPath serPath) {
		List<PathsContainer> containers = new ArrayList<PathsContainer>();
		SerPoint point = serPath.mSavePoints.get(0);
		float minY = point.y - serPath.getPenSize();
		float maxY = point.y + serPath.getPenSize();
		for (SerPoint point2 : serPath.mSavePoints) {
			float spMin = point2.y - serPath.getPenSize();
			float spMax = point2.y + serPath.getPenSize();
			if (spMin < minY) {
				minY = spMin;
			}
			if (spMax > maxY) {
				maxY = spMax;
			}
		}
		int containerStartIndex = toContainerIndex(minY);
		int containerEndIndex = toContainerIndex(maxY);
		for (int i = containerStartIndex; i <= containerEndIndex; i++) {
			PathsContainer container = getContainer(i);
			if (container != null) {
				containers.add(container);
			}
		}
		return containers;
	}
	
	/**
	 * Values outside 0..999 are dropped and the fraction is truncated, so x 12.9 counts in column
	 * 12. A count at Integer.MAX_VALUE is reset to 1 before the increment, leaving 2.
	 */
	private void increaseXCount(float xValue) {
		if (xValue < 0 || xValue >= 1000) {
			return;
		}
		int key = (int) xValue;
		int count = xCounts[key];
		if (count == Integer.MAX_VALUE) {
			count = 1;
		}
		count++;
		xCounts[key] = count;
	}

	private void applyFlagToPath(SerPath serPath, int serPathChangeFlag) {
		List<SerPath> paths = new ArrayList<SerPath>();
		paths.add(serPath);
		applyFlagToPaths(paths, serPathChangeFlag);
	}

	/**
	 * Only ADD and INIT increment and only REMOVE decrements; other flags leave the histogram
	 * unchanged. Pen shape 1 counts every point's x, while other shapes count just the left and
	 * right edges of the bounding rect. Removal must see the same points as the add did, or the
	 * counts drift.
	 */
	private void applyFlagToPaths(List<SerPath> paths, int serPathChangeFlag) {
		if (paths == null || paths.isEmpty()) {
			return;
		}
		switch (serPathChangeFlag) {
		case PathInfoIndex.FLAG.ADD:
		case PathInfoIndex.FLAG.INIT:
			for (SerPath path : paths) {
				if (path.isOutScreen) {
					continue;
				}
				if (path.getPenShape() == 1) {
					for (SerPoint point : path.mSavePoints) {
						increaseXCount(point.x);
					}
				} else {
					RectF rect = path.getSavePointsRect();
					increaseXCount(rect.left);
					increaseXCount(rect.right);
				}
			}
			break;
		case PathInfoIndex.FLAG.REMOVE:
			for (SerPath path : paths) {
				if (path.isOutScreen) {
					continue;
				}
				if (path.getPenShape() == 1) {
					for (SerPoint point : path.mSavePoints) {
						decreaseXCount(point.x);
					}
				} else {
					RectF rect = path.getSavePointsRect();
					decreaseXCount(rect.left);
					decreaseXCount(rect.right);
				}
			}
			break;
		}
	}
	
	/**
	 * Applies the change to the first-point map: ADD, REMOVE and INIT each call a different
	 * container method, and any other flag is ignored.
	 */
	private void applyFlagToContainers(
			Map<PathsContainer, List<SerPath>> pathsMap, int serPathChangeFlag) {
		Set<PathsContainer> containerSet = pathsMap.keySet();
		for (PathsContainer container : containerSet) {
			List<SerPath> relatedSerPathLIst = pathsMap.get(container);
			if (relatedSerPathLIst == null) {
				continue;
			}
			switch (serPathChangeFlag) {
			case PathInfoIndex.FLAG.ADD:
				container.addStartPaths(relatedSerPathLIst);
				break;
			case PathInfoIndex.FLAG.REMOVE:
				container.recordRemovedPaths(relatedSerPathLIst);
				break;
			case PathInfoIndex.FLAG.INIT:
				container.addStartPathsWithFlag(relatedSerPathLIst);
				break;
			}
		}
	}

	private void addPathToContainer(Map<PathsContainer, List<SerPath>> pathsMap, SerPath serPath) {
		if (serPath.mSavePoints.size() == 0) {
			return;
		}
		// 只有笔形为 1 的路径按首个点登记
		if (serPath.getPenShape() != 1) {
			return;
		}
		SerPoint firstPoint = serPath.mSavePoints.get(0);
		// A path whose first point lies outside the band range is clamped into the first or last
		// band.
		int containerIndex = toContainerIndex(firstPoint.y);
		PathsContainer container = getOrCreateContainer(containerIndex);
		List<SerPath> relatedSerPathLIst = null;
		if (pathsMap.containsKey(container)) {
			relatedSerPathLIst = pathsMap.get(container);
		}
		if (relatedSerPathLIst == null) {
			relatedSerPathLIst = new ArrayList<SerPath>();
			pathsMap.put(container, relatedSerPathLIst);
		}
		relatedSerPathLIst.add(serPath);
	}
	
	/**
	 * Every path goes into both maps, so one loop fills the first-point map and the rect map
	 * together.
	 */
	private void distributePaths(Map<PathsContainer, List<SerPath>> pointContainerMap,
			Map<PathsContainer, List<SerPath>> rectContainerMap, List<SerPath> paths) {
		for (SerPath path : paths) {
			addPathToContainer(pointContainerMap, path);
			addPathToContainersByRect(rectContainerMap, path);
		}
	}
	
	/**
	 * Counts never go below zero, so removing a path that was never counted does not underflow.
	 */
	private void decreaseXCount(float x) {
		if (x < 0 || x >= 1000)
			return;
		int key = (int) x;
		int count = xCounts[key];
		if (count > 0) {
			--count;
		}
		xCounts[key] = count;
	}

	/**
	 * ADD, REMOVE, INIT and NOTIFY update the container and collect its paths. The two NOT_NOTIFY
	 * flags update the container but skip collection through continue. Unknown flags do nothing.
	 */
	private void applyFlagAndNotify(
			Map<PathsContainer, List<SerPath>> containersMap, int serPathChangeFlag) {
		Set<PathsContainer> containers = containersMap.keySet();
		List<SerPath> changePathlist = new ArrayList<SerPath>();
		for (PathsContainer container : containers) {
			List<SerPath> relatedSerPathList = containersMap.get(container);
			if (relatedSerPathList == null) {
				continue;
			}
			switch (serPathChangeFlag) {
			case PathInfoIndex.FLAG.ADD:
				container.addRelatedSerPathList(relatedSerPathList);
				break;
			case PathInfoIndex.FLAG.REMOVE:
				container.removeRelatedPathFlags(relatedSerPathList);
				break;
			case PathInfoIndex.FLAG.INIT:
				container.addRelatedSerPathListFirst(relatedSerPathList);
				break;
			case PathInfoIndex.FLAG.ADD_MOT_NOTIFY:
				container.addRelatedSerPathList(relatedSerPathList);
				continue;
			case PathInfoIndex.FLAG.REMOVE_NOT_NOTIFY:
				container.removeRelatedPathFlags(relatedSerPathList);
				continue;
			case PathInfoIndex.FLAG.NOTIFY:
				break;
			default:
				continue;
			}
			// A path spanning several bands shows up once per band; removeAll before addAll keeps
			// one copy. Example: a path in bands 2 and 3 is reported once.
			changePathlist.removeAll(relatedSerPathList);
			changePathlist.addAll(relatedSerPathList);
		}
		// All listeners get one combined list, and no call is made when nothing was collected.
		if (changePathlist.size() > 0) {
			for (OnPathChangeListener l : changeListeners) {
				l.onPathsRefresh(changePathlist);
			}
		}
	}

	/**
	 * Uses the rect from getCheckRectF and records the path in every band from its top to its
	 * bottom, creating bands as needed.
	 */
	private void addPathToContainersByRect(Map<PathsContainer, List<SerPath>> pathsMap,
			SerPath path) {
		if (path.mSavePoints.size() == 0) {
			return;
		}
		RectF rect = path.getSavePointsRect();
		rect = path.getCheckRectF(rect, false);
		int containerStartIndex = toContainerIndex(rect.top);
		int containerEndIndex = toContainerIndex(rect.bottom);
		for (int i = containerStartIndex; i <= containerEndIndex; i++) {
			PathsContainer container = getOrCreateContainer(i);
			List<SerPath> relatedSerPathList = null;
			if (pathsMap.containsKey(container)) {
				relatedSerPathList = pathsMap.get(container);
			}
			if (relatedSerPathList == null) {
				relatedSerPathList = new ArrayList<SerPath>();
				pathsMap.put(container, relatedSerPathList);
			}
			relatedSerPathList.add(path);
		}
	}
	
	/**
	 * Truncates and clamps the index. Example with cellSize 100 and 10 bands: y -5 gives 0, y 250
	 * gives 2, y 1500 gives 15, which clamps to 9.
	 */
	private int toContainerIndex(float y) {
		int index = (int) (y / cellSize);
		if (index < 0) {
			index = 0;
		}
		if (index > containerCount - 1) {
			index = containerCount - 1;
		}
		return index;
	}
	
	private void resetXCounts() {
		xCounts = new int[1000];
	}

	public static PathInfoIndex newInstance() {
		PathInfoIndex inst = new PathInfoIndex();
		return inst;
	}

	/**
	 * Must be paired with endBatch; both are synchronized with setCloseFlag on this instance.
	 */
	synchronized void beginBatch() {
		refCount++;
	}

	/**
	 * Same as addSerPath except that the rect-map containers use INIT (addRelatedSerPathListFirst)
	 * instead of ADD; listeners are still notified.
	 */
	public void addDrawPath(SerPath path) {
		Map<PathsContainer, List<SerPath>> pathsMap = new HashMap<PathsContainer, List<SerPath>>();
		Map<PathsContainer, List<SerPath>> containerRelatedPathMap = new HashMap<PathsContainer, List<SerPath>>();
		addPathToContainer(pathsMap, path);
		addPathToContainersByRect(containerRelatedPathMap, path);
		applyFlagToContainers(pathsMap, PathInfoIndex.FLAG.ADD);
		applyFlagAndNotify(containerRelatedPathMap, PathInfoIndex.FLAG.INIT);
		applyFlagToPath(path, PathInfoIndex.FLAG.ADD);
	}

	public void addOnPathChangeListener(OnPathChangeListener l) {
		if (changeListeners != null) {
			changeListeners.add(l);
		}
	}

	/**
	 * Order of steps: fill both maps, register in the first-point band, register in the rect bands
	 * and notify, then update the x histogram.
	 */
	public void addSerPath(SerPath path) {
		Map<PathsContainer, List<SerPath>> pathsMap = new HashMap<PathsContainer, List<SerPath>>();
		Map<PathsContainer, List<SerPath>> containerRelatedPathMap = new HashMap<PathsContainer, List<SerPath>>();
		addPathToContainer(pathsMap, path);
		addPathToContainersByRect(containerRelatedPathMap, path);
		applyFlagToContainers(pathsMap, PathInfoIndex.FLAG.ADD);
		applyFlagAndNotify(containerRelatedPathMap, PathInfoIndex.FLAG.ADD);
		applyFlagToPath(path, PathInfoIndex.FLAG.ADD);
	}

	/**
	 * Skips the first-point band registration and the listener call; only the rect bands and the x
	 * histogram are updated.
	 */
	public void addSerPathNotNotify(SerPath serPath) {
		Map<PathsContainer, List<SerPath>> serPaths = new HashMap<PathsContainer, List<SerPath>>();
		addPathToContainersByRect(serPaths, serPath);
		applyFlagAndNotify(serPaths,
				PathInfoIndex.FLAG.ADD_MOT_NOTIFY);
		applyFlagToPath(serPath, PathInfoIndex.FLAG.ADD);
	}
	
	/**
	 * Batch form of addSerPath; listeners get a single callback for the whole list.
	 */
	public void addSerPaths(List<SerPath> paths) {
		Map<PathsContainer, List<SerPath>> pathsMap = new HashMap<PathsContainer, List<SerPath>>();
		Map<PathsContainer, List<SerPath>> containerRelatedPathMap = new HashMap<PathsContainer, List<SerPath>>();
		distributePaths(pathsMap, containerRelatedPathMap, paths);
		applyFlagToContainers(pathsMap, PathInfoIndex.FLAG.ADD);
		applyFlagAndNotify(containerRelatedPathMap, PathInfoIndex.FLAG.ADD);
		applyFlagToPaths(paths, PathInfoIndex.FLAG.ADD);
	}
	
	public void addSerPathsNotNotify(List<SerPath> paths) {
		Map<PathsContainer, List<SerPath>> containerRelatedPathMap = new HashMap<PathsContainer, List<SerPath>>();
		for (SerPath path : paths) {
			addPathToContainersByRect(containerRelatedPathMap, path);
		}
		applyFlagAndNotify(containerRelatedPathMap,
				PathInfoIndex.FLAG.ADD_MOT_NOTIFY);
		applyFlagToPaths(paths, PathInfoIndex.FLAG.ADD);
	}

	/**
	 * When the last batch closes after setCloseFlag(true), the close callback runs here instead of
	 * in setCloseFlag.
	 */
	synchronized void endBatch() {
		refCount--;
		if (refCount == 0 && closeFlag == true) {
			if (closeListener != null) {
				closeListener.pathInfoClose(pathInfo);
			}
		}
	}
	
	/**
	 * Empties each container and drops them all from the map, so later lookups build new ones; the
	 * x histogram is kept, and any exception is swallowed.
	 */
	public void clear() {
		try {
			Collection<PathsContainer> containerCollection = containers
					.values();
			for (PathsContainer container : containerCollection) {
				if(container!=null)
				container.clear();
			}
			containers.clear();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Unlike clear, keeps the containers registered and resets the x histogram.
	 */
	public void doClear() {
		Collection<PathsContainer> containerCollection = containers.values();
		for (PathsContainer container : containerCollection) {
			container.doClear();
		}
		resetXCounts();
	}
	
	public void doSave() {
		Collection<PathsContainer> containerCollection = containers.values();
		for (PathsContainer container : containerCollection) {
			container.doSave();
		}
	}

	/**
	 * A new container built here is not stored, so each call for a missing index returns a
	 * different object.
	 */
	public PathsContainer getContainer(int containerIndex) {
		PathsContainer container = containers.get(containerIndex);
		if (container == null) {
			container = new PathsContainer(containerIndex, 0, containerIndex
					* cellSize, 1000, cellSize, this, cacheKey);
		}
		return container;
	}

	public int getContainerSize() {
		return containerCount;
	}

	/**
	 * Scans from the lowest band up and, inside it, from the last row of its flag array. Example:
	 * cellSize 100, band 3, last positive flag at 42 gives 342. It returns 0 when nothing is
	 * found, the same as content at row 0.
	 */
	public int getContentBottom() {
		for (int i = containerCount - 1; i >= 0; i--) {
			PathsContainer container = getContainer(i);
			if (container != null && container.getPointCount() > 0) {
				int[] flagArr = container.getFlagArr();
				for (int j = flagArr.length - 1; j >= 0; j--) {
					if (flagArr[j] > 0) {
						return cellSize * i + j;
					}
				}
			}
		}
		return 0;
	}

	public int getContentLeft() {
		int length = xCounts.length;
		for (int i = 0; i < length; i++) {
			if (xCounts[i] > 0) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The loop stops before column 0, so content only in column 0 returns 0, the same as an empty
	 * histogram.
	 */
	public int getContentRight() {
		for (int i = xCounts.length - 1; i > 0; i--) {
			if (xCounts[i] > 0) {
				return i;
			}
		}
		return 0;
	}

	public int getContentTop() {
		for (int i = 0; i < containerCount; i++) {
			PathsContainer container = getContainer(i);
			if (container != null && container.getPointCount() > 0) {
				int[] flagArr = container.getFlagArr();
				for (int j = 0; j < flagArr.length; j++) {
					if (flagArr[j] > 0) {
						return cellSize * i + j;
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Example: index 2, cellSize 100, drawing ratio 1.5 gives 300.
	 */
	public float getIndexTop(int index) {
		return index * cellSize * pathInfo.getDrawingRatio();
	} 
	
	public List<OnPathChangeListener> getPathChangeListenerList() {
		return changeListeners;
	}

	public PathInfo getPathInfo() {
		return pathInfo;
	}

	public OnPathInfoCloseListener getPathInfoCloseListener() {
		return closeListener;
	}

	/**
	 * Both ends are clamped; when end maps to the same band as start or an earlier one, only the
	 * start band is returned.
	 */
	public List<PathsContainer> getPathsContaitorByY(float start, float end) {
		int minConIndex = toContainerIndex(start);
		int maxConIndex = toContainerIndex(end);
		List<PathsContainer> containers = new ArrayList<PathsContainer>();
		if (maxConIndex > minConIndex) {
			for (int i = minConIndex; i <= maxConIndex; i++) {
				PathsContainer container = getContainer(i);
				if (container != null) {
					containers.add(container);
				}
			}
		} else {
			PathsContainer container = getContainer(minConIndex);
			if (container != null) {
				containers.add(container);
			}
		}
		return containers;
	}

	public OnPathChangeRecognizeListener getRecognizeListener() {
		return recognizeListener;
	}

	/**
	 * Iterates over a copy of each band's path list. It keeps visible paths whose saved rect
	 * overlaps minY..maxY widened by the pen size, with a floor of 4. Example: range 100..200 and
	 * pen 2 keeps a path whose rect top is at most 204 and bottom is at least 96. Any exception is
	 * swallowed and the list built so far is returned.
	 */
	public List<SerPath> getSerPathListByY(float minY, float maxY) {
		List<PathsContainer> containers = getPathsContaitorByY(minY, maxY);
		List<SerPath> pathsList = new ArrayList<SerPath>();
		try {
			for (PathsContainer container : containers) {
				List<SerPath> relatedPathList = new ArrayList<SerPath>(
						container.getRelatedPathList());
				for (SerPath path : relatedPathList) {
					if(!path.isVisible()){//去掉不可见的path
						continue;
					}
					float mPenSize = path.getPenSize();
					if(mPenSize<4){
						mPenSize = 4;
					}
					float maxPointY = maxY+mPenSize;
					RectF rect = path.getSavePointsRect();
					if (rect.top > maxPointY || rect.bottom < minY-mPenSize) {
						continue;
					}
					if (!pathsList.contains(path)) {
						pathsList.add(path);
					}
				}
			}
			Collections.sort(pathsList, SerPathComparator.getInstance());
		} catch (Exception e) {
		}
		return pathsList;
	}

	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * Must run before any path is added or queried, since band math divides by cellSize and clamps
	 * to containerSize.
	 */
	public void initPathsContainerArrayList(int cellSize, int containerSize,
			String cacheKey) {
		this.cellSize = cellSize;
		this.containerCount = containerSize;
		this.cacheKey = cacheKey;
	}
	
	/**
	 * Changes the passed rect in place: it is scaled by the drawing ratio and then padded by
	 * padding * ratio. Example: left 10, ratio 2, padding 3 gives 20 - 6 = 14.
	 */
	public void notifySavingRectF(RectF rectF, float padding) {
		float ratio = getPathInfo().getDrawingRatio();
		float paddomg = ratio * padding;
		rectF.left *= ratio;
		rectF.right *= ratio;
		rectF.top *= ratio;
		rectF.bottom *= ratio;
		rectF.left -= paddomg;
		rectF.right += paddomg;
		rectF.top -= paddomg;
		rectF.bottom += paddomg;
		for (OnPathChangeListener l : changeListeners) {
			l.onRectRefresh(rectF, null);
		}
	}
	
	/**
	 * Uses NOTIFY, so containers are unchanged and listeners get one callback for the paths.
	 */
	public void notifySerPaths(List<SerPath> paths) {
		Map<PathsContainer, List<SerPath>> containerRelatedPathMap = new HashMap<PathsContainer, List<SerPath>>();
		for (SerPath path : paths) {
			addPathToContainersByRect(containerRelatedPathMap, path);
		}
		applyFlagAndNotify(containerRelatedPathMap, PathInfoIndex.FLAG.NOTIFY);
	}
	
	/**
	 * 把每个对象的新路径插入到其原路径之后，同时更新相关的容器
	 * @param objList
	 */
	public void refreshPointDeleteObjects(List<DeleteObject> objList){
		if(objList!=null&&!objList.isEmpty()){
			List<SerPath> paths = pathInfo.getSerPaths();
			for (DeleteObject object : objList) {
				SerPath path = object.getOldPath();
				List<SerPath> newPaths = object.getNewPaths();
				// If the old path is not in the list, indexOf gives -1 and the new paths go in at
				// the front.
				paths.addAll(paths.indexOf(path)+1, newPaths);
				for (SerPath serPath : newPaths) {
					// Containers from getContainersForPath may be unregistered new ones. The x
					// histogram is not updated and listeners are not notified here.
					List<PathsContainer> containers = getContainersForPath(serPath);
					for (PathsContainer container : containers) {
						List<SerPath> containerPaths = container.getRelatedPathList();
						containerPaths.add(containerPaths.indexOf(path)+1, serPath);
					}
				}
			}
		}
	}

	public void refreshRect(RectF rect) {
		if (rect != null) {
			// Works on a copy, so the caller's rect is not scaled; unlike notifySavingRectF, no
			// padding is added.
			RectF dRect = new RectF(rect);
			float ratio = pathInfo.getDrawingRatio();
			dRect.left *= ratio;
			dRect.top *= ratio;
			dRect.right *= ratio;
			dRect.bottom *= ratio;
			for (OnPathChangeListener l : changeListeners) {
				l.onRectRefresh(dRect, null);
			}
		}
	}

	/**
	 * Builds the union of squares around each point, each with half-side pen size * current
	 * drawing ratio, while the point coordinates are used as they are. An empty list returns with
	 * no callback.
	 */
	public void refreshSerPoints(List<SerPoint> points, Path path) {
		if (points.size() == 0) {
			return;
		}
		RectF rect = null;
		for (SerPoint point : points) {
			float px = point.x;
			float py = point.y;
			float penSize = point.serPath.getPenSize() * point.serPath.getCurDrawingRatio();
			if (rect == null) {
				rect = new RectF(px - penSize, py - penSize, px + penSize, py + penSize);
			} else {
				rect.union(px - penSize, py - penSize, px + penSize, py + penSize);
			}
		}
		for (OnPathChangeListener l : changeListeners) {
			l.onRectRefresh(rect, path);
		}
	}

	public void removeOnPathChangeListener(OnPathChangeListener l) {
		if (changeListeners != null) {
			changeListeners.remove(l);
		}
	}

	/**
	 * Mirror of addSerPath using REMOVE, in the same order of steps.
	 */
	public void removeSerPath(SerPath path) {
		Map<PathsContainer, List<SerPath>> rsv = new HashMap<PathsContainer, List<SerPath>>();
		Map<PathsContainer, List<SerPath>> pathsMap = new HashMap<PathsContainer, List<SerPath>>();
		addPathToContainer(rsv, path);
		addPathToContainersByRect(pathsMap, path);
		applyFlagToContainers(rsv, PathInfoIndex.FLAG.REMOVE);
		applyFlagAndNotify(pathsMap, PathInfoIndex.FLAG.REMOVE);
		applyFlagToPath(path, PathInfoIndex.FLAG.REMOVE);
	}

	public void removeSerPathNotNotify(SerPath serPath) {
		Map<PathsContainer, List<SerPath>> serPaths = new HashMap<PathsContainer, List<SerPath>>();
		addPathToContainersByRect(serPaths, serPath);
		applyFlagAndNotify(serPaths,
				PathInfoIndex.FLAG.REMOVE_NOT_NOTIFY);
		applyFlagToPath(serPath, PathInfoIndex.FLAG.REMOVE);
	}

	public void removeSerPaths(List<SerPath> paths) {
		removeSerPaths(paths, false);
	}
	
	/**
	 * Same steps as removeSerPath for a list, with one combined listener callback.
	 */
	public void removeSerPaths(List<SerPath> paths, boolean clear) {
		Map<PathsContainer, List<SerPath>> pathsMap = new HashMap<PathsContainer, List<SerPath>>();
		Map<PathsContainer, List<SerPath>> containerRelatedPathMap = new HashMap<PathsContainer, List<SerPath>>();
		distributePaths(pathsMap, containerRelatedPathMap, paths);
		applyFlagToContainers(pathsMap, PathInfoIndex.FLAG.REMOVE);
		applyFlagAndNotify(containerRelatedPathMap, PathInfoIndex.FLAG.REMOVE);
		applyFlagToPaths(paths, PathInfoIndex.FLAG.REMOVE);
	}
	
	/**
	 * Removes only from the rect bands and the x histogram, without notifying listeners.
	 */
	public void removeSerPathsNotNotify(List<SerPath> paths) {
		Map<PathsContainer, List<SerPath>> containerRelatedPathMap = new HashMap<PathsContainer, List<SerPath>>();
		for (SerPath path : paths) {
			addPathToContainersByRect(containerRelatedPathMap, path);
		}
		applyFlagAndNotify(containerRelatedPathMap,
				PathInfoIndex.FLAG.REMOVE_NOT_NOTIFY);
		applyFlagToPaths(paths, PathInfoIndex.FLAG.REMOVE);
	}

	/**
	 * If no batch is open, the close callback fires at once; otherwise endBatch fires it.
	 */
	public synchronized void setCloseFlag(boolean flag) {
		this.closeFlag = flag;
		if (refCount == 0 && flag == true) {
			if (closeListener != null) {
				closeListener.pathInfoClose(pathInfo);
			}
		}
	}

	/**
	 * Rebuilds the index from every path of the given PathInfo with INIT in all three steps.
	 * cellSize and containerCount must already be set, or every path falls into a clamped band.
	 */
	public void setPathInfo(PathInfo pathInfo) {
		this.pathInfo = pathInfo;
		setVersionCode(pathInfo.getSaveVersionCode());
		Map<PathsContainer, List<SerPath>> pathsMap = new HashMap<PathsContainer, List<SerPath>>();
		Map<PathsContainer, List<SerPath>> containerRelatedPathMap = new HashMap<PathsContainer, List<SerPath>>();
		distributePaths(pathsMap, containerRelatedPathMap, pathInfo.getSerPaths());
		applyFlagToContainers(pathsMap, PathInfoIndex.FLAG.INIT);
		applyFlagAndNotify(containerRelatedPathMap, PathInfoIndex.FLAG.INIT);
		applyFlagToPaths(pathInfo.getSerPaths(), PathInfoIndex.FLAG.INIT);
	}

	public void setPathInfoCloseListener(OnPathInfoCloseListener l) {
		closeListener = l;
	}

	public void setRecognizeListener(OnPathChangeRecognizeListener recognizeListener) {
		this.recognizeListener = recognizeListener;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
	
}
