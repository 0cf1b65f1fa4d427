// Stand-in for miui.cloud.os.SystemProperties (MIUI's cloud SDK): the same reader as miuix.core.util.SystemProperties.
package miui.cloud.os;

public class SystemProperties extends miuix.core.util.SystemProperties {
}
