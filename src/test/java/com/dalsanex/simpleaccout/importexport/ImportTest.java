/*
 * Drives the import flow under Robolectric on top of the WithCloudServer base. ImportActivity
 * takes a file through a faked document chooser, a source row and a book, then starts
 * ImportResultActivity for result and hands the parsed bills over as a sticky
 * ImportResultSuccessEvent. The review screen saves the bills, any new categories and an
 * ImportFileModel record; ImportRecordActivity lists those records and deletes them together with
 * their bills, locally or also on the cloud stub once synced. Sticky events are cleared around
 * each test and before every parse, because a leftover event would hand the previous file's bills
 * to the next check.
 */
package com.dalsanex.simpleaccout.importexport;

import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.chooseInDialog;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.dialog;
import static com.dalsanex.simpleaccout.TestSupport.findText;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.signUpAndSync;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.event.ImportResultSuccessEvent;
import com.dalsanex.simpleaccout.exception.ImportParseException;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.CategoryManager;
import com.dalsanex.simpleaccout.manager.DateSysManager;
import com.dalsanex.simpleaccout.manager.ExcelFileParseManager;
import com.dalsanex.simpleaccout.manager.ImportRecordManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.model.ImportFileModel;
import com.dalsanex.simpleaccout.model.ImportResultBillModel;
import com.dalsanex.simpleaccout.ui.ImportActivity;
import com.dalsanex.simpleaccout.ui.ImportRecordActivity;
import com.dalsanex.simpleaccout.ui.ImportResultActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.leancloud.LCUser;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Bills from other apps' files: choose the file, its source and the book, review, save; the import records. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest extends WithCloudServer {

    /**
     * Application context for the managers, the content resolver shadow and toasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noStickyEventsBefore() {
        // Sticky events outlive an activity and a test, so none may be left over from another test
        // class.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void noStickyEventsAfter() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Hands a file to ImportActivity's file request as the system's document chooser returns it. */
    private void chooseFile(ImportActivity importer, String name, byte[] content) {
        click(importer.findViewById(R.id.rl_import_file));
        // The tap starts ACTION_GET_CONTENT for result; the shadow records it instead of showing a
        // chooser.
        ShadowActivity.IntentForResult pick = shadowOf(importer).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A downloads-provider document URI ending in the given name; the screen's displayed path
        // is expected to end with that name too.
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + name);
        // The shadow content resolver serves these bytes for the URI, so the screen reads the file
        // as if from a real provider.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        // Returning RESULT_OK with the URI stands for the user picking the file.
        shadowOf(importer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void chooseSource(ImportActivity importer, int row) {
        click(importer.findViewById(R.id.rl_import_sources));
        // Source rows are positions in the dialog's list: row 2 gives 微信 below, and the format
        // test uses the other rows.
        tapRow(dialog().findViewById(R.id.rcv_import_source), row);
    }

    private void chooseBook(ImportActivity importer) {
        click(importer.findViewById(R.id.rl_import_account_book));
        // Row 0 is the first book, 日常, seeded at start-up.
        tapRow(dialog().findViewById(R.id.rcv_account_books), 0);
    }

    @Test
    public void weChatFileFromTheMeTabIsReviewedFixedAndSavedWithItsRecord() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        openMeTab(main);
        click(main.findViewById(R.id.tv_import_lite_bill));
        // A guest is sent to LoginActivity; after sign-up, the same tap opens the importer.
        TestSupport.nextStarted(main, LoginActivity.class); // a guest logs in first
        signUpAndSync("importer");
        click(main.findViewById(R.id.tv_import_lite_bill));
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class,
                TestSupport.nextStarted(main, ImportActivity.class)).setup().get();

        // A WeChat export: two preamble lines, then the header row, then one line per bill with
        // ¥-prefixed amounts.
        String csv = "微信支付账单明细\n"
                + "微信昵称：[小明]\n"
                + "交易时间,交易类型,交易对方,商品,收/支,金额(元),支付方式,当前状态\n"
                + "2024-03-05 12:30:00,商户消费,快餐店,午饭,支出,¥25.50,零钱,支付成功\n"
                + "2024-03-06 09:00:00,转账,老王,/,收入,¥100.00,零钱,已存入零钱\n";
        chooseFile(importer, "wechat.csv", csv.getBytes(StandardCharsets.UTF_8));
        String path = text(importer, R.id.tv_file_path_desc);
        assertTrue(path, path.endsWith("/wechat.csv"));
        chooseSource(importer, 2);
        assertEquals("微信", text(importer, R.id.tv_import_source));
        chooseBook(importer);
        assertEquals("日常", text(importer, R.id.tv_import_account_book));

        click(importer.findViewById(R.id.btn_import));
        ShadowActivity.IntentForResult review = shadowOf(importer).getNextStartedActivityForResult();
        assertEquals(ImportResultActivity.class.getName(), review.intent.getComponent().getClassName());
        // The review is started for result with request code 1002, and its extras carry the book
        // id, the source key and the file path.
        assertEquals(1002, review.requestCode);
        long bookId = review.intent.getLongExtra("import_book_id", 0);
        assertEquals("wechat", review.intent.getStringExtra("import_source"));
        assertEquals(path, review.intent.getStringExtra("import_file_path"));

        // the bills come by the sticky ImportResultSuccessEvent, which fills the list
        ImportResultActivity result = Robolectric.buildActivity(ImportResultActivity.class, review.intent).setup().get();
        RecyclerView rows = result.findViewById(R.id.src_result);
        shadowOf(result.getMainLooper()).idle();
        assertEquals(3, rows.getAdapter().getItemCount()); // header + 2 bills
        assertEquals("本次解析新增账单2笔，其中收入账单1条，支出账单1笔",
                ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        TextView firstCategory = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_bill_category);
        // Until it is fixed, the row shows WeChat's own transaction type as the category.
        assertEquals("商户消费", firstCategory.getText().toString());

        // fix the first bill's category to the book's 餐饮
        click(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_edit));
        // The edit dialog offers the book's categories by name.
        chooseInDialog("餐饮");
        shadowOf(result.getMainLooper()).idle();
        assertEquals("餐饮", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_bill_category)).getText().toString());

        click(result.findViewById(R.id.btn_import));
        // Saving reports success, returns RESULT_OK and closes the review.
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        assertTrue(result.isFinishing());

        List<ImportFileModel> records = ImportRecordManager.getInstance(app).getImportFileModels();
        assertEquals(1, records.size());
        ImportFileModel record = records.get(0);
        // The record stores source 1 for WeChat, although its sheet row is 2, so the row index and
        // the stored code differ.
        assertEquals(1, (int) record.getSource());
        assertEquals("wechat.csv", record.getFileName());
        assertEquals(path, record.getPath());
        // getIeIds holds the saved bill ids in file order: the lunch first, then the incoming
        // transfer.
        assertEquals(2, record.getIeIds().size());
        assertEquals(LCUser.getCurrentUser().getObjectId(), record.getUserId());

        BillModel lunch = BillManager.getInstance(app).getBillByBillId(record.getIeIds().get(0));
        assertEquals(0, lunch.getBillType());
        assertEquals(25.5, lunch.getCost(), 0.001);
        assertEquals(1001L, (long) lunch.getCategoryId());
        assertEquals("午饭", lunch.getRemark());
        assertEquals(bookId, (long) lunch.getBookId());
        // Month 2 is March: months are stored zero-based, as Calendar counts them.
        assertEquals(2024, lunch.getYear());
        assertEquals(2, lunch.getMonth());
        assertEquals(5, lunch.getDay());
        BillModel transfer = BillManager.getInstance(app).getBillByBillId(record.getIeIds().get(1));
        assertEquals(1, transfer.getBillType());
        assertEquals(100, transfer.getCost(), 0.001);
        assertEquals("老王", transfer.getRemark()); // goods "/" → the other party
        // 转账 is no income category of the book: it was created, private, and added to the book
        CategoryModel created = CategoryManager.getInstance(app).getCategoryByCategoryId(transfer.getCategoryId());
        assertEquals("转账", created.getCategoryName());
        assertEquals(1, (int) created.getIsPrivate());
        assertEquals(1, (int) created.getCategoryType());
        AccountBookModel book = AccountBookManager.getInstance(app).getAccountBook(bookId);
        assertTrue(book.getBookCategory().contains(created.getCategoryId()));

        // the import screen closes on the saved review; the same file again is warned about
        shadowOf(importer).receiveResult(review.intent, Activity.RESULT_OK, null);
        assertTrue(importer.isFinishing());
        // A fresh importer given the same name, source and book shows a duplicate warning offering
        // 仍然导入 instead of starting the review.
        ImportActivity again = Robolectric.buildActivity(ImportActivity.class).setup().get();
        chooseFile(again, "wechat.csv", csv.getBytes(StandardCharsets.UTF_8));
        chooseSource(again, 2);
        chooseBook(again);
        click(again.findViewById(R.id.btn_import));
        assertNotNull(findText(dialog().getWindow().getDecorView(), "仍然导入"));
    }

    private static byte[] csv(String charset, String... lines) throws Exception {
        // Joins the lines with \n, adds a trailing newline and encodes the text in the given
        // charset; the Alipay files below use GBK, the rest UTF-8.
        return (String.join("\n", lines) + "\n").getBytes(charset);
    }

    /**
     * Builds an in-memory .xls with jxl, one Label cell per string; the first row passed is the
     * header.
     */
    private static byte[] xls(String[]... rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook book = Workbook.createWorkbook(out);
        WritableSheet sheet = book.createSheet("Sheet1", 0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) sheet.addCell(new Label(c, r, rows[r][c]));
        }
        // The workbook is serialized by write() and ended by close() before the bytes are taken;
        // skipping either leaves the output incomplete.
        book.write();
        book.close();
        return out.toByteArray();
    }

    /**
     * Set by parse to the review intent it started; moreThan300BillsAreNotSaved opens
     * ImportResultActivity from it with the same extras.
     */
    private ShadowActivity.IntentForResult review;

    /** Imports the file as that source (a row of the source sheet) and returns the bills handed to the review. */
    private List<ImportResultBillModel> parse(ImportActivity importer, String name, byte[] file, int source) {
        // Cleared so that the sticky event read below can only come from this parse.
        EventBus.getDefault().removeAllStickyEvents();
        chooseFile(importer, name, file);
        chooseSource(importer, source);
        click(importer.findViewById(R.id.btn_import));
        review = shadowOf(importer).getNextStartedActivityForResult();
        // A null review means ImportActivity refused the file; the file name tells which format
        // failed.
        assertNotNull(name, review);
        // The parsed bills are read straight from the sticky event, without running the review
        // screen.
        return EventBus.getDefault().getStickyEvent(ImportResultSuccessEvent.class).getmBills();
    }

    /** Every file below holds the same two bills: lunch (expense, 餐饮) and March's pay (income, 工资). */
    private static void assertLunchAndPay(String name, List<ImportResultBillModel> bills) {
        // Every assertion carries the file name as its message, so a failure points at the format.
        assertEquals(name, 2, bills.size());
        ImportResultBillModel lunch = bills.get(0);
        ImportResultBillModel pay = bills.get(1);
        assertEquals(name, 0, (int) lunch.getBillType());
        assertEquals(name, 25.5, lunch.getCost(), 0.001);
        assertEquals(name, Long.valueOf(1001), lunch.getCategory().getCategoryId()); // the book's 餐饮
        assertEquals(name, "午饭", lunch.getRemark());
        // Dates use zero-based months: 2024-03-05 is expected as 2024-2-5.
        assertEquals(name, "2024-2-5", lunch.getYear() + "-" + lunch.getMonth() + "-" + lunch.getDay());
        assertEquals(name, 1, (int) pay.getBillType());
        assertEquals(name, 100, pay.getCost(), 0.001);
        assertEquals(name, Long.valueOf(1035), pay.getCategory().getCategoryId()); // the book's 工资
        assertEquals(name, "三月", pay.getRemark());
        assertEquals(name, "2024-2-6", pay.getYear() + "-" + pay.getMonth() + "-" + pay.getDay());
    }

    @Test
    public void everySourceFormatIsParsedAndAnEmptySheetIsRefused() throws Exception {
        signUpAndSync("formats");
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        // A .txt file is refused at selection with a toast, and the bottom part of the screen
        // stays hidden.
        chooseFile(importer, "notes.txt", new byte[]{'a'});
        assertEquals("选择文件格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, importer.findViewById(R.id.ll_import_bottom).getVisibility());
        // The book is chosen once and stays selected for every parse below.
        chooseBook(importer);
        String lunch = "2024-03-05 12:30:00";
        String pay = "2024-03-06 09:00:00";

        // Source rows: 0 template, 1 Alipay (both its list and its receipt), 3 to 8 the other apps
        // in the order below; row 2 is WeChat, covered by the first test.
        assertLunchAndPay("template", parse(importer, "template.xls", xls(
                new String[]{"日期", "收支类型", "类别", "金额", "备注"},
                new String[]{lunch, "支出", "餐饮", "25.50", "午饭"},
                new String[]{pay, "收入", "工资", "100", "三月"}), 0));
        // The closed 晚饭 trade and the dashed footer lines must not become bills, since exactly two
        // bills are expected.
        assertLunchAndPay("alipay", parse(importer, "alipay.csv", csv("GBK",
                "支付宝交易记录明细查询",
                "账号:[xiaoming@example.com]",
                "交易号,付款时间,最近修改时间,类型,交易对方,商品名称,金额（元）,收/支,交易状态",
                "1," + lunch + "," + lunch + ",餐饮,快餐店,午饭,25.50,支出,交易成功",
                "2," + lunch + "," + lunch + ",餐饮,快餐店,晚饭,30.00,支出,交易关闭",
                "3," + pay + "," + pay + ",工资,公司,三月,100.00,收入,交易成功",
                "------------------------------------------------------------------------------------",
                "导出时间:[2024-03-31 10:00:00]"), 1));
        assertLunchAndPay("alipay receipt", parse(importer, "alipay-receipt.csv", csv("GBK",
                "支付宝（中国）网络技术有限公司  电子客户回单",
                "收/支,交易对方,商品说明,金额,交易状态,交易分类,交易时间",
                "支出,快餐店,午饭,25.50,交易成功,餐饮," + lunch,
                "收入,公司,三月,100.00,交易成功,工资," + pay), 1));
        // Here the expense amount is negative (-25.50) and is expected as a plain 25.5 cost.
        assertLunchAndPay("shayu", parse(importer, "shayu.csv", csv("UTF-8",
                "日期,收支类型,类别,金额,备注",
                lunch + ",支出,餐饮,-25.50,午饭",
                pay + ",收入,工资,100.00,三月"), 3));
        // The quoted "三月" remark is expected without its quotes.
        assertLunchAndPay("suishouji", parse(importer, "suishouji.csv", csv("UTF-8",
                "随手记导出文件",
                "交易类型,日期,类别,金额,备注",
                "支出," + lunch + ",餐饮,25.50,午饭",
                "收入," + pay + ",工资,100.00,\"三月\""), 4));
        // Same columns as the template, except that 金额 comes before 类别.
        assertLunchAndPay("yimu", parse(importer, "yimu.xls", xls(
                new String[]{"日期", "收支类型", "金额", "类别", "备注"},
                new String[]{lunch, "支出", "25.5", "餐饮", "午饭"},
                new String[]{pay, "收入", "100", "工资", "三月"}), 5));
        // No type column: the sign of the amount alone must tell expense from income.
        assertLunchAndPay("miaomiao", parse(importer, "miaomiao.csv", csv("UTF-8",
                "时间,分类,金额,备注",
                lunch + ",餐饮,-25.50,午饭",
                pay + ",工资,100.00,三月"), 6));
        // The time values are quoted and still parse to the same dates.
        assertLunchAndPay("qianji", parse(importer, "qianji.csv", csv("UTF-8",
                "ID,时间,分类,类型,金额,备注",
                "1,\"" + lunch + "\",餐饮,支出,25.50,午饭",
                "2,\"" + pay + "\",工资,收入,100.00,三月"), 7));
        // Different header names (账单日期, 金额(本币), 消费心得) map onto the same fields.
        assertLunchAndPay("weijizhang", parse(importer, "weijizhang.xls", xls(
                new String[]{"账单日期", "收入/支出", "金额(本币)", "类别", "消费心得"},
                new String[]{lunch, "支出", "25.50", "餐饮", "午饭"},
                new String[]{pay, "收入", "100", "工资", "三月"}), 8));

        // an 一木 sheet with its header but no bill is refused with the parser's message
        byte[] empty = xls(new String[]{"日期", "收支类型", "金额", "类别", "备注"});
        // Cleared so that an earlier parse's event cannot stand in for this refused one.
        EventBus.getDefault().removeAllStickyEvents();
        chooseFile(importer, "empty.xls", empty);
        chooseSource(importer, 5);
        click(importer.findViewById(R.id.btn_import));
        // Two toasts are expected: first the parser's message, then 导入的账单为空, and no review is
        // started.
        assertTrue(ShadowToast.showedToast("导入的文件无数据或格式错误"));
        assertEquals("导入的账单为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(importer).getNextStartedActivityForResult());
        // Calling the 一木 parser directly on the path shown by the screen throws the same message
        // the toast showed.
        ImportParseException refused = assertThrows(ImportParseException.class, () -> ExcelFileParseManager
                .parseYiMuBills(new File(text(importer, R.id.tv_file_path_desc)), app, bookId()));
        assertEquals("导入的文件无数据或格式错误", refused.getMessage());
    }

    private long bookId() {
        // The id of the first book, the seeded 日常.
        return AccountBookManager.getInstance(app).getAccountBooks().get(0).getBookId();
    }

    /** What ImportResultActivity stores for an import: its expense bills in the book, then the record of them. */
    private ImportFileModel imported(int source, String name, double... costs) {
        List<Long> ids = new ArrayList<>();
        for (double cost : costs) {
            BillModel bill = new BillModel();
            bill.setBillId(UniqueIDUtils.genUniqueNum());
            bill.setBillType(0);
            bill.setCategoryId(1001L);
            bill.setCost(cost);
            // The date fields are set by hand next to the timestamp; month 2 is March, zero-based.
            bill.setDate(new Date(1709613000000L));
            bill.setYear(2024);
            bill.setMonth(2);
            bill.setDay(5);
            bill.setBookId(bookId());
            bill.setUserId(LCUser.getCurrentUser().getObjectId());
            // Status 0 keeps the bill live, unlike -1.
            bill.setSysStatus(0);
            BillManager.getInstance(app).insertOrReplace(bill);
            ids.add(bill.getBillId());
        }
        ImportFileModel record = new ImportFileModel();
        record.setImportFileId(UniqueIDUtils.genUniqueNum());
        record.setSource(source);
        record.setFileName(name);
        // Only the path is recorded; no file is written there.
        record.setPath(app.getCacheDir() + "/import/" + name);
        record.setImportDate(new Date());
        record.setFileDate(new Date());
        record.setUserId(LCUser.getCurrentUser().getObjectId());
        // The size counts match the ids: one expense bill per cost and no transfers.
        record.setIncomeOutcomeBillSize(costs.length);
        record.setTransferBillSize(0);
        record.setIeIds(ids);
        record.setTransferIds(new ArrayList<>());
        ImportRecordManager.getInstance(app).insertOrReplace(record);
        return record;
    }

    /**
     * Taps a row's delete button, checks that the warning names the number of bills, and confirms.
     */
    private static void deleteRow(RecyclerView rows, int position, String warning) {
        click(rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ib_delete));
        assertEquals(warning, ((MaterialDialog) dialog()).getContentView().getText().toString());
        answer(null, DialogAction.POSITIVE);
    }

    @Test
    public void importRecordsAreListedAndDeletedWithTheirBills() throws Exception {
        CloudServer server = CloudServer.start();
        signUpAndSync("records");
        ImportFileModel synced = imported(1, "wechat.csv", 25.5, 8);
        // sysData runs through TestSupport.onWorker, returning null as the callable requires;
        // afterwards the server holds the first record's 2 bills.
        TestSupport.onWorker(() -> {
            DateSysManager.getInstance(app).sysData();
            return null;
        });
        assertEquals(2, server.records("Bill").size());
        // Created after the sync, so these bills never reach the server.
        ImportFileModel local = imported(2, "alipay.csv", 30);

        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        click(importer.findViewById(R.id.rl_import_record));
        ImportRecordActivity screen = Robolectric.buildActivity(ImportRecordActivity.class,
                TestSupport.nextStarted(importer, ImportRecordActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.srcv_import_record);
        shadowOf(screen.getMainLooper()).idle();
        // Both records are listed, and row 0 is the synced WeChat one with its 2 bills.
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("微信账单", ((TextView) first.findViewById(R.id.tv_import_source)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_remark)).getText().toString().endsWith(" 共计2条"));

        // bills never uploaded go locally
        deleteRow(rows, 1, "删除后，所导入的1笔账单也将会被删除");
        assertNull(BillManager.getInstance(app).getBillByBillId(local.getIeIds().get(0)));
        assertEquals(1, ImportRecordManager.getInstance(app).getImportFileModels().size());
        assertEquals(1, rows.getAdapter().getItemCount());

        // uploaded ones on the cloud too, then locally
        deleteRow(rows, 0, "删除后，所导入的2笔账单也将会被删除");
        // Deleting on the cloud finishes asynchronously, so the test waits for the list to empty
        // before checking the server and the database.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(0, server.records("Bill").size());
        for (Long id : synced.getIeIds()) assertNull(BillManager.getInstance(app).getBillByBillId(id));
        assertEquals(0, ImportRecordManager.getInstance(app).getImportFileModels().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_empty).getVisibility());
    }

    @Test
    public void moreThan300BillsAreNotSaved() throws Exception {
        signUpAndSync("many");
        ImportActivity importer = Robolectric.buildActivity(ImportActivity.class).setup().get();
        chooseBook(importer);
        // A header plus 301 bill lines, one more than 300.
        String[] lines = new String[302];
        lines[0] = "时间,分类,金额,备注";
        for (int i = 1; i < lines.length; i++) lines[i] = "2024-03-05 12:30:00,餐饮,-1,第" + i + "笔";
        // The parse returns all 301 bills; the refusal comes only at save.
        assertEquals(301, parse(importer, "miaomiao.csv", csv("UTF-8", lines), 6).size());

        ImportResultActivity result = Robolectric.buildActivity(ImportResultActivity.class, review.intent).setup().get();
        // Saving is refused: a toast appears, the review stays open, and neither bills nor a
        // record are stored.
        click(result.findViewById(R.id.btn_import));
        assertEquals("导入的数据过多", ShadowToast.getTextOfLatestToast());
        assertFalse(result.isFinishing());
        assertEquals(0, ImportRecordManager.getInstance(app).getImportFileModels().size());
        assertEquals(0L, (long) BillManager.getInstance(app).getBillCounts());
    }
}
