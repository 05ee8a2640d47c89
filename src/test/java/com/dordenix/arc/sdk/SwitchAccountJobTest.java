package com.dordenix.arc.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.manager.ArcWebViewClient;
import com.dordenix.arc.standin.StandInServer;
import com.selvelin.pocketgothic.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 7: a login made later in the SDK's web pages reaches the switch-account listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountJobTest {

    @Test
    public void laterLoginReachesListener() {
        StandInServer server = AndroidHost.prepare();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<String>();
        ArcSDK.getInstance().setSwitchAccountListener(activity, new ArcSDK.OnArcLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                heard.add(userInfo.getDisplayName());
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                heard.add("failed " + errorMsg);
            }

            @Override
            public void onCancelLogin() {
                heard.add("cancel");
            }
        });
        // A null listener leaves the one set before in place.
        ArcSDK.getInstance().setSwitchAccountListener(activity, null);

        WebView webView = new WebView(activity);
        ArcWebViewClient client = new ArcWebViewClient(webView, new ProgressBar(activity),
                new ArcWebViewClient.WebViewCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public boolean shouldHandleUrl(String url) {
                        return false;
                    }

                    @Override
                    public void onLogout() {
                    }

                    @Override
                    public void onPageStart() {
                    }

                    @Override
                    public void onPageFinish() {
                    }
                }, null, activity);
        client.shouldOverrideUrlLoading(webView, server.webLogin("bob@example.com", "Bob"));
        AndroidHost.settle();

        assertEquals(1, heard.size());
        assertEquals("Bob", heard.get(0));
        assertEquals("bob@example.com", ArcSDK.getInstance().getCurrentAccount(activity).getEmail());
    }
}
