/*
 * Launches the app as its launcher would. It resolves the package's launch intent to an activity
 * class, grants the splash's permissions, and builds that activity. It then waits for the screen
 * the splash starts, builds it, and checks that it is the main screen showing the home URL.
 */
package com.dallanor.red.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dallanor.red.stub.UserApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher would (the README's start command): the user API replacement on
 * 127.0.0.1, the permissions granted, the 2 s splash waited out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensMainScreenWithHomePage() throws Exception {
        // Called only so that the shared stub server is running before anything reaches the API.
        UserApiServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(StartPageActivity.PERMISSIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the declared launch intent rather than being named, so the test
        // follows whichever activity the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent next = StartPageActivityTest.awaitStarted(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String url = shadowOf(main.webview).getLastLoadedUrl();
        System.out.println("Started " + launcher.getSimpleName() + ", opened " + next.getComponent().getShortClassName() + ", loaded " + url);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(System.getProperty("red.home.url"), url);
    }
}
