// Stand-in for miui.os.Build (MIUI's framework): the same flags as miuix.os.Build.
package miui.os;

public class Build extends miuix.os.Build {
}
