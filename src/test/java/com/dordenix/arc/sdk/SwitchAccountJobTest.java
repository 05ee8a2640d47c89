/*
 * Checks that a login made on the web page inside Home, opened by startHome, reaches the listener
 * set with setSwitchAccountListener. It must arrive as exactly one "login <gameUid>" call, whose
 * uid matches the account that is current afterwards.
 */
package com.dordenix.arc.sdk;

import static com.dordenix.arc.ui.Heard.reply;
import static com.dordenix.arc.ui.Heard.view;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dordenix.arc.standin.StandInServer;
import com.dordenix.arc.ui.Heard;
import com.selvelin.pocketgothic.AndroidHost;
import com.selvelin.pocketgothic.ExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 7: a login made later in the SDK's Home page reaches the switch-account listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountJobTest {

    @Test
    public void laterLoginReachesListener() {
        StandInServer server = AndroidHost.prepare();
        Activity game = AndroidHost.launch(ExampleActivity.class);
        Heard heard = new Heard();
        ArcSDK.getInstance().setSwitchAccountListener(game, heard);
        // A null listener leaves the one set before in place.
        ArcSDK.getInstance().setSwitchAccountListener(game, null);
        ArcSDK.getInstance().startHome(game);
        AndroidHost.settle();

        // The login link goes to the web view inside the Home tab's container, handed to its
        // client as the page itself would hand it.
        reply(view(AndroidHost.top(), "content_layout_home", "webview"), server.webLogin("bob@example.com", "Bob"));
        AndroidHost.settle();
        assertEquals(List.of("login " + ArcSDK.getInstance().getCurrentAccount(game).getGameUid()), heard.calls);
    }
}
