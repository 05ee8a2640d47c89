package com.selvelin.pocketgothic;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric (Android's host here) with the stand-in server behind
 * the SDK's host names, then taps what it is told and prints what the SDK did after each tap.
 *
 * Taps (arguments, or one per line on standard input): a button of the example (login, guest,
 * facebook, home, pay, restore, logout, status, sms, email, connect, float); click:&lt;view id name&gt;
 * on the screen on top; signin:&lt;email&gt; lets the server's login page sign that user in and hands
 * its reply to the web view on top; reply:&lt;pwearc://...&gt; hands any page reply to it; back.
 */
public final class ExampleLauncher {

    private ExampleLauncher() {
    }

    public static void main(String[] args) {
        System.setProperty("example.taps", String.join("\n", args));
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run itself, inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static final class Run {

        private int toasts;

        @Test
        public void run() throws Exception {
            System.out.println("start:");
            AndroidHost.prepare();
            AndroidHost.launch(ExampleActivity.class);
            report();
            String given = System.getProperty("example.taps", "");
            List<String> taps = new ArrayList<String>(Arrays.asList(given.split("\n")));
            taps.remove("");
            if (taps.isEmpty()) {
                System.out.println("taps, one per line:");
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                String line;
                while ((line = in.readLine()) != null) {
                    tap(line.trim());
                }
            } else {
                for (String name : taps) {
                    tap(name.trim());
                }
            }
        }

        private void tap(String name) {
            if (name.isEmpty()) {
                return;
            }
            System.out.println("tap " + name + ":");
            Activity top = AndroidHost.top();
            if (name.equals("back")) {
                top.onBackPressed();
            } else if (name.startsWith("click:")) {
                int id = top.getResources().getIdentifier(name.substring(6), "id", top.getPackageName());
                View view = id == 0 ? null : top.findViewById(id);
                if (view == null) {
                    System.out.println("  no view " + name.substring(6) + " on " + top.getClass().getSimpleName());
                    return;
                }
                view.performClick();
            } else if (name.startsWith("signin:") || name.startsWith("reply:")) {
                WebView webView = find(top.getWindow().getDecorView(), WebView.class);
                if (webView == null) {
                    System.out.println("  no web page on " + top.getClass().getSimpleName());
                    return;
                }
                String email = name.substring(7);
                String reply = name.startsWith("reply:") ? name.substring(6)
                        : AndroidHost.server().webLogin(email, email.replaceAll("@.*", ""));
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, reply);
            } else {
                View button = top instanceof ExampleActivity
                        ? top.getWindow().getDecorView().findViewWithTag(name) : null;
                if (button == null) {
                    System.out.println("  the game is not on top or has no button " + name);
                    return;
                }
                button.performClick();
            }
            AndroidHost.settle();
            report();
        }

        /** What happened: the host's events, a new toast, the screen on top and its web page. */
        private void report() {
            for (String event : AndroidHost.takeEvents()) {
                System.out.println("  " + event);
            }
            int shown = ShadowToast.shownToastCount();
            if (shown > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                toasts = shown;
            }
            Activity top = AndroidHost.top();
            if (top == null) {
                System.out.println("  no activity");
                return;
            }
            Fragment fragment = top instanceof FragmentActivity ? visibleFragment((FragmentActivity) top) : null;
            System.out.println("  on top: " + top.getClass().getSimpleName()
                    + (fragment == null ? "" : " showing " + fragment.getClass().getSimpleName()));
            WebView webView = find(top.getWindow().getDecorView(), WebView.class);
            if (webView != null && shadowOf(webView).getLastLoadedUrl() != null) {
                System.out.println("  web page: " + shadowOf(webView).getLastLoadedUrl());
            }
        }

        /** The last fragment added that is visible; support-v4 r7 has no public list of them. */
        private static Fragment visibleFragment(FragmentActivity activity) {
            try {
                Object manager = activity.getSupportFragmentManager();
                Field added = manager.getClass().getDeclaredField("mAdded");
                added.setAccessible(true);
                List<?> fragments = (List<?>) added.get(manager);
                Fragment found = null;
                for (Object each : fragments == null ? new ArrayList<Object>() : fragments) {
                    Fragment fragment = (Fragment) each;
                    if (fragment.isVisible()) {
                        found = fragment;
                    }
                }
                return found;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        /** The first view of that type whose parent shows (a web view hides itself while it loads). */
        private static <T extends View> T find(View view, Class<T> type) {
            if (type.isInstance(view) && ((View) view.getParent()).isShown()) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    T found = find(group.getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
