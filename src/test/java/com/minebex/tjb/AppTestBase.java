package com.minebex.tjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.minebex.tjb.Util.Util;
import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Each test gets its own stub server (stubs/data.json) and starts the app from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private StubServer stub;

    @Before
    public void startStub() throws IOException {
        stub = new StubServer(0);
        System.setProperty("tjb.server", stub.origin());
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** offline, requests go to a port that nothing listens on; online, to the stub */
    void online(boolean online) throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("tjb.server", online ? stub.origin() : "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** waits until the request's spinner has closed and a toast says that it failed */
    static void failed() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && "网络异常,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the app's worker threads that are alive */
    static Set<Thread> workers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Thread-")).collect(Collectors.toSet());
    }

    /** MainActivity on the device with that ANDROID_ID, once signed in */
    static MainActivity launch(String device) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        Util.user = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Util.user != null);
        return main;
    }

    /** runs the main looper until the condition holds: the screens load on worker threads */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** clicks a view and lets the main looper run */
    static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the screen that from started, created and shown */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** what the answer dialog says; confirm clicks its OK */
    static String said() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tishiistr)).getText().toString();
    }

    static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
