/*
 * The start: the host's part of launching the app on this machine. It runs the app under
 * Robolectric (the stand-in for a device), from its launcher activity, against the server
 * stand-in, then prints the activity it ended on and saves a PNG of that screen.
 */
package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        AppHost host = new AppHost();
        Activity activity = host.start();
        System.out.println("Ended on: " + (activity == null ? "no activity" : activity.getClass().getName()));
        if (activity != null) {
            System.out.println("Screen: " + host.screenshot(new File("target/start.png")).getAbsolutePath());
        }
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
