/*
 * Robolectric tests of the item store screen, point purchases, the ad-free billing purchase, the
 * Point screen, and ChkProduct's handling of server replies. The @Before method gives one buyer
 * 120 points on both the fake server and AppCon and zeroes every owned item, so the tests can
 * compare the server's user map with AppCon. store() launches itemstore, and open() follows
 * whichever activity a screen started. The ad-free flow gets the private purchasesUpdatedListener
 * by reflection and hands it a hand-built Purchase; orderStatus() reads the outcome from the
 * orders table.
 */
package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.teldalin.lib.ChkProduct;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import server.UserApi;

/** The store's jobs: its rows, items bought with points, the ad-free purchase, the Point screen; then ChkProduct's routing. */
public class StoreTest extends AppTestBase {
    Map<String, String> user;

    @Before
    public void signedInWith120Points() {
        // The same id is the server's user key, so the store's server calls for this buyer change
        // the map the tests read back.
        AppCon.myEmailid_enc = new Lib().enc3("buyer@mail.example");
        user = UserApi.newUser();
        user.put("point", "120");
        server.users.put(AppCon.myEmailid_enc, user);
        // Matches the server's "120" so that the screen and the server start with the same
        // balance.
        AppCon.point = 120;
        // These fields are static, so zeroing them here keeps one test's purchases from carrying
        // over into the next.
        AppCon.seed = AppCon.link = AppCon.backchange = AppCon.adfree = 0;
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Waits until the screen has started another one, then builds that activity from the
        // intent actually sent, so its extras arrive.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static itemstore store() {
        return Robolectric.buildActivity(itemstore.class).setup().get();
    }

    private static String orderStatus(String itemCode) {
        Cursor c = SQLdataHelper.getInstance().getReadableDatabase().rawQuery("SELECT status FROM orders WHERE item_code = ?", new String[]{itemCode});
        // Returns the first matching order's status, or "" when no order with that item code
        // exists.
        String status = c.moveToFirst() ? c.getString(0) : "";
        c.close();
        return status;
    }

    @Test
    public void storeShowsPointsAndItsRowsWithBoughtOnesAsBought() {
        // With backchange already owned, the store is expected to hide row l3 and show p1 as
        // purchased.
        AppCon.backchange = 1;
        itemstore store = store();
        assertEquals("120P", text(store, R.id.p0));
        assertEquals(View.VISIBLE, store.findViewById(R.id.l01).getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.l04).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.l3).getVisibility());
        assertEquals(app().getString(R.string.purchased), text(store, R.id.p1));
    }

    @Test
    public void linksBoughtWithPointsThenASeedThePointsDoNotCover() {
        itemstore store = store();
        // Row l04 costs 100P; the purchase leaves 120 - 100 = 20 points and link 10 on both the
        // server and AppCon.
        store.findViewById(R.id.l04).performClick();
        itempurchase buy = open(store, itempurchase.class);
        assertEquals("100P", text(buy, R.id.item_price));
        buy.findViewById(R.id.buy).performClick();
        waitForToast(R.string.purchased);
        assertEquals(10, AppCon.link);
        assertEquals("10", user.get("link"));
        assertEquals("20", user.get("point"));
        store = open(buy, itemstore.class);
        assertEquals("20P", text(store, R.id.p0));

        // Row l01 is not covered by the 20 points left, so the store only shows not_enough_point
        // and changes nothing.
        store.findViewById(R.id.l01).performClick();
        open(store, itempurchase.class).findViewById(R.id.buy).performClick();
        waitForToast(R.string.not_enough_point);
        assertEquals(0, AppCon.seed);
        assertEquals("0", user.get("seed"));
        assertEquals(20, AppCon.point);
    }

    private static PurchasesUpdatedListener askForAdFree(itemstore store) throws Exception {
        store.findViewById(R.id.l5).performClick();
        // Tapping l5 first shows the refund_info dialog; its positive button starts billing, and
        // idling lets that start run.
        AlertDialog refund = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.refund_info), shadowOf(refund).getMessage().toString());
        refund.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is private; reading it through reflection lets the test play the billing
        // library's callback.
        Field listener = itemstore.class.getDeclaredField("purchasesUpdatedListener");
        listener.setAccessible(true);
        return (PurchasesUpdatedListener) listener.get(store);
    }

    private static void handIn(PurchasesUpdatedListener listener, String token) throws Exception {
        // Purchase parsed from JSON with an empty signature; purchaseState 0 and the caller's
        // token are the values that vary the outcome.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"add_free_001\",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}", "");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        listener.onPurchasesUpdated(ok, Collections.singletonList(purchase));
    }

    @Test
    public void adFreeOnlyFromAPurchaseTheServerAccepts() throws Exception {
        itemstore store = store();
        PurchasesUpdatedListener listener = askForAdFree(store);
        // the billing client reaches no store: nothing is bought
        assertEquals("", store.getPref("product", "add"));
        assertEquals("0", user.get("add"));

        handIn(listener, "token-1");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app().getString(R.string.restart_app)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals("on", store.getPref("product", "add"));
        // An accepted purchase shows restart_app, sets adfree to a time more than 365 days ahead,
        // and leaves the points at 120.
        assertTrue(AppCon.adfree > System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000);
        assertEquals("" + AppCon.adfree, user.get("add"));
        assertEquals("120", user.get("point"));

        // the same purchase again: the server grants nothing, the order is kept as not done
        handIn(listener, "token-1");
        // The repeated token is refused, so server_fail is shown, the order stays "n" and adfree
        // keeps its earlier value.
        waitForToast(R.string.server_fail);
        assertEquals("n", orderStatus("add_free_001"));
        assertEquals("" + AppCon.adfree, user.get("add"));
    }

    @Test
    public void pointScreenFromTheStoreShowsTheBalance() {
        itemstore store = store();
        store.findViewById(R.id.Button01).performClick();
        assertEquals("120P", text(open(store, Point.class), R.id.point_now));
    }

    // ChkProduct's routing of the server's replies

    @Test
    public void repliesReachTheScreenOfTheirTagAndChangeOnlyWhatTheyGrant() {
        Point point = Robolectric.buildActivity(Point.class).setup().get();
        // ChkProduct is bound to a live Point screen, which receives the result of each reply.
        ChkProduct chk = new ChkProduct(point);
        // A backchange granted for points takes the balance from 120 to 50 and sets no other item.
        chk.updateProduct("backchange", 1, "", "", "point");
        waitFor(() -> AppCon.backchange == 1);
        assertEquals(50, AppCon.point);
        assertEquals(0, AppCon.seed + AppCon.link + AppCon.adfree);
        // This reply ends in server_error; the order stays "n" and the balance stays at 50.
        chk.updateProduct("m_clone_buy_002", 1, "", "", "point");
        waitForToast(R.string.server_error);
        assertEquals("n", orderStatus("m_clone_buy_002"));
        assertEquals(50, AppCon.point);
    }

    @Test
    public void networkFailureIsRetriedAndReachesTheStore() throws Exception {
        PurchasesUpdatedListener listener = askForAdFree(store());
        // Nothing listens on port 1 of the loopback address, so every server call fails and the
        // store ends with err_ntw while adfree stays 0.
        AppCon.IP_main_server = "http://127.0.0.1:1";
        handIn(listener, "token-2");
        waitForToast(R.string.err_ntw);
        assertEquals("n", orderStatus("add_free_001"));
        assertEquals(0, AppCon.adfree);
    }
}
