/*
 * Tests the order page: how the plan, the gift and the user's credits set the price, and its three
 * payment paths. The paths are a QR web page that polls the server until the order is paid, a
 * DangBeiPay activity started for a result, and a cash pay intent. signIn runs the app's authority
 * call so that credits and a version type are stored, and openOrder opens the order page with the
 * intent the product page starts. next takes a started intent from both of Robolectric's started
 * lists, so later reads do not see stale entries. Server state is changed in place to mark orders
 * paid, set credits and set product prices.
 */
package com.priritro.tv.all.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.priritro.tv.all.common.activity.GradeActivity;
import com.priritro.tv.all.common.activity.HomeActivity;
import com.priritro.tv.all.common.activity.OrderActivity;
import com.priritro.tv.all.common.activity.PlayerActivity;
import com.priritro.tv.all.common.activity.ProductActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.course.State;

public class OrderActivityTest extends ServerTestCase {
    private static final String PRIMARY = "84500042-a0a3-498a-a523-e8a9d010cc2c";

    private ActivityController<OrderActivity> controller;
    private OrderActivity order;

    /**
     * Static so signIn can use it before any order page exists.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("3JIDI_APP_STORE", 0);
    }

    /** Signs in through the app's authority call (version type "DangBei"), the server holding the credits. */
    private static void signIn(String credits) {
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // After this first call the server state holds the user entry changed below; the second
        // call then runs with the new credits.
        page.taskUtils.authority();
        server.state.users.get(userId()).credits = credits;
        page.taskUtils.authority();
    }

    /** Opens the order page as the product page's grade button does and waits for its price. */
    private void openOrder(int gradeButton) {
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        product.findViewById(gradeButton).performClick();
        // The order page gets exactly the extras the product page put in its intent.
        controller = Robolectric.buildActivity(OrderActivity.class, next(product).intent).setup();
        order = controller.get();
        // The price text is empty until the page's data arrives, so a non-empty price shows the
        // page is ready.
        await("the price", () -> text(R.id.order_coin_tv_id).length() > 0);
    }

    private String text(int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    /** Clicks a view and waits until the price, credits used and what is left read as given. */
    private void clickFor(int id, String coin, String used, String left) {
        order.findViewById(id).performClick();
        // All three texts are compared together, so an earlier state where only the price has
        // changed does not end the wait.
        await("price " + coin, () -> text(R.id.order_coin_tv_id).equals(coin)
                && text(R.id.order_jibi_coin_et_id).equals(used) && text(R.id.order_surplus_coin_tv_id).equals(left));
    }

    private void clickGift(int position, String coin) {
        ((ListView) order.findViewById(R.id.order_activity_title_lv_id)).performItemClick(null, position, position);
        // No wait here: a gift click updates the price synchronously.
        assertEquals(coin, text(R.id.order_coin_tv_id));
    }

    /** The next page started (for a result or not): the two lists of started pages are taken in step. */
    private static ShadowActivity.IntentForResult next(Activity from) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // A one-element array lets the lambda keep the intent it found, since lambdas can only
        // capture effectively final locals.
        await("a page to start", () -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        shadowOf(from).getNextStartedActivity();
        return started[0];
    }

    private static String nextPage(Activity from) {
        return next(from).intent.getComponent().getClassName();
    }

    /** Runs the main looper for ms. */
    private static void idleFor(long ms) {
        // Wall-clock time, not looper time: the main looper is idled every 20 ms, so work posted
        // during the wait also runs.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turning an interrupt into an AssertionError fails the test instead of leaving
                // the interrupt unhandled.
                throw new AssertionError(e);
            }
        }
    }

    /** The order the QR page shows, once the web view has loaded it. */
    private State.Order awaitQrOrder() {
        WebView web = order.findViewById(R.id.order_alipay_wv_id);
        await("the QR page", () -> shadowOf(web).getLastLoadedUrl() != null);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The QR page must be served by the test server, and its orderid parameter is the key into
        // server.state.orders.
        assertEquals(server.address(), url.getAuthority());
        return server.state.orders.get(url.getQueryParameter("orderid"));
    }

    @Test
    public void qrPagePaysTheOrderOnlyOnceItIsPaid() {
        // Before the first authority no version type is stored: the QR page pays the plain price.
        openOrder(R.id.product_primary_btn);
        assertEquals("小学同步课程（包月）", text(R.id.order_produce_name_tv_id));
        assertEquals("学习范围：小学阶段所有课程", text(R.id.order_scope_tv_id));
        assertEquals(View.VISIBLE, order.findViewById(R.id.order_deadline_ll_id).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.order_activity_ll_id).getVisibility());
        assertEquals("30.00", text(R.id.order_coin_tv_id));
        assertEquals(View.VISIBLE, order.findViewById(R.id.order_alipay_wv_ll_id).getVisibility());
        State.Order o = awaitQrOrder();
        assertEquals("PD2012082300000GM1", o.entityid);
        assertEquals("30.00", o.coin);

        // About 2.5 s of polling while the order is unpaid: no page may start and the order page
        // stays open.
        idleFor(2500);
        assertNull(shadowOf(order).getNextStartedActivity());
        assertFalse(order.isFinishing());

        // Once the order is marked paid, the next poll is expected to start the home page.
        o.paid = true;
        assertEquals(HomeActivity.class.getName(), nextPage(order));
        assertEquals("订购成功！", toastText());
        assertTrue(order.isFinishing());
    }

    @Test
    public void leavingTheQrPageStopsThePolling() {
        openOrder(R.id.product_junior_btn);
        State.Order o = awaitQrOrder();
        // Paused before the order is marked paid; nothing must start afterwards, which shows
        // polling stops on pause.
        controller.pause();
        idleFor(300);
        o.paid = true;
        idleFor(2500);
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void dangBeiPathShowsTheBillingAnswer() throws Exception {
        // After signIn the version type is "DangBei", so the gift list shows and the price drops
        // to 30.00 - 5 = 25.00 with no credits.
        signIn("0");
        openOrder(R.id.product_primary_btn);
        assertEquals(3, ((ListView) order.findViewById(R.id.order_activity_title_lv_id)).getAdapter().getCount());
        assertEquals("25.00", text(R.id.order_coin_tv_id));
        View otherPay = order.findViewById(R.id.order_other_pay_btn_iv_id);
        assertTrue(otherPay.isShown() && otherPay.hasFocus());
        assertEquals(View.GONE, order.findViewById(R.id.order_alipay_wv_ll_id).getVisibility());

        otherPay.performClick();
        ShadowActivity.IntentForResult started = next(order);
        assertEquals(DangBeiPayActivity.class.getName(), started.intent.getComponent().getClassName());
        // PID is the product entity id joined by "-" to the price; the "extra" string is the key
        // into server.state.orders.
        assertEquals("PD2012082300000GM1-25.00", started.intent.getStringExtra("PID"));
        State.Order o = server.state.orders.get(started.intent.getStringExtra("extra"));
        assertEquals("dangBeiOrderByProduct", o.channel);
        assertEquals("25.00", o.coin);

        // The billing stand-in answers unpaid.
        Activity pay = Robolectric.buildActivity(DangBeiPayActivity.class, started.intent).setup().get();
        // The pay activity's own result code and intent are passed back to the order page as its
        // activity result.
        shadowOf(order).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("订购失败", toastText());
        assertFalse(order.isFinishing() || o.paid);

        // A paid answer from the billing, back = 1, closes the page.
        shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("back", 1));
        assertEquals("订购成功", toastText());
        assertTrue(order.isFinishing());
    }

    @Test
    public void plansAndGiftsSetThePriceAndTheCreditsPayPart() {
        signIn("10");
        openOrder(R.id.product_primary_btn);
        // The first gift, 5 off, applies; the 10 credits pay part.
        assertEquals("15.00", text(R.id.order_coin_tv_id));
        assertEquals("10", text(R.id.order_jibi_coin_et_id));
        assertEquals("0 元", text(R.id.order_surplus_coin_tv_id));

        // Half year 150 - 5 - 10 = 135; year 280 - 5 - 10 = 265.
        clickFor(R.id.order_deadline_half_year_btn_iv_id, "135.00", "10", "0 元");
        clickFor(R.id.order_deadline_month_btn_iv_id, "15.00", "10", "0 元");
        clickFor(R.id.order_deadline_year_btn_iv_id, "265.00", "10", "0 元");
        // 280 × 0.8 = 224, less 10 credits = 214.00; with credits granted, 280 - 10 = 270.00.
        clickGift(1, "214.00");     // 8 折
        clickGift(2, "270.00");     // credits granted, price unchanged
        clickGift(0, "265.00");

        order.findViewById(R.id.order_other_pay_btn_iv_id).performClick();
        Intent pay = next(order).intent;
        // The PID follows the year plan's entity id and the price shown, 265.00.
        assertEquals("PD2012082300000GY1-265.00", pay.getStringExtra("PID"));
        assertEquals("PD2012082300000GY1", server.state.orders.get(pay.getStringExtra("extra")).entityid);
    }

    @Test
    public void creditsThatCoverThePriceBuyThePlanAndGoHome() {
        signIn("300");
        openOrder(R.id.product_high_btn);
        // High grade month plan: 30 - 5 = 25.00, all paid from credits, leaving 300 - 25 = 275.00.
        assertEquals("0", text(R.id.order_coin_tv_id));
        assertEquals("25.00", text(R.id.order_jibi_coin_et_id));
        assertEquals("275.00 元", text(R.id.order_surplus_coin_tv_id));
        // Year: 280 - 5 = 275 used, 25 left.
        clickFor(R.id.order_deadline_year_btn_iv_id, "0", "275.00", "25.00 元");
        clickGift(2, "0");   // 10 credits granted
        // With the third gift the full 280 comes from credits: 300 - 280 = 20.00 left.
        assertEquals("20.00 元", text(R.id.order_surplus_coin_tv_id));

        order.findViewById(R.id.order_other_pay_btn_iv_id).performClick();
        assertEquals(HomeActivity.class.getName(), nextPage(order));
        assertEquals("购买成功...", toastText());
        assertTrue(order.isFinishing());
        State.Purchase bought = server.state.purchases.get(server.state.purchases.size() - 1);
        assertEquals("PD2012082300000GY3", bought.entityid);
        assertEquals(userId(), bought.userId);
        // 280 used, 10 granted.
        await("the credits on the server", () -> "30.00".equals(server.state.users.get(userId()).credits));
        assertEquals("30.00", prefs().getString("CREDITS", null));
        // The default true means this passes only if false was actually written.
        assertFalse(prefs().getBoolean("ACTIVITY_IS_START", true));
    }

    @Test
    public void withNoGiftTheChosenPlanIsPaidFromTheCreditsOnce() {
        signIn("500");
        prefs().edit().putString("VERSION_TYPE", "doMyBox").commit();   // no gift for this channel
        server.state.product("PD2012082300000GM2").coin = "37.5";        // priced apart from the plans; only this test opens it for a price
        openOrder(R.id.product_junior_btn);
        assertEquals(View.GONE, order.findViewById(R.id.order_activity_ll_id).getVisibility());
        // Before a plan is clicked, the credits to use show the product's own price, 37.5.
        assertEquals("37.5", text(R.id.order_jibi_coin_et_id));
        // Half year 150 from 500 credits leaves 350; the month plan then shows 30 used and 470
        // left, from the starting 500 and not from 350.
        clickFor(R.id.order_deadline_half_year_btn_iv_id, "0", "150", "350.00 元");
        clickFor(R.id.order_deadline_month_btn_iv_id, "0", "30", "470.00 元");

        order.findViewById(R.id.order_other_pay_btn_iv_id).performClick();
        assertEquals(HomeActivity.class.getName(), nextPage(order));
        // The server ends at 500 - 30 = 470.00, so only the month plan chosen last was charged.
        await("the credits on the server", () -> "470.00".equals(server.state.users.get(userId()).credits));
        assertEquals("PD2012082300000GM2", server.state.purchases.get(server.state.purchases.size() - 1).entityid);
    }

    @Test
    public void cashPayResultOpensTheGradePageOrThePlayer() throws Exception {
        signIn("0");
        // Tests a missing video id, an empty one and a real one.
        for (String video : new String[]{null, "", "vid-p01"}) {
            // Set before each order page opens, so every pass takes the cash pay path at the plain
            // price of 30.00.
            prefs().edit().putString("VERSION_TYPE", "doMyBox").commit();
            openOrder(R.id.product_primary_btn);
            assertEquals("30.00", text(R.id.order_coin_tv_id));
            order.findViewById(R.id.order_other_pay_btn_iv_id).performClick();
            Intent cash = next(order).intent;
            assertEquals("com.hiveview.pay.cashpay", cash.getAction());
            assertEquals("30.00", cash.getStringExtra("cashAmt"));
            // org.json's put with a null value removes the key, so the first pass sends appendAttr
            // with no video id.
            JSONObject attr = new JSONObject(cash.getStringExtra("appendAttr")).put("videoid", video);

            // Result code 6 and the payCashResult JSON are handed to the order page as its
            // activity result.
            shadowOf(order).receiveResult(cash, 6, new Intent().putExtra("payCashResult",
                    new JSONObject().put("code", "N000000").put("appendAttr", attr.toString()).toString()));
            Intent next = next(order).intent;
            assertTrue(order.isFinishing());
            // A missing or empty video id leads to the grade page for PRIMARY; any other id opens
            // the player.
            if (video == null || video.isEmpty()) {
                assertEquals(GradeActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(PRIMARY, next.getStringExtra("gradeid"));
            } else {
                assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(video, next.getStringExtra("videoId"));
                assertEquals(PRIMARY, next.getStringExtra("gradeId"));
            }
        }
    }
}
