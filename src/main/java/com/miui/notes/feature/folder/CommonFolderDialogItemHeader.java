/*
 * Binds the header row of the folder dialog list: it shows a fixed system folder title, bold type
 * and a tick when the row is selected, and a count of all notes loaded off the main thread. The
 * constructor sets up press feedback and looks up the views. bindData sets the style and starts an
 * RxJava query. The CallBack observer registers each query's Disposable in the shared
 * CompositeDisposable and writes the count into mNum on the main thread. onRecycled clears that
 * container, which cancels any query still pending.
 */
package com.miui.notes.feature.folder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.basefeature.folder.BaseFolderDialogItem;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.ItemStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.ITouchStyle;

public class CommonFolderDialogItemHeader extends BaseFolderDialogItem {
    protected TextView mTitle;
    protected ImageView mTick;
    protected TextView mNum;
    protected ImageView mTop;
    /**
     * Folme handle that drives this row's press tint and shrink.
     */
    protected IFolme mItemViewFolme = null;
    /**
     * Holds the subscription of every count query that bindData starts. Each bind adds one, and
     * onRecycled clears them all.
     */
    protected CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Built once per holder, so every count query started by bindData reports to this same
     * observer.
     */
    private final CallBack callBack;

    public CommonFolderDialogItemHeader(View view) {
        super(view);
        // Pressing the row gives a slight tint, and scales it to 0.93 while the finger is down.
        mItemViewFolme = Folme.useAt(view);
        mItemViewFolme.touch().setTint(0.03f, 0f, 0f, 0f);
        if (mItemViewFolme != null) {
            mItemViewFolme.touch().setScale(0.93f, ITouchStyle.TouchType.DOWN);
            mItemViewFolme.touch().handleTouchOf(view);
        }
        mTick = view.findViewById(R.id.fold_folder_dialog_item_tick);
        mTitle = view.findViewById(R.id.fold_folder_dialog_item_title);
        mNum = view.findViewById(R.id.fold_folder_dialog_item_num);
        DisplayUtils.setMiuiRegularTypeFace(mTitle);
        DisplayUtils.setMiuiRegularTypeFace(mNum);
        callBack = new CallBack(new WeakReference<>(this));
    }

    public static CommonFolderDialogItemHeader newInstance(ViewGroup parent) {
        View container = UIUtils.inflateView(parent, R.layout.common_folder_dialog_item);
        return new CommonFolderDialogItemHeader(container);
    }

    @Override
    public void bindData(FolderModel item, BindContext bindContext, int position, boolean checked) {
        // Makes sure the header row is shown each time it is bound, whatever visibility the reused
        // view had.
        if (itemView.getVisibility() != View.VISIBLE) {
            itemView.setVisibility(View.VISIBLE);
        }
        // Only the unchecked branch sets the text colors. The checked branch only switches to bold
        // type and shows the tick.
        if (checked) {
            DisplayUtils.setMiuiBoldTypeFace(mTitle);
            DisplayUtils.setMiuiBoldTypeFace(mNum);
            mTick.setVisibility(View.VISIBLE);
        } else {
            mTitle.setTextColor(ContextCompat.getColor(mTitle.getContext(), R.color.common_folder_dialog_item_text_color));
            mNum.setTextColor(ContextCompat.getColor(mTitle.getContext(), R.color.common_folder_dialog_item_num_color));
            DisplayUtils.setMiuiRegularTypeFace(mTitle);
            DisplayUtils.setMiuiRegularTypeFace(mNum);
            mTick.setVisibility(View.INVISIBLE);
        }

        // The title comes from the system subject for the fixed id -4097, not from item, so the
        // bound model's subject is never shown here.
        mTitle.setText(FolderModel.getSystemSubject(-4097L));

        // Counts all notes on an io thread and delivers the single value on the main thread to
        // callBack. A new query starts on every bind, and earlier ones stay in disposable until
        // onRecycled clears it.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    emitter.onNext(ItemStore.queryAllNotesNum());
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    @Override
    public boolean onUpdateEditable(boolean inEditMode, boolean needAnimate) {
        // Reports true for every mode and animation flag without changing the row.
        return true;
    }

    @Override
    public void onAnimationStart(boolean before) {

    }

    @Override
    public void onAnimationStop(boolean before) {

    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }


    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }


    @Override
    public void onRecycled() {
        super.onRecycled();
        // clear() disposes every tracked query but leaves the container usable for the next bind's
        // subscriptions.
        if (disposable != null) {
            disposable.clear();
        }
    }

    /**
     * Receives the note count for its header. Each Disposable it is given is added to the header's
     * CompositeDisposable, so recycling can cancel it.
     */
    public static class CallBack implements Observer<Integer> {

        private final CommonFolderDialogItemHeader header;

        public CallBack(WeakReference<CommonFolderDialogItemHeader> commonFolderDialogItemHeaderWeakReference) {
            // The weak reference is resolved once, here, and its referent is kept directly. header
            // is null only if that referent was already gone at construction.
            this.header = commonFolderDialogItemHeaderWeakReference.get();
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (header != null) {
                // Registering the subscription is what lets onRecycled cancel a query still in
                // flight.
                header.disposable.add(d);
            }
        }

        @Override
        public void onNext(Integer integer) {
            if (header != null) {
                // The count is formatted through Utils.obtainLocalInteger before it is shown.
                header.mNum.setText(Utils.obtainLocalInteger(integer.intValue()));
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }
}
