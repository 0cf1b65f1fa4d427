// Stand-in for the MiSight SDK's event (MIUI's, served by no registry): the event id and its parameters, which
// MiSight.sendEvent writes out.
package androidx.recyclerview.widget;

public class MiSightEvent {
    public final int eventId;
    public Object params;

    public MiSightEvent(int id) {
        eventId = id;
    }
}
