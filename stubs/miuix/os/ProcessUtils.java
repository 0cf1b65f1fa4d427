// Stand-in for miuix.os.ProcessUtils (MIUI's miuix os utilities): the name of a process by its pid, from
// Android for the app's own process, else from Linux's /proc/<pid>/cmdline; null when it cannot be read.
package miuix.os;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ProcessUtils {

    private ProcessUtils() {
    }

    public static String getProcessNameByPid(int pid) {
        // Android itself names the app's own process.
        if (pid == android.os.Process.myPid() && android.app.Application.getProcessName() != null) {
            return android.app.Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline")) {
            byte[] buffer = new byte[512];
            int n = in.read(buffer);
            int end = 0;
            while (end < Math.max(n, 0) && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
