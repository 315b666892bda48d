/*
 * Robolectric tests of signing in and signing up from the Me tab, run against the cloud server
 * that WithCloudServer exposes as the field server. Each test drives the screens only through
 * TestSupport helpers. It opens MainActivity, follows each launched activity with openNext, and
 * types and clicks by view id. It waits on toasts and finishing screens before it reads server
 * records or LCUser state. The email login test also checks that a guest's local bill is uploaded
 * under the user and that her cloud book can be picked on the phone.
 */
package com.dalsanex.simpleaccout.user;

import static com.dalsanex.simpleaccout.TestSupport.addBill;
import static com.dalsanex.simpleaccout.TestSupport.click;
import static com.dalsanex.simpleaccout.TestSupport.cloudUser;
import static com.dalsanex.simpleaccout.TestSupport.comeBackTo;
import static com.dalsanex.simpleaccout.TestSupport.open;
import static com.dalsanex.simpleaccout.TestSupport.openMeTab;
import static com.dalsanex.simpleaccout.TestSupport.openNext;
import static com.dalsanex.simpleaccout.TestSupport.signUp;
import static com.dalsanex.simpleaccout.TestSupport.tapRow;
import static com.dalsanex.simpleaccout.TestSupport.tapTab;
import static com.dalsanex.simpleaccout.TestSupport.text;
import static com.dalsanex.simpleaccout.TestSupport.texts;
import static com.dalsanex.simpleaccout.TestSupport.toast;
import static com.dalsanex.simpleaccout.TestSupport.type;
import static com.dalsanex.simpleaccout.TestSupport.waitFinished;
import static com.dalsanex.simpleaccout.TestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.TestSupport;
import com.dalsanex.simpleaccout.WithCloudServer;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.ui.AccountBookActivity;
import com.dalsanex.simpleaccout.ui.EmailRegisterActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.RegisterActivity;
import com.dalsanex.simpleaccout.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WithCloudServer {
    /**
     * Seeds the cloud as another device would, then logs in from a guest session and checks that
     * bills move both ways.
     */
    @Test
    public void loginByEmailSendsTheGuestBillUpAndBringsTheCloudBillsDown() throws Exception {
        // Another phone of hers saved a book and a bill to the cloud earlier.
        LCUser her = signUp("lili@example.com", "secret-1", "lili@example.com", null);
        // The bill below points at the book through this id, not through the LCObject itself.
        long cloudBook = 777L;
        LCObject book = new LCObject("AccountBook");
        book.put("bookId", cloudBook);
        book.put("bookName", "旅行");
        book.put("bookType", 0);
        book.put("user", her);
        BillModel old = new BillModel();
        old.setBillId(9001L);
        old.setCost(88.0);
        old.setRemark("云端的账单");
        old.setDate(new Date());
        old.setBillType(0);
        old.setCategoryId(1L);
        old.setBookId(cloudBook);
        old.setUserId(her.getObjectId());
        // Built with the app's own BillManager converter, so the stored record has the same fields
        // the app writes.
        LCObject bill = BillManager.billModelToAvObject(old);
        // onWorker takes a block that returns a value, hence the null; book and bill go up in one
        // saveAll call.
        TestSupport.onWorker(() -> {
            LCObject.saveAll(Arrays.asList(book, bill));
            return null;
        });
        // signUp left her as the current user; logging out makes MainActivity start as a guest.
        LCUser.logOut();

        ActivityController<MainActivity> main = TestSupport.startMain();
        // As a guest she writes a bill.
        addBill(main.get(), "游客时的账单", "12.5");

        click(openMeTab(main.get()), R.id.rl_user_head);
        LoginActivity login = openNext(main.get(), LoginActivity.class);
        // With both fields empty the login is refused before any request, so the toast is read at
        // once instead of awaited.
        click(login, R.id.btn_login);
        assertEquals("手机号码/邮箱不能为空", toast());
        type(login, R.id.et_mobile_email, "lili@example.com");
        type(login, R.id.et_psd, "wrong-pw");
        // A wrong password is answered by the server, so this toast is awaited, and afterwards no
        // user may be current.
        click(login, R.id.btn_login);
        waitToast("密码错误");
        assertNull(LCUser.getCurrentUser());

        type(login, R.id.et_psd, "secret-1");
        click(login, R.id.btn_login);
        waitToast("登录成功");
        // Login must close its screen and leave the account created above as the current user, not
        // a new one.
        waitFinished(login);
        String uid = LCUser.getCurrentUser().getObjectId();
        assertEquals(her.getObjectId(), uid);

        // The guest bill now is hers in the cloud, and the cloud's bill is on the phone.
        List<JsonObject> cloudBills = server.records("Bill");
        // Exactly two: the bill saved during setup plus the uploaded guest bill; a duplicate
        // upload would make it three.
        assertEquals(2, cloudBills.size());
        // get() throws if no record carries the guest remark, which fails the test here.
        JsonObject up = cloudBills.stream().filter(b -> "游客时的账单".equals(b.get("remark").getAsString())).findFirst().get();
        // The uploaded bill's user pointer must name the logged-in account, the same objectId held
        // in uid.
        assertEquals(uid, up.getAsJsonObject("user").get("objectId").getAsString());
        assertEquals(12.5, up.get("cost").getAsDouble(), 0);

        // Returns to MainActivity; tab 0 holds the bill list read below.
        comeBackTo(main);
        tapTab(main.get(), 0);
        assertTrue(texts(main.get().findViewById(R.id.srv_bill)).contains("游客时的账单"));
        // Her cloud book shows its bill once she picks it.
        click(main.get(), R.id.tv_account_book);
        AccountBookActivity books = openNext(main.get(), AccountBookActivity.class);
        tapRow(books.findViewById(R.id.rcv_book), "旅行");
        waitFinished(books);
        comeBackTo(main);
        assertTrue(texts(main.get().findViewById(R.id.srv_bill)).contains("云端的账单"));
    }

    /**
     * A malformed address is refused on the screen, then a valid one creates the user and one
     * verification mail request.
     */
    @Test
    public void registerByEmailFromTheLoginScreen() throws Exception {
        ActivityController<MainActivity> main = TestSupport.startMain();
        click(openMeTab(main.get()), R.id.rl_user_head);
        LoginActivity login = openNext(main.get(), LoginActivity.class);
        click(login, R.id.tv_register);
        EmailRegisterActivity register = openNext(login, EmailRegisterActivity.class);
        // The address has no @; the format toast is read at once, so this check runs before any
        // request.
        type(register, R.id.et_email, "lili.example.com");
        type(register, R.id.et_psd, "secret-1");
        click(register, R.id.btn_register);
        assertEquals("邮箱格式错误", toast());

        type(register, R.id.et_email, "lili@example.com");
        click(register, R.id.btn_register);
        waitToast("注册成功，请激活邮件以便后续重置密码");
        waitFinished(register);
        // The stored user carries the email as both username and nickName.
        JsonObject user = cloudUser(server);
        assertEquals("lili@example.com", user.get("username").getAsString());
        assertEquals("lili@example.com", user.get("nickName").getAsString());
        assertEquals("secret-1", user.get("password").getAsString());
        assertEquals(Arrays.asList("verify:lili@example.com"), server.mailRequests());
        comeBackTo(main);
        // Back on the Me tab, the new user's name replaces the login prompt.
        assertEquals("lili@example.com", text(main.get(), R.id.tv_user_name));
    }

    /**
     * Sign-up by phone needs the SMS code the server issued: a wrong code keeps her out, the right
     * one registers her, and the same phone and password then log in.
     */
    @Test
    public void registerByPhoneWithTheSmsCodeThenLogInByPhone() throws Exception {
        ActivityController<MainActivity> main = TestSupport.startMain();
        click(openMeTab(main.get()), R.id.rl_user_head);
        LoginActivity login = openNext(main.get(), LoginActivity.class);
        click(login, R.id.tv_register);
        EmailRegisterActivity byMail = openNext(login, EmailRegisterActivity.class);
        click(byMail, R.id.tv_mobile_register);
        RegisterActivity register = openNext(byMail, RegisterActivity.class);
        type(register, R.id.et_mobile, "13800138000");
        click(register, R.id.btn_verify);
        waitToast("发送成功");
        // Reads the code the server sent to this number, so the test never fixes it in advance.
        String code = server.smsCode("13800138000");
        type(register, R.id.et_psd, "secret-2");
        // Picks a code that surely differs: if the server sent 123456 this types 654321, otherwise
        // 123456.
        type(register, R.id.et_verify_code, code.equals("123456") ? "654321" : "123456");
        click(register, R.id.btn_register);
        waitToast("验证码错误或已经过时");
        assertNull(LCUser.getCurrentUser());

        type(register, R.id.et_verify_code, code);
        click(register, R.id.btn_register);
        waitToast("注册成功");
        waitFinished(register);
        JsonObject user = cloudUser(server);
        assertEquals("13800138000", user.get("mobilePhoneNumber").getAsString());
        assertEquals("13800138000", user.get("nickName").getAsString());
        assertEquals("secret-2", user.get("password").getAsString());

        // Logs out and opens a fresh LoginActivity directly, so the phone number is used as the
        // login name.
        LCUser.logOut();
        login = open(LoginActivity.class, new Intent(main.get(), LoginActivity.class));
        type(login, R.id.et_mobile_email, "13800138000");
        type(login, R.id.et_psd, "secret-2");
        click(login, R.id.btn_login);
        waitToast("登录成功");
        waitFinished(login);
        // The logged-in account must be the one that sign-up created.
        assertEquals(user.get("objectId").getAsString(), LCUser.getCurrentUser().getObjectId());
    }
}
