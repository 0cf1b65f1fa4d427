/*
 * Builds a rounded grid background for a theme on an IO thread and sets it on a weakly held
 * ViewGroup on the main thread. Each load disposes the previous subscription first, so only the
 * latest theme's drawable is delivered, and destroy disposes whatever is pending. Both the build
 * step and the delivery step check the weak reference, because the view may be collected while
 * work is in flight.
 */
package com.miui.notes.feature.notelist;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

class AsyncLoadTheme {
    /**
     * Held weakly so a pending load does not keep the view alive.
     */
    private WeakReference<ViewGroup> weakReference;
    /**
     * Subscription of the most recent load, captured in onSubscribe and disposed on the next load,
     * on completion, on error or in destroy.
     */
    private Disposable disposable;

    /**
     * 给相应的view加载theme对应的背景
     */
    public AsyncLoadTheme(WeakReference<ViewGroup> weakReference) {
        this.weakReference = weakReference;
    }

    public void load(Theme theme) {
        // Cancels an earlier load so that an older theme's drawable cannot overwrite a newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        Observable.create(new ObservableOnSubscribe<Drawable>() {
            @Override
            public void subscribe(ObservableEmitter<Drawable> emitter) throws Exception {
                ViewGroup viewGroup = weakReference.get();
                // When the view is gone or the theme is null, neither onNext nor onComplete is
                // emitted, so the background is left unchanged.
                if (viewGroup != null && theme != null) {
                    Theme.GridStyle gridStyle = theme.getGridStyle(NoteApp.getInstance());
                    int width = viewGroup.getWidth();

                    int viewHeight = viewGroup.getHeight();
                    int minHeight = (int) (NoteApp.getInstance().getResources().getDimension(R.dimen.v12_anim_theme_grid_bg_min_height));
                    int maxHeight = (int) (NoteApp.getInstance().getResources().getDimension(R.dimen.v12_anim_theme_grid_bg_max_height));

                    // Clamps the height into the min..max dimension range; with min 100 and max
                    // 300, a height of 40 becomes 100 and a height of 500 becomes 300.
                    viewHeight = viewHeight < minHeight ? minHeight : viewHeight;
                    viewHeight = viewHeight > maxHeight ? maxHeight : viewHeight;

                    // The width is raised to at least 1, so a view that is not yet laid out (width
                    // 0) still gets a non-zero drawable width.
                    Drawable drawable = UIUtils.drawableToRound(NoteApp.getInstance(), gridStyle.mBackground,
                            Math.max(1, width),
                            viewHeight,
                            NoteApp.getInstance().getResources().getDimension(R.dimen.v12_grid_item_shape_radius),
                            gridStyle.mBorderColor, gridStyle.mBorderWidth);
                    emitter.onNext(drawable);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Drawable>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Drawable drawable) {
                        // The reference is checked again on the main thread because the view may
                        // have been collected during the IO work.
                        if (weakReference.get() != null) {
                            weakReference.get().setBackground(drawable);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }
                });
    }

    /**
     * Call this when the owning view goes away, so an in-flight load is dropped.
     */
    public void destroy() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
