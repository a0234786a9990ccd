/*
 * Exercises SettingActivity's tabs and help texts, its update check against the server's update
 * record, and the CustomDialog that downloads an apk and starts the installer. The dialog is
 * reached both from settings and from the home grid. Tests change server.state.update and the
 * course.server property to set up each case, and restoreUpdate puts the defaults back after every
 * test. Dialogs are read through their decor view: texts joins every TextView's text in
 * depth-first order, and click presses the button whose text matches.
 */
package com.priritro.tv.all.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priritro.tv.all.common.activity.HomeActivity;
import com.priritro.tv.all.common.activity.SettingActivity;
import com.priritro.tv.all.common.manager.ui.view.custom.CustomDialog;
import com.priritro.tv.all.common.utils.ToolUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The settings page, its update check, and the notice dialog that downloads and installs an apk. */
public class SettingUpdateTest extends ServerTestCase {
    /**
     * Page of the latest openSetting call. Each case builds a new one after changing the server
     * settings, then runs its own check.
     */
    private SettingActivity setting;

    @Before
    public void mountStorage() {
        // Runs before each test. Mounted external storage is set so the apk under test can be
        // saved to the app's SD card folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void restoreUpdate() {
        // Defaults every test starts from: version 2 is newer than the installed 1.0, and optional
        // "false" gives the dialog with buttons.
        server.state.update.version = 2;
        server.state.update.optional = "false";
        // Points the app back at the server after the case that set an unreachable address.
        System.setProperty("course.server", server.address());
    }

    private void openSetting() {
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private String updateText() {
        return ((TextView) setting.findViewById(R.id.update_bodyText_tv)).getText().toString();
    }

    /** Clicks the update tab and waits for the check to show the version line. */
    private void checkUpdate() {
        setting.findViewById(R.id.setting_update_btn).performClick();
        // The prefix shows for a newer version, for no newer version and for an unreachable
        // server, so it marks the end of the check.
        await("the update check", () -> updateText().startsWith("当前版本：1.0，"));
    }

    private static CustomDialog noticeDialog() {
        // Fails unless the latest dialog is a CustomDialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    /** The views of the given type under root, depth first. */
    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The parent is added before its children, so the order follows the layout top-down; texts
        // and click depend on it.
        if (type.isInstance(root)) found.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static View content(Dialog dialog) {
        // The decor view holds the whole dialog window, title and buttons included.
        return dialog.getWindow().getDecorView();
    }

    private static String texts(Dialog dialog) {
        StringBuilder s = new StringBuilder();
        // Every text is followed by '|', e.g. a title, a message and two buttons give
        // "title|message|button|button|".
        for (TextView t : views(content(dialog), TextView.class)) s.append(t.getText()).append('|');
        return s.toString();
    }

    private static void click(Dialog dialog, String text) {
        for (Button b : views(content(dialog), Button.class)) {
            // contentEquals compares against any CharSequence, so button text held as a span still
            // matches.
            if (text.contentEquals(b.getText())) {
                b.performClick();
                return;
            }
        }
        // Fails when no button carries the text, for example in the forced dialog, which has none.
        throw new AssertionError("no button " + text);
    }

    /** Waits for the install intent and checks that it names the apk the server serves, saved in the app's folder. */
    private static void assertInstalls(Activity from) throws Exception {
        // The install intent is ACTION_VIEW with the apk MIME type and a file: URI.
        Intent install = awaitStarted(from);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file", install.getData().getScheme());
        File apk = new File(install.getData().getPath());
        // The apk must sit directly in the app's SD card folder and match the bundled resource
        // byte for byte.
        assertEquals(new File(ToolUtils.getAppFileInSDCardPath()), apk.getParentFile());
        try (InputStream served = SettingUpdateTest.class.getResourceAsStream("/stub/course/tv.apk")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void panelsHelpTextsAndUpdateDownloadAndInstall() throws Exception {
        openSetting();
        int[] tabs = {R.id.setting_help_btn, R.id.setting_platform_btn, R.id.setting_update_btn, R.id.setting_aboutus_btn};
        int[] panels = {R.id.setting_help_llayout, R.id.setting_platform_llayout, R.id.setting_update_llayout,
                R.id.setting_aboutus_llayout};
        for (int tab : tabs) {
            setting.findViewById(tab).performClick();
            for (int i = 0; i < panels.length; i++) {
                // For each tab, only the panel at the same index is visible and the other three
                // are gone.
                assertEquals(tabs[i] == tab ? View.VISIBLE : View.GONE, setting.findViewById(panels[i]).getVisibility());
            }
        }
        setting.findViewById(R.id.setting_help_btn).performClick();
        int[] items = {R.id.help_chargeDescription_btn, R.id.help_buyUnsubscribe_btn, R.id.help_addValueService_btn,
                R.id.help_operateIntroduction_btn, R.id.help_hotLine_btn, R.id.help_productDescription_btn};
        int[] bodies = {R.string.help_price_description_item_text, R.string.help_buy_description_item_text,
                R.string.help_member_description_item_text, R.string.help_operation_description_item_text,
                R.string.help_hotline_description_item_text, R.string.help_product_description_item_text};
        // Items and bodies pair by index: each help item puts its own string into the shared body
        // text.
        for (int i = 0; i < items.length; i++) {
            setting.findViewById(items[i]).performClick();
            assertEquals(setting.getString(bodies[i]), ((TextView) setting.findViewById(R.id.help_bodyText_tv)).getText().toString());
        }

        // The server offers version 2 over the installed 1: the update button opens the notice dialog.
        checkUpdate();
        assertEquals("当前版本：1.0，发现新版本，请点击“立即更新”。", updateText());
        Button update = setting.findViewById(R.id.setting_version_update_btn);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        CustomDialog dialog = noticeDialog();
        assertEquals("版本更新|发现新版本，是否立即更新？|下载|取消|", texts(dialog));
        // The dialog's first progress bar is hidden before downloading. After the download it must
        // be visible and reach 100.
        ProgressBar progress = views(content(dialog), ProgressBar.class).get(0);
        assertEquals(View.GONE, progress.getVisibility());

        // Download leads to the install intent, the progress reaching 100 and the dialog closing.
        click(dialog, "下载");
        assertInstalls(setting);
        await("the progress", () -> progress.getProgress() == 100);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noUpdateForcedUpdateAndCancelOnTheSettingsPage() throws Exception {
        // Cancel only closes the dialog.
        openSetting();
        checkUpdate();
        setting.findViewById(R.id.setting_version_update_btn).performClick();
        CustomDialog dialog = noticeDialog();
        click(dialog, "取消");
        assertFalse(dialog.isShowing());
        // Idling runs any work the cancel click posted before checking that nothing started and
        // the page stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertFalse(setting.isFinishing());

        // A forced update downloads at once, in a dialog without buttons that back does not close.
        server.state.update.optional = "true";
        openSetting();
        checkUpdate();
        setting.findViewById(R.id.setting_version_update_btn).performClick();
        dialog = noticeDialog();
        assertEquals("版本更新|发现新版本，正在下载更新…|", texts(dialog));
        // Back on the forced dialog must leave it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertInstalls(setting);

        // No newer version: the text says so and the button stays hidden.
        server.state.update.version = 1;
        openSetting();
        checkUpdate();
        assertEquals("当前版本：1.0，已是最新版本。", updateText());
        assertEquals(View.GONE, setting.findViewById(R.id.setting_version_update_btn).getVisibility());

        // The server can't be reached: the check still ends and shows the version line.
        System.setProperty("course.server", "127.0.0.1:1");
        openSetting();
        checkUpdate();
    }

    @Test
    public void homeApkEntryDownloadsAndInstallsThroughTheSameDialog() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView bottom = home.findViewById(R.id.home_bottomGird_gv);
        // The grid is filled once the home data loads. Position 6, with id 6, is the apk entry and
        // opens the same notice dialog with its own title and message.
        await("the bottom grid", () -> bottom.getAdapter() != null);
        bottom.performItemClick(null, 6, 6);
        CustomDialog dialog = noticeDialog();
        assertEquals("应用下载|是否下载并安装该应用？|下载|取消|", texts(dialog));
        click(dialog, "下载");
        assertInstalls(home);
        assertFalse(dialog.isShowing());
    }
}
