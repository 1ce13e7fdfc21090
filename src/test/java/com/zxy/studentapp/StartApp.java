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
@Config(shadows = AppHost.RecordingWebView.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        CoreApiConstant.API_HOST = System.getProperty("apiHost", CoreApiConstant.API_HOST);
        AppHost host = new AppHost(System.out).launch("given".equals(System.getProperty("consent")));
        File screens = new File("target/screens");
        show(host, screens, 0);
        String script = System.getProperty("script");
        int step = 0;
        for (String line : script == null ? new String[0]
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8).toArray(new String[0])) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            host.run(line);
            show(host, screens, ++step);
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
