package com.dalsanex.simpleaccout.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.model.BillModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.callback.LogInCallback;
import cn.leancloud.convertor.ObserverBuilder;

/** The cloud path as the app takes it: the SDK, set up by the Application, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    private CloudServer server;

    @Before
    public void startServer() {
        server = CloudServer.start();
    }

    @After
    public void stopServer() {
        LCUser.logOut();
        CloudServer.stop();
    }

    @Test
    public void signedUpUserLogsInAndGetsBackTheBillSheSaved() throws Exception {
        signUp("xiaoming", "secret-1");
        LCUser.logOut();

        LCUser user = onWorker(() -> LCUser.logIn("xiaoming", "secret-1").blockingFirst());
        assertEquals(user.getObjectId(), LCUser.getCurrentUser().getObjectId());

        BillModel bill = new BillModel();
        bill.setBillId(1700000000001L);
        bill.setCost(36.5);
        bill.setRemark("午饭");
        bill.setDate(new Date(1700000000000L));
        bill.setYear(2023);
        bill.setMonth(11);
        bill.setDay(15);
        bill.setWeek("星期三");
        bill.setBillType(0);
        bill.setCategoryId(1001L);
        bill.setBookId(1L);
        bill.setAccountId(1L);
        bill.setImages(Arrays.asList("http://127.0.0.1:39001/files/x/a.png"));
        bill.setUserId(user.getObjectId());
        LCObject saved = BillManager.billModelToAvObject(bill);
        onWorker(() -> {
            saved.save();
            return null;
        });

        LCQuery<LCObject> query = new LCQuery<>("Bill");
        query.whereEqualTo("user", LCUser.getCurrentUser());
        List<LCObject> found = onWorker(query::find);
        assertEquals(1, found.size());
        BillModel back = BillManager.avObjectToBillModel(found.get(0));
        assertEquals(saved.getObjectId(), back.getBillObjectId());
        assertEquals(1700000000001L, (long) back.getBillId());
        assertEquals(36.5, back.getCost(), 0);
        assertEquals("午饭", back.getRemark());
        assertEquals(new Date(1700000000000L), back.getDate());
        assertEquals(user.getObjectId(), back.getUserId());
        assertEquals(bill.getImages(), back.getImages());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheSdkError() throws Exception {
        signUp("xiaohong", "secret-2");
        LCUser.logOut();

        final LCException[] error = new LCException[1];
        final boolean[] done = new boolean[1];
        LCUser.logIn("xiaohong", "not-her-password").subscribe(ObserverBuilder.buildSingleObserver(new LogInCallback<LCUser>() {
            @Override
            public void done(LCUser user, LCException e) {
                error[0] = e;
                done[0] = true;
            }
        }));
        for (int i = 0; i < 1000 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(error[0]);
        assertEquals(210, error[0].getCode());
        assertNull(LCUser.getCurrentUser());
    }

    private void signUp(String name, String password) throws Exception {
        LCUser user = new LCUser();
        user.setUsername(name);
        user.setPassword(password);
        onWorker(() -> {
            user.signUp();
            return null;
        });
        assertNotNull(server.record("_User", user.getObjectId()));
    }

    /** Runs a blocking SDK call off the main thread, as the app does, while the main looper delivers its results. */
    private static <T> T onWorker(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return task.get();
    }
}
