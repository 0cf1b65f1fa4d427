// Stand-in for android.media.ExtraRingtoneManager, a MIUI framework class that stock Android lacks. Its MIUI sound
// types (schedule and the like) have no stock counterpart, so each is answered with the user's default
// notification sound.
package android.media;

import android.content.Context;
import android.net.Uri;

public class ExtraRingtoneManager {
    public static Uri getDefaultSoundActualUri(Context context, int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
    }
}
