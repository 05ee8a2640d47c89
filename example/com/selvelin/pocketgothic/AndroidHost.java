package com.selvelin.pocketgothic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;
import com.dordenix.arc.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Plays the part of Android's activity manager for the example and the tests, which run under
 * Robolectric: it starts the activities the app starts (Robolectric only records them), hands
 * results back to the activity that asked for one, idles the paused main looper while the SDK
 * works, and points the code's host names at the stand-in server through the JVM's HTTPS proxy,
 * trusting only its certificate.
 */
public final class AndroidHost {

    /** One activity on the stack, with whom it answers to when it finishes. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        boolean resumed;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private static final long TIMEOUT_MILLIS = 10000;
    private static final int QUIET_ROUNDS = 10;

    private static StandInServer server;
    private static IBinder billing;
    private static final List<Entry> stack = new ArrayList<Entry>();
    private static final List<ShadowActivity.IntentSenderRequest> sentSeen =
            new ArrayList<ShadowActivity.IntentSenderRequest>();
    private static final List<String> events = new ArrayList<String>();

    private AndroidHost() {
    }

    /** Starts the stand-in server once per JVM, registers a fresh billing stand-in, empties the stack. */
    public static StandInServer prepare() {
        if (server == null) {
            server = StandInServer.start();
            System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
            System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.STORE_PASSWORD);
            // Maven's own JVM (exec:java) may have made the default TLS context before the above.
            HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
        }
        Application application = RuntimeEnvironment.getApplication();
        billing = StandInBillingService.newBinder();
        shadowOf(application).setComponentNameAndServiceForBindService(StandInBillingService.COMPONENT, billing);
        stack.clear();
        sentSeen.clear();
        events.clear();
        return server;
    }

    public static StandInServer server() {
        return server;
    }

    /** Google Play's billing stand-in as the app reaches it, fresh for each prepare(). */
    public static IInAppBillingService billing() {
        return IInAppBillingService.Stub.asInterface(billing);
    }

    public static <T extends Activity> T launch(Class<T> activityClass) {
        return activityClass.cast(launch(new Intent(RuntimeEnvironment.getApplication(), activityClass)));
    }

    public static Activity launch(Intent intent) {
        Activity activity = start(intent, null, -1);
        settle();
        return activity;
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** What the host did since the last call: activities started and finished, outside intents. */
    public static List<String> takeEvents() {
        List<String> taken = new ArrayList<String>(events);
        events.clear();
        return taken;
    }

    /** Runs the app until it is quiet: nothing queued, no stack change and no server call for a while. */
    public static void settle() {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        int quiet = 0;
        int requests = server == null ? 0 : server.requestCount();
        while (quiet < QUIET_ROUNDS && System.currentTimeMillis() < end) {
            boolean changed = step();
            int now = server == null ? 0 : server.requestCount();
            changed |= now != requests;
            requests = now;
            quiet = changed || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            pause();
        }
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    public static void settleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time; events: " + events);
            }
            step();
            pause();
        }
    }

    /** Hands a configuration change (a rotation) to the activity on top, as Android does; returns the activity then on top. */
    public static Activity configurationChange(Configuration config) {
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1).controller;
        controller.configurationChange(config);
        return controller.get();
    }

    /** Latest toast text, or null when none was shown. */
    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        Activity top = top();
        ShadowActivity.IntentForResult started;
        while (top != null && (started = shadowOf(top).getNextStartedActivityForResult()) != null) {
            Activity caller = started.requestCode >= 0 ? top : null;
            int requestCode = started.requestCode;
            // A PendingIntent sent for a result (IntentSender) reaches Robolectric as a plain start.
            for (Entry entry : stack) {
                ShadowActivity.IntentSenderRequest sent =
                        shadowOf(entry.controller.get()).getLastIntentSenderRequest();
                if (sent != null && !sentSeen.contains(sent)) {
                    sentSeen.add(sent);
                    caller = entry.controller.get();
                    requestCode = sent.requestCode;
                }
            }
            start(started.intent, caller, requestCode);
            changed = true;
            top = top();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (activity.isFinishing()) {
                finish(i, entry);
                changed = true;
            }
        }
        return changed;
    }

    private static Activity start(Intent intent, Activity caller, int requestCode) {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> activityClass = component == null ? null : activityClass(component);
        if (activityClass == null) {
            events.add("outside app asked for: " + intent);
            return null;
        }
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            if (below.resumed && !below.controller.get().isFinishing()) {
                below.controller.pause();
                below.resumed = false;
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        Entry entry = new Entry(controller, caller, requestCode);
        stack.add(entry);
        controller.setup();
        entry.resumed = true;
        events.add("started " + activityClass.getSimpleName());
        return controller.get();
    }

    private static void finish(int index, Entry entry) {
        stack.remove(index);
        Activity activity = entry.controller.get();
        ShadowActivity shadow = shadowOf(activity);
        if (entry.resumed) {
            entry.controller.pause();
        }
        entry.controller.stop().destroy();
        events.add("finished " + activity.getClass().getSimpleName());
        if (entry.caller != null && entry.requestCode >= 0 && stack.contains(entryOf(entry.caller))) {
            shadowOf(entry.caller).callOnActivityResult(entry.requestCode, shadow.getResultCode(),
                    shadow.getResultIntent());
        }
        if (!stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.resumed && !top.controller.get().isFinishing()) {
                top.controller.resume();
                top.resumed = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(ComponentName component) {
        try {
            Class<?> found = Class.forName(component.getClassName());
            return Activity.class.isAssignableFrom(found) ? (Class<? extends Activity>) found : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Entry entryOf(Activity activity) {
        for (Entry entry : stack) {
            if (entry.controller.get() == activity) {
                return entry;
            }
        }
        return null;
    }

    private static void pause() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
