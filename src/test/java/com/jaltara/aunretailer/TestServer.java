package com.jaltara.aunretailer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltara.aunretailer.CSATarget.RealmObjects.NotificationObject;
import com.jaltara.aunretailer.Utilities.RealmInstance;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.realm.Realm;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Starts the replacement server once per JVM, points the app at it, and waits for replies; also the
 * helpers the tests share (views by their text or id, started activities, the camera).
 */
public final class TestServer {

    private TestServer() {
    }

    /** Call before any app class that reads the setting is loaded; the server's state starts from the seed. */
    public static ReplacementServer start() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        server.reset();
        System.setProperty("aun.server", server.baseUrl);
        // The app's Realm store lasts as long as the JVM: no test starts with the pushes that an earlier one received.
        Realm realm = RealmInstance.getInstance().getRealmInstance(RuntimeEnvironment.getApplication());
        realm.executeTransaction(stored -> stored.delete(NotificationObject.class));
        return server;
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds
     * (server replies arrive on other threads; screens post delayed work).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for the app");
        }
    }

    /** The next activity that the given one started, or null. */
    public static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).peekNextStartedActivity();
    }

    /** Stores a login the way LoginActivity does after the server accepted it. */
    public static void storeLogin(String user, String password, String role) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_shared", Context.MODE_PRIVATE).edit()
                .putString("AuthUser", user).putString("AuthPass", password)
                .putString("UserType", role).putBoolean("hasSession", true).commit();
    }

    /** The texts that a screen shows, one line a view, for the start command's output. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first TextView (or Button) in the view's tree, the view itself included, that shows this text; null if none. */
    public static TextView withText(View view, String text) {
        return withText(view, TextView.class, text);
    }

    /** The first view of that kind in the view's tree, the view itself included, that shows this text; null if none. */
    public static <T extends TextView> T withText(View view, Class<T> kind, String text) {
        if (kind.isInstance(view) && ((TextView) view).getText().toString().equals(text)) {
            return kind.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = withText(((ViewGroup) view).getChildAt(i), kind, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text that the activity's view with this id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text that the view with this id, inside the given one, shows. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types the text into the activity's field with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity of this class that the given one started, skipping the others; null if none. */
    public static Intent startedIntent(Activity from, Class<? extends Activity> expected) {
        return startedIntent(from, expected.getName());
    }

    /**
     * The next activity that the given one started with this class name (or, started without a class,
     * this action), skipping the others; null if none.
     */
    public static Intent startedIntent(Activity from, String classOrAction) {
        for (Intent intent; (intent = Shadows.shadowOf(from).getNextStartedActivity()) != null; ) {
            if (classOrAction.equals(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** Builds the next activity of this class that the given one started; there must be one. */
    public static <T extends Activity> T started(Activity from, Class<T> expected) {
        Intent intent = startedIntent(from, expected);
        assertTrue("no " + expected.getSimpleName() + " started", intent != null);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks the view that shows this text (or the clickable view holding it) and builds the activity it started. */
    public static <T extends Activity> T open(Activity from, String text, Class<T> expected) {
        View shown = withText(from.getWindow().getDecorView(), text);
        while (!shown.isClickable()) {
            shown = (View) shown.getParent();
        }
        shown.performClick();
        return started(from, expected);
    }

    /**
     * A camera on the device: the permissions the photo screens ask for (camera, storage, location),
     * a camera app that takes the capture intent and, as on a device, the public Pictures folder inside
     * external storage (the FileProvider's root). The provider keeps the roots it found in an earlier
     * test's temporary folders, so they are dropped.
     */
    public static void setUpCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Plays the camera app for a screen that reads the photo back from its file: taps the trigger,
     * writes a JPEG where the screen asked (Utils' invoice image file) and returns with no extras.
     */
    public static void takePhoto(Activity screen, int trigger) throws Exception {
        screen.findViewById(trigger).performClick();
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ImageIO.write(image, "jpg", Utils.getOutputMediaFile(Utils.invoiceImageFileName));
        Shadows.shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }
}
