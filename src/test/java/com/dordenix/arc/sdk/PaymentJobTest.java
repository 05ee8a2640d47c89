/*
 * Drives in-app payment and order restore through ArcSDK against the StandInServer and the billing
 * service from AndroidHost. It then covers the branches they depend on: expired tokens, a
 * cancelled order dialog, no login, a reused order id, a refused token and an item already owned.
 * Each test starts from setUp's fresh server, billing service and launched activity with the SDK
 * configured, mostly logs in as a guest, and pays through the pay helper. Results reach the shared
 * listener as "code uuid" strings in heard; the tests read 0 as the server order made, 1 as a
 * purchase reported for it, and 2 and 3 as failures.
 */
package com.dordenix.arc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;
import com.dordenix.arc.bean.Account;
import com.dordenix.arc.manager.AccountManager;
import com.dordenix.arc.standin.StandInServer;
import com.laohu.pay.GameOrder;
import com.melmemex.sdk_oversea.pay.core.PayManager;
import com.selvelin.pocketgothic.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Jobs 8 (payment) and 9 (restore orders) through ArcSDK, with Google Play's billing stand-in and
 * the stand-in pay server; then the branches they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {
    private static final String SKU = "gems_100";

    private final ArcSDK sdk = ArcSDK.getInstance();
    /** What the pay listener heard, as "code uuid". */
    private final List<String> heard = new ArrayList<String>();
    /**
     * One listener instance serves both payment and setPaymentListener, so restore results land in
     * the same heard list as payment results.
     */
    private final ArcSDK.OnPayProcessListener listener = new ArcSDK.OnPayProcessListener() {
        @Override
        public void finishPayProcess(int resultCode, String orderUuid) {
            heard.add(resultCode + " " + orderUuid);
        }
    };
    private StandInServer server;
    private IInAppBillingService billing;
    private Activity game;

    @Before
    public void setUp() {
        server = AndroidHost.prepare();
        billing = AndroidHost.billing();
        game = AndroidHost.launch(Activity.class);
        // initConfig runs before any test step, so every payment or login call sees a configured
        // SDK.
        sdk.initConfig(game, new ArcConfig.Builder().configAppInfo(1001, 1, "secret").build());
    }

    /**
     * Guest quick login with no listener; the wait ends only once getLoginStatus turns true, so
     * callers can rely on a logged-in account.
     */
    private void logIn() {
        sdk.guestUserQuickLogin(game, null);
        AndroidHost.settleUntil(() -> sdk.getLoginStatus(game));
    }

    /**
     * Waits until at least resultsExpected results have been heard, counting entries left by
     * earlier calls, then settles once more so a closing screen or toast after the last result is
     * in place before the asserts. For example, a second payment in the same test passes 2 because
     * heard still holds the first payment's entry.
     */
    private void pay(GameOrder order, int resultsExpected) {
        sdk.payment(game, order, listener);
        AndroidHost.settleUntil(() -> heard.size() >= resultsExpected);
        AndroidHost.settle();
    }

    /**
     * Asks the billing service, at API version 3, for in-app purchases still owned; an empty list
     * means every purchase was consumed.
     */
    private List<String> owned() throws Exception {
        return billing.getPurchases(3, game.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }

    /** Bought in Google Play while the game did not hear of it (it was closed meanwhile). */
    private void ownOutsideTheGame() throws Exception {
        // With paid set, the buy flow completes as a purchase; launching the saved buy intent
        // directly bypasses ArcSDK, so the game hears nothing while the item becomes owned.
        StandInBillingService.setPaid(true);
        PendingIntent buy = billing.getBuyIntent(3, game.getPackageName(), SKU, "inapp", "")
                .getParcelable("BUY_INTENT");
        AndroidHost.launch(shadowOf(buy).getSavedIntent());
        assertEquals(List.of(SKU), owned());
    }

    /**
     * Resolves a string resource by its name at run time, so asserts can compare toasts with the
     * SDK's own messages.
     */
    private String text(String name) {
        return game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName()));
    }

    /**
     * Returns the uuid half of a heard entry; for an entry "1 <uuid>" it returns the part after
     * the space.
     */
    private String uuidOf(int index) {
        return heard.get(index).split(" ")[1];
    }

    @Test
    public void unpaidPurchaseEndsWithTheScreenClosedAndNothingBought() throws Exception {
        logIn();
        pay(new GameOrder(SKU), 1);
        // The server order was made (0); Google Play came back cancelled: no purchase (1).
        assertEquals(1, heard.size());
        // The entry must be 0 followed by a 36-character uuid of hex digits and dashes, meaning
        // the order exists on the server before Google Play is asked.
        assertTrue(heard.get(0).matches("0 [0-9a-f-]{36}"));
        assertEquals(game, AndroidHost.top());
        assertEquals(text("GooglePurchaseActivity_purchasing_error"), AndroidHost.latestToast());
        assertTrue(owned().isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedForItsOrderAndConsumed() throws Exception {
        logIn();
        StandInBillingService.setPaid(true);
        pay(new GameOrder(SKU), 2);
        // The purchase result carries the same uuid as the order result, which ties the purchase
        // to its order.
        assertEquals("1 " + uuidOf(0), heard.get(1));
        assertEquals(game, AndroidHost.top());
        assertTrue(owned().isEmpty());
    }

    @Test
    public void restoreReportsEachOwnedPurchaseForItsOrderAndConsumesIt() throws Exception {
        logIn();
        // An order is made first, with only its one result expected, so its uuid exists. The item
        // is then bought outside the game, and heard is cleared so that only restore results
        // remain.
        pay(new GameOrder(SKU), 1);
        String uuid = uuidOf(0);
        ownOutsideTheGame();
        heard.clear();

        sdk.setPaymentListener(listener);
        sdk.replacementOrder(game);
        AndroidHost.settleUntil(() -> !heard.isEmpty());
        AndroidHost.settle();
        // Exactly one entry: the owned item is reported against the earlier order's uuid, and
        // owned() shows it consumed.
        assertEquals(List.of("1 " + uuid), heard);
        assertTrue(owned().isEmpty());
    }

    @Test
    public void expiredTokenIsRefreshedThenThePaymentGoesOnceWithTheNewToken() {
        logIn();
        Account account = AccountManager.getInstance().getAccount(game);
        // The server forgets the token, and the stored expiry is set to one second in the past in
        // epoch seconds, so the token must be refreshed before the order can go through.
        server.expireGameToken(account.getGameToken());
        account.setGameTokenExpireTime(String.valueOf(System.currentTimeMillis() / 1000L - 1));
        AccountManager.getInstance().updateAccount(game, account);

        pay(new GameOrder(SKU), 1);
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("0 "));
        // PayManager ends up holding the refreshed token that AccountManager stored, and heard has
        // one entry, so the order was placed only once.
        assertEquals(AccountManager.getInstance().getAccount(game).getGameToken(),
                PayManager.getInstance().getGameToken());
    }

    @Test
    public void cancellingTheOrderDialogDropsTheOrdersLateAnswer() {
        logIn();
        // Holding the server's answers keeps the order request pending so the dialog can be
        // cancelled first; the finally releases them even if a wait fails, and the held answer
        // then arrives late.
        server.holdAnswers(true);
        try {
            sdk.payment(game, new GameOrder(SKU), listener);
            AndroidHost.settleUntil(() -> ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().cancel();
            AndroidHost.settleUntil(() -> !heard.isEmpty());
        } finally {
            server.holdAnswers(false);
        }
        // The final settle lets the late answer arrive; heard must still hold only the single code
        // 2 from the cancel.
        AndroidHost.settle();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("2 "));
        assertEquals(game, AndroidHost.top());
    }

    @Test
    public void paymentWithoutLoginStartsNothing() {
        // There is no logIn here; the SDK refuses with a toast, opens no screen and never calls
        // the listener.
        sdk.payment(game, new GameOrder(SKU), listener);
        AndroidHost.settle();
        assertEquals(text("arc_no_user_login"), AndroidHost.latestToast());
        assertEquals(game, AndroidHost.top());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void orderNumberTakenBeforeIsRefusedWith3() {
        logIn();
        GameOrder order = new GameOrder(SKU);
        // The same game order id is used for both payments, and the random suffix keeps it unique
        // on each run.
        order.setGameOrderId("pg-" + UUID.randomUUID());
        pay(order, 1);
        pay(order, 2);
        assertTrue(heard.get(1).startsWith("3 "));
        // The refused second attempt still gets its own uuid, distinct from the first.
        assertTrue(!uuidOf(1).equals(uuidOf(0)));
        assertEquals(game, AndroidHost.top());
    }

    @Test
    public void orderForATokenThePayServerRefusesFailsWith2() {
        logIn();
        // Only the server forgets the token here; the account's stored expiry is left as it was,
        // and the order ends with code 2.
        server.expireGameToken(sdk.getCurrentAccount(game).getGameToken());
        pay(new GameOrder(SKU), 1);
        assertTrue(heard.get(0).startsWith("2 "));
        assertEquals(game, AndroidHost.top());
    }

    @Test
    public void itemAlreadyOwnedIsConsumedAndTheUserAskedToBuyAgain() throws Exception {
        logIn();
        ownOutsideTheGame();
        // With the item already owned, the flow consumes it and asks the user to buy again; only
        // the order result is heard.
        pay(new GameOrder(SKU), 1);
        assertEquals(1, heard.size());
        assertEquals(text("GooglePurchaseActivity_purchase_again"), AndroidHost.latestToast());
        assertTrue(owned().isEmpty());
        assertEquals(game, AndroidHost.top());
    }
}
