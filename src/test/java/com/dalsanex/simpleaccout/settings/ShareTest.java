/*
 * Builds the share sheet with ShareDialog.showShareDialog over the main screen and taps its cells
 * by title, checking the toast or the next activity each target produces. The share helper finds
 * the grid item whose JSON title matches, clicks it and requires the sheet to close. The cell
 * count shows which targets are offered: three normally, five once installQq has run. The Weibo
 * path goes through WeiboShareActivity, first with no stored token and then with one written by
 * AccessTokenKeeper.
 */
package com.dalsanex.simpleaccout.settings;

import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.installQq;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.model.ShareInfo;
import com.dalsanex.simpleaccout.ui.WeiboShareActivity;
import com.dalsanex.simpleaccout.utils.AccessTokenKeeper;
import com.dalsanex.simpleaccout.widget.ShareDialog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share sheet: each target runs to the answer of its SDK (WeChat) or stand-in (QQ, Weibo). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The same title, text and link must come back as extras of the Weibo intent.
     */
    private static ShareInfo info() {
        ShareInfo info = new ShareInfo();
        info.setTitle("简单记账");
        info.setContent("记账很简单");
        info.setUrl("https://app.example/simpleaccount");
        return info;
    }

    /** Taps the cell with this title in the sheet; fails if the sheet has none. */
    private static void share(Dialog sheet, String title) throws Exception {
        GridView grid = sheet.findViewById(R.id.content_list);
        // Each grid item is a JSONObject; cells are matched on its "title" string.
        for (int i = 0; i < grid.getCount(); i++) {
            if (title.equals(((JSONObject) grid.getItemAtPosition(i)).getString("title"))) {
                // performItemClick needs a row view, so the adapter builds a fresh one for
                // position i; the position doubles as the id.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idle();
                // Every handled tap must also dismiss the sheet.
                assertFalse(sheet.isShowing());
                return;
            }
        }
        // Reached only when no cell carries the title.
        throw new AssertionError("no " + title);
    }

    @Test
    public void weChatAndQqAnswerNotInstalledAndQqIsOfferedOnlyWithQq() throws Exception {
        Activity main = TestSupport.startMain().get();
        Dialog sheet = ShareDialog.showShareDialog(info(), main);
        // Three cells while QQ is not installed.
        assertEquals(3, ((GridView) sheet.findViewById(R.id.content_list)).getCount());
        share(sheet, "微信朋友");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        installQq();
        sheet = ShareDialog.showShareDialog(info(), main);
        // Installing QQ adds two cells, five in all.
        assertEquals(5, ((GridView) sheet.findViewById(R.id.content_list)).getCount());
        share(sheet, "QQ");
        assertEquals("您还未安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboSignsInFirstOrSharesWithAStoredTokenAndReportsTheAnswer() throws Exception {
        Activity main = TestSupport.startMain().get();
        share(ShareDialog.showShareDialog(info(), main), "新浪微博");
        Intent intent = TestSupport.nextStarted(main, WeiboShareActivity.class);
        assertEquals("简单记账", intent.getStringExtra(WeiboShareActivity.TITLE));
        assertEquals("https://app.example/simpleaccount", intent.getStringExtra(WeiboShareActivity.LINK));
        assertEquals("记账很简单", intent.getStringExtra(WeiboShareActivity.CONTENT));
        // With no stored token, opening the activity ends in the authorisation-cancelled toast and
        // the activity finishes.
        WeiboShareActivity weibo = open(WeiboShareActivity.class, intent);
        assertEquals("取消微博授权", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());

        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("token-1");
        // Expiry one hour ahead, so the stored token counts as valid.
        token.setExpiresTime(System.currentTimeMillis() + 3600_000L);
        AccessTokenKeeper.writeAccessToken(app, token);
        weibo = open(WeiboShareActivity.class, intent);
        // With a valid token the share is attempted; the SDK's error that its app is missing is
        // appended to the failure toast.
        assertEquals("分享新浪微博失败Error Message: Weibo app not installed", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());
    }
}
