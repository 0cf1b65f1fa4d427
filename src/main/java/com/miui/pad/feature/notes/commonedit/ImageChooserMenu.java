/*
 * Pop-up chooser for inserting an image, offering gallery, camera, an optional phone camera and
 * one row per remote camera device. The constructor inflates the layout once, chosen by device
 * type, and wires every row to one click handler. show attaches the root view full-screen to the
 * anchor's overlay layout and rebuilds the camera rows from the synergy SDK. After layout it
 * places the content box above the anchor and fades it in. A row tap reports an index and calls
 * dismiss, which fades out, detaches and reports onDismiss; mIsDismissing allows one fade-out per
 * showing.
 */
package com.miui.pad.feature.notes.commonedit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.IPopMenu;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.MiuiPlusHelper;
import com.xiaomi.mirror.SynergyDeviceInfo;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class ImageChooserMenu implements IPopMenu {
    private static String TAG = "Notes:ImageChooserMenu";
    /**
     * Inflated once in the constructor and reused across shows; it fills the overlay, so taps
     * outside the content box land on it.
     */
    private View mRootView = null;
    private TextView mGallery;
    private TextView mCamera;
    private TextView mPhoneCamera;
    /**
     * Set by dismiss and cleared by show, so repeated dismiss calls during one showing start only
     * one fade-out.
     */
    private boolean mIsDismissing = false;
    /**
     * Upper bound in pixels for the content box height; 0 means no bound.
     */
    private int mMaxContainerHeight = 0;
    /**
     * Maps the tapped row to the index given to onItemSelected: gallery 0, camera 1, phone camera
     * 2, and any other row, such as a remote device row from addCameraMenu, 3. Every tap dismisses
     * the menu, with or without a listener.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.chooser_gallery) {
                if (ImageChooserMenu.this.mOnMenuListener != null) {
                    ImageChooserMenu.this.mOnMenuListener.onItemSelected(v, 0);
                }
                ImageChooserMenu.this.dismiss();
            } else if (id == R.id.chooser_camera) {
                if (ImageChooserMenu.this.mOnMenuListener != null) {
                    ImageChooserMenu.this.mOnMenuListener.onItemSelected(v, 1);
                }
                ImageChooserMenu.this.dismiss();
            } else if (id == R.id.chooser_phone_camera) {
                if (ImageChooserMenu.this.mOnMenuListener != null) {
                    ImageChooserMenu.this.mOnMenuListener.onItemSelected(v, 2);
                }
                ImageChooserMenu.this.dismiss();
            } else {
                // Remote device rows carry their id and name as view tags, which the listener can
                // read from v.
                if (ImageChooserMenu.this.mOnMenuListener != null) {
                    ImageChooserMenu.this.mOnMenuListener.onItemSelected(v, 3);
                }
                ImageChooserMenu.this.dismiss();
            }

        }
    };
    private OnMenuListener mOnMenuListener = null;

    public ImageChooserMenu(Context context) {
        int res;
        if (RomUtils.isFoldDevice()) {
            res = R.layout.fold_note_image_chooser_menu;
        } else if (MiuiPlusHelper.isAboveV3()) {
            res = R.layout.pad_note_image_chooser_menu;
        } else {
            res = R.layout.pad_note_image_chooser_menu_no_miui_plus;
        }

        // No parent is given here; show adds the view to an overlay later.
        this.mRootView = LayoutInflater.from(context).inflate(res, (ViewGroup)null, false);
        // Tapping the area around the items closes the menu.
        this.mRootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageChooserMenu.this.dismiss();
            }
        });
        this.initView(this.mRootView);
    }

    /**
     * Same as the one-argument constructor, but show shrinks the content box to maxContainerHeight
     * whenever it measures taller.
     */
    public ImageChooserMenu(Context context, int maxContainerHeight) {
        this(context);
        this.mMaxContainerHeight = maxContainerHeight;
    }

    private void initView(View v) {
        this.mGallery = (TextView)v.findViewById(R.id.chooser_gallery);
        this.mGallery.setOnClickListener(this.mItemClickListener);
        this.mCamera = (TextView)v.findViewById(R.id.chooser_camera);
        this.mCamera.setOnClickListener(this.mItemClickListener);
        // On fold devices the camera row takes the first label of attachment_chooser instead of
        // the layout's text.
        if (RomUtils.isFoldDevice()){
            String[] labels = v.getContext().getResources().getStringArray(R.array.attachment_chooser);
            this.mCamera.setText(labels[0]);
        }
        // The phone camera row is absent from some layouts, so it can stay null and every later
        // use checks it.
        this.mPhoneCamera = (TextView)v.findViewById(R.id.chooser_phone_camera);
        if (this.mPhoneCamera != null) {
            this.mPhoneCamera.setOnClickListener(this.mItemClickListener);
        }

    }

    /**
     * Attaches the root view at full size to the layout returned for the anchor, then positions
     * and fades in the content box once layout has run.
     */
    public void show(final View anchor, int[] offsets) {
        Log.d(TAG, "show insert img dialog ");
        final ViewGroup actionBarOverlayLayout = (ViewGroup) UIUtils.getActionBarOverlayLayout(anchor);
        // Kept fully transparent until the posted runnable has placed the content box, so it never
        // shows at its default position.
        this.mRootView.setAlpha(0.0F);
        // A new showing must accept a new dismiss even if the previous one set the flag.
        this.mIsDismissing = false;
        // A view can have only one parent, so an attachment left from an earlier show is dropped
        // before addView below.
        if (this.mRootView.getParent() != null) {
            ((ViewGroup)this.mRootView.getParent()).removeView(this.mRootView);
        }

        // Both flags are false off pad devices, which hides the phone camera row and adds no
        // device rows.
        boolean isSupportLyra = RomUtils.isPadDevice() && Utils.isSupportLyra();
        boolean canTakePhoto = RomUtils.isPadDevice() && MiuiSynergySdk.getInstance().isSupportTakePhoto(this.mRootView.getContext(), isSupportLyra);
        Log.d(TAG, " isSupportLyra: " + isSupportLyra + "  canTakePhoto: " + canTakePhoto);
        // Three cases: with Lyra support the camera row becomes the local camera and each synergy
        // device gets its own row; without it the single phone camera row is enabled; when remote
        // photos aren't possible the phone camera row is hidden and disabled.
        if (canTakePhoto) {
            if (isSupportLyra) {
                //本地设备照相
                this.mCamera.setText(NoteApp.getInstance().getResources().getString(R.string.insert_image_menu_take_photo_by_local_device));
                //相机组网，直接照相，不需要额外添加一个
                if (this.mPhoneCamera != null) {
                    this.mPhoneCamera.setEnabled(false);
                    this.mPhoneCamera.setVisibility(View.GONE);
                }
                //获取可用设备对应的组网照相
                LinearLayout menuContainer = this.mRootView.findViewById(R.id.menu_container);
                // Walks backward so removing a child doesn't shift the indices still to visit;
                // rows tagged with a device id came from an earlier show and would otherwise pile
                // up.
                for (int j = menuContainer.getChildCount() - 1; j >= 0; j--) {
                    if (menuContainer.getChildAt(j).getTag(R.id.device_id) != null) {
                        menuContainer.removeViewAt(j);
                    }
                }
                List<SynergyDeviceInfo> deviceInfos = MiuiSynergySdk.getInstance().getSynergyDevices(NoteApp.getInstance());
                // A null list adds no rows.
                if (deviceInfos != null) {
                    int deviceCount = deviceInfos.size();
                    Log.d(TAG, "getSynergyDevices, size: " + deviceCount);
                    for (int i = 0; i < deviceCount; i++) {
                        SynergyDeviceInfo deviceInfo = deviceInfos.get(i);
                        // Only the final row gets the larger bottom padding, closing off the list.
                        addCameraMenu(deviceInfo.getDisplayName(), deviceInfo.getDeviceId(), i == deviceCount - 1);
                    }
                }
            } else if (this.mPhoneCamera != null) {
                this.mPhoneCamera.setEnabled(true);
            }
        } else if (this.mPhoneCamera != null) {
            this.mPhoneCamera.setVisibility(View.GONE);
            this.mPhoneCamera.setEnabled(false);
        }

        actionBarOverlayLayout.addView(this.mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posted so it runs after the root view is attached and laid out; before that the content
        // box would report width and height 0.
        this.mRootView.post(new Runnable() {
            public void run() {
                Rect sourceRect = new Rect();
                Rect sourceInnerRect = new Rect();
                anchor.getGlobalVisibleRect(sourceRect);
                anchor.getLocalVisibleRect(sourceInnerRect);
                int maxWidth = ImageChooserMenu.this.mRootView.findViewById(miuix.media.R.id.content).getWidth();
                int maxHeight = ImageChooserMenu.this.mRootView.findViewById(miuix.media.R.id.content).getHeight();
                // Example: with a cap of 600 px and a measured height of 800, the box is forced to
                // 600 and placement below uses 600.
                if (ImageChooserMenu.this.mMaxContainerHeight != 0 && maxHeight > ImageChooserMenu.this.mMaxContainerHeight) {
                    View container = ImageChooserMenu.this.mRootView.findViewById(miuix.media.R.id.content);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                    lp.height = ImageChooserMenu.this.mMaxContainerHeight;
                    container.setLayoutParams(lp);
                    maxHeight = ImageChooserMenu.this.mMaxContainerHeight;
                }

                // Centres the box on the anchor: anchor right 500, width 100, box width 300 gives
                // 500 - 50 - 150 = 300.
                int left = sourceRect.right - sourceRect.width() / 2 - maxWidth / 2;
                int orientation = ImageChooserMenu.this.mRootView.getContext().getResources().getConfiguration().orientation;
                // Left is kept at 100 px or more; in landscape, pop_menu_left_size
                // is used instead.
                if (left < 100) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        left = ImageChooserMenu.this.mRootView.getContext().getResources().getDimensionPixelSize(R.dimen.pop_menu_left_size);
                    } else {
                        left = 100;
                    }
                }

                int rootWidth = ImageChooserMenu.this.mRootView.getRootView().getWidth();
                int rootHeight = ImageChooserMenu.this.mRootView.getRootView().getHeight();
                // Pulls the box back inside the right edge plus a 10 dp gap: left 900, box 300,
                // root width 1000 moves left to 700, then 10 dp less.
                if (left + maxWidth > rootWidth) {
                    left -= left + maxWidth - rootWidth;
                    left -= UIUtils.dip2px(ImageChooserMenu.this.mRootView.getContext(), 10.0F);
                }

                ImageChooserMenu.this.mRootView.findViewById(miuix.media.R.id.content).setX((float)left);
                // Places the box 10 dp above the anchor: anchor top 600, box height 400 gives 200
                // minus 10 dp in pixels, then clamped to at least 50.
                int top = sourceRect.top - maxHeight - UIUtils.dip2px(ImageChooserMenu.this.mRootView.getContext(), 10.0F);
                if (top < 50) {
                    top = 50;
                }

                // If the box would run past the bottom, it is lifted by the overflow plus 60 dp,
                // which can move top back below 50.
                if (top + maxHeight > rootHeight) {
                    top -= top + maxHeight - rootHeight;
                    top -= UIUtils.dip2px(ImageChooserMenu.this.mRootView.getContext(), 60.0F);
                }
                ImageChooserMenu.this.mRootView.findViewById(miuix.media.R.id.content).setY((float)top);
                // Fades to full opacity; mShowListener reports onShow only once the animation
                // ends.
                Folme.useAt(ImageChooserMenu.this.mRootView).state().to(ViewProperty.ALPHA, 1.0F, (new AnimConfig()).addListeners(new TransitionListener[]{ImageChooserMenu.this.mShowListener}));
            }
        });
    }

    /**
     * Reports onShow after the fade-in completes, not when show returns.
     */
    private TransitionListener mShowListener = new TransitionListener() {
        public void onComplete(Object state) {
            super.onComplete(state);
            if (ImageChooserMenu.this.mOnMenuListener != null) {
                ImageChooserMenu.this.mOnMenuListener.onShow();
            }

        }
    };
    /**
     * Runs when the fade-out ends: detaches the root view from its overlay, then reports
     * onDismiss, so the listener sees the menu already gone.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        public void onComplete(Object state) {
            super.onComplete(state);
            if (ImageChooserMenu.this.mRootView != null) {
                Log.d("ImageChooserMenu", "removeView");
                ((ViewGroup)ImageChooserMenu.this.mRootView.getParent()).removeView(ImageChooserMenu.this.mRootView);
            }

            if (ImageChooserMenu.this.mOnMenuListener != null) {
                ImageChooserMenu.this.mOnMenuListener.onDismiss();
            }

        }
    };

    public void dismiss() {
        // Only the first call starts the fade-out; later calls do nothing until show resets the
        // flag.
        if (!this.mIsDismissing) {
            Log.d("ImageChooserMenu", "dismiss");
            this.mIsDismissing = true;
            // Fades the whole root view out; mDismissListener does the detach.
            Folme.useAt(this.mRootView).state().to(ViewProperty.ALPHA, 0.0F, (new AnimConfig()).addListeners(new TransitionListener[]{this.mDismissListener}));
        }
    }

    public void setOnMenuListener(OnMenuListener onMenuListener) {
        this.mOnMenuListener = onMenuListener;
    }
    /**
     * Appends one remote camera row to menu_container, styled after the existing gallery and
     * camera rows; a null name or id adds nothing. The text fills the remote-photo string with
     * deviceName, and the id and name are stored as tags so show can find and remove the row next
     * time.
     */
    private void addCameraMenu(String deviceName, String deviceId, boolean isLastMenu) {
        if ((deviceName != null) && (deviceId != null)) {
            LinearLayout container = this.mRootView.findViewById(R.id.menu_container);
            TextView newCamera = new TextView(this.mRootView.getContext());
            newCamera.setTag(R.id.device_id, deviceId);
            newCamera.setTag(R.id.device_name, deviceName);
            newCamera.setText(String.format(NoteApp.getInstance().getString(R.string.insert_image_menu_take_photo_by_remote_device), deviceName));
            newCamera.setTypeface(this.mGallery.getTypeface());
            newCamera.setTextSize(TypedValue.COMPLEX_UNIT_PX, NoteApp.getInstance().getResources().getDimension(R.dimen.pop_menu_item_text_size));
            newCamera.setBackgroundResource(R.drawable.pad_note_pop_menu_item_foot_bg);
            newCamera.setTextColor(NoteApp.getInstance().getResources().getColor(R.color.pad_note_popmenu_item_text_color));
            // Keeps the camera row's padding, except the last row takes the gallery row's top
            // padding at its bottom.
            newCamera.setPadding(this.mCamera.getPaddingLeft(), this.mCamera.getPaddingTop(), this.mCamera.getPaddingRight(), isLastMenu ? this.mGallery.getPaddingTop() : this.mCamera.getPaddingBottom());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            container.addView(newCamera, layoutParams);
            newCamera.setOnClickListener(this.mItemClickListener);
        }
    }

}
