/*
 * Checks the Me tab's information screens under Robolectric, against the cloud server held in the
 * inherited `server` field. Each test seeds records, starts MainActivity and clicks a row. It then
 * builds the activity from the intent `nextStarted` captured and asserts on its views, its toasts
 * or the records the app sent back. The notice test pages and refreshes a list fed by `notice`,
 * which writes SystemNotice records, and `title` reads the list's items back by position.
 */
package com.dalsanex.simpleaccout.member;

import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.nextStarted;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.startMain;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.toast;
import static com.dalsanex.simpleaccout.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.SystemMessage;
import com.dalsanex.simpleaccout.ui.AboutActivity;
import com.dalsanex.simpleaccout.ui.ImportActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.ReviewActivity;
import com.dalsanex.simpleaccout.ui.SystemMessageActivity;
import com.dalsanex.simpleaccout.ui.WebViewActivity;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** 我的 → 系统消息, 关于我们, 使用指南 and import help; the rating prompt's 提点意见 (feedback). */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends WithCloudServer {
    @Test
    public void systemNoticesShowNewestFirstTenAPage() {
        // Whole seconds are needed by `notice`: Instant.toString then ends in a bare "Z", and
        // swapping that for ".000Z" gives a millisecond timestamp. With a fraction, for example
        // "05.123Z", the result would be "05.123.000Z".
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        // Twelve ordinary notices dated one to twelve days back, so newest first they run 通知1 to
        // 通知12. Twelve is one page of ten plus two.
        for (int day = 1; day <= 12; day++) notice("通知" + day, now.minus(Duration.ofDays(day)), 0);
        // This is the newest record, but of type 1. The counts of 10 and 12 out of 13 records, and
        // 通知1 at the top, hold only if the list leaves this type out.
        notice("内部消息", now, 1);
        MainActivity main = openMeTab(startMain().get());
        click(main, R.id.rl_system_message);
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class,
                nextStarted(main, SystemMessageActivity.class)).setup().get();
        ListView list = messages.findViewById(R.id.message_list);
        waitFor(() -> list.getCount() == 10);
        // Runs the queued main-thread work so the ListView lays out its rows and getChildAt(0) has
        // a view to read.
        ShadowLooper.idleMainLooper();
        View first = list.getChildAt(0);
        assertEquals("通知1", ((TextView) first.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals(DateUtils.getStrDate(Date.from(now.minus(Duration.ofDays(1)))),
                ((TextView) first.findViewById(R.id.tv_message_date)).getText().toString());

        // pulled up: the second page, the last two; the end is reached, so no further load
        SmartRefreshLayout pull = messages.findViewById(R.id.ptr_framelayout);
        assertTrue(pull.autoLoadMore());
        waitFor(() -> {
            // Each poll idles the main looper for 100 ms, letting the load's result be posted and
            // the adapter grow from 10 to 12.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getCount() == 12;
        });
        assertEquals("通知12", title(list, 11));
        assertFalse(pull.autoLoadMore());

        // pulled down: page one again, replacing the list, with a notice that came since
        notice("新通知", now.plusSeconds(1), 0);
        assertTrue(pull.autoRefresh());
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // A count of 10 rather than 14 is what shows the old rows were dropped; 新通知, dated one
            // second after the others, must sort first.
            return list.getCount() == 10 && "新通知".equals(title(list, 0));
        });
    }

    /**
     * Reads the model behind a position from the adapter, so positions past the rows on screen,
     * such as 11, work where getChildAt would not.
     */
    private static String title(ListView list, int position) {
        return ((SystemMessage) list.getItemAtPosition(position)).getTitle();
    }

    @Test
    public void feedbackFromTheRatingPromptIsSavedAndEmptyTextRefused() {
        // Eleven stored bills set up before MainActivity starts; the test relies on them for the
        // rating dialog that shows at start.
        for (long id = 1; id <= 11; id++) {
            BillModel bill = new BillModel();
            bill.setBillId(id);
            bill.setCost(1);
            bill.setDate(new Date());
            BillManager.getInstance(RuntimeEnvironment.getApplication()).insertOrReplace(bill);
        }
        MainActivity main = startMain().get();
        MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button is the feedback choice: it stores is_rate_show as true and starts
        // ReviewActivity.
        rate.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(true, SharedPreferencesUtils.getParam(main, "is_rate_show", false));
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class, nextStarted(main, ReviewActivity.class)).setup().get();

        click(review, R.id.btn_save);
        assertEquals("建议或意见不能为空哦", toast());
        assertTrue(server.records("Advice").isEmpty());

        ((EditText) review.findViewById(R.id.et_advice)).setText("希望能按标签统计");
        click(review, R.id.btn_save);
        // The save goes to the cloud, so the thanks toast is polled for; after it, the single
        // Advice record holds the typed text and the screen is finishing.
        waitFor(() -> "感谢您的反馈，我们一定做的更好".equals(toast()));
        assertEquals(1, server.records("Advice").size());
        assertEquals("希望能按标签统计", server.records("Advice").get(0).get("content").getAsString());
        assertTrue(review.isFinishing());
    }

    @Test
    public void aboutAndTheWebPagesOfGuideAndImportHelp() throws Exception {
        signUp("reader", "secret-1");
        MainActivity main = openMeTab(startMain().get());
        click(main, R.id.rl_about_us);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted(main, AboutActivity.class)).setup().get();
        assertEquals("版本 1.0", text(about, R.id.tv_version));

        click(main, R.id.tv_guide);
        WebViewActivity guide = Robolectric.buildActivity(WebViewActivity.class, nextStarted(main, WebViewActivity.class)).setup().get();
        WebView page = guide.findViewById(R.id.webview);
        assertEquals("https://guide.example/bookkeeping", shadowOf(page).getLastLoadedUrl());
        // Hands a title to the WebChromeClient the activity registered, as a loaded page would;
        // the activity is expected to show it as its own title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "记账指南");
        assertEquals("记账指南", guide.getTitle().toString());

        click(main, R.id.tv_import_lite_bill);
        ImportActivity imports = Robolectric.buildActivity(ImportActivity.class, nextStarted(main, ImportActivity.class)).setup().get();
        click(imports, R.id.rl_import_teach);
        Intent help = nextStarted(imports, WebViewActivity.class);
        WebViewActivity helpPage = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        assertEquals("https://docs.ledger-app.example/ji-jian-ji-zhang/ji-chu-gong-neng/zhang-dan-dao-ru",
                shadowOf((WebView) helpPage.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private void notice(String title, Instant date, int type) {
        // Builds the fields in the cloud's JSON form, with noticeDate as a Date object whose iso
        // value is the instant in millisecond form. Title and messageType are added with
        // addProperty, so Gson escapes them instead of splicing them into the text.
        JsonObject fields = JsonParser.parseString("{\"content\":\"内容\",\"noticeDate\":{\"__type\":\"Date\",\"iso\":\"" + date.toString().replace("Z", ".000Z") + "\"}}").getAsJsonObject();
        fields.addProperty("title", title);
        fields.addProperty("messageType", type);
        server.add("SystemNotice", fields);
    }
}
