package loader;

import android.app.Activity;

import androidx.activity.result.ActivityResult;

import com.miui.notes.ai.cta.CtaActivityResult;
import com.miui.notes.ai.cta.CtaListenerHolder;
import com.miui.notes.ai.cta.CtaResultListener;
import com.miui.notes.ai.utils.PreferenceUtils;

/**
 * Result of the permission statement that a transparent screen launched: type 0 is the CTA
 * statement, type 1 the global one. Agreement (1) is stored, the waiting listener hears agree or
 * reject (666), and the screen closes.
 */
public class ImageLoader extends CtaActivityResult {
    private static final int RESULT_AGREE = 1;
    private static final int RESULT_REJECT = 666;

    private final Activity mActivity;
    private final int mType;

    public ImageLoader(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    @Override
    public void onCtaActivityResult(ActivityResult result) {
        CtaResultListener listener = CtaListenerHolder.getInstance();
        if (result.getResultCode() == RESULT_AGREE) {
            if (mType == 0) {
                PreferenceUtils.setPermissionAccepted(mActivity, true);
            } else {
                PreferenceUtils.setGlobalPermissionAccepted(mActivity, true);
            }
            if (listener != null) {
                listener.agree();
            }
        } else if (result.getResultCode() == RESULT_REJECT && listener != null) {
            listener.reject();
        }
        mActivity.finish();
    }
}
