/*
 * Hosts a multi-page ink surface as a ViewGroup and passes its touch input, layout and size
 * changes to one x0 instance that it creates and owns. Layout and size callbacks are forwarded
 * unchanged, and the last onLayout arguments are kept so that reSize can replay them later.
 * dispatchTouchEvent finds the page whose rect contains a down and makes it the current page. For
 * each event it then decides whether a global ruler, v.a, a held-back finger down or the current
 * page receives it. After release sets the x0 reference to null, every touch event returns false
 * until reNewMultiInkFunc builds a new one.
 */
package com.galnolia.multipage.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galnolia.multipage.local.c1;
import com.galnolia.multipage.local.d1;
import com.galnolia.multipage.local.f0;
import com.galnolia.multipage.local.i0;
import com.galnolia.multipage.local.k;
import com.galnolia.multipage.local.k0;
import com.galnolia.multipage.local.m;
import com.galnolia.multipage.local.x0;
import com.galnolia.multipage.sdk.listener.IMultiPageEditListener;
import com.galnolia.penengine.sdk.operate.edit.PasteInfo;
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator;
import com.galnolia.penengine.sdk.operate.touch.KspMotionEvent;
import com.galnolia.singlepage.sdk.InkFunc;
import com.galnolia.singlepage.sdk.InkSelectEditFunc;
import com.galnolia.singlepage.sdk.tools.MotionEventUtils;

/**
 * 多页代理类,容器布局
 */

public class MultiPageInkView extends ViewGroup {
    private static final String TAG = "MultiPageInkView";
    /**
     * 多页面实现类代理对象
     */
    private x0 multiPageInkFunc = new x0(this);
    /**
     * These five fields hold the last arguments given to onLayout, so reSize can repeat that
     * layout without a new layout pass; before the first layout they are false and zeros.
     */
    private boolean changed;
    private int left;
    private int top;
    private int right;
    private int bottom;


    public MultiPageInkView(Context context) {
        this(context, null);
    }

    public MultiPageInkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiPageInkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the current instance through the MultiPageInkFunc interface; after release this is
     * null.
     */
    public MultiPageInkFunc getMultiPageInkFunc() {
        return multiPageInkFunc;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The field is read once into a local, so a release or reNewMultiInkFunc call made while
        // this event is handled cannot change which instance finishes it.
        x0 multiPageInkFunc = this.multiPageInkFunc;
        int pageIndex = 0;
        if (multiPageInkFunc != null) {
            int actionMasked = ev.getActionMasked();
            if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
                k0.a("MultiPageInkModel",
                        "dispatchTouchEvent action: " + ev.getActionMasked() + ", " + ev.getX() + ", "
                        + ev.getY());
            }
            // On a down, K and L are copied from d0 and o0, and P is set when the rounded-up y
            // plus 1.5 times z reaches Z; with z = 20 and Z = 1000, a down at y = 970.2 gives 971
            // + 30 = 1001, so P becomes true.
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                multiPageInkFunc.P = false;
                multiPageInkFunc.K = multiPageInkFunc.d0;
                multiPageInkFunc.L = multiPageInkFunc.o0;
                if (Math.ceil(ev.getY()) + multiPageInkFunc.z * 1.5F >= multiPageInkFunc.Z) {
                    multiPageInkFunc.P = true;
                }
                // Q stays true from a down until the matching up or cancel, whichever branch below
                // handles the event.
                multiPageInkFunc.Q = true;
            } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                multiPageInkFunc.Q = false;
            }
            // While K, L or P is set, the event goes no further and the method returns true, so no
            // page sees it; these flags are recomputed only on the next down, so the whole gesture
            // is either processed or swallowed.
            if (!multiPageInkFunc.K && !multiPageInkFunc.L && !multiPageInkFunc.P) {
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    // On a down the action index is always 0, and T, S, G, M and N start the
                    // distance tracking used by later moves.
                    multiPageInkFunc.R = ev.getActionIndex();
                    multiPageInkFunc.T = 0.0F;
                    multiPageInkFunc.S.set(ev.getX(), ev.getY());
                    multiPageInkFunc.O = false;
                    multiPageInkFunc.G = 0;
                    multiPageInkFunc.M = ev.getX();
                    multiPageInkFunc.N = ev.getY();
                    multiPageInkFunc.k();
                    multiPageInkFunc.J = false;
                    i0 scrollState = multiPageInkFunc.e;
                    multiPageInkFunc.H = scrollState.m;
                    multiPageInkFunc.I = scrollState.n;
                    // When h() returns true, C makes the rest of the gesture skip the block below
                    // and return true at the end, after onSelectingHint is sent to the listener if
                    // one is set.
                    multiPageInkFunc.C = multiPageInkFunc.h();
                    if (multiPageInkFunc.C) {
                        IMultiPageEditListener editListener = multiPageInkFunc.k;
                        if (editListener != null) {
                            editListener.onSelectingHint();
                        }
                    }
                    if (k0.c()) {
                        k0.c("MultiPageInkModel", "dispatchTouchEvent down state: false, " + multiPageInkFunc.C);
                    }
                }
                if (!multiPageInkFunc.C) {
                    if (actionMasked == MotionEvent.ACTION_DOWN) {
                        // E marks the time of the down; F is cleared here and set later, at the
                        // first extra pointer.
                        multiPageInkFunc.E = System.currentTimeMillis();
                        multiPageInkFunc.F = 0L;
                        i0 scrollState = multiPageInkFunc.e;
                        if (scrollState.u) {
                            scrollState.l();
                            multiPageInkFunc.e.j();
                            k0.a("MultiPageInkModel", "dispatchTouchEvent down isScrolling");
                        }
                        multiPageInkFunc.B = false;
                        multiPageInkFunc.A = false;
                        // The ruler is detached from the old current page before the new one is
                        // chosen; it is attached again below only when j.z is set.
                        InkFunc previousPage = multiPageInkFunc.p;
                        if (previousPage != null) {
                            previousPage.setGlobalRulerOperator(null);
                        }
                        float x = ev.getX();
                        float y = ev.getY();
                        // find the page under the touch point
                        m touchedPage;
                        // Pages in g are tried in ascending key order, and the first whose rect
                        // d() contains the point wins, after its key is passed to
                        // multiPageInkFunc.m.a; a touch in a gap between pages falls through and
                        // leaves touchedPage null.
                        findPage: {
                            if (multiPageInkFunc.g.size() != 0) {
                                RectF pageRect = new RectF();
                                for (int index = 0; index < multiPageInkFunc.g.size(); index++) {
                                    SparseArray<m> pages = multiPageInkFunc.g;
                                    touchedPage = pages.get(pages.keyAt(index));
                                    if (touchedPage != null) {
                                        pageRect.set(touchedPage.d());
                                        if (pageRect.contains(x, y)) {
                                            multiPageInkFunc.m.a(multiPageInkFunc.g.keyAt(index));
                                            break findPage;
                                        }
                                    }
                                }
                            }
                            touchedPage = null;
                        }
                        InkFunc currentPage = multiPageInkFunc.p;
                        // When the touch moves to another page or off all pages, the selection on
                        // the old page is finished; if it is then not ready, C is set and the down
                        // is consumed, so the whole gesture is swallowed.
                        if (touchedPage != currentPage && currentPage != null
                                && currentPage.getSelectEditFunc() != null) {
                            multiPageInkFunc.p.getSelectEditFunc().finishSelect();
                            if (!multiPageInkFunc.p.getSelectEditFunc().isSelectedReady()) {
                                multiPageInkFunc.C = true;
                                return true;
                            }
                        }
                        // The current page is replaced even when no page was hit, so p may be null
                        // for the rest of the gesture.
                        multiPageInkFunc.p = touchedPage;
                        if (touchedPage != null && touchedPage.getSelectEditFunc() != null) {
                            RectF pageRect = multiPageInkFunc.p.d();
                            // The copy is shifted into page coordinates by subtracting the page's
                            // left and top, but only when they are positive; for a page at top
                            // 300, a touch at y = 450 becomes 150, while a page partly above the
                            // view keeps y unchanged. The copy is recycled on both paths.
                            MotionEvent offsetEvent = MotionEvent.obtain(ev);
                            float pageLeft = pageRect.left;
                            float offsetX = pageLeft > 0.0F ? -pageLeft : 0.0F;
                            float pageTop = pageRect.top;
                            offsetEvent.offsetLocation(offsetX, pageTop > 0.0F ? -pageTop : 0.0F);
                            // A tap that ends a selection without leaving it ready clears r0,
                            // sends onSelectChanged(false) and consumes the gesture through C.
                            if (multiPageInkFunc.p.getSelectEditFunc()
                                    .handleSelectFinished(offsetEvent.getX(), offsetEvent.getY())
                                    && !multiPageInkFunc.p.getSelectEditFunc().isSelectedReady()) {
                                multiPageInkFunc.r0 = false;
                                IMultiPageEditListener editListener = multiPageInkFunc.k;
                                if (editListener != null) {
                                    editListener.onSelectChanged(false);
                                }
                                multiPageInkFunc.C = true;
                                offsetEvent.recycle();
                                return true;
                            }
                            offsetEvent.recycle();
                        }
                        // The paste data in j.G is copied into n.c.G and, unless n.a.f is -1, also
                        // handed to the select function of the page at that position in n.b.g.
                        d1 selectEditManager = multiPageInkFunc.n;
                        PasteInfo pasteInfo = multiPageInkFunc.j.G;
                        selectEditManager.c.G = pasteInfo;
                        int position = selectEditManager.a.f;
                        if (k0.a()) {
                            k0.a("MultiSelectEditManager",
                                    "setPastedData pasteInfo " + pasteInfo + " ,position " + position);
                        }
                        if (position != -1) {
                            InkFunc pageFunc = (m) selectEditManager.b.g.get(position);
                            if (pageFunc != null && pageFunc.getSelectEditFunc() != null) {
                                pageFunc.getSelectEditFunc().setPastedData(pasteInfo);
                            }
                        }
                        // When j.z is set, the ruler offset is reset to (0,0), the ruler is
                        // attached to the new page, and it is asked whether the down lands on it.
                        // If it does not, the offset becomes the page's left and top clamped at
                        // zero, the same shift used for the select event above.
                        if (multiPageInkFunc.j.z) {
                            IGlobalRulerOperator rulerOperator = multiPageInkFunc.t.a;
                            if (rulerOperator != null) {
                                rulerOperator.setBindOffset(new PointF(0.0F, 0.0F));
                            }
                            InkFunc page = multiPageInkFunc.p;
                            if (page != null) {
                                page.setGlobalRulerOperator(multiPageInkFunc.t.getGlobalRulerOperator());
                            }
                            k rulerHelper = multiPageInkFunc.t;
                            float downX = ev.getX();
                            float downY = ev.getY();
                            IGlobalRulerOperator globalRuler = rulerHelper.a;
                            boolean downOnRuler;
                            if (globalRuler != null) {
                                downOnRuler = globalRuler.downOnRuler(downX, downY);
                            } else {
                                downOnRuler = false;
                            }
                            // B keeps the ruler hit for the whole gesture, so later moves and the
                            // up are offered to the ruler first.
                            multiPageInkFunc.B = downOnRuler;
                            if (!downOnRuler) {
                                m activePage = multiPageInkFunc.p;
                                if (activePage != null) {
                                    RectF pageRect = activePage.d();
                                    k bindHelper = multiPageInkFunc.t;
                                    float pageLeft = pageRect.left;
                                    if (!(pageLeft > 0.0F)) {
                                        pageLeft = 0.0F;
                                    }
                                    float pageTop = pageRect.top;
                                    if (!(pageTop > 0.0F)) {
                                        pageTop = 0.0F;
                                    }
                                    IGlobalRulerOperator bindRuler = bindHelper.a;
                                    if (bindRuler != null) {
                                        bindRuler.setBindOffset(new PointF(pageLeft, pageTop));
                                    }
                                }
                            }
                        }
                        i0 scroller = multiPageInkFunc.e;
                        ev.getX();
                        ev.getY();
                        scroller.E = true;
                        scroller.t = false;
                        scroller.F = 0;
                        float eventY = ev.getY();
                        // D is true only when e.n is positive and not below v.b(), v.a() and v.b()
                        // are positive, and the down y lies above v.b(); with v.b() = 200 and e.n
                        // = 500, a down at y = 120 sets D and the whole gesture goes to v.a.
                        multiPageInkFunc.D = !(multiPageInkFunc.e.n <= 0.0F) && multiPageInkFunc.v.a() > 0
                                && multiPageInkFunc.v.b() > 0 && !(multiPageInkFunc.e.n < multiPageInkFunc.v.b())
                                && eventY < multiPageInkFunc.v.b();
                        // With the defaults of 10,000,000 total and 2,000,000 per page, e() =
                        // 9,500,000 leaves 500,000. A page holding 1,000,000 points (f0.y) has
                        // 1,000,000 room, more than 500,000, so it is capped at 1,500,000; at
                        // 1,800,000 its 200,000 room is smaller, so no cap is set. At zero or less
                        // remaining, the page is capped at its current count.
                        int usedPoints = multiPageInkFunc.e();
                        int remainingPoints = MultiSDK.TOTAL_POINTS_LIMIT - usedPoints;
                        int pageLimit = MultiSDK.PAGE_POINTS_LIMIT;
                        if (remainingPoints < pageLimit) {
                            InkFunc page = multiPageInkFunc.p;
                            if (page != null) {
                                Object pageData = ((c1) page).h;
                                int pagePoints;
                                if (pageData instanceof f0) {
                                    pagePoints = ((f0) pageData).y;
                                } else {
                                    pagePoints = 0;
                                }
                                if (remainingPoints <= 0) {
                                    page.setSavePointsNumLimit(true, pagePoints);
                                } else {
                                    int pageRemaining = pageLimit - pagePoints;
                                    if (pageRemaining > remainingPoints) {
                                        page.setSavePointsNumLimit(true, pagePoints + remainingPoints);
                                    }
                                }
                            }
                        }
                    }
                    // Each event of a gesture that began on the ruler is offered to it as a
                    // KspMotionEvent; if the ruler consumes it and j.B is false, the event stops
                    // here.
                    if (multiPageInkFunc.B) {
                        k rulerHelper = multiPageInkFunc.t;
                        KspMotionEvent kspEvent;
                        boolean onTouchEvent;
                        if (rulerHelper.a != null && (kspEvent = MotionEventUtils.obtain(ev)) != null) {
                            onTouchEvent = rulerHelper.a.onTouchEvent(kspEvent, true);
                        } else {
                            onTouchEvent = false;
                        }
                        if (onTouchEvent && !multiPageInkFunc.j.B) {
                            return true;
                        }
                    }
                    if (multiPageInkFunc.D) {
                        multiPageInkFunc.v.a.dispatchTouchEvent(ev);
                        return true;
                    }
                    // G keeps the largest whole-pixel distance from the down point seen on moves
                    // and stops updating once it reaches 10; a move 6 px right and 8 px down gives
                    // sqrt(36 + 64) = 10.
                    int maxDistance = multiPageInkFunc.G;
                    if (maxDistance < 10 && actionMasked == MotionEvent.ACTION_MOVE) {
                        multiPageInkFunc.G = Math.max(maxDistance,
                                (int) Math.sqrt((ev.getX() - multiPageInkFunc.M)
                                * (ev.getX() - multiPageInkFunc.M)
                                + (ev.getY() - multiPageInkFunc.N) * (ev.getY() - multiPageInkFunc.N)));
                    }
                    // T keeps growing with path length from the last point S; moves from (0,0) to
                    // (3,4) and then to (3,10) add 5 and 6, giving T = 11.
                    if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        float x = ev.getX();
                        float y = ev.getY();
                        PointF lastPoint = multiPageInkFunc.S;
                        float dx = x - lastPoint.x;
                        float dy = y - lastPoint.y;
                        float distance = (float) Math.sqrt(dx * dx + dy * dy);
                        multiPageInkFunc.T += distance;
                        multiPageInkFunc.S.set(x, y);
                    }
                    if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                        k0.a("MultiPageInkModel",
                                "ACTION_POINTER_UP firstPointerIndex " + multiPageInkFunc.R + " index "
                                + ev.getActionIndex());
                        // When the pointer that made the down lifts first and b(ev) holds, T and R
                        // are reset and the event goes to the current page, returning false.
                        if (multiPageInkFunc.R == ev.getActionIndex() && multiPageInkFunc.b(ev)) {
                            multiPageInkFunc.T = 0.0F;
                            multiPageInkFunc.R = -1;
                            multiPageInkFunc.p.a(ev);
                            return false;
                        }
                    }
                    boolean multiPointer;
                    // Once A is set it stays set until the next down clears it; F records the time
                    // of the first extra pointer when j.A is set.
                    if (multiPageInkFunc.A) {
                        if (multiPageInkFunc.j.A && multiPageInkFunc.F == 0L
                                && ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                            multiPageInkFunc.F = System.currentTimeMillis();
                        }
                        multiPointer = true;
                    } else {
                        // A gesture turns multi-pointer on a second pointer, on a finger while j.A
                        // is set, with no current page, or while j.B is set. Unless T already
                        // exceeds U and b(ev) holds, the stroke in progress is cancelled: through
                        // a() when a held-back down is pending (V), otherwise through
                        // onTouchCancel. After that A is set and f() runs.
                        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || ev.getPointerCount() > 1
                                || multiPageInkFunc.j.A && ev.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER
                                || multiPageInkFunc.p == null
                                || multiPageInkFunc.j.B) {
                            if (!multiPageInkFunc.A) {
                                if (multiPageInkFunc.T > multiPageInkFunc.U && multiPageInkFunc.b(ev)) {
                                    multiPageInkFunc.A = false;
                                } else {
                                    if (multiPageInkFunc.V) {
                                        if (k0.a()) {
                                            k0.a("MultiPageInkModel", "isMorePointer cancelDelayDown");
                                        }
                                        multiPageInkFunc.a();
                                    } else {
                                        if (k0.a()) {
                                            k0.a("MultiPageInkModel", "isMorePointer onCancel");
                                        }
                                        InkFunc page = multiPageInkFunc.p;
                                        if (page != null) {
                                            page.onTouchCancel();
                                        }
                                    }
                                    multiPageInkFunc.A = true;
                                    multiPageInkFunc.f();
                                }
                            }
                            if (multiPageInkFunc.F == 0L && ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                                multiPageInkFunc.F = System.currentTimeMillis();
                            }
                        }
                        multiPointer = multiPageInkFunc.A;
                    }
                    if (multiPointer) {
                        // A multi-pointer gesture ends with checkSelectChanged on every page's
                        // select function, then a().
                        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                            for (; pageIndex < multiPageInkFunc.g.size(); pageIndex++) {
                                SparseArray<m> pages = multiPageInkFunc.g;
                                InkFunc pageFunc = (m) pages.get(pages.keyAt(pageIndex));
                                if (pageFunc != null) {
                                    InkSelectEditFunc selectEditFunc = pageFunc.getSelectEditFunc();
                                    if (selectEditFunc != null) {
                                        selectEditFunc.checkSelectChanged();
                                    }
                                }
                            }
                            multiPageInkFunc.a();
                        }
                    } else if (!multiPageInkFunc.j.B) {
                        if (actionMasked == MotionEvent.ACTION_DOWN) {
                            // finger down is delayed briefly to tell it apart from a multi-finger gesture
                            if (ev.getToolType(ev.getActionIndex()) == MotionEvent.TOOL_TYPE_FINGER) {
                                // A copy of the down is queued in W and X is posted for 30 ms,
                                // with true returned at once; if the handler s is null, the down
                                // goes straight to the page below.
                                multiPageInkFunc.W.add(MotionEvent.obtain(ev));
                                Handler handler = multiPageInkFunc.s;
                                if (handler != null) {
                                    multiPageInkFunc.V = true;
                                    handler.postDelayed(multiPageInkFunc.X, 30L);
                                    return true;
                                }
                            }
                        } else if (multiPageInkFunc.V) {
                            // When another event arrives while the delayed down is pending, the
                            // posted X is removed and the queued down is replayed to the page
                            // before this event, so the page sees the events in order.
                            multiPageInkFunc.V = false;
                            Handler handler = multiPageInkFunc.s;
                            if (handler != null) {
                                handler.removeCallbacks(multiPageInkFunc.X);
                            }
                            // Replay happens only when exactly one event is queued; otherwise
                            // nothing is replayed and only k0.a is called.
                            if (multiPageInkFunc.W.size() == 1) {
                                k0.a("MultiPageInkModel", "handleDelayDown");
                                MotionEvent delayedEvent = multiPageInkFunc.W.remove(0);
                                m page = multiPageInkFunc.p;
                                if (page != null) {
                                    page.a(delayedEvent);
                                }
                                multiPageInkFunc.a(delayedEvent);
                                // The copy made by MotionEvent.obtain is recycled here, once it is
                                // removed from W and has been passed on.
                                delayedEvent.recycle();
                            } else {
                                k0.a("MultiPageInkModel", "handleDelayDown error: events size is not 1!");
                            }
                        }
                        m page = multiPageInkFunc.p;
                        if (page != null) {
                            page.a(ev);
                        }
                        // At the end of a single-pointer gesture e.E is cleared and b() runs,
                        // after the page has received the up or cancel.
                        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                            multiPageInkFunc.e.E = false;
                            multiPageInkFunc.b();
                        }
                    }
                    // The final result comes from a(ev), which every event of a single-pointer or
                    // multi-pointer gesture reaches unless an earlier branch returned.
                    return multiPageInkFunc.a(ev);
                }
            }
            // Reached when K, L, P or C swallowed the gesture; returning true on the down keeps
            // the rest of the gesture coming to this view, so it is swallowed the same way.
            return true;
        }
        // With no instance after release, no event is consumed.
        return false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The arguments are stored before the null check, so reSize can replay them even if they
        // arrive while the instance is cleared.
        this.changed = changed;
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
        if (multiPageInkFunc != null) {
            multiPageInkFunc.a(changed, l, t, r, b);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with this view's own specs; the view's own size comes from
        // super.onMeasure.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (multiPageInkFunc != null) {
            multiPageInkFunc.a(w, h, oldw, oldh);
        }

    }


    /**
     * 按当前尺寸和布局重新计算
     */
    public void reSize() {
        // The current size is passed as both the new and the old size, and then the last onLayout
        // arguments are replayed.
        multiPageInkFunc.a(getWidth(), getHeight(), getWidth(), getHeight());
        multiPageInkFunc.a(changed, left, top, right, bottom);
    }

    public void reNewMultiInkFunc() {
        // A fresh instance bound to this view replaces the current one; no call is made on the old
        // instance here.
        multiPageInkFunc = new x0(this);
    }

    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();

    }

    public void release() {
        // Only the reference is cleared; after this, touch events return false and the layout and
        // size callbacks do nothing until reNewMultiInkFunc.
        multiPageInkFunc = null;
    }
}
