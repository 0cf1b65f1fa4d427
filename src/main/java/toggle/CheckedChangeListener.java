package toggle;

import android.app.Activity;
import android.widget.CompoundButton;

import com.miui.notes.ai.utils.AiAgreementUtils;

/**
 * The AI settings' upload switch: the user's choice is stored as the upload setting.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final Activity mActivity;
    private final int mType;

    public CheckedChangeListener(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AiAgreementUtils.setUploadEnabled(mActivity, isChecked);
    }
}
