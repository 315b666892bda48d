/*
 * Drives ExportBillActivity end to end under Robolectric against a local cloud stub. A user signs
 * up and syncs, bills are inserted directly, and the book, start date, category and export way are
 * chosen by tapping views and dialogs. The first test follows the file path: the membership gate,
 * the storage permission, the .xls contents read back with jxl, then view, share and delete from
 * the listed files. The second test follows the mail path against an SMTP stub. Both tests start a
 * CloudServer, so the @After hook calls logOutAndStopServers after each one.
 */
package com.dalsanex.simpleaccout.importexport;

import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.chooseInDialog;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.dialog;
import static com.dalsanex.simpleaccout.TestSupport.findText;
import static com.dalsanex.simpleaccout.TestSupport.logOutAndStopServers;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.signUpAndSync;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.contrarywind.view.WheelView;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.ExportBillActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jxl.Sheet;
import jxl.Workbook;

/** Export to Excel: members only, from the 我的 tab; the file is listed (view, share, delete) or mailed. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * Application context for the managers, permission grants and toasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        // Runs after each test, pass or fail, so the next test does not inherit a logged-in user
        // or running stubs.
        logOutAndStopServers();
    }

    /** An expense or income bill of the current user in the selected book, as AddBillActivity saves one. */
    private void bill(int type, double cost, long categoryId, String remark, Date date) {
        // The remark is set because it becomes the 备注 column of the exported sheet; no account is
        // attached.
        BillModel bill = TestSupport.bill(type, cost, date);
        bill.setCategoryId(categoryId);
        bill.setRemark(remark);
        BillManager.getInstance(app).insertOrReplace(bill);
    }

    private static Date daysAgo(int days) {
        // The 24L makes the product a long; in int arithmetic, 800 days × 86 400 000 ms would
        // overflow.
        return new Date(System.currentTimeMillis() - days * 24L * 3600_000L);
    }

    /**
     * Depth-first search for the first WheelView in a view tree, returning null when there is
     * none; the test treats the date picker's first wheel as its year.
     */
    private static WheelView firstWheel(View root) {
        if (root instanceof WheelView) return (WheelView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WheelView found = firstWheel(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private File[] exported(ExportBillActivity export) {
        // Exported files live in <external files dir>/export; listFiles returns null while that
        // folder does not exist, and this becomes an empty array so that "nothing exported" reads
        // as length 0.
        File[] files = new File(export.getExternalFilesDir(null), "export").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void membersExportTheChosenBillsToAnXlsThatIsListedViewedSharedAndDeleted() throws Exception {
        CloudServer server = CloudServer.start();
        signUpAndSync("exporter");
        Date lunchDate = daysAgo(30);
        bill(0, 25.5, 1001L, "午饭", lunchDate);
        bill(0, 8, 1002L, "地铁", daysAgo(30));      // another category
        bill(0, 40, 1001L, "聚餐", daysAgo(800));    // before the range
        MainActivity main = TestSupport.startMain().get();
        openMeTab(main);

        // A non-member tapping export is sent to VipActivity; after makeVip, the same tap opens
        // the export screen.
        click(main.findViewById(R.id.tv_export_excel));
        TestSupport.nextStarted(main, VipActivity.class);
        TestSupport.makeVip(server);
        click(main.findViewById(R.id.tv_export_excel));
        // Robolectric only records started intents, so the recorded intent is replayed into a real
        // ExportBillActivity, keeping its extras.
        ExportBillActivity export = Robolectric.buildActivity(ExportBillActivity.class,
                TestSupport.nextStarted(main, ExportBillActivity.class)).setup().get();

        click(export.findViewById(R.id.rl_account_book));
        tapRow(dialog().findViewById(R.id.rcv_account_books), 0);
        assertEquals("日常", ((TextView) export.findViewById(R.id.tv_book_name)).getText().toString());
        // from the first of this month a year ago, to today
        click(export.findViewById(R.id.rl_startTime));
        WheelView year = firstWheel(dialog().getWindow().getDecorView());
        // Moving the year wheel back one item picks last year; the expected text below is built
        // the same way, one year back from today with the day set to 1.
        year.setCurrentItem(year.getCurrentItem() - 1);
        click(findText(dialog().getWindow().getDecorView(), "确定"));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        start.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(DateUtils.formatDateForExcelDate(start.getTime()),
                ((TextView) export.findViewById(R.id.et_start_time)).getText().toString());
        click(export.findViewById(R.id.rl_category));
        // Categories are listed in the dialog with their type in brackets, while the screen shows
        // the bare name.
        chooseInDialog("餐饮（支出）");
        assertEquals("餐饮", ((TextView) export.findViewById(R.id.tv_book_category)).getText().toString());

        // the storage permission is asked for first; granted, the file is written
        click(export.findViewById(R.id.btn_export));
        // The first tap only requests the permission; nothing is written until the result arrives,
        // hence zero files.
        ShadowActivity.PermissionsRequest asked = shadowOf(export).getLastRequestedPermission();
        assertEquals(0, exported(export).length);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Robolectric shows no permission dialog, so the grant result is delivered by hand; the
        // grant array holds two entries.
        export.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast());
        File[] files = exported(export);
        assertEquals(1, files.length);
        // The file name is built from 账单, the book name and a suffix, with the .xls extension; the
        // name doubles as the failure message.
        assertTrue(files[0].getName(), files[0].getName().startsWith("账单_日常_") && files[0].getName().endsWith(".xls"));
        Workbook book = Workbook.getWorkbook(files[0]);
        Sheet sheet = book.getSheet(0);
        // A header plus one bill: 地铁 has another category and 聚餐 lies before the start date, so
        // only the 25.5 lunch remains.
        assertEquals(2, sheet.getRows());
        String[] expected = {"日期", "收支类型", "类别", "金额", "备注",
                DateUtils.formatDateToString(lunchDate, "yyyy-MM-dd HH:mm:ss"), "支出", "餐饮", "25.5", "午饭"};
        // expected is read row by row: index i maps to column i % 5 and row i / 5, so index 7 is
        // column 2 of row 1, the category 餐饮.
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], sheet.getCell(i % 5, i / 5).getContents());
        }
        book.close();

        RecyclerView list = export.findViewById(R.id.rcv_export);
        // Idling the main looper lets the list adapter bind, so the first row's view holder
        // exists.
        shadowOf(export.getMainLooper()).idle();
        assertEquals(files[0].getName(), ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_file_name)).getText().toString());
        // The expected content URI uses the app's file-provider authority and the export path; the
        // name is encoded because it contains non-ASCII characters.
        Uri shared = Uri.parse("content://com.dalsanex.simpleaccout.fileProvider/external_files/export/"
                + Uri.encode(files[0].getName()));
        tapRow(list, 0);
        chooseInDialog("查看");
        Intent view = shadowOf(export).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(shared, view.getData());
        assertEquals("application/vnd.ms-excel", view.getType());
        tapRow(list, 0);
        chooseInDialog("分享");
        // Sharing goes through a chooser, so the actual ACTION_SEND intent is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(shared, share.getParcelableExtra(Intent.EXTRA_STREAM));
        tapRow(list, 0);
        chooseInDialog("删除");
        // Confirming the delete dialog removes both the file on disk and its row.
        answer(null, DialogAction.POSITIVE);
        assertFalse(files[0].exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void mailWayRefusesAnEmptyAddressThenMailsTheFile() throws Exception {
        CloudServer server = CloudServer.start();
        // SMTP stub that captures the mail the export sends.
        GreenMail smtp = CloudServer.startSmtp();
        signUpAndSync("mailer");
        TestSupport.makeVip(server);
        bill(1, 100, 1035L, "三月", new Date());
        // Permissions are granted up front so the export runs without the request round trip of
        // the first test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Started directly, without passing through the 我的 tab, since the user is already a
        // member.
        ExportBillActivity export = Robolectric.buildActivity(ExportBillActivity.class).setup().get();

        click(export.findViewById(R.id.rl_export_way));
        chooseInDialog("发送到邮箱");
        assertEquals(View.VISIBLE, export.findViewById(R.id.rl_email).getVisibility());
        click(export.findViewById(R.id.btn_export));
        // An empty address is rejected before any file is written.
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        assertEquals(0, exported(export).length);

        ((TextView) export.findViewById(R.id.et_email)).setText("owner@example.com");
        click(export.findViewById(R.id.btn_export));
        // Mailing finishes asynchronously, so the test polls until the final toast appears.
        TestSupport.waitFor(() -> "导出成功，已发送到邮箱".equals(ShadowToast.getTextOfLatestToast()));
        MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("owner@example.com", mails[0].getAllRecipients()[0].toString());
        assertEquals("极简记账账单导出", mails[0].getSubject());
        File file = exported(export)[0];
        // The exported file is attached as body part 1 of the multipart message; its name and byte
        // length must match the file on disk.
        BodyPart attachment = ((MimeMultipart) mails[0].getContent()).getBodyPart(1);
        assertEquals(file.getName(), attachment.getFileName());
        assertEquals(file.length(), attachment.getInputStream().readAllBytes().length);
    }
}
