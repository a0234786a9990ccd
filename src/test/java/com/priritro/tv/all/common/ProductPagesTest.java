/*
 * Tests the pages that sell products: the grade buttons on ProductActivity, the QR pay page
 * CopyOfProductBuyActivity, and the page opened from the home header once the ACTIVITY_IS_START
 * flag is set. Activities are built directly, and the intents they start are taken with
 * awaitStarted. When the next page matters, it is built from that intent. Grade and product
 * records come from the server state and pass through a Gson round trip into the app's own GradeVo
 * and ProductVo.
 */
package com.priritro.tv.all.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priritro.tv.all.common.activity.Activity02Activity;
import com.priritro.tv.all.common.activity.CopyOfProductBuyActivity;
import com.priritro.tv.all.common.activity.GradeActivity;
import com.priritro.tv.all.common.activity.HomeActivity;
import com.priritro.tv.all.common.activity.OrderActivity;
import com.priritro.tv.all.common.activity.ProductActivity;
import com.priritro.tv.all.common.pojo.GradeVo;
import com.priritro.tv.all.common.pojo.ProductVo;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProductPagesTest extends ServerTestCase {
    /**
     * Grade id that the expected wap address ends with, for product PD2012082300000GH2.
     */
    private static final String JUNIOR = "9700469b-cd66-4c0f-b820-e1b1a145286b";

    @Test
    public void gradeButtonsOpenTheOrderPageWithTheGradesFirstProduct() {
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class).setup().get();
        int[] buttons = {R.id.product_primary_btn, R.id.product_junior_btn, R.id.product_high_btn};
        // Buttons run primary, junior, high, and entity ids end GM1, GM2, GM3 in the same order;
        // e.g. i = 1 expects PD2012082300000GM2. awaitStarted takes each started intent off the
        // queue, so each step sees only its own click's intent.
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            Intent order = awaitStarted(page);
            assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
            assertEquals("PD2012082300000GM" + (i + 1), ((ProductVo) order.getSerializableExtra("vo")).getEntityid());
        }
    }

    @Test
    public void qrPayPageShowsTheWapAddressForTheProductsGrade() {
        // Signed in, with the grades the home screen stores.
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // Signs the device in, so the wap address can carry this device's userId.
        product.taskUtils.authority();
        Gson gson = new Gson();
        // The grade record is converted to GradeVo and saved through FinalDb, the same store the
        // home screen writes grades to.
        FinalDb.create(RuntimeEnvironment.getApplication()).save(gson.fromJson(gson.toJson(server.state.grade(JUNIOR)), GradeVo.class));
        ProductVo vo = gson.fromJson(gson.toJson(server.state.product("PD2012082300000GH2")), ProductVo.class);

        CopyOfProductBuyActivity page = Robolectric.buildActivity(CopyOfProductBuyActivity.class,
                new Intent().putExtra("vo", vo)).setup().get();
        TextView url = page.findViewById(R.id.product_buy_url_tv);
        // The address is filled in only after a request returns, so the test waits for non-empty
        // text before comparing.
        await("the wap address", () -> url.length() > 0);
        assertEquals("初中同步课程（半年）", ((TextView) page.findViewById(R.id.product_buy_product_name_tv)).getText().toString());
        assertEquals("http://" + server.address() + "/3jidi_ott/page/pay?userId=" + userId() + "&gradeid=" + JUNIOR,
                url.getText().toString());
        ImageView qr = page.findViewById(R.id.product_buy_wap_image_iv);
        // A width of 24 tells the downloaded QR picture apart from the 16-wide loading image.
        awaitPicture(qr, 24);

        page.findViewById(R.id.product_buy_wap_image_refresh_btn).performClick();
        // The refresh toast is a plain toast, so ShadowToast's text is compared directly.
        assertEquals(page.getString(R.string.product_buy_refresh_wap_message), ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.product_buy_success).performClick();
        // Success opens GradeActivity, with gradeid set to the product's grade.
        Intent grade = awaitStarted(page);
        assertEquals(GradeActivity.class.getName(), grade.getComponent().getClassName());
        assertEquals(JUNIOR, grade.getStringExtra("gradeid"));
        page.findViewById(R.id.product_buy_cancel).performClick();
        assertTrue(page.isFinishing());

        // Without a product there is no grade, and success opens nothing.
        CopyOfProductBuyActivity none = Robolectric.buildActivity(CopyOfProductBuyActivity.class).setup().get();
        // Built with no vo extra, so there is no grade. A null next started activity shows the
        // success click sent no intent.
        none.findViewById(R.id.product_buy_success).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void activityPageShowsOnlyWhenItsFlagIsSet() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With the flag unset on this first launch, the header button stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.header_activity_btn).getVisibility());

        // commit() writes synchronously, so the HomeActivity built next reads the flag during its
        // setup.
        home.getSharedPreferences("3JIDI_APP_STORE", 0).edit().putBoolean("ACTIVITY_IS_START", true).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView marquee = home.findViewById(R.id.home_marque_mtv);
        // Marquee text appearing shows the home screen has loaded before the button's visibility
        // is checked.
        await("the home screen", () -> marquee.length() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.header_activity_btn).getVisibility());
        home.findViewById(R.id.header_activity_btn).performClick();
        Intent shown = awaitStarted(home);
        assertEquals(Activity02Activity.class.getName(), shown.getComponent().getClassName());

        Activity02Activity page = Robolectric.buildActivity(Activity02Activity.class, shown).setup().get();
        page.findViewById(R.id.activity02_iv_id).performClick();
        Intent order = awaitStarted(page);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The order intent from this page carries fromType activity and no vo extra.
        assertEquals("activity", order.getStringExtra("fromType"));
        assertNull(order.getSerializableExtra("vo"));

        // The order page it opens falls back to the primary product.
        ActivityController<OrderActivity> buy = Robolectric.buildActivity(OrderActivity.class, order).setup();
        // With no vo, the order page shows the primary monthly product at 30.00 once the price
        // request returns.
        TextView coin = buy.get().findViewById(R.id.order_coin_tv_id);
        await("the price", () -> coin.length() > 0);
        assertEquals("30.00", coin.getText().toString());
        assertEquals("小学同步课程（包月）", ((TextView) buy.get().findViewById(R.id.order_produce_name_tv_id)).getText().toString());
        buy.pause();

        // Back on the activity page starts HomeActivity and finishes the page.
        page.onBackPressed();
        assertEquals(HomeActivity.class.getName(), awaitStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
