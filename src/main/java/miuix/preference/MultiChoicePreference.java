/*
 * A checkbox-style preference that carries a string value and is used as a child of
 * MultiChoicePreferenceCategory, which sets changeListener. The animating flag is raised in u
 * before the superclass runs, cleared in e when the superclass refuses the change, and used up in
 * t to decide how the check drawable is handled. t also mirrors d0 into checkable title and
 * summary views. When m0 is set, t merges the row into one accessibility node.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;

import choice.ChoiceListener;

import com.miui.notes.R;

import miuix.view.HapticCompat;
import miuix.view.i;

import preferencecompat.PreferenceHolder;

import preferencekit.CheckableAccessibilityDelegate;
import preferencekit.StyleableAttrs;

import viewcompat.ViewCompatHelper;

public class MultiChoicePreference extends BaseCheckBoxPreference implements Checkable {
    /**
     * Set in u and used up by the next t that sees d0 set, unless e clears it first.
     */
    public boolean animating;
    public ChoiceListener changeListener;
    /**
     * Identifies this item in the category's checked key set; read from attribute index 0.
     */
    public String value;
    public View itemView;

    public MultiChoicePreference(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.multiChoicePreferenceStyle, 0);
        int layout = R.attr.multiChoicePreferenceStyle;
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.MULTI_CHOICE_PREFERENCE, layout, 0);
        this.value = ta.getString(0);
        ta.recycle();
    }

    /**
     * The listener hears the new value before the superclass handles it, even if the superclass
     * then refuses it; a refusal also cancels the pending animation.
     */
    @Override
    public final boolean e(Object value) {
        if (this.changeListener != null) {
            this.changeListener.onCheckedChanged(this, (Boolean) value);
        }
        boolean result = super.e(value);
        if (!result && this.animating) {
            this.animating = false;
        }
        return result;
    }

    @Override
    public final void p() {
        super.p();
        if (this.changeListener != null) {
            this.changeListener.onNotifyChanged(this);
        }
    }

    @Override
    public final void t(PreferenceHolder holder) {
        super.t(holder);
        this.itemView = holder.itemView;
        // A title or summary that implements Checkable follows d0, so its checked styling matches
        // the checkbox.
        View titleView = holder.itemView.findViewById(android.R.id.title);
        if (titleView instanceof Checkable) {
            Checkable checkedTitle = (Checkable) titleView;
            checkedTitle.setChecked(this.d0);
        }
        View summaryView = holder.itemView.findViewById(android.R.id.summary);
        if (summaryView instanceof Checkable) {
            Checkable checkedSummary = (Checkable) summaryView;
            checkedSummary.setChecked(this.d0);
        }
        View view = holder.itemView.findViewById(android.R.id.checkbox);
        CompoundButton button = null;
        if (view != null && (view instanceof CompoundButton)) {
            button = (CompoundButton) view;
        }
        // The check drawable is touched only when d0 is set: with animating set, a running
        // animation is stopped, reset and started again; without it, start and stop are called
        // back to back instead of letting it play.
        if (button != null && this.d0) {
            boolean animate = this.animating;
            Drawable buttonDrawable = button.getButtonDrawable();
            if (buttonDrawable instanceof StateListDrawable) {
                Drawable current = buttonDrawable.getCurrent();
                if (current instanceof AnimatedVectorDrawable) {
                    AnimatedVectorDrawable animCheckToUnCheck = (AnimatedVectorDrawable) current;
                    if (animate) {
                        if (animCheckToUnCheck.isRunning()) {
                            animCheckToUnCheck.stop();
                            animCheckToUnCheck.reset();
                        }
                        animCheckToUnCheck.start();
                    } else if (!animCheckToUnCheck.isRunning()) {
                        animCheckToUnCheck.start();
                        animCheckToUnCheck.stop();
                    }
                }
            }
            // Each animation request is used by one bind only.
            this.animating = false;
        }
        // When m0 is set, the checkbox, title and summary are excluded from accessibility and the
        // row's delegate speaks for them.
        if (this.m0) {
            if (view != null) {
                view.setImportantForAccessibility(2);
            }
            if (titleView != null) {
                titleView.setImportantForAccessibility(2);
            }
            if (summaryView != null) {
                summaryView.setImportantForAccessibility(2);
            }
            ViewCompatHelper.setAccessibilityDelegate(this.itemView, new CheckableAccessibilityDelegate(this, titleView, summaryView, 0));
        }
    }

    /**
     * Flips d0 through the superclass setter.
     */
    @Override
    public final void toggle() {
        super.setChecked(!this.d0);
    }

    /**
     * animating is raised before super.u so that e can clear it if the change is refused; haptic
     * feedback fires only if the flag is still set and a view has been bound.
     */
    @Override
    public final void u() {
        this.animating = true;
        super.u();
        if (this.animating && this.itemView != null) {
            HapticCompat.performHapticFeedbackAsync(this.itemView, i.A, i.f);
        }
    }
}
