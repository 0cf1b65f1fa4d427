// Stand-in for miuix.animation.listener.TransitionListener (MIUI's Folme animation library): callbacks
// on the start, each frame, end and cancel of an animation; toTag is the target state's tag.
package miuix.animation.listener;

import java.util.Collection;

public class TransitionListener {
    public void onBegin(Object toTag) {
    }

    public void onBegin(Object toTag, Collection<UpdateInfo> updateList) {
    }

    public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
    }

    public void onComplete(Object toTag) {
    }

    public void onComplete(Object toTag, UpdateInfo update) {
    }

    public void onCancel(Object toTag) {
    }

    public void onCancel(Object toTag, UpdateInfo update) {
    }
}
