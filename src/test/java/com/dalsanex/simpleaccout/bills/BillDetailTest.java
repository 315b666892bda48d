package com.dalsanex.simpleaccout.bills;

import static com.dalsanex.simpleaccout.bills.Kit.click;
import static com.dalsanex.simpleaccout.bills.Kit.text;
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
import org.robolectric.shadows.ShadowDialog;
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
        LCUser.logOut();
        CloudServer.stop();
    }

    @Test
    public void transferShowsItsFeeBillAndPhotoAndIsDeletedWithIt() {
        SharedPreferencesUtils.setParam(Kit.app(), "is_open_property", true);
        Kit.account(11, "现金");
        Kit.account(12, "银行卡");
        BillModel transfer = Kit.bill(21, 98, 2, null, Kit.inMonth(0, 1), "还款");
        transfer.setTransferFromAccountId(11L);
        transfer.setTransferToAccountId(12L);
        transfer.setImages(Collections.singletonList(CloudServer.BASE_URL + "/files/receipt.png"));
        Kit.save(transfer);
        BillModel fee = Kit.bill(22, 2, 0, 1195L, Kit.inMonth(0, 1), null);
        fee.setLocalParentId(21L);
        Kit.save(fee);

        BillDetailActivity detail = detail(21L);
        assertEquals("现金→银行卡", text(detail, R.id.tv_bill_title));
        assertEquals("转账", text(detail, R.id.tv_bill_type));
        assertEquals("还款", text(detail, R.id.tv_mark));
        assertEquals("日常", text(detail, R.id.tv_account_book));
        assertEquals("100.00", text(detail, R.id.tv_transfer_from_amount));
        assertEquals("98.00", text(detail, R.id.tv_transfer_to_amount));
        assertEquals("2.00", text(detail, R.id.tv_transfer_fee));

        // A thumbnail opens the photo; a tap on the photo closes it.
        click(((LinearLayout) detail.findViewById(R.id.ll_images)).getChildAt(0));
        Intent photo = TestSupport.nextStarted(detail, PhotoViewActivity.class);
        assertEquals(transfer.getImages().get(0), photo.getStringExtra("photo_url"));
        PhotoViewActivity viewer = Kit.open(PhotoViewActivity.class, photo);
        click(viewer.findViewById(R.id.photo_view));
        assertTrue(viewer.isFinishing());

        // The fee bill: an expense of its own, which can't be edited.
        BillDetailActivity feeDetail = detail(22);
        assertEquals("转账手续费", text(feeDetail, R.id.tv_bill_title));
        assertEquals("-2.00", text(feeDetail, R.id.tv_bill_cost));
        assertEquals("支出", text(feeDetail, R.id.tv_bill_type));
        click(feeDetail.findViewById(R.id.tv_edit));
        assertEquals("手续费账单不可编辑", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feeDetail).getNextStartedActivity());

        click(detail.findViewById(R.id.tv_delete));
        assertEquals("删除该记录，与其相关联的手续费账单也会被删除?",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        confirmDelete(detail);
        assertEquals(0, Kit.all().size());
    }

    @Test
    public void photosAreForMembersAndAMembersPhotoIsUploadedWithTheBill() throws Exception {
        server = CloudServer.start();
        AddBillActivity add = Kit.open(AddBillActivity.class, null);
        click(add.findViewById(R.id.tv_attachment));
        TestSupport.nextStarted(add, VipActivity.class);

        TestSupport.signUp("xiaoli", "secret-7");
        TestSupport.makeVip(server);
        AddBillActivity member = Kit.open(AddBillActivity.class, null);
        click(member.findViewById(R.id.tv_attachment));
        Intent gallery = shadowOf(member).getNextStartedActivity();
        assertTrue(gallery.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        File photo = new File(member.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        picked.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(picked);
        shadowOf(member).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        Kit.idle();
        assertEquals("附件(1/3)", Kit.text(member, R.id.tv_attachment));
        click(Kit.dialog().findViewById(R.id.btn_finish));

        save(member, "2");
        BillModel bill = Kit.all().get(0);
        assertEquals(9, bill.getSysStatus());
        assertTrue(bill.getImages().get(0), bill.getImages().get(0).startsWith(CloudServer.BASE_URL));
        assertEquals(2, server.record("Bill", bill.getBillObjectId()).get("cost").getAsDouble(), 0);
    }

    @Test
    public void addEditAndDeleteReachTheCloudAndFailedCallsKeepThePendingStatus() throws Exception {
        server = CloudServer.start();
        TestSupport.signUp("xiaozhang", "secret-8");
        save(Kit.open(AddBillActivity.class, null), "4");
        BillModel bill = Kit.all().get(0);
        assertEquals(9, bill.getSysStatus());
        assertEquals(LCUser.getCurrentUser().getObjectId(), bill.getUserId());
        String objectId = bill.getBillObjectId();
        assertEquals(4, server.record("Bill", objectId).get("cost").getAsDouble(), 0);

        // Edit from the detail screen: the new amount goes to the same cloud object.
        BillDetailActivity detail = detail(bill.getBillId());
        click(detail.findViewById(R.id.tv_edit));
        AddBillActivity edit = Kit.open(AddBillActivity.class, TestSupport.nextStarted(detail, AddBillActivity.class));
        ((EditText) edit.findViewById(R.id.et_price)).setText("");
        save(edit, "6");
        assertEquals(9, Kit.stored(bill.getBillId()).getSysStatus());
        assertEquals(6, server.record("Bill", objectId).get("cost").getAsDouble(), 0);

        // Without the cloud: an edit stays pending (1), a new bill stays new (0), a delete stays -1.
        CloudServer.stop();
        save(Kit.open(AddBillActivity.class, new Intent(Kit.app(), AddBillActivity.class).putExtra("bill_id", bill.getBillId())), "1");
        assertEquals(1, Kit.stored(bill.getBillId()).getSysStatus());
        save(Kit.open(AddBillActivity.class, null), "3");
        delete(detail(bill.getBillId()));
        assertEquals(-1, Kit.stored(bill.getBillId()).getSysStatus());
        for (BillModel b : Kit.all()) {
            if (b.getBillId() != bill.getBillId().longValue()) {
                assertEquals(0, b.getSysStatus());
                assertNull(b.getBillObjectId());
            }
        }

        // With the cloud back, a delete removes the cloud object, then the row.
        server = CloudServer.start();
        TestSupport.signUp("xiaozhang2", "secret-9");
        save(Kit.open(AddBillActivity.class, null), "5");
        BillModel online = null;
        for (BillModel b : Kit.all()) if (b.getSysStatus() == 9) online = b;
        assertNotNull(server.record("Bill", online.getBillObjectId()));
        delete(detail(online.getBillId()));
        assertNull(server.record("Bill", online.getBillObjectId()));
        assertNull(Kit.stored(online.getBillId()));
    }

    /** Types the amount's last digit and presses 完成; waits for the cloud call and the screen to close. */
    private static void save(AddBillActivity add, String digit) {
        Kit.key(add.findViewById(R.id.main_keyview), digit);
        Kit.key(add.findViewById(R.id.main_keyview), "完成");
        TestSupport.waitFor(add::isFinishing);
    }

    private static BillDetailActivity detail(long billId) {
        return Kit.open(BillDetailActivity.class, new Intent(Kit.app(), BillDetailActivity.class).putExtra("bill_id", billId));
    }

    private static void delete(BillDetailActivity detail) {
        click(detail.findViewById(R.id.tv_delete));
        confirmDelete(detail);
    }

    /** The delete dialog confirmed; waits for the screen to close. */
    private static void confirmDelete(BillDetailActivity detail) {
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        TestSupport.waitFor(detail::isFinishing);
    }
}
