// Stand-in for miui.util.IOUtils (MIUI's framework): the same helpers as miuix.core.util.IOUtils.
package miui.util;

public class IOUtils extends miuix.core.util.IOUtils {
}
