/*
 * Holds a page index and the SpannedMap fetched for that page at construction, which getSpannedMap
 * exposes. undo and redo change nothing and return empty arrays, and getPageIndex reports the
 * stored index.
 */
package xc.richtext.operate.step;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;
import xc.richtext.data.SpannedMap;

public class RemovePageStep implements ISpannedStep {

    private int pageIndex;
    private EngineBindContext mEngineBindContext;
    private SpannedMap spannedMap;


    public RemovePageStep(EngineBindContext engineBindContext, int pageIndex) {
        mEngineBindContext = engineBindContext;
        this.pageIndex = pageIndex;
        setSpannedMap();
    }

    private void setSpannedMap() {
        // The map is fetched once here; getSpannedMap later returns this same reference.
        spannedMap = mEngineBindContext.getSpannedMap(pageIndex);
        for (SpannedData spannedData : spannedMap.getDataListAll()) {
        }
    }

    public SpannedMap getSpannedMap() {
        return spannedMap;
    }

    @Override
    public int[] undo() {
        return new int[0];
    }

    @Override
    public int[] redo() {
        return new int[0];
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }
}
