/*
 * Activity result callback that first passes certain result codes to a helper class loaded by
 * reflection, then hands every result to the subclass hook.
 */
package com.miui.notes.ai.cta;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.miui.notes.ai.utils.ReflectUtils;

// CTA的结果回调
public abstract class CtaActivityResult implements ActivityResultCallback<ActivityResult> {
    @Override
    public final void onActivityResult(ActivityResult result) {
        // Code 1 calls the helper's static agree and 666 its reject; other codes skip the helper.
        // If the class is not found, only a stack trace is printed and the hook below still runs.
        switch (result.getResultCode()) {
            case 1: {
                try{
                    Class<?> cls = Class.forName("com.miui.notes.cta.CTAHelper");
                    ReflectUtils.callStaticMethod(cls, "agree", null);
                }catch(ClassNotFoundException e){
                    e.printStackTrace();
                }
                break;
            }
            case 666: {
                try{
                    Class<?> cls = Class.forName("com.miui.notes.cta.CTAHelper");
                    ReflectUtils.callStaticMethod(cls, "reject", null);
                }catch(ClassNotFoundException e){
                    e.printStackTrace();
                }
                break;
            }
        }
        onCtaActivityResult(result);
    }

    public abstract void onCtaActivityResult(ActivityResult result);
}
