/*
 * Loads one page's strokes through PathInfo.loadPathsEnt and returns them filtered by a content
 * mask. readAll must run first. Until it does, or when loading gives null, getStokes returns an
 * empty list.
 */
package com.telsario.penEngine.impl_android.ent;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.telsario.penEngine.sdk.ent.EntData;
import com.telsario.penEngine.sdk.ent.EntInkPage;
import com.telsario.penEngine.sdk.ent.EntInkStoke;

import java.util.ArrayList;
import java.util.List;

/**
 * ent 中的一页, 由引擎的{@link PathInfo}读写. 没有数据包时, 页 id 即页文件路径.
 */
public class EntInkPageImpl implements EntInkPage {
    /**
     * The bit of the content mask that asks for free strokes. No other bit selects anything here,
     * so a mask without 0x20, such as 0, always gives an empty list.
     */
    private static final int CONTENT_CURVE = 0x20;

    private final EntData entData;
    private final String pageId;
    private PathInfo pathInfo;

    public EntInkPageImpl(EntData entData, String pageId) {
        this.entData = entData;
        this.pageId = pageId;
    }

    @Override
    public void readAll() {
        // Inside an EntDataImpl the page id names a file in its directory. For any other EntData,
        // null included, the id itself is the path.
        String path = entData instanceof EntDataImpl
                ? ((EntDataImpl) entData).getPageFile(pageId).getAbsolutePath() : pageId;
        pathInfo = PathInfo.loadPathsEnt(path);
    }

    public PathInfo getPathInfo() {
        return pathInfo;
    }

    @Override
    public List<EntInkStoke> getStokes(int content) {
        List<EntInkStoke> stokes = new ArrayList<>();
        if (pathInfo == null) {
            return stokes;
        }
        for (SerPath serPath : pathInfo.getSerPaths()) {
            // Free strokes: drawn by hand (shape 1) and not part of a table, as the engine's
            // selection counts them.
            boolean curve = serPath.getPenShape() == 1 && serPath.getPenProp().getTableID() == -1;
            // A stroke is added only when it is visible, is a free stroke and the mask asks for
            // curves. So mask 0x20 returns every visible free stroke, in the order PathInfo holds
            // them.
            if (serPath.isVisible() && curve && (content & CONTENT_CURVE) != 0) {
                stokes.add(new EntInkStrokeImpl(serPath));
            }
        }
        return stokes;
    }
}
