/*
 * Applies cached sans-serif typefaces to text views, in a normal and a medium bold style. Each
 * setter creates its typeface on first use and keeps it in a shared static field for later calls;
 * if creating or applying it throws, a warning is logged and the default or default bold typeface
 * is set instead.
 */
package miuix.navigator.navigation;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

/**
 * Providing font & text properties utils methods.
 */
public class Typography {
  /**
   * Both fields stay null until the matching setter first runs.
   */
  public static Typeface FONT_MISANS;
  public static Typeface FONT_MISANS_MEDIUM_BOLD;

  private static final String TAG = "Typography";

  public static void setTextViewMiSansNormal(TextView textView) {
    try {
      if (FONT_MISANS == null) {
        FONT_MISANS = Typeface.create("sans-serif", Typeface.NORMAL);
      }
      textView.setTypeface(FONT_MISANS);
    } catch (Exception e) {
      Log.w(TAG, "Failed to set [sans-serif-medium normal] typeface!", e);
      textView.setTypeface(Typeface.DEFAULT);
    }
  }

  public static void setTextViewMiSansMediumBold(TextView textView) {
    try {
      if (FONT_MISANS_MEDIUM_BOLD == null) {
        FONT_MISANS_MEDIUM_BOLD = Typeface.create("sans-serif-medium", Typeface.BOLD);
      }
      textView.setTypeface(FONT_MISANS_MEDIUM_BOLD);
    } catch (Exception e) {
      Log.w(TAG, "Failed to set [sans-serif-medium bold] typeface!", e);
      textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
  }
}
