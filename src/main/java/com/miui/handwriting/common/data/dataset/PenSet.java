package com.miui.handwriting.common.data.dataset;

import com.miui.handwriting.common.data.bean.PenBean;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import xc.engine.core.graphics.pen.PenType;

/**
 * One pen bean for each pen type plus the one in use. Listeners hear of each change of the
 * current pen and each bean stored with updatePenBean.
 */
public class PenSet {

    public interface PenSetChangeListener {
        void onPenBeanChanged(PenBean penBean);
    }

    private final Map<PenType, PenBean> mPenBeans = new EnumMap<>(PenType.class);
    private final List<PenSetChangeListener> mListeners = new ArrayList<>();
    private PenBean mCurPenBean;

    public PenSet() {
        for (PenType type : PenType.values()) {
            mPenBeans.put(type, new PenBean(type));
        }
    }

    public void addListener(PenSetChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(PenSetChangeListener listener) {
        mListeners.remove(listener);
    }

    public PenBean getCurPenBean() {
        return mCurPenBean;
    }

    public PenBean getPenBeanByType(PenType type) {
        return mPenBeans.get(type);
    }

    public void setCurPenBean(PenBean penBean) {
        mCurPenBean = penBean;
        notifyChanged(penBean);
    }

    /** Stores the bean for its pen type; it becomes the current pen when that type is in use. */
    public void updatePenBean(PenBean penBean) {
        mPenBeans.put(penBean.getPenType(), penBean);
        if (mCurPenBean != null && mCurPenBean.getPenType() == penBean.getPenType()) {
            mCurPenBean = penBean;
        }
        notifyChanged(penBean);
    }

    private void notifyChanged(PenBean penBean) {
        for (PenSetChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPenBeanChanged(penBean);
        }
    }
}
