/*
 * Drives UserCenterActivity against the shared course server. Each test signs in as the home
 * screen does, seeds orders, purchases or play logs through SanSDKManager and the server state,
 * then opens the page and checks its lists, panel switching and the activities its clicks start.
 * Records must exist before open(), because the page queries them as it starts. The lists fill
 * from background requests, so each check on a list first awaits its adapter. forgetUsers empties
 * the per-user server state before each test, since the server lives for the whole class.
 */
package com.priritro.tv.all.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tv.all.common.activity.BaseActivity;
import com.priritro.tv.all.common.activity.HomeActivity;
import com.priritro.tv.all.common.activity.OrderActivity;
import com.priritro.tv.all.common.activity.PlayerActivity;
import com.priritro.tv.all.common.activity.UserCenterActivity;
import com.priritro.tv.all.common.pojo.ProductVo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stub.course.State;

public class UserCenterActivityTest extends ServerTestCase {
    /**
     * Expected both as the discount of the ProductVo handed to the order page and as the gradeId
     * handed to the player after the first test's purchase.
     */
    private static final String JUNIOR = "9700469b-cd66-4c0f-b820-e1b1a145286b";
    /**
     * Order in which show() reports visibility: user info, recharge record, play record, message.
     */
    private static final int[] PANELS = {R.id.usercenter_userInfoRes_ll, R.id.usercenter_rechargeRecord_ll,
            R.id.usercenter_playRecord_ll, R.id.usercenter_message_ll};

    /**
     * Set by open(); every helper that reads views goes through it, so open() must run first.
     */
    private UserCenterActivity uc;

    /** Each test starts with a server that knows no user (the server lives for the whole class). */
    @Before
    public void forgetUsers() {
        State s = server.state;
        // Sessions are cleared with the records, so nothing ordered, played or sent in one test
        // shows up in the next.
        s.users.clear();
        s.sessions.clear();
        s.orders.clear();
        s.purchases.clear();
        s.views.clear();
        s.messages.clear();
    }

    /** Authorises as the home screen does on resume (TaskUtils.authority) and returns the stored session. */
    private static String signIn() {
        return Robolectric.buildActivity(BaseActivity.class).create().get().taskUtils.authority();
    }

    /** Places an order as the order page does; returns its id. */
    private static String order(String entityid, String session) throws Exception {
        // The reply is JSON; its orderCode is the key under which server.state.orders holds the
        // order, which lets a test mark it paid.
        return new JSONObject(SanSDKManager.addOrder(entityid, null, null, 77, "", "30", session)).getString("orderCode");
    }

    private void open() {
        // setup() runs create, start and resume, so the page's first queries begin here.
        uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    private ListView list(int id) {
        return uc.findViewById(id);
    }

    /** Clicks a panel button and returns which panels show, e.g. "0100". */
    private String show(int button) {
        uc.findViewById(button).performClick();
        StringBuilder shown = new StringBuilder();
        for (int id : PANELS) {
            shown.append(uc.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return shown.toString();
    }

    private static View row(ListView lv, int position) {
        // populateItems builds the child rows from the adapter without a real layout pass;
        // getChildAt then indexes those children, which equals the adapter position while the list
        // starts at its first item.
        shadowOf(lv).populateItems();
        return lv.getChildAt(position);
    }

    private static TextView tv(View v, int id) {
        return v.findViewById(id);
    }

    private static String text(View v, int id) {
        return tv(v, id).getText().toString();
    }

    private boolean visible(int id) {
        return uc.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void userCentreListsTheUsersRecordsAndOpensThem() throws Exception {
        String session = signIn();
        // Marking the order paid on the server gives one purchase, so the cart and the recharge
        // list each get one row.
        server.state.orders.get(order("PD2012082300000GM2", session)).paid = true;
        // The play list shows the later log first: vid-j02 is row 0 (浮力) and vid-p03 row 1.
        SanSDKManager.saveVideoLog("vid-p03", session, null);
        SanSDKManager.saveVideoLog("vid-j02", session, null);
        open();
        assertTrue(text(uc.getWindow().getDecorView(), R.id.usercenter_userInfoRes_tv).contains(userId()));

        ListView cart = list(R.id.usercenter_shoppingCartList_lv);
        await("the bought products", () -> cart.getAdapter() != null);
        assertEquals(1, cart.getAdapter().getCount());
        assertEquals("初中同步课程（包月）", text(row(cart, 0), R.id.itemShoppingCart_productName_tv));
        // The expected end time is formatted from the server's own purchase record, so the check
        // doesn't depend on when the test runs.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(server.state.bought(userId()).get(0).end));
        assertEquals(end, text(row(cart, 0), R.id.itemShoppingCart_endTime_tv));
        assertTrue(visible(R.id.usercenter_playYesRecord_tv));
        assertFalse(visible(R.id.usercenter_playNoRecord_tv));

        // "0100" means that after this click only the recharge record panel shows.
        assertEquals("0100", show(R.id.usercenter_rechargeRecord_btn));
        ListView buys = list(R.id.usercenter_buyRes_lv);
        await("the recharge records", () -> buys.getAdapter() != null);
        assertEquals(1, buys.getAdapter().getCount());
        assertEquals("初中同步课程（包月）", text(row(buys, 0), R.id.itemBuy_productName_tv));
        // The purchase is still running, so its row reads using_now and the no-record label stays
        // hidden.
        assertEquals(uc.getString(R.string.using_now), text(row(buys, 0), R.id.itemBuy_wheatherOutDate_tv));
        assertFalse(visible(R.id.usercenter_playNoRecord_tv));
        buys.performItemClick(row(buys, 0), 0, 0);
        Intent order = awaitStarted(uc);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(JUNIOR, ((ProductVo) order.getSerializableExtra("vo")).getDiscount());

        assertEquals("0010", show(R.id.usercenter_playRecord_btn));
        ListView plays = list(R.id.usercenter_playRes_lv);
        await("the play records", () -> plays.getAdapter() != null);
        assertEquals(2, plays.getAdapter().getCount());
        assertEquals("浮力", text(row(plays, 0), R.id.itemPlay_courseName_tv));
        assertEquals("物理", text(row(plays, 0), R.id.itemPlay_courseTag_tv));
        assertEquals("分数的意义", text(row(plays, 1), R.id.itemPlay_courseName_tv));
        plays.performItemClick(row(plays, 0), 0, 0);
        Intent player = awaitStarted(uc);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("vid-j02", player.getStringExtra("videoId"));
        assertEquals(JUNIOR, player.getStringExtra("gradeId"));

        assertEquals("0001", show(R.id.usercenter_userMessage_btn));
        ListView messages = list(R.id.usercenter_MessageRes_lv);
        await("the messages", () -> messages.getAdapter() != null);
        assertEquals(3, messages.getAdapter().getCount());
        View unread = row(messages, 0);
        assertEquals(uc.getString(R.string.no_read), text(unread, R.id.itemMessage_readflag_tv));
        // Unread rows show no_read in opaque red (ARGB 0xffff0000); read rows show is_read in
        // opaque green.
        assertEquals(0xffff0000, tv(unread, R.id.itemMessage_readflag_tv).getCurrentTextColor());
        assertEquals(uc.getString(R.string.is_read), text(row(messages, 2), R.id.itemMessage_readflag_tv));
        assertEquals(0xff00ff00, tv(row(messages, 2), R.id.itemMessage_readflag_tv).getCurrentTextColor());
        // Clicking an unread message expands its hidden part, shows the content with its leading
        // spaces and, in the background, sets readflag to 1 on the server, hence the await.
        messages.performItemClick(unread, 0, 0);
        assertEquals(View.VISIBLE, unread.findViewById(R.id.itemMessage_gone_llayout).getVisibility());
        assertEquals("      欢迎使用同步课堂，祝学习进步！", text(unread, R.id.itemMessage_content_tv));
        await("the message marked read on the server", () -> server.state.messages.get(userId()).get(0).readflag == 1);

        assertEquals("1000", show(R.id.usercenter_userInfoView_btn));
        // MENU sends the page home; the flags are compared whole, so FLAG_ACTIVITY_CLEAR_TOP must
        // be the only flag.
        uc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent home = awaitStarted(uc);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void withoutACurrentPurchaseTheNoRecordLabelShows() throws Exception {
        String session = signIn();
        // Bought 40 days ago for a month, recorded as paytime records a purchase: ended now.
        State.Order o = server.state.orders.get(order("PD2012082300000GM1", session));
        // 40 * 86400000L is 3,456,000,000 ms; the long suffix matters because the product exceeds
        // the int maximum of 2,147,483,647.
        server.state.purchases.add(server.state.purchase(o, System.currentTimeMillis() - 40 * 86400000L));
        open();
        // With no current purchase the page shows the no-record label and leaves the cart list
        // without an adapter.
        await("the no-record label", () -> visible(R.id.usercenter_playNoRecord_tv));
        assertFalse(visible(R.id.usercenter_playYesRecord_tv));
        assertEquals(null, list(R.id.usercenter_shoppingCartList_lv).getAdapter());

        show(R.id.usercenter_rechargeRecord_btn);
        ListView buys = list(R.id.usercenter_buyRes_lv);
        await("the recharge records", () -> buys.getAdapter() != null);
        // The expired purchase is still listed as a recharge record, but labelled outofdate.
        assertEquals(uc.getString(R.string.outofdate), text(row(buys, 0), R.id.itemBuy_wheatherOutDate_tv));
        assertTrue(visible(R.id.usercenter_playNoRecord_tv));
        assertFalse(visible(R.id.usercenter_shoppingCartList_lv));
    }

    @Test
    public void aMessageIsMarkedReadOnceAndListedRead() throws Exception {
        signIn();
        open();
        show(R.id.usercenter_userMessage_btn);
        ListView messages = list(R.id.usercenter_MessageRes_lv);
        await("the messages", () -> messages.getAdapter() != null);
        List<State.Message> onServer = server.state.messages.get(userId());
        messages.performItemClick(row(messages, 0), 0, 0);
        // The row flips to is_read at once, before the server request finishes.
        assertEquals(uc.getString(R.string.is_read), text(row(messages, 0), R.id.itemMessage_readflag_tv));
        await("the message marked read on the server", () -> onServer.get(0).readflag == 1);

        // The old adapter is kept so the test can tell when reopening the panel has installed a
        // fresh one loaded from the server.
        Object first = messages.getAdapter();
        show(R.id.usercenter_userMessage_btn);
        await("the messages again", () -> messages.getAdapter() != first);
        assertEquals(uc.getString(R.string.is_read), text(row(messages, 0), R.id.itemMessage_readflag_tv));

        // A read message sends nothing when clicked: a request would mark the server's flag again.
        onServer.get(0).readflag = 0;
        messages.performItemClick(row(messages, 0), 0, 0);
        // Nothing signals that no request was sent, so the test waits a fixed 300 ms and then
        // checks that the reset flag stayed 0.
        Thread.sleep(300);
        assertEquals(0, onServer.get(0).readflag);
    }

    @Test
    public void aLoginErrorReauthorisesAndRetries() throws Exception {
        String session = signIn();
        server.state.orders.get(order("PD2012082300000GM2", session)).paid = true;
        SanSDKManager.saveVideoLog("vid-j02", session, null);
        // The server forgets the session: each query answers loginError until the app authorises again.
        server.state.sessions.clear();
        open();
        ListView cart = list(R.id.usercenter_shoppingCartList_lv);
        await("the bought products after re-login", () -> cart.getAdapter() != null);
        // The page stores the new session under SESSION_ID in the 3JIDI_APP_STORE preferences; it
        // must differ from the old one and map to the same user on the server.
        String renewed = uc.getSharedPreferences("3JIDI_APP_STORE", 0).getString("SESSION_ID", null);
        assertNotEquals(session, renewed);
        assertEquals(userId(), server.state.sessions.get(renewed));

        int[] buttons = {R.id.usercenter_rechargeRecord_btn, R.id.usercenter_playRecord_btn, R.id.usercenter_userMessage_btn};
        int[] lists = {R.id.usercenter_buyRes_lv, R.id.usercenter_playRes_lv, R.id.usercenter_MessageRes_lv};
        for (int i = 0; i < buttons.length; i++) {
            // Sessions are cleared again before each panel, so each list's query goes through the
            // loginError retry, not only the first.
            server.state.sessions.clear();
            show(buttons[i]);
            ListView lv = list(lists[i]);
            // A count above zero shows that the retried query brought the records back, not an
            // empty answer.
            await("a list after re-login", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        }
    }
}
