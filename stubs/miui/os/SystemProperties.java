// Stand-in for miui.os.SystemProperties (MIUI's framework): the same reader as miuix.core.util.SystemProperties.
package miui.os;

public class SystemProperties extends miuix.core.util.SystemProperties {
}
