package com.miui.host;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: Android's part, played by Robolectric. Reads the manifest, checks that the Application it names is
 * built, then runs {@link HostRun}, which creates it, launches the launcher activity (or the activity class or
 * intent action given first) and does the given steps, printing the screen after each.
 * Steps: tap:ID_OR_TEXT, type:ID=TEXT, back, menu:ID_OR_TITLE.
 */
public class Host {
    public static void main(String[] args) throws Exception {
        File manifest = new File(System.getProperty("host.manifest", "src/main/AndroidManifest.xml"));
        Matcher m = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"").matcher(Files.readString(manifest.toPath()));
        if (m.find()) {
            try {
                Class.forName(m.group(1), false, Host.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("The Application " + m.group(1) + " that the manifest names is not in the build yet: nothing to start.");
                System.exit(2);
            }
        }
        System.setProperty("host.args", String.join("\n", args));
        Result result = new JUnitCore().run(HostRun.class);
        for (Failure f : result.getFailures()) {
            System.out.println("The start failed: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
