/*
 * Carries a handoff session's four values across a binder as a Parcelable. writeToParcel and
 * CREATOR must read and write the same fields in the same order: hash, taskId, className, then
 * packageName.
 */
package app.relay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page a handoff session stands for, as HandoffService.startSession sends it.
 */
public final class SessionInfo implements Parcelable {
    public final int hash;
    public final int taskId;
    public final String className;
    public final String packageName;

    public SessionInfo(int hash, int taskId, String className, String packageName) {
        this.hash = hash;
        this.taskId = taskId;
        this.className = className;
        this.packageName = packageName;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * This write order is the layout of the parcel; createFromParcel reads in the same order, so
     * changing one means changing the other.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hash);
        dest.writeInt(taskId);
        dest.writeString(className);
        dest.writeString(packageName);
    }

    @Override public String toString() {
        return "SessionInfo{hash=" + hash + ", taskId=" + taskId + ", className=" + className
                + ", packageName=" + packageName + '}';
    }

    public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>() {
        @Override public SessionInfo createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the four reads match the write
            // order.
            return new SessionInfo(in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        @Override public SessionInfo[] newArray(int size) {
            return new SessionInfo[size];
        }
    };
}
