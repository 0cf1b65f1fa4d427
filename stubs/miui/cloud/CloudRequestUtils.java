// Stand-in for miui.cloud.CloudRequestUtils (MIUI's cloud SDK, signed out here): the notes service base
// URL, which the system property notes.cloud.url points at this machine's server.
package miui.cloud;

public class CloudRequestUtils {
    public static final String URL_NOTE_BASE = System.getProperty("notes.cloud.url", "http://localhost");
}
