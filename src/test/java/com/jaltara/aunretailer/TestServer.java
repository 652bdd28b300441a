package com.jaltara.aunretailer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Starts the replacement server once per JVM, points the app at it, and waits for replies. */
public final class TestServer {

    private TestServer() {
    }

    /** Call before any app class that reads the setting is loaded; the server's state starts from the seed. */
    public static ReplacementServer start() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        server.reset();
        System.setProperty("aun.server", server.baseUrl);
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
}
