// Stand-in for the MiSight SDK's event (MIUI's, served by no registry): the event id and its parameters, which
// MiSight.sendEvent writes out.
package androidx.recyclerview.widget;

public class v3_2 {
    public final int b;
    public Object c;

    public v3_2(int id) {
        b = id;
    }
}
