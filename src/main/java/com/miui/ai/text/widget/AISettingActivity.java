/*
 * Builds a settings screen with an action bar, formatted introduction texts, an upload switch and
 * an experience button, and keeps them fitted to the device and window. onCreate works in a fixed
 * order: padding policy and window flags, then the action bar, then setContentView and view
 * lookup, and only after that the margins, texts and the button's bottom gap. The static
 * actionBarExpanded flag records which action bar mode was last applied, so onConfigurationChanged
 * switches only when the device class changes. onResume and onExtraPaddingChanged refresh the
 * switch state and side margins, and onDestroy releases what onCreate registered.
 */
package com.miui.ai.text.widget;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.TabStopSpan;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.ai.utils.AiAgreementUtils;

import aitext.ScrollChangeListener;
import aitext.StringRes;

import click.PlayClickListener;

import column.ExtraHorizontalPadding;

import device.DeviceConfig;

import feature.ProductFeatureUtils;

import logging.AppLog;

import logging.LogWriter;

import padding.ExtraPaddingPolicy;

import toggle.CheckedChangeListener;

import ui.BlurUtils;
import ui.NavigationBarUtils;

import utils.DeviceStateUtils;
import utils.ResourceUtils;

import miui.os.Build;

import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AppCompatActivity;
import miuix.appcompat.widget.Button;
import miuix.core.widget.NestedScrollView;
import miuix.slidingwidget.widget.SlidingButton;
import miuix.springback.view.SpringBackLayout;

public class AISettingActivity extends AppCompatActivity {
    /** WindowManager.LayoutParams.FLAG_NEEDS_MENU_KEY, hidden from the SDK. */
    private static final int FLAG_NEEDS_MENU_KEY = 0x40000000;
    /**
     * The view fields stay null until onCreate looks them up. setContentMargins checks its two
     * rows for null, but onResume and onDestroy use uploadSwitch and nestedScrollView directly and
     * so need onCreate to have run.
     */
    public SlidingButton uploadSwitch;
    /**
     * Because the field is static, every instance of this activity in the process shares it, and
     * recreating the activity does not reset it. onCreate seeds it and onConfigurationChanged
     * compares against it.
     */
    public static boolean actionBarExpanded = false;
    public NestedScrollView nestedScrollView;
    public Button experienceButton;
    public RelativeLayout uploadItem;
    public RelativeLayout contentItem;
    public TextView usageText;

    /**
     * Formats the string resource with args, then rebuilds it line by line. Blank lines are
     * dropped, and lines of the form digits-dot-space become hanging-indent entries. For example,
     * "2. Tap here" becomes "2.", a tab, then "Tap here", with a tab stop at the pixel width of
     * "4. " so the content of every entry starts at the same column. When iconResId is not 0, each
     * "{icon}" is then swapped for an inline image.
     */
    public static void setFormattedText(TextView textView, int resId, int iconResId, Object... args) {
        String fullText = textView.getContext().getString(resId, args);
        String[] lines = fullText.split("\n");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        // The width is measured with this TextView's paint, so the column follows its font and
        // text size; the cast truncates it to whole pixels.
        final float digitWidth = textView.getPaint().measureText("4. ");
        final int tabStopStandard = (int) digitWidth;

        // build string
        for (int i = 0; i < lines.length; i++) {
            // Lines are trimmed, so any leading spaces in the resource are lost and only lines
            // that still have text are kept.
            String line = lines[i].trim();
            if (!line.isEmpty()) {
                int startIndex = spannableStringBuilder.length();
                // The pattern's \s accepts any whitespace after the dot, but the split looks for a
                // dot followed by a plain space. A line such as "1." plus a tab plus "x" matches
                // here but has no ". ", so it takes the plain append.
                if (line.matches("^\\d+\\.\\s.*")) { // 检查是否是数字+点+空格开头的条目
                    int index = line.indexOf(". ");
                    if (index != -1) {
                        // The number keeps its dot ("12." for "12. Go") and the content starts
                        // after the space, so the space is replaced by the tab.
                        String number = line.substring(0, index + 1); // 提取数字点和内容
                        String content = line.substring(index + 2);
                        spannableStringBuilder.append(number).append("\t").append(content);
                        // apply spaner
                        spannableStringBuilder.setSpan(new TabStopSpan.Standard(tabStopStandard), startIndex, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The tab stop covers the whole entry. The leading margin is 0 on the
                        // first line and tabStopStandard on wrapped lines, so continuation text
                        // lines up under the content after the tab.
                        spannableStringBuilder.setSpan(new LeadingMarginSpan.Standard(0, tabStopStandard), startIndex, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableStringBuilder.append(line);
                    }
                } else {
                    spannableStringBuilder.append(line);
                }

                // A newline follows each kept line unless it is the last array element. Because
                // skipped blank lines add no newline, runs of empty lines collapse and the entries
                // stay on consecutive lines.
                if (i < lines.length - 1) {
                    spannableStringBuilder.append("\n");
                }
            }
        }

        // set image
        if (iconResId != 0) {
            String placeholder = "{icon}";
            int start = 0;
            // indexOf runs on a fresh copy of the text on every pass, because each replace shrinks
            // the six-character placeholder to one object replacement character, which the
            // ImageSpan then draws over.
            while ((start = spannableStringBuilder.toString().indexOf(placeholder, start)) != -1) {
                spannableStringBuilder.replace(start, start + placeholder.length(), "\uFFFC");
                // The drawable is loaded again for each placeholder, so every span has its own
                // instance; if the result is null, the replacement character stays in the text
                // without a span.
                Drawable drawable = ResourceUtils.getDrawable(textView.getContext(), iconResId);
                if (drawable != null) {
                    // The icon is a square the size of the text in pixels; for example, 42 px text
                    // gives a 42 by 42 icon, centred on the line.
                    int iconSize = (int) textView.getTextSize();
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_CENTER);
                    spannableStringBuilder.setSpan(imageSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Searching resumes just past the inserted character, so the same position cannot
                // be found twice.
                start++;
            }
        }

        textView.setText(spannableStringBuilder);
    }

    /**
     * Gives the upload and content rows the same start and end margin. Both rows must sit in a
     * LinearLayout, since their params are cast to LinearLayout.LayoutParams; a row that has not
     * been looked up yet (null) is skipped.
     */
    public final void setContentMargins(int padding) {
        if (uploadItem != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) uploadItem.getLayoutParams();
            params.setMarginStart(padding);
            params.setMarginEnd(padding);
            uploadItem.setLayoutParams(params);
        }

        if (contentItem != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentItem.getLayoutParams();
            params.setMarginStart(padding);
            params.setMarginEnd(padding);
            contentItem.setLayoutParams(params);
        }
    }

    /**
     * On each configuration change the extra padding and the window flag are applied again. The
     * action bar calls then run only when the device class no longer matches actionBarExpanded: a
     * tablet, or a pad whose screen is not compact, gets the first pair and false, and anything
     * else gets the second pair and true.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ExtraHorizontalPadding.apply(this);

        if (getWindow() != null) {
            getWindow().addFlags(FLAG_NEEDS_MENU_KEY);
        }

        ActionBar actionBar = getAppCompatActionBar();
        if (Build.IS_TABLET || (DeviceConfig.isPad && !DeviceStateUtils.isCompactScreen(this))) {
            if (actionBarExpanded) {
                actionBar.X(0);
                actionBar.c0(false);
                actionBarExpanded = false;
            }
        } else {
            if (!actionBarExpanded) {
                actionBar.c0(true);
                actionBar.X(2);
                actionBarExpanded = true;
            }
        }
    }

    /**
     * Order matters here: the padding policy, window flags and cutout mode are set before
     * setContentView, the action bar is configured before the layout is inflated, and every step
     * that uses the rows, texts, button or switch comes after the findViewById calls.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable horizontal padding feature
        ExtraHorizontalPadding.apply(this);
        // Only tablets and pads get the padding policy, and later the side margins from
        // getExtraHorizontalPadding; other devices keep the layout's own margins.
        boolean isHorizontalPaddingHost = Build.IS_TABLET || DeviceConfig.isPad;
        if (isHorizontalPaddingHost) {
            // set column horizontal padding strategy
            ExtraPaddingPolicy extraPaddingPolicy = new ExtraPaddingPolicy();
            extraPaddingPolicy.displayMode = 0;
            extraPaddingPolicy.minWidth = 0;
            extraPaddingPolicy.maxWidth = 0;
            extraPaddingPolicy.gap = 0;
            extraPaddingPolicy.enabled = true;

            extraPaddingPolicy.portraitWidthRange = 0;
            extraPaddingPolicy.innerGapRangeIndex = 0;
            extraPaddingPolicy.horizontalPaddings = new int[]{
                    420
            };
            extraPaddingPolicy.columnGaps = new int[]{
                    44, 44
            };
            // The policy is installed first, then extra padding is turned on with applying to the
            // content turned off, so the padding reaches the two rows through setContentMargins
            // rather than being applied to the content directly.
            setExtraPaddingPolicy(extraPaddingPolicy);
            setExtraHorizontalPaddingEnable(true);
            setExtraPaddingApplyToContentEnable(false);

        }

        if (getWindow() != null) {
            getWindow().addFlags(FLAG_NEEDS_MENU_KEY);
        }

        // Short-edges cutout mode lets the window extend into a cutout on the short edges; the
        // bottom-gap calculation below adjusts for cutouts itself.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);

        // Init Aciton Bar
        ActionBar actionBar = getAppCompatActionBar();
        // The action bar can be null. When it exists, the same device test used in
        // onConfigurationChanged chooses the mode and seeds actionBarExpanded so that later
        // changes can be compared against it.
        if (actionBar != null) {
            actionBar.z(StringRes.ai_text_widget_title);
            actionBar.s(true);
            actionBar.S();

            if (Build.IS_TABLET || (DeviceConfig.isPad && !DeviceStateUtils.isCompactScreen(this))) {
                actionBar.X(0);
                actionBar.c0(false);
                actionBarExpanded = false;
            } else {
                actionBar.X(2);
                actionBar.c0(true);
                actionBarExpanded = true;
            }
        }

        setContentView(R.layout.activity_aisetting);

        experienceButton = findViewById(R.id.ai_experience);
        uploadItem = findViewById(R.id.upload_item);
        contentItem = findViewById(R.id.content_item);
        nestedScrollView = findViewById(R.id.settings_nested_scroll_view);
        // onDestroy unregisters this same view.
        registerCoordinateScrollView(nestedScrollView);
        SpringBackLayout springBackLayout = findViewById(R.id.settings_scroll_view);

        springBackLayout.addOnScrollChangeListener(new ScrollChangeListener(this));
        // horizontal padding method to for tablet
        if (isHorizontalPaddingHost) {
            // set horizontal padding auto
            setContentMargins(getExtraHorizontalPadding());
        }

        TextView onDeviceText = findViewById(R.id.content_introduction_text);
        usageText = findViewById(R.id.ai_usage_text);
        // An iconResId of 0 skips the icon step. The numbers 1 to 4 are the format arguments for
        // the introduction text, and 1 and 2 for the usage text, which also gets an inline icon.
        setFormattedText(onDeviceText, StringRes.ai_writing_content_text, 0, 1, 2, 3, 4);
        setFormattedText(usageText, StringRes.ai_usage_content_text, R.drawable.ai_usage_text_icon, 1, 2);
        // The experience button's bottom gap starts from the navigation bar inset, is adjusted for
        // display cutouts, falls back to NavigationBarUtils while it is still 0, and finally gets
        // the fixed spacing dimension added.
        int navigationBarHeight = 0;
        View rootView = getWindow().getDecorView();
        // The insets API used here needs API level 30 (R); on older releases only the fallback
        // below applies.
        if (rootView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // The root insets can be null, in which case the height stays 0 until the fallback.
            WindowInsets insets = rootView.getRootWindowInsets();
            if (insets != null) {
                Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                navigationBarHeight = navigationBarInsets.bottom;
            }

            DisplayCutout displayCutout = BlurUtils.getDisplay(this).getCutout();
            if (displayCutout != null) {
                // For a bottom cutout, a base height is ensured first and the cutout height is
                // then added; for example, an inset of 0, a utility height of 120 and a 40 px
                // cutout give 160.
                if (displayCutout.getBoundingRectBottom().height() > 0) {
                    if (navigationBarHeight == 0) {
                        navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(this);
                    }
                    navigationBarHeight += displayCutout.getBoundingRectBottom().height();
                } else if (displayCutout.getBoundingRectRight().width() > 0) {
                    // For a right cutout, its width is subtracted only if the result stays above
                    // 0; for example, 120 with a 40 px cutout gives 80, while 30 with a 40 px
                    // cutout stays 30.
                    if (navigationBarHeight - displayCutout.getBoundingRectRight().width() > 0) {
                        navigationBarHeight -= displayCutout.getBoundingRectRight().width();
                    }
                }
            }
        }
        // This covers older releases and any case where the insets were missing or 0.
        if (navigationBarHeight == 0) {
            navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(this);
        }
        LogWriter writer = AppLog.writer;
        AppLog.log("systemNavigationBar", "getNavigationBarHeightByWindow = " + navigationBarHeight);
        // The spacing is added after logging, so the logged value excludes it. The sum becomes the
        // button's bottom margin, which requires the button's params to be LinearLayout params.
        navigationBarHeight += getResources().getDimensionPixelSize(R.dimen.ai_experience_btn_to_navigationbar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) experienceButton.getLayoutParams();
        layoutParams.bottomMargin = navigationBarHeight;
        experienceButton.setLayoutParams(layoutParams);

        // Reset imageView and upload texts for Adaptive screen on different devices.
        if (!Build.IS_TABLET) {
            // Devices not flagged as tablets, including pads without that flag, are locked to
            // portrait and get a device-specific image and sizes.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            int widthPx;
            int heightPx;
            int paddingPx;
            ImageView imageView = findViewById(miuix.media.R.id.icon);
            final String layoutName = android.os.Build.DEVICE;
            // One named device gets its own image and dimensions with no bottom padding; every
            // other device uses the phone image, sizes and vertical padding.
            if (layoutName.equals("lhasa")) {
                imageView.setImageResource(R.drawable.q18_settings_icon);

                widthPx = (int) getResources().getDimension(R.dimen.ai_text_settings_imageview_width_q18);
                heightPx = (int) getResources().getDimension(R.dimen.ai_text_settings_imageview_height_q18);
                paddingPx = 0;
            } else {
                imageView.setImageResource(R.drawable.phone_settings_icon);

                widthPx = (int) getResources().getDimension(R.dimen.ai_text_settings_imageview_width_phone);
                heightPx = (int) getResources().getDimension(R.dimen.ai_text_settings_imageview_height_phone);
                paddingPx = (int) getResources().getDimension(R.dimen.ai_text_settings_imageview_padding_v_phone);
            }

            // These new params replace the icon's layout params, so any margins or weight set in
            // XML are dropped; the parent must accept LinearLayout params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPx, heightPx);
            params.setMargins(0, 0, 0, paddingPx);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            TextView uploadSummary = findViewById(R.id.upload_summary);
            RelativeLayout.LayoutParams summaryParams = (RelativeLayout.LayoutParams) uploadSummary.getLayoutParams();
            // paddingPx is reused here to hold the summary's end margin.
            paddingPx = (int) getResources().getDimension(R.dimen.ai_text_settings_upload_summary_margin_end_phone);
            summaryParams.setMarginEnd(paddingPx);
            uploadSummary.setLayoutParams(summaryParams);
        }

        // This is the same view as uploadItem, looked up again by the same id.
        RelativeLayout uploadSettingLayout = findViewById(R.id.upload_item);
        uploadSwitch = findViewById(R.id.upload_onoff);
        // The row is shown only when upload is both supported and allowed. When upload is not
        // allowed, the stored upload setting is also forced off; when it is merely unsupported,
        // the row is hidden and the stored setting is left unchanged.
        if (ProductFeatureUtils.isUploadSupported(AISettingActivity.this) && ProductFeatureUtils.isUploadAllowed(AISettingActivity.this)) {
            uploadSettingLayout.setVisibility(View.VISIBLE);
        } else {
            uploadSettingLayout.setVisibility(View.GONE);
            if (!ProductFeatureUtils.isUploadAllowed(AISettingActivity.this)) {
                AiAgreementUtils.setUploadEnabled(this, false);
            }
        }

        // Listeners are attached whether or not the row is visible; onDestroy clears the switch
        // listener.
        uploadSwitch.setOnPerformCheckedChangeListener(new CheckedChangeListener(this, 3));
        experienceButton.setOnClickListener(new PlayClickListener(this, 11));
    }

    /**
     * Releases what onCreate set up: the switch listener, the coordinated scroll view registration
     * and the window callback. It relies on onCreate having assigned uploadSwitch and
     * nestedScrollView.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        uploadSwitch.setOnPerformCheckedChangeListener(null);
        unregisterCoordinateScrollView(nestedScrollView);
        getWindow().setCallback(null);
    }

    /**
     * Keeps the two rows' margins in step with each new extra padding value, instead of only the
     * one read in onCreate.
     */
    @Override
    public final void onExtraPaddingChanged(int padding) {
        super.onExtraPaddingChanged(padding);
        setContentMargins(padding);
    }

    /**
     * Padding and the window flag are applied again on each resume, and the switch is re-read from
     * the stored setting, so a change made while the activity was in the background is shown.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ExtraHorizontalPadding.apply(this);

        if (getWindow() != null) {
            getWindow().addFlags(FLAG_NEEDS_MENU_KEY);
        }

        uploadSwitch.setChecked(AiAgreementUtils.isUploadEnabled(getApplicationContext()));
    }
}
