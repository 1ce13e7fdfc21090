package com.zxy.studentapp;

import com.pelvador.vhss.api.CoreApiConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (outside the normal test run; see README): runs the app from the launcher intent, then the
 * script named by -Dscript, one line at a time, printing what the app answers and saving target/screens/NN.png.
 * -DapiHost sets the Pelvador user-API host before the start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppHost.RecordingWebView.class, AppHost.Decoder.class})
public class StartApp {

    @Test
    public void run() throws Exception {
        CoreApiConstant.API_HOST = System.getProperty("apiHost", CoreApiConstant.API_HOST);
        AppHost host = new AppHost(System.out).launch("given".equals(System.getProperty("consent")));
        File screens = new File("target/screens");
        show(host, screens, 0);
        String script = System.getProperty("script");
        int step = 0;
        // The app's System.exit ends its process, not the run: the line that caused it prints it as its error.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app's process exits (" + status + ")");
            }
        });
        try {
            for (String line : script == null ? new String[0]
                    : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8).toArray(new String[0])) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    host.run(line);
                } catch (Exception e) {
                    System.out.println("error: " + e);
                    host.settle();
                }
                show(host, screens, ++step);
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    private static void show(AppHost host, File screens, int step) throws Exception {
        if (host.top() == null) {
            System.out.println("no screen: the app has closed");
            return;
        }
        System.out.println("screen " + host.top().getClass().getName() + ":");
        System.out.print(host.screenText().replaceAll("(?m)^", "  "));
        host.savePng(new File(screens, String.format("%02d.png", step)));
    }
}
