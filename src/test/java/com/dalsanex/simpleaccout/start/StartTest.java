/*
 * Starts the app as the launcher would and follows the start. SplashActivity asks for privacy
 * consent in a MaterialDialog, and links in its text open bundled HTML documents. Accepting
 * records consent and moves on to MainActivity, while declining finishes the splash. Further tests
 * cover the bottom tabs and the asset tab added or removed by the Me switch, quick add opening a
 * new bill at launch, and the double back press that exits. Tests idle the main looper after
 * actions so posted work runs before assertions, and the exit test swaps in a SecurityManager for
 * a single call.
 */
package com.dalsanex.simpleaccout.start;

import static com.dalsanex.simpleaccout.TestSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.ui.AboutActivity;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.LocalWebViewActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.SplashActivity;
import com.dalsanex.simpleaccout.ui.fragment.BillFragment;
import com.dalsanex.simpleaccout.ui.fragment.ChartFragment;
import com.dalsanex.simpleaccout.ui.fragment.MeFragment;
import com.dalsanex.simpleaccout.ui.fragment.PropertyFragment;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

/** The start: launcher, privacy consent, the main screen's tabs, quick add and leaving. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds SplashActivity with the package's launcher intent; setup() runs it to resumed, and
     * idle() runs what it posted.
     */
    private Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** Opens the document a link of the privacy text leads to and returns its title. */
    private String openLink(Activity splash, TextView content, int link) throws Exception {
        Spanned text = (Spanned) content.getText();
        // link indexes the clickable spans of the dialog text; the text each span covers goes into
        // the result.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        String linkText = text.subSequence(text.getSpanStart(spans[link]), text.getSpanEnd(spans[link])).toString();
        // Clicking the span starts LocalWebViewActivity; nextStarted returns that intent for
        // building the document screen.
        spans[link].onClick(content);
        Intent intent = TestSupport.nextStarted(splash, LocalWebViewActivity.class);
        Activity doc = Robolectric.buildActivity(LocalWebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) doc.findViewById(R.id.webview)).getLastLoadedUrl();
        // Stripping the asset URL prefix leaves the path under assets.
        String file = url.substring("file:///android_asset/".length());
        try (InputStream in = app.getAssets().open(file)) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The loaded file must carry an h3 heading equal to the activity's title, tying the
            // document to the title shown.
            assertTrue(html.contains("<h3>" + doc.getTitle() + "</h3>"));
        }
        // Link text, title and the "from" extra, which defaults to 0; for example, the first link
        // gives "《用户协议》用户协议@101".
        return linkText + doc.getTitle() + "@" + intent.getIntExtra("from", 0);
    }

    @Test
    public void firstStartAsksConsentThenGoesToMainAndLaterStartsSkipTheDialog() throws Exception {
        // canShowUpgradeActs is a static set; clearing it makes the later contains checks depend
        // on this start alone.
        Beta.canShowUpgradeActs.clear();
        Activity splash = launch();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户须知", dialog.getTitleView().getText().toString());
        TextView content = dialog.getCustomView().findViewById(R.id.tv_content);
        assertEquals("《用户协议》用户协议@101", openLink(splash, content, 0));
        assertEquals("《隐私协议》隐私协议@100", openLink(splash, content, 1));
        assertNull(shadowOf(splash).getNextStartedActivity()); // nothing goes on before consent

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting stores is_privacy_show as true; the default false would be returned otherwise.
        assertTrue(SharedPreferencesUtils.getParam(app, "is_privacy_show", false));
        // Umeng is called too, but without an app key in the manifest it stays idle (nothing to observe)
        assertTrue(Beta.canShowUpgradeActs.contains(MainActivity.class));
        assertTrue(Beta.canShowUpgradeActs.contains(AboutActivity.class));
        // the ad stand-in fails to load, so the splash goes on to the main screen
        TestSupport.nextStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        // a later start: no dialog, the ad fails again, on to the main screen
        Activity later = launch();
        // The latest dialog is still the first one, so the later start showed no consent dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        TestSupport.nextStarted(later, MainActivity.class);
        assertTrue(later.isFinishing());
    }

    @Test
    public void decliningTheTermsClosesTheApp() {
        Activity splash = launch();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Declining finishes the splash without starting any screen.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Consent stays unrecorded, so the next start would ask again.
        assertFalse(SharedPreferencesUtils.getParam(app, "is_privacy_show", false));
    }

    /**
     * Returns the single visible fragment, null if none, and fails if two are visible.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two tabs shown", visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void tabsSwitchFragmentsAndTheAssetTabFollowsTheMeSwitch() {
        MainActivity main = TestSupport.startMain().get();
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        // Three tabs by default, with the Me tab at index 2.
        assertEquals(3, tabs.getTabCount());
        assertEquals("我的", tabs.getTitleView(2).getText().toString());
        assertTrue(shown(main) instanceof BillFragment);
        tapTab(main, 1);
        assertTrue(shown(main) instanceof ChartFragment);
        tapTab(main, 2);
        MeFragment me = (MeFragment) shown(main);

        SwitchCompat property = me.getView().findViewById(R.id.switch_property);
        property.performClick(); // on
        // idle() lets the tab rebuild that follows the switch run before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferencesUtils.getParam(app, "is_open_property", false));
        // With assets on there are four tabs: the asset tab at 2 and Me moved to 3, still
        // selected.
        assertEquals(4, tabs.getTabCount());
        assertEquals("资产", tabs.getTitleView(2).getText().toString());
        assertEquals(3, tabs.getCurrentTab());
        tapTab(main, 2);
        assertTrue(shown(main) instanceof PropertyFragment);
        tapTab(main, 3);
        assertTrue(shown(main) instanceof MeFragment);
        tapTab(main, 0);
        assertTrue(shown(main) instanceof BillFragment);

        // the setting holds on the next start
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, ((CommonTabLayout) again.findViewById(R.id.bottom_tab_layout)).getTabCount());

        // Me is at index 3 while assets are on.
        tapTab(main, 3);
        property.performClick(); // off
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedPreferencesUtils.getParam(app, "is_open_property", true));
        // Back to three tabs, with Me again at index 2.
        assertEquals(3, tabs.getTabCount());
        assertEquals("我的", tabs.getTitleView(2).getText().toString());
    }

    @Test
    public void quickAddOpensAddBillAtLaunch() {
        SharedPreferencesUtils.setParam(app, "is_quickly_add", true);
        MainActivity main = TestSupport.startMain().get();
        Intent add = TestSupport.nextStarted(main, AddBillActivity.class);
        // The bill screen started at launch stays open.
        Activity addBill = Robolectric.buildActivity(AddBillActivity.class, add).setup().get();
        assertFalse(addBill.isFinishing());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = TestSupport.startMain().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows the toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // System.exit(0) would end the test JVM: a security manager turns it into an exception
        SecurityManager previous = System.getSecurityManager();
        // An array so the anonymous manager can record the exit code.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
            // exit was called
        } finally {
            // Restored in finally so later tests run under the previous manager even if the call
            // fails otherwise.
            System.setSecurityManager(previous);
        }
        // The second press finished the activity and called exit with status 0.
        assertTrue(main.isFinishing());
        assertEquals(0, status[0]);
    }
}
