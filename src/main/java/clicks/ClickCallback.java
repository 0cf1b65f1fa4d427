package clicks;

import android.view.View;

import com.miui.notes.R;
import com.miui.notes.ai.ui.AiWidgetTabItem;

/**
 * A tap on a polish tab's touch area: tells the tab's listener which style the tab stands for,
 * by the tab's id.
 */
public class ClickCallback implements View.OnClickListener {
    private final AiWidgetTabItem mItem;

    public ClickCallback(AiWidgetTabItem item, int unused) {
        mItem = item;
    }

    @Override
    public void onClick(View v) {
        if (mItem.polishTouchListener == null) {
            return;
        }
        int id = mItem.getId();
        int type = id == R.id.ai_general ? 1 : id == R.id.ai_professional ? 2
                : id == R.id.ai_easy ? 3 : id == R.id.ai_friendly ? 4 : 0;
        mItem.polishTouchListener.onTouch(type);
    }
}
