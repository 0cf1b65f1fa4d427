/*
 * Bridges JavaScript in a WebView-hosted mind-note page to the native screen, handing each call to
 * the hosting fragment, its activity or shared preference and stat helpers, or answering with a
 * value. The fragment is held through a weak reference. setFragmentNull clears that reference, and
 * after that each method does nothing or returns a fixed default. Every method checks both the
 * reference and its referent before use. Most methods cast the held fragment to WebBrainFragment,
 * so the bridge expects to be built with that type. The note type and title are captured once at
 * construction.
 */
package com.miui.notes.ui.jsbridge;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.miui.common.base.BaseFragment;
import com.miui.common.tool.DisplayUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.StatHelper;
import com.miui.notes.ui.activity.WebBrainFragment;
import com.miui.notes.ui.activity.WebViewBrainActivity;

import java.lang.ref.WeakReference;

public class NotesScriptInterface {
    /**
     * Null after setFragmentNull, and its referent may be collected while the page is still
     * calling in, so both conditions are tested in each guard.
     */
    private WeakReference<BaseFragment> mFragment;
    private String mTitle;
    private int mNoteType;
    public static final String TAG = "NotesScriptInterface";
    
    /**
     * Type and title are stored as given. Nothing in the class changes them later.
     */
    public NotesScriptInterface(BaseFragment fragment, int type, String title) {
        mFragment = new WeakReference<>(fragment);
        mNoteType = type;
        mTitle = title;
    }

    /**
     * Once this runs, the first half of every guard fails, so JavaScript calls return defaults:
     * false, true for isMobile, an empty string, 0 or "light".
     */
    public void setFragmentNull() {
        mFragment = null;
    }

    @JavascriptInterface
    public void savePicToGallery(String picDataBase64) {
        // Hands the page's base64 image data to the fragment, which checks storage permission
        // before saving.
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment)mFragment.get()).checkPermissionSavePicToGallery(picDataBase64);
        }
    }

    @JavascriptInterface
    public void startSave() {
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment)mFragment.get()).showSaveToGalleryDialog();
        }
    }

    @JavascriptInterface
    public void stopShowDialog() {
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment)mFragment.get()).dismissProgressDialog();
        }
    }

    @JavascriptInterface
    public void startShare() {
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment)mFragment.get()).showShareDialog();
        }
    }

    @JavascriptInterface
    public boolean isLandScape() {
        if (mFragment != null && mFragment.get() != null) {
            return ((WebBrainFragment)mFragment.get()).isLandScape();
        }
        // With no fragment, the page is told it is in portrait.
        return false;
    }

    @JavascriptInterface
    public boolean isMobile() {
        if (mFragment != null && mFragment.get() != null) {
            return ((WebBrainFragment)mFragment.get()).isMobile();
        }
        // Unlike the other boolean queries, this defaults to true when the fragment is gone.
        return true;
    }

    @JavascriptInterface
    public void shareMind(final String base64) {
        // Bridge calls arrive off the main thread, so the permission check is posted to the
        // fragment's view to run on the UI thread.
        if (mFragment != null && mFragment.get() != null) {
            mFragment.get().getView().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the fragment may be released between posting and
                    // running.
                    if (mFragment != null && mFragment.get() != null) {
                        ((WebBrainFragment)mFragment.get()).checkPermissionShareMind(base64);
                    }
                }
            });
        }
    }
 
    @JavascriptInterface
    public boolean isFirstLoad() {
        if (mFragment != null && mFragment.get() != null) {
            // Logs the flag it is about to return.
            Log.w("MindNoteTAG", "前端判断isFirstLoad" + ((WebBrainFragment)mFragment.get()).isFirstLoad);
            return ((WebBrainFragment)mFragment.get()).isFirstLoad;
        }
        return false;
    }

    @JavascriptInterface
    public void setThumbnail(String path) {
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment)mFragment.get()).setThumbnail(path);
        }
    }

    /**
     * Page content is passed straight to an asynchronous save of the note.
     */
    @JavascriptInterface
    public void setData(String data) {
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment)mFragment.get()).asyncSaveNote(data);
        }
    }

    @JavascriptInterface
    public void sendToDesktop() {
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment)mFragment.get()).sendToDesktop();

        }
    }
    @JavascriptInterface
    public void moveMindNoteFolder() {
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment)mFragment.get()).startQueryFolder();

        }
    }

    
    @JavascriptInterface
    public void showToast(String message) {
        if (mFragment != null && mFragment.get() != null) {
            Toast.makeText(mFragment.get().getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * The view name from the page decides, inside the fragment, whether landscape is turned off.
     */
    @JavascriptInterface
    public void switchView(String view) {
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment)mFragment.get()).disableLandscape(view);
        }
    }

    @JavascriptInterface
    public void deleteMindNote() {
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment)mFragment.get()).requestDeleteNote();
        }
    }

    @JavascriptInterface
    public void exitWithoutSaveData() {
        if (mFragment != null && mFragment.get() != null) {
            // Exit proceeds only with an attached activity that is neither finishing nor
            // destroyed, so nothing acts on a dying screen.
            if (mFragment.get().getActivity() != null 
                    && !mFragment.get().getActivity().isFinishing() 
                    && !mFragment.get().getActivity().isDestroyed()) {
                ((WebBrainFragment)mFragment.get()).exitWithoutSave();
            }
        }
   }

   @JavascriptInterface
    public void setInstantDataOnPause(String content) {
        if (mFragment != null && mFragment.get() != null) {
            ((WebBrainFragment) mFragment.get()).asyncSaveNoteInstantlyOnPause(content);
        }
    }

   /**
    * Takes no argument and changes nothing; it returns the constructor's title, or "" once the
    * fragment is gone.
    */
   @JavascriptInterface
    public String setTitle() {
        if (mFragment != null && mFragment.get() != null) {
            return mTitle;
        }
        return "";
    }
    
    @JavascriptInterface
    public void setInstantData(String content) {
        // Unlike setInstantDataOnPause, this also requires an attached activity before saving.
        if (mFragment != null && mFragment.get() != null && mFragment.get().getActivity() != null) {
            ((WebBrainFragment)mFragment.get()).asyncSaveNoteInstantlyIfNeeded(content);
        }
    }

	@JavascriptInterface
	public int getType() {
		if (mFragment != null && mFragment.get() != null) {
			return mNoteType;
		}
		// 0 is what the page sees once the fragment is gone.
		return 0;
	}


    /**
     * First updates the fragment's working text with the page content, then asks for an immediate
     * save of the same content if needed.
     */
    @JavascriptInterface
    public void onBackPressed(String content) {
        if (mFragment != null && mFragment.get() != null) {
            Log.d("MindNoteTAG" , "前端传值onBackPressed");
            ((WebBrainFragment)mFragment.get()).updateWorkingText(content);
            ((WebBrainFragment)mFragment.get()).asyncSaveNoteInstantlyIfNeeded(content);
        }
    }

    /**
     * Runs the activity's own back handling on the UI thread, because the bridge thread cannot
     * drive activity navigation.
     */
    @JavascriptInterface
    public void onBackPressed() {
        if (mFragment != null && mFragment.get() != null) {
            final Activity activity = mFragment.get().getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.onBackPressed();
                    }
                });
            }
        }
    }

	@JavascriptInterface
	public String isNightMode() {
		if (mFragment != null && mFragment.get() != null) {
			// Reports the theme to the page as the string "dark" or "light".
			return DisplayUtils.isNightMode(mFragment.get().getActivity())
					? "dark" : "light";
		} else {
			Log.d(TAG, "activity == null");
			return "light";
		}
	}

	@JavascriptInterface
	public void onViewMode() {
		if (mFragment != null && mFragment.get() != null) {
			((WebBrainFragment) mFragment.get()).onViewMode();
		}
	}

	@JavascriptInterface
	public void onEditMode() {
		if (mFragment != null && mFragment.get() != null) {
			((WebBrainFragment) mFragment.get()).onEditMode();
		}
	}

	@JavascriptInterface
	public void backToNormalNote() {
		if (mFragment != null && mFragment.get() != null) {
			((WebViewBrainActivity) mFragment.get().getActivity()).onBackToNormalNote();
		}
	}

	@JavascriptInterface
	public boolean isFirstEnterMind() {
		if (mFragment != null && mFragment.get() != null) {
			// Reads the persisted first-entry flag; setHasEnterMind writes false to it.
			return PreferenceUtils.getFirstEnterMindNote(mFragment.get().getActivity());
		}
		return false;
	}

	@JavascriptInterface
	public void setHasEnterMind() {
		if (mFragment != null && mFragment.get() != null) {
			PreferenceUtils.setFirstEnterMindNote(mFragment.get().getActivity(), false);
		}
	}

	@JavascriptInterface
	public void trackEvent(String eventName) {
		if (mFragment != null && mFragment.get() != null) {
			// Every event from the page is recorded under the "func" category.
			StatHelper.trackEvent("func", eventName);
		}
	}

	@JavascriptInterface
	public boolean showSendToDeskTop() {
		if (mFragment != null && mFragment.get() != null) {
			// Lets the page ask whether to offer the send-to-desktop action; it defaults to false
			// with no fragment.
			return ((WebBrainFragment) mFragment.get()).showSendToDesktop();
		}
		return false;
	}

}
