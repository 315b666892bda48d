/*
 * Drives the bill detail screen and the add-bill screen through Robolectric against local bill
 * rows and a CloudServer started per test. The first test builds a transfer with a linked fee bill
 * and checks how the detail screen shows, opens and deletes them. The other two tests check the
 * member-only attachment flow and how sysStatus and the cloud record follow each add, edit and
 * delete, both with the server up and with it stopped. The helpers at the end chain typing,
 * saving, opening the detail by "bill_id" and confirming a delete, and each of them waits for the
 * screen to finish.
 */
package com.dalsanex.simpleaccout.bills;

import static com.dalsanex.simpleaccout.TestSupport.account;
import static com.dalsanex.simpleaccout.TestSupport.answer;
import static com.dalsanex.simpleaccout.TestSupport.app;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.dialog;
import static com.dalsanex.simpleaccout.TestSupport.idle;
import static com.dalsanex.simpleaccout.TestSupport.inMonth;
import static com.dalsanex.simpleaccout.TestSupport.keys;
import static com.dalsanex.simpleaccout.TestSupport.logOutAndStopServers;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.saveBill;
import static com.dalsanex.simpleaccout.TestSupport.savedBill;
import static com.dalsanex.simpleaccout.TestSupport.storedBill;
import static com.dalsanex.simpleaccout.TestSupport.storedBills;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AddBillActivity;
import com.dalsanex.simpleaccout.ui.BillDetailActivity;
import com.dalsanex.simpleaccout.ui.PhotoViewActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import cn.leancloud.LCUser;

/**
 * A bill's detail (opened with "bill_id" as the list, search, calendar and category screens open it), and bills of a
 * logged-in user: photos for members, each add, edit and delete sent to the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillDetailTest {

    private CloudServer server;

    @After
    public void stopServer() {
        logOutAndStopServers();
    }

    @Test
    public void transferShowsItsFeeBillAndPhotoAndIsDeletedWithIt() {
        // The same flag is set in BillRulesTest before transfers are saved, and this test then
        // expects the transfer fields to be filled.
        SharedPreferencesUtils.setParam(app(), "is_open_property", true);
        AccountModel cash = account("现金", 0, null, 0, null);
        AccountModel card = account("银行卡", 0, null, 0, null);
        // The third argument picks the kind of bill: this test reads 2 back as 转账 and 0 as 支出. The
        // transfer moves 98 and is saved as id 21.
        BillModel transfer = savedBill(21, 98, 2, null, inMonth(0, 1), "还款");
        transfer.setTransferFromAccountId(cash.getAccountId());
        transfer.setTransferToAccountId(card.getAccountId());
        // The image URL lies under CloudServer.BASE_URL, so a thumbnail row gets built for it.
        transfer.setImages(Collections.singletonList(CloudServer.BASE_URL + "/files/receipt.png"));
        saveBill(transfer);
        BillModel fee = savedBill(22, 2, 0, 1195L, inMonth(0, 1), null);
        // The fee bill (id 22, cost 2) points at the transfer through localParentId, which ties
        // the two for display and delete.
        fee.setLocalParentId(21L);
        saveBill(fee);

        BillDetailActivity detail = detail(21L);
        // The title joins the from and to account names with an arrow.
        assertEquals("现金→银行卡", text(detail, R.id.tv_bill_title));
        assertEquals("转账", text(detail, R.id.tv_bill_type));
        assertEquals("还款", text(detail, R.id.tv_mark));
        assertEquals("日常", text(detail, R.id.tv_account_book));
        // The from amount is the transfer plus its fee: 98 + 2 = 100.00, while the to side gets
        // the plain 98.00.
        assertEquals("100.00", text(detail, R.id.tv_transfer_from_amount));
        assertEquals("98.00", text(detail, R.id.tv_transfer_to_amount));
        assertEquals("2.00", text(detail, R.id.tv_transfer_fee));

        // A thumbnail opens the photo; a tap on the photo closes it.
        click(((LinearLayout) detail.findViewById(R.id.ll_images)).getChildAt(0));
        // The Intent that the thumbnail tap started carries the image URL as "photo_url".
        Intent photo = TestSupport.nextStarted(detail, PhotoViewActivity.class);
        assertEquals(transfer.getImages().get(0), photo.getStringExtra("photo_url"));
        PhotoViewActivity viewer = open(PhotoViewActivity.class, photo);
        click(viewer.findViewById(R.id.photo_view));
        assertTrue(viewer.isFinishing());

        // The fee bill: an expense of its own, which can't be edited.
        BillDetailActivity feeDetail = detail(22);
        assertEquals("转账手续费", text(feeDetail, R.id.tv_bill_title));
        // The fee shows as a negative expense, -2.00, under the fixed fee title.
        assertEquals("-2.00", text(feeDetail, R.id.tv_bill_cost));
        assertEquals("支出", text(feeDetail, R.id.tv_bill_type));
        click(feeDetail.findViewById(R.id.tv_edit));
        assertEquals("手续费账单不可编辑", ShadowToast.getTextOfLatestToast());
        // The edit tap only shows a toast, so no AddBillActivity is started.
        assertNull(shadowOf(feeDetail).getNextStartedActivity());

        click(detail.findViewById(R.id.tv_delete));
        // Deleting the transfer warns that its fee bill goes with it.
        assertEquals("删除该记录，与其相关联的手续费账单也会被删除?",
                ((MaterialDialog) dialog()).getContentView().getText().toString());
        confirmDelete(detail);
        // Both rows are gone, the transfer and the fee linked to it.
        assertEquals(0, storedBills().size());
    }

    @Test
    public void photosAreForMembersAndAMembersPhotoIsUploadedWithTheBill() throws Exception {
        server = CloudServer.start();
        // No user is logged in here, so the attachment button leads to VipActivity and not to a
        // picker.
        AddBillActivity add = open(AddBillActivity.class, null);
        click(add.findViewById(R.id.tv_attachment));
        TestSupport.nextStarted(add, VipActivity.class);

        TestSupport.signUp("xiaoli", "secret-7");
        TestSupport.makeVip(server);
        // A fresh AddBill after signUp and makeVip reads the new membership, so the attachment
        // button now opens the gallery.
        AddBillActivity member = open(AddBillActivity.class, null);
        click(member.findViewById(R.id.tv_attachment));
        Intent gallery = shadowOf(member).getNextStartedActivity();
        // The gallery is an activity of the picture selector library, so only its package is
        // checked.
        assertTrue(gallery.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        // A small file in the cache dir gives the picked media a real path that the upload can
        // read.
        File photo = new File(member.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        picked.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(picked);
        // Hands the chosen media back as the gallery's result, just as PictureSelector packs it.
        shadowOf(member).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        idle();
        // One of at most three attachments is now held.
        assertEquals("附件(1/3)", text(member, R.id.tv_attachment));
        // Closes the attachment dialog that opened after the pick.
        click(dialog().findViewById(R.id.btn_finish));

        save(member, "2");
        BillModel bill = storedBills().get(0);
        // With the server up, the test expects status 9 once the cloud has accepted the bill.
        assertEquals(9, bill.getSysStatus());
        // The stored image path now points at the server and is no longer the local file; the
        // message shows the actual value if this fails.
        assertTrue(bill.getImages().get(0), bill.getImages().get(0).startsWith(CloudServer.BASE_URL));
        assertEquals(2, server.record("Bill", bill.getBillObjectId()).get("cost").getAsDouble(), 0);
    }

    @Test
    public void addEditAndDeleteReachTheCloudAndFailedCallsKeepThePendingStatus() throws Exception {
        server = CloudServer.start();
        TestSupport.signUp("xiaozhang", "secret-8");
        // Typing "4" on a fresh screen saves a bill that costs 4.
        save(open(AddBillActivity.class, null), "4");
        BillModel bill = storedBills().get(0);
        assertEquals(9, bill.getSysStatus());
        // The row is stamped with the logged-in user's objectId.
        assertEquals(LCUser.getCurrentUser().getObjectId(), bill.getUserId());
        String objectId = bill.getBillObjectId();
        assertEquals(4, server.record("Bill", objectId).get("cost").getAsDouble(), 0);

        // Edit from the detail screen: the new amount goes to the same cloud object.
        BillDetailActivity detail = detail(bill.getBillId());
        click(detail.findViewById(R.id.tv_edit));
        AddBillActivity edit = open(AddBillActivity.class, TestSupport.nextStarted(detail, AddBillActivity.class));
        ((EditText) edit.findViewById(R.id.et_price)).setText("");
        save(edit, "6");
        assertEquals(9, storedBill(bill.getBillId()).getSysStatus());
        // The edit updates the same objectId and does not create a second cloud record.
        assertEquals(6, server.record("Bill", objectId).get("cost").getAsDouble(), 0);

        // Without the cloud: an edit stays pending (1), a new bill stays new (0), a delete stays -1.
        CloudServer.stop();
        // Opens the editor straight from a "bill_id" extra, the same key the detail screen passes.
        save(open(AddBillActivity.class, new Intent(app(), AddBillActivity.class).putExtra("bill_id", bill.getBillId())), "1");
        assertEquals(1, storedBill(bill.getBillId()).getSysStatus());
        save(open(AddBillActivity.class, null), "3");
        // The offline delete keeps the row and marks it -1 instead of removing it.
        delete(detail(bill.getBillId()));
        assertEquals(-1, storedBill(bill.getBillId()).getSysStatus());
        for (BillModel b : storedBills()) {
            // Every other row here is the bill added offline: status 0 and no cloud objectId.
            if (b.getBillId() != bill.getBillId().longValue()) {
                assertEquals(0, b.getSysStatus());
                assertNull(b.getBillObjectId());
            }
        }

        // With the cloud back, a delete removes the cloud object, then the row.
        server = CloudServer.start();
        // A new user is signed up; the test then expects exactly one row with status 9, the bill
        // saved in the next step.
        TestSupport.signUp("xiaozhang2", "secret-9");
        save(open(AddBillActivity.class, null), "5");
        BillModel online = null;
        for (BillModel b : storedBills()) if (b.getSysStatus() == 9) online = b;
        assertNotNull(server.record("Bill", online.getBillObjectId()));
        delete(detail(online.getBillId()));
        // The online delete removes the cloud record first and then the local row, so both lookups
        // come back null.
        assertNull(server.record("Bill", online.getBillObjectId()));
        assertNull(storedBill(online.getBillId()));
    }

    /** Types the amount's last digit and presses 完成; waits for the cloud call and the screen to close. */
    private static void save(AddBillActivity add, String digit) {
        // The digit goes after any amount already in the field before 完成 is pressed.
        keys(add, digit, "完成");
        // Finishing happens only after the save, so waiting on it also covers the cloud call.
        TestSupport.waitFor(add::isFinishing);
    }

    private static BillDetailActivity detail(long billId) {
        // Opens the detail the same way the list does, with the bill id as a long "bill_id" extra.
        return open(BillDetailActivity.class, new Intent(app(), BillDetailActivity.class).putExtra("bill_id", billId));
    }

    /**
     * Taps delete and confirms it, which suits bills that have no fee warning to check first.
     */
    private static void delete(BillDetailActivity detail) {
        click(detail.findViewById(R.id.tv_delete));
        confirmDelete(detail);
    }

    /** The delete dialog confirmed; waits for the screen to close. */
    private static void confirmDelete(BillDetailActivity detail) {
        // Presses the positive button of the current dialog without checking its text.
        answer(null, DialogAction.POSITIVE);
        TestSupport.waitFor(detail::isFinishing);
    }
}
