/*
 * Plays the part of a game that uses the Arc SDK. onCreate builds an ArcConfig and hands it to
 * initConfig, registers the payment listener, then builds a scrolling column of buttons with one
 * ArcSDK call each. Every listener callback and every direct return value goes through report,
 * which prints to standard output so a run shows what the SDK answered. onResume and onPause
 * forward to both the SDK and faceBookHelper, and onDestroy reaches only the helper. The helper,
 * the config and the payment listener are all in place before any button exists, so no tap can
 * come before them.
 */
package com.selvelin.pocketgothic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dordenix.arc.bean.UserInfo;
import com.dordenix.arc.business.FaceBookHelper;
import com.dordenix.arc.sdk.ArcConfig;
import com.dordenix.arc.sdk.ArcSDK;
import com.laohu.pay.GameOrder;

/**
 * The example game: it does the game's part and no more. It configures the SDK, forwards its
 * lifecycle, and has one button per ArcSDK call a game makes; each listener prints what it hears.
 */
public class ExampleActivity extends Activity {

    /** A product of the billing stand-in's catalogue. */
    static final String EXAMPLE_SKU = "gems_100";

    /**
     * Set in onCreate and used by onResume, onPause, onDestroy and the facebook button, so it has
     * to exist before the first resume.
     */
    private FaceBookHelper faceBookHelper;

    /**
     * The login, guest and facebook buttons share this one instance, so every login route reports
     * through the same three callbacks.
     */
    private final ArcSDK.OnArcLoginListener loginListener = new ArcSDK.OnArcLoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            // The user type is printed as the SDK gives it, with no mapping to a name.
            report("onLoginSuccess " + userInfo.getDisplayName() + " (" + userInfo.getUserType()
                    + ", uid " + userInfo.getGameUid() + ")");
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            report("onLoginFailed " + errorMsg);
        }

        @Override
        public void onCancelLogin() {
            report("onCancelLogin");
        }
    };

    /**
     * Only the logout button uses this instance; each callback just reports its own name.
     */
    private final ArcSDK.OnArcLogoutListener logoutListener = new ArcSDK.OnArcLogoutListener() {
        @Override
        public void onLogoutSuccess() {
            report("onLogoutSuccess");
        }

        @Override
        public void onLogoutFailed() {
            report("onLogoutFailed");
        }

        @Override
        public void onCancelLogout() {
            report("onCancelLogout");
        }
    };

    /**
     * This same instance goes to setPaymentListener in onCreate and to every payment call, so a
     * purchase result reaches this one callback.
     */
    private final ArcSDK.OnPayProcessListener payListener = new ArcSDK.OnPayProcessListener() {
        @Override
        public void finishPayProcess(int resultCode, String orderUuid) {
            report("finishPayProcess " + resultCode + " " + orderUuid);
        }
    };

    /**
     * The SMS and email invite buttons share this instance, so their results print alike and can
     * be told apart only by order.
     */
    private final ArcSDK.OnInviteFriendListener inviteListener = new ArcSDK.OnInviteFriendListener() {
        @Override
        public void onInviteSuccess(String inviteFriendsList) {
            report("onInviteSuccess " + inviteFriendsList);
        }

        @Override
        public void onInviteFailed(String message) {
            report("onInviteFailed " + message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper gets the saved state before the SDK is configured, which keeps its create
        // call first in the activity's own onCreate.
        faceBookHelper = new FaceBookHelper(this);
        faceBookHelper.onCreate(savedInstanceState);

        // The config is built anew on each onCreate, so a recreated activity calls initConfig
        // again with the same values.
        ArcConfig config = new ArcConfig.Builder()
                .configAppInfo(1001, 1, "pocket-gothic-secret")
                .configScreenOrientation(ArcConfig.ScreenOrientation.LANDSCAPE)
                .configFloatViewCanAdsorbMove(true)
                .configHelpshift("pocket-gothic-key", "pocketgothic.helpshift.example", "pocketgothic_app")
                .configGoogleProjectNumber("200100300400")
                .configOneSignalInfo("Pocket Gothic", "A new event has started", null)
                .build();
        // The config is handed over before the first button is added, so every button's SDK call
        // comes after initConfig.
        ArcSDK.getInstance().initConfig(this, config);
        ArcSDK.getInstance().setPaymentListener(payListener);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // The tag is the name the launcher finds with findViewWithTag, while the label is only
        // what the screen shows.
        addButton(buttons, "login", "Log in", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArcSDK.getInstance().doLogin(ExampleActivity.this, loginListener, true);
            }
        });
        addButton(buttons, "guest", "Play as guest", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the returned value and any later loginListener callback are reported, so
                // one tap can print two lines.
                report("guestUserQuickLogin returned "
                        + ArcSDK.getInstance().guestUserQuickLogin(ExampleActivity.this, loginListener));
            }
        });
        addButton(buttons, "facebook", "Log in with Facebook", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArcSDK.getInstance().doFacebookLogin(ExampleActivity.this, loginListener, faceBookHelper);
            }
        });
        addButton(buttons, "home", "Arc home", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArcSDK.getInstance().startHome(ExampleActivity.this);
            }
        });
        addButton(buttons, "pay", "Buy 100 gems", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameOrder order = new GameOrder(EXAMPLE_SKU);
                order.setGameOrderId("pg-" + System.currentTimeMillis());
                ArcSDK.getInstance().payment(ExampleActivity.this, order, payListener);
            }
        });
        addButton(buttons, "restore", "Restore purchases", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArcSDK.getInstance().replacementOrder(ExampleActivity.this);
            }
        });
        addButton(buttons, "logout", "Log out", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArcSDK.getInstance().doLogout(ExampleActivity.this, logoutListener);
            }
        });
        addButton(buttons, "status", "Login status", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The synchronous status and the current account's display name are printed first.
                // Then the callback form is asked, so the two answers can be compared.
                report("getLoginStatus " + ArcSDK.getInstance().getLoginStatus(ExampleActivity.this)
                        + ", account " + ArcSDK.getInstance().getCurrentAccount(ExampleActivity.this).getDisplayName());
                ArcSDK.getInstance().getLoginStatus(ExampleActivity.this, new ArcSDK.OnLoginStatus() {
                    @Override
                    public void onLoginStatus(boolean isLogin) {
                        report("onLoginStatus " + isLogin);
                    }
                });
            }
        });
        addButton(buttons, "sms", "Invite by SMS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArcSDK.getInstance().inviteFromSMS(ExampleActivity.this, "Join me in Pocket Gothic!", inviteListener);
            }
        });
        addButton(buttons, "email", "Invite by email", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArcSDK.getInstance().inviteFromEmail(ExampleActivity.this, "Join me in Pocket Gothic!", inviteListener);
            }
        });
        addButton(buttons, "connect", "Connect Facebook", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArcSDK.getInstance().connectFacebookAccount(ExampleActivity.this,
                        new ArcSDK.OnFacebookConnectListener() {
                            @Override
                            public void onConnectSuccess(String uid) {
                                report("onConnectSuccess " + uid);
                            }

                            @Override
                            public void onConnectFailed(String msg) {
                                report("onConnectFailed " + msg);
                            }
                        });
            }
        });
        addButton(buttons, "float", "Show the Arc button", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArcSDK.getInstance().startFloatView(ExampleActivity.this, 0, 200);
            }
        });
        // The column sits in a ScrollView so every button stays reachable when the buttons are
        // taller than the screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(buttons);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The super call comes first, then the SDK, then the helper, and onPause keeps the same
        // order.
        ArcSDK.getInstance().onResume(this);
        faceBookHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ArcSDK.getInstance().onPause(this);
        faceBookHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the helper gets a destroy call, since the SDK is forwarded just resume and pause.
        faceBookHelper.onDestroy();
    }

    /**
     * The name becomes the tag used for lookup and the label becomes the text. Buttons appear in
     * the order they are added.
     */
    private void addButton(LinearLayout parent, String name, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setTag(name);
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button);
    }

    /**
     * The indent and the "[listener]" prefix set these lines apart from the host events that the
     * launcher prints between taps.
     */
    static void report(String message) {
        System.out.println("  [listener] " + message);
    }
}
