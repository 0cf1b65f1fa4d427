// Stand-in for miuix.core.util.WindowBaseInfo (MIUI's miuix window state): the window mode of a context's
// window; MIUI numbers its free-form (8193...) and split-screen (4097...) modes, 0 is a plain full window.
package miuix.core.util;

public class WindowBaseInfo {
    public int windowMode;
}
