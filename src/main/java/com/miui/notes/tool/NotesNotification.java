/*
 * Holds everything needed to post one notes notification, as plain fields filled through the
 * nested Builder and read by NotesNotificationManager. Builder.build() copies each builder field
 * across. It replaces a null or empty title with "(No title)", and the small icon starts as
 * R.drawable.icon_app unless smallIcon() was called. Action carries the single optional button:
 * its title, PendingIntent and icon. After build, the public setters can still change any field,
 * and they skip the title default.
 */
package com.miui.notes.tool;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.notes.R;

public class NotesNotification {
    /**
     * Optional action button; null adds no button.
     */
    private Action mAction;
    /**
     * When false, the manager posts the notification as ongoing. The Builder's default is false,
     * so a notification is ongoing unless canCancel(true) is set.
     */
    private boolean mCanCancel;
    private PendingIntent mContentIntent;
    private String mContentText;
    private String mContentTitle;
    private PendingIntent mDeleteIntent;
    private boolean mEnableFloat;
    /**
     * Used only when mEnableFloat is true.
     */
    private int mFloatTime;
    private PendingIntent mFullscreenIntent;
    private boolean mIsAlarm;
    /**
     * Passed as the id to NotificationManager.notify, so posting again with the same id replaces
     * the notification already shown.
     */
    private int mNotificationId;
    /**
     * On API 26 and above, this flag and mSoundUri together select the channel; below API 26 they
     * are applied to the notification directly.
     */
    private boolean mShouldVibration;
    private int mSmallIcon;
    private Uri mSoundUri;

    /**
     * Each setter returns this for chaining. Unset booleans stay false, ints 0 and references
     * null; mSmallIcon is the one field with a default value.
     */
    public static class Builder {
        private Action mAction;
        private boolean mCanCancel;
        private PendingIntent mContentIntent;
        private String mContentText;
        private String mContentTitle;
        private PendingIntent mDeleteIntent;
        private boolean mEnableFloat;
        private int mFloatTime;
        private PendingIntent mFullscreenIntent;
        private boolean mIsAlarm;
        private int mNotificationId;
        private boolean mShouldVibration;
        private Uri mSoundUri;
        /**
         * Icon used when smallIcon() is never called.
         */
        private int mSmallIcon = R.drawable.icon_app;

        public Builder contentTitle(String contentTitle) {
            this.mContentTitle = contentTitle;
            return this;
        }

        public Builder contentText(String contentText) {
            this.mContentText = contentText;
            return this;
        }

        public Builder smallIcon(int smallIcon) {
            this.mSmallIcon = smallIcon;
            return this;
        }

        public Builder contentIntent(PendingIntent contentIntent) {
            this.mContentIntent = contentIntent;
            return this;
        }

        public Builder deleteIntent(PendingIntent deleteIntent) {
            this.mDeleteIntent = deleteIntent;
            return this;
        }

        public Builder fullscreenIntent(PendingIntent fullscreenIntent) {
            this.mFullscreenIntent = fullscreenIntent;
            return this;
        }

        public Builder action(Action action) {
            this.mAction = action;
            return this;
        }

        public Builder soundUri(Uri soundUri) {
            this.mSoundUri = soundUri;
            return this;
        }

        public Builder shouldVibration(boolean shouldVibration) {
            this.mShouldVibration = shouldVibration;
            return this;
        }

        public Builder enableFloat(boolean enableFloat) {
            this.mEnableFloat = enableFloat;
            return this;
        }

        public Builder floatTime(int floatTime) {
            this.mFloatTime = floatTime;
            return this;
        }

        public Builder canCancel(boolean canCancel) {
            this.mCanCancel = canCancel;
            return this;
        }

        public Builder notificationId(int notificationId) {
            this.mNotificationId = notificationId;
            return this;
        }

        public Builder isAlarm(boolean isAlarm) {
            this.mIsAlarm = isAlarm;
            return this;
        }

        /**
         * Each call creates a new NotesNotification, so one builder can produce several, and later
         * builder changes don't reach notifications already built.
         */
        public NotesNotification build() {
            NotesNotification notesNotification = new NotesNotification();
            // TextUtils.isEmpty treats null and "" alike, so both get the placeholder title; a
            // title made only of spaces is kept.
            if (TextUtils.isEmpty(this.mContentTitle)) {
                notesNotification.mContentTitle = "(No title)";
            } else {
                notesNotification.mContentTitle = this.mContentTitle;
            }
            notesNotification.mContentText = this.mContentText;
            notesNotification.mSmallIcon = this.mSmallIcon;
            notesNotification.mAction = this.mAction;
            notesNotification.mContentIntent = this.mContentIntent;
            notesNotification.mDeleteIntent = this.mDeleteIntent;
            notesNotification.mFullscreenIntent = this.mFullscreenIntent;
            notesNotification.mSoundUri = this.mSoundUri;
            notesNotification.mShouldVibration = this.mShouldVibration;
            notesNotification.mEnableFloat = this.mEnableFloat;
            notesNotification.mFloatTime = this.mFloatTime;
            notesNotification.mCanCancel = this.mCanCancel;
            notesNotification.mNotificationId = this.mNotificationId;
            notesNotification.mIsAlarm = this.mIsAlarm;
            return notesNotification;
        }
    }

    /**
     * Created only through the two valueOf factories. The icon starts at 0 and can be changed
     * afterwards with setIcon.
     */
    public static class Action {
        private int mIcon = 0;
        private PendingIntent mPendingIntent;
        private String mTitle;

        public static Action valueOf(String title, PendingIntent pendingIntent) {
            Action action = new Action();
            action.mTitle = title;
            action.mPendingIntent = pendingIntent;
            return action;
        }

        /**
         * The title is resolved from the resource id once, at creation, in the given context's
         * locale.
         */
        public static Action valueOf(Context context, int titleResId, PendingIntent pendingIntent) {
            Action action = new Action();
            action.mTitle = context.getString(titleResId);
            action.mPendingIntent = pendingIntent;
            return action;
        }

        public PendingIntent getPendingIntent() {
            return this.mPendingIntent;
        }

        public String getTitle() {
            return this.mTitle;
        }

        /**
         * 0 unless setIcon was called; the manager passes the value to
         * Notification.Builder.addAction unchanged.
         */
        public int getIcon() {
            return this.mIcon;
        }

        public void setIcon(int icon) {
            this.mIcon = icon;
        }
    }

    public int getNotificationId() {
        return this.mNotificationId;
    }

    public void setNotificationId(int mNotificationId) {
        this.mNotificationId = mNotificationId;
    }

    public String getContentTitle() {
        return this.mContentTitle;
    }

    /**
     * Unlike build(), this stores a null or empty title without substituting the placeholder.
     */
    public void setContentTitle(String mContentTitle) {
        this.mContentTitle = mContentTitle;
    }

    public String getContentText() {
        return this.mContentText;
    }

    public void setContentText(String mContentText) {
        this.mContentText = mContentText;
    }

    public int getSmallIcon() {
        return this.mSmallIcon;
    }

    public void setSmallIcon(int mSmallIcon) {
        this.mSmallIcon = mSmallIcon;
    }

    public Action getAction() {
        return this.mAction;
    }

    public void setAction(Action mAction) {
        this.mAction = mAction;
    }

    public PendingIntent getContentIntent() {
        return this.mContentIntent;
    }

    /**
     * Changes made through these setters take effect only if they happen before the object is
     * passed to NotesNotificationManager.notify.
     */
    public void setContentIntent(PendingIntent mContentIntent) {
        this.mContentIntent = mContentIntent;
    }

    public PendingIntent getDeleteIntent() {
        return this.mDeleteIntent;
    }

    public void setDeleteIntent(PendingIntent mDeleteIntent) {
        this.mDeleteIntent = mDeleteIntent;
    }

    public PendingIntent getFullscreenIntent() {
        return this.mFullscreenIntent;
    }

    public void setFullscreenIntent(PendingIntent mFullscreenIntent) {
        this.mFullscreenIntent = mFullscreenIntent;
    }

    /**
     * Read by the manager both to choose the channel on API 26 and above and to set the
     * notification sound below it.
     */
    public Uri getSoundUri() {
        return this.mSoundUri;
    }

    public void setSoundUri(Uri mSoundUri) {
        this.mSoundUri = mSoundUri;
    }

    /**
     * Read for channel choice on API 26 and above, and for DEFAULT_VIBRATE below it.
     */
    public boolean shouldVibration() {
        return this.mShouldVibration;
    }

    public void setShouldVibration(boolean mShouldVibration) {
        this.mShouldVibration = mShouldVibration;
    }

    public boolean isAlarm() {
        return this.mIsAlarm;
    }

    public void setAlarm(boolean mIsAlarm) {
        this.mIsAlarm = mIsAlarm;
    }

    /**
     * false makes NotesNotificationManager mark the notification ongoing and attach the delete
     * intent as its exit-floating intent.
     */
    public boolean canCancel() {
        return this.mCanCancel;
    }

    public void setCanCancel(boolean mCanCancel) {
        this.mCanCancel = mCanCancel;
    }

    public boolean isEnableFloat() {
        return this.mEnableFloat;
    }

    public void setEnableFloat(boolean mEnableFloat) {
        this.mEnableFloat = mEnableFloat;
    }

    public int getFloatTime() {
        return this.mFloatTime;
    }

    /**
     * Has effect only while isEnableFloat() is true.
     */
    public void setFloatTime(int mFloatTime) {
        this.mFloatTime = mFloatTime;
    }
}
