/*
 * Process-wide holder for finished strokes and their ids. setStrokeData publishes a point list
 * with an int key through LiveData, setStrokeIds stores id arrays per key and forwards them to one
 * optional listener, and clearStroke drops both. getInstance lazily builds one shared instance,
 * though the implicit public constructor still allows others.
 */
package xc.engine.operate.touch;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class StrokeViewModel extends ViewModel {
    /**
     * Pairs the latest points with their int key, so observers can tell which stroke an update
     * belongs to.
     */
    private final MutableLiveData<Pair<List<TouchPoint>, Integer>> strokeLiveDataWithKey = new MutableLiveData<>();
    /**
     * ConcurrentHashMap rejects null values, so setStrokeIds stores only non-null arrays.
     */
    private final ConcurrentHashMap<Integer, String[]> strokeIdMap = new ConcurrentHashMap<>();
    private static final String TAG = "StrokeViewModel";
    
    public void setStrokeIdListener(StrokeIdListener listener) {
        this.strokeIdListener = listener;
    }
    
    public LiveData<Pair<List<TouchPoint>, Integer>> getStrokeLiveDataWithKey() {
        return strokeLiveDataWithKey;
    }
    
    /**
     * A null or empty list is dropped without notifying observers; setValue must be called on the
     * main thread, as LiveData requires.
     */
    public void setStrokeData(List<TouchPoint> touchPoints, int id) {
        if(touchPoints == null || touchPoints.isEmpty()) return;
        strokeLiveDataWithKey.setValue(new Pair<>(touchPoints, id));
    }
    
    /**
     * The listener is told even when strokeId is null, and in that case the map keeps any earlier
     * array for that id.
     */
    public void setStrokeIds(String[] strokeId, int id, String path) {
        if (strokeId != null) {
            strokeIdMap.put(id, strokeId);
        }
        if (strokeIdListener != null) {
            strokeIdListener.onStrokeIdSet(strokeId, id, path);
        }
    }
    
    /**
     * Only the first entry of the stored array is returned; null when nothing is stored or the
     * array is empty.
     */
    public String getStrokeId(int id) {
        String[] ids = strokeIdMap.get(id);
        return (ids != null && ids.length > 0) ? ids[0] : null;
    }

    /**
     * Publishes null, so observers must accept a null Pair; this happens even if the id was never
     * stored.
     */
    public void clearStroke(int id) {
        strokeIdMap.remove(id);
        strokeLiveDataWithKey.setValue(null);
    }

    private static volatile StrokeViewModel instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static StrokeViewModel getInstance() {
        if (instance == null) {
            synchronized (StrokeViewModel.class) {
                if (instance == null) {
                    instance = new StrokeViewModel();
                }
            }
        }
        return instance;
    }
    
    public interface StrokeIdListener {
        void onStrokeIdSet(String[] strokeIds, int id, String path);
    }
    
    private StrokeIdListener strokeIdListener;
}
