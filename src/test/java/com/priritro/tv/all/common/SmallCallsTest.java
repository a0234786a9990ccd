/*
 * Checks three public calls against the course server that ServerTestCase keeps for the whole
 * class: the SDKManager reachability probe, the update-XML pull parser and the market list
 * adapter. The first test points course.server elsewhere and restores it in a finally block, so
 * later tests still reach the shared server.
 */
package com.priritro.tv.all.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritro.sdk.manager.SDKManager;
import com.priritro.tv.all.common.activity.SettingActivity;
import com.priritro.tv.all.common.pojo.MarketAppVo;
import com.priritro.tv.all.common.pojo.MarketDetailItemAdapter;
import com.priritro.tv.all.common.utils.pullParser.PullParserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Public calls nothing in the app calls: SDKManager.httpResult, PullParserUtils.parseXml, MarketDetailItemAdapter. */
public class SmallCallsTest extends ServerTestCase {

    @Test
    public void httpResultIsTrueOnlyWhenTheServerAnswers() {
        // The property still names the running server, so the probe must succeed before the
        // address is broken.
        assertTrue(SDKManager.httpResult());
        // A loopback address on port 1, where the test expects nothing to listen, so the probe's
        // request fails.
        System.setProperty("course.server", "127.0.0.1:1");
        try {
            assertFalse(SDKManager.httpResult());
        } finally {
            System.setProperty("course.server", server.address());
        }
    }

    @Test
    public void pullParserKeepsTheLastUpdateBlock() throws Exception {
        // The second update block has no url, which shows whether values from the first block
        // survive.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><updates>"
                + "<update><version>5</version><name>a.apk</name><url>http://x/a.apk</url></update>"
                + "<update><version>3</version><name>b.apk</name></update></updates>";
        Map<String, String> result = new PullParserUtils().parseXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // One flat map comes back: the second block's 3 and b.apk replace 5 and a.apk, and the
        // first block's url is gone.
        assertEquals("3", result.get("version"));
        assertEquals("b.apk", result.get("name"));
        assertNull(result.get("url"));
    }

    @Test
    public void marketAdapterBindsIconAndShortName() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The {base} placeholder in the serialised app list becomes the live server address, so
        // the icon URLs the adapter loads reach this server.
        String json = new Gson().toJson(server.state.apps).replace("{base}", "http://" + server.address() + "/3jidi_ott");
        List<MarketAppVo> apps = new Gson().fromJson(json, new TypeToken<List<MarketAppVo>>() { }.getType());
        MarketDetailItemAdapter adapter = new MarketDetailItemAdapter(activity, apps, R.layout.market_detail_item);
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        assertEquals("学习助手", ((TextView) row.findViewById(R.id.appDetailItem_name_tv)).getText().toString());
        ImageView icon = row.findViewById(R.id.appDetailItem_icon_iv);
        awaitPicture(icon, 32);

        // Passing the earlier row as convertView must return that same view, rebound to position
        // 1.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("口算练习", ((TextView) row.findViewById(R.id.appDetailItem_name_tv)).getText().toString());
    }
}
