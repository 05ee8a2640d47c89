package com.dordenix.arc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dordenix.arc.bean.Account;
import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.bean.UserType;
import com.dordenix.arc.sdk.ArcSDK;
import com.dordenix.arc.standin.StandInServer;
import com.selvelin.pocketgothic.AndroidHost;
import com.selvelin.pocketgothic.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArcWebViewClientGuestTest {

    /** The login page's "play as guest" reply asks the server for the device's guest and stores it. */
    @Test
    public void guestReplyLogsTheDeviceGuestIn() {
        StandInServer server = AndroidHost.prepare();
        Activity game = AndroidHost.launch(ExampleActivity.class);
        final List<String> heard = new ArrayList<String>();
        ArcSDK.getInstance().setSwitchAccountListener(game, new ArcSDK.OnArcLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                heard.add("login " + userInfo.getGameUid());
            }

            @Override
            public void onLoginFailed(String failedMsg) {
                heard.add("login failed " + failedMsg);
            }

            @Override
            public void onCancelLogin() {
            }
        });
        WebView webView = new WebView(game);
        ArcWebViewClient client = new ArcWebViewClient(webView, new ProgressBar(game),
                new ArcWebViewClient.WebViewCallback() {
                    @Override
                    public void onClose() {
                        heard.add("closed");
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
                }, null, game);

        assertTrue(client.shouldOverrideUrlLoading(webView, "pwearc://loginstatus-guest:"));
        AndroidHost.settleUntil(() -> heard.size() == 2);
        Account account = AccountManager.getInstance().getAccount(game);
        assertEquals(List.of("closed", "login " + account.getUserId()), heard);
        assertEquals(UserType.Guest.getUserTypeId(), account.getUserType());
        assertTrue(server.isGameTokenValid(account.getGameToken()));
    }
}
