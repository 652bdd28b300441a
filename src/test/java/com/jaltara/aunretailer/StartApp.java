package com.jaltara.aunretailer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.ReplacementServer;

/**
 * The start: plays the host's part. It starts the replacement server, then the launcher
 * activity that the manifest names, and follows the screens that the app opens by itself,
 * printing what each one shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ReplacementServer server = TestServer.start();
        System.out.println("Replacement server on " + server.baseUrl);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            System.out.println("== " + activity.getClass().getSimpleName());
            System.out.print(TestServer.screenText(activity.getWindow().getDecorView()));
            try {
                TestServer.waitFor(() -> TestServer.next(activity) != null);
            } catch (AssertionError stays) {
                break;
            }
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
    }
}
