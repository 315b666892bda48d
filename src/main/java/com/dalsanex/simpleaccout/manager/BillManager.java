/*
 * Provides the app's bill data access. A lazily created singleton wraps the greenDAO BillModelDao
 * taken from DatabaseManager and answers counts, lists, date bounds and daily or monthly sums over
 * the local BILL_MODEL table. Static helpers convert between BillModel and LeanCloud "Bill"
 * objects. Nearly every query is limited to the signed-in LeanCloud user's objectId, or to rows
 * with a null user id when nobody is signed in, and skips rows whose sys status is -1. getInstance
 * must run before any instance method, because it sets the shared DAO and the context that the raw
 * SQL sums use.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;
import android.database.Cursor;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.greendao.BillModelDao;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

/**
 * Description: 账单管理类
 */
public class BillManager {

    /**
     * Shared singleton, created once by getInstance and never replaced.
     */
    private static BillManager instance;
    /**
     * Set on the first getInstance call and reused by every query. It is static, so all callers
     * share the same DAO and its session.
     */
    private static BillModelDao billModelDao;
    /**
     * Only the first non-null context passed to getInstance is kept. The raw-SQL methods hand it
     * to DatabaseManager.getInstance, which uses a context only when it first builds the database
     * manager.
     */
    private static Context mContext;

    private BillManager() {
    }

    /**
     * Synchronized so concurrent first calls create a single DAO and instance. Each static is
     * filled only while it is null, so a later context never replaces the stored one.
     */
    public static synchronized BillManager getInstance(Context myContext) {

        if (billModelDao == null) {
            billModelDao = DatabaseManager.getInstance(myContext).getDaoSession().getBillModelDao();
        }

        if (instance == null) {
            instance = new BillManager();
        }

        if (mContext == null) {
            mContext = myContext;
        }

        return instance;
    }

    //获取某个账本下的所有账单条数
    public Long getBillOfBookCounts(Long bookId) {
        // When logged out, the user condition becomes USER_ID IS NULL, so only bills created
        // without an account are counted. Rows with sys status -1 are never counted.
        LCUser currentUser = LCUser.currentUser();
        return billModelDao.queryBuilder().where(BillModelDao.Properties.BookId.eq(bookId),
                currentUser != null ? BillModelDao.Properties.UserId.eq(currentUser.getObjectId()) : BillModelDao.Properties.UserId.isNull(),
                BillModelDao.Properties.SysStatus.notEq(-1)).count();
    }

    //所有的账单数
    public Long getBillCounts() {
        LCUser currentUser = LCUser.currentUser();
        return billModelDao.queryBuilder().where(
                currentUser != null ? BillModelDao.Properties.UserId.eq(currentUser.getObjectId()) : BillModelDao.Properties.UserId.isNull(),
                BillModelDao.Properties.SysStatus.notEq(-1)).count();
    }

    /**
     * 记账天数
     */
    public int getBillDays() {
        LCUser currentUser = LCUser.currentUser();
        // 记账天数
        HashSet<String> sets = new HashSet<>();
        // Only the year, month and day fields are read below, so the descending date order does
        // not change the result.
        List<BillModel> list = billModelDao.queryBuilder().where(
                currentUser != null ? BillModelDao.Properties.UserId.eq(currentUser.getObjectId()) : BillModelDao.Properties.UserId.isNull(),
                BillModelDao.Properties.SysStatus.notEq(-1)).orderDesc(BillModelDao.Properties.Date).list();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BillModel model = list.get(i);
                //年月日 拼接成一个字符串 放在set里面
                sets.add(String.valueOf(model.getYear() * 10000 + model.getMonth() * 100 + model.getDay()));
            }
            return sets.size();
        } else {
            return 0;
        }
    }

    /**
     * 删除账本下所有的账单
     */
    public void deleteBookBills(long bookId) {
        // Bills with no BillObjectId were never uploaded, so they are removed locally at once with
        // no server call. This query and the next filter only by book, not by user.
        List<BillModel> billModels = billModelDao.queryBuilder().where(BillModelDao.Properties.BookId.eq(bookId), BillModelDao.Properties.BillObjectId.isNull()).list();
        billModelDao.deleteInTx(billModels);
        // Uploaded bills need their server copy deleted first. They stay in the local table until
        // the callback below runs.
        List<BillModel> uploadBillModels = billModelDao.queryBuilder().where(BillModelDao.Properties.BookId.eq(bookId), BillModelDao.Properties.BillObjectId.isNotNull()).list();
        List<LCObject> deleteBills = new ArrayList<>();
        for (int i = 0; i < uploadBillModels.size(); i++) {
            BillModel model = uploadBillModels.get(i);
            // A bare "Bill" object that carries only the objectId identifies the remote record to
            // delete.
            LCObject avObject = new LCObject("Bill");
            avObject.setObjectId(model.getBillObjectId());
            deleteBills.add(avObject);
        }
        // The deletion runs in the background, so this method returns before uploaded bills leave
        // the local table.
        LCObject.deleteAllInBackground(deleteBills).subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
            @Override
            public void done(LCException e) {
                // On success the local rows are removed as well, so the server and the local table
                // match.
                if (e == null) {
                    billModelDao.deleteInTx(uploadBillModels);
                } else {
                    // On failure the rows are kept but marked sys status -1, which the read
                    // queries here filter out. The bills vanish from the app while their server
                    // object ids stay stored locally.
                    for (int i = 0; i < uploadBillModels.size(); i++) {
                        BillModel model = uploadBillModels.get(i);
                        model.setSysStatus(-1);
                        billModelDao.update(model);
                    }
                }
            }
        }));
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    /// 封装了一些基础方法
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //插入一条记录
    public long insertOrReplace(BillModel bill) {
        // An existing row with the same key is overwritten. The row id is returned.
        return billModelDao.insertOrReplace(bill);
    }

    //删除一条记录
    public void delete(BillModel billModel) {
        billModelDao.delete(billModel);
    }


    /**
     * AvObject转为BillModel
     */
    public static BillModel avObjectToBillModel(LCObject avObject) {
        // Copies each cloud field into a fresh model. The user pointer's objectId becomes the
        // local user id. The object's own id becomes BillObjectId, which marks the bill as
        // uploaded for getBillsByBillIds and deleteBookBills.
        BillModel model = new BillModel();
        model.setBillId(avObject.getLong("billId"));
        model.setCost(avObject.getDouble("cost"));
        model.setRemark(avObject.getString("remark"));
        model.setDate(avObject.getDate("date"));
        model.setYear(avObject.getInt("year"));
        model.setMonth(avObject.getInt("month"));
        model.setDay(avObject.getInt("day"));
        model.setWeek(avObject.getString("week"));
        model.setBillType(avObject.getInt("billType"));
        model.setCategoryId(avObject.getLong("categoryId"));
        model.setBookId(avObject.getLong("bookId"));
        model.setImages(avObject.getList("images"));
        model.setAccountId(avObject.getLong("accountId"));
        model.setTransferFromAccountId(avObject.getLong("transferFromAccountId"));
        model.setTransferToAccountId(avObject.getLong("transferToAccountId"));
        if (avObject.get("localParentId") != null) {
            model.setLocalParentId(avObject.getLong("localParentId"));
        }

        if (avObject.getLCObject("user") != null) {
            model.setUserId(avObject.getLCObject("user").getObjectId());
        }

        if (avObject.getObjectId() != null) {
            model.setBillObjectId(avObject.getObjectId());
        }

        return model;
    }

    /**
     * bill对象转换为avObject对象
     */
    public static LCObject billModelToAvObject(BillModel bill) {

        // Builds a new "Bill" object from the model. Optional fields are put only when they are
        // non-null, so absent values are not sent.
        LCObject billObject = new LCObject("Bill");

        // Asks the SDK to fetch the object's fields back from the server when it is saved.
        billObject.setFetchWhenSave(true);
        billObject.put("day", bill.getDay());
        billObject.put("week", bill.getWeek());
        billObject.put("remark", bill.getRemark());
        billObject.put("month", bill.getMonth());
        billObject.put("billId", bill.getBillId());
        billObject.put("year", bill.getYear());
        billObject.put("cost", bill.getCost());
        billObject.put("date", bill.getDate());
        billObject.put("accountId", bill.getAccountId());
        billObject.put("billType", bill.getBillType());

        if (bill.getTransferFromAccountId() != null) {
            billObject.put("transferFromAccountId", bill.getTransferFromAccountId());
        }

        if (bill.getTransferToAccountId() != null) {
            billObject.put("transferToAccountId", bill.getTransferToAccountId());
        }

        if (bill.getLocalParentId() != null) {
            billObject.put("localParentId", bill.getLocalParentId());
        }

        billObject.put("bookId", bill.getBookId());
        // 转账记录没有分类
        if (bill.getBillType() != 2) {
            billObject.put("categoryId", bill.getCategoryId());
        }

        if (bill.getImages() != null) {
            billObject.put("images", bill.getImages());
        }

        // With an object id set, saving addresses the existing remote record instead of creating a
        // new one.
        if (bill.getBillObjectId() != null) {
            billObject.setObjectId(bill.getBillObjectId());
        }

        if (bill.getUserId() != null) {
            // The user is stored as a pointer built from the user id alone, which is the form
            // avObjectToBillModel reads back.
            LCUser user = new LCUser();
            user.setObjectId(bill.getUserId());
            billObject.put("user", user);
        }

        return billObject;
    }

    /**
     * 获取某一条具体的账单数据
     */
    public BillModel getBillByBillId(Long billId) {
        // Clears greenDAO's identity scope so the query reloads the row from the database instead
        // of returning a cached entity. unique() returns null when no bill matches and throws if
        // more than one does.
        billModelDao.detachAll();
        return billModelDao.queryBuilder().where(BillModelDao.Properties.BillId.eq(billId))
                .unique();
    }

    //获取账户下的账单
    public List<BillModel> getBillByAccountId(Long accountId) {
        // The two branches differ only in the user condition. Both exclude sys status -1 and
        // return the newest bills first.
        LCUser currentUser = LCUser.getCurrentUser();
        if (currentUser != null) {
            return billModelDao.queryBuilder().where(
                    BillModelDao.Properties.AccountId.eq(accountId),
                    BillModelDao.Properties.SysStatus.notEq(-1),
                    BillModelDao.Properties.UserId.eq(currentUser.getObjectId())
            ).orderDesc(BillModelDao.Properties.Date).list();
        } else {
            return billModelDao.queryBuilder().where(
                    BillModelDao.Properties.AccountId.eq(accountId),
                    BillModelDao.Properties.SysStatus.notEq(-1),
                    BillModelDao.Properties.UserId.isNull()
            ).orderDesc(BillModelDao.Properties.Date).list();
        }
    }

    /**
     * Like getBillByAccountId, but limited to bills dated at or before date; the bound is
     * inclusive.
     */
    public List<BillModel> getBillsBeforeDateByAccountId(Long accountId, Date date) {
        LCUser currentUser = LCUser.getCurrentUser();
        if (currentUser != null) {
            return billModelDao.queryBuilder().where(
                    BillModelDao.Properties.AccountId.eq(accountId),
                    BillModelDao.Properties.SysStatus.notEq(-1),
                    BillModelDao.Properties.UserId.eq(currentUser.getObjectId()),
                    BillModelDao.Properties.Date.le(date)
            ).orderDesc(BillModelDao.Properties.Date).list();
        } else {
            return billModelDao.queryBuilder().where(
                    BillModelDao.Properties.AccountId.eq(accountId),
                    BillModelDao.Properties.SysStatus.notEq(-1),
                    BillModelDao.Properties.UserId.isNull(),
                    BillModelDao.Properties.Date.le(date)
            ).orderDesc(BillModelDao.Properties.Date).list();
        }
    }

    //获取账户下的转账记录
    public List<BillModel> getBillTransferByAccountId(Long accountId) {
        LCUser currentUser = LCUser.getCurrentUser();
        if (currentUser != null) {
            // The where conditions and the whereOr group are ANDed. A bill matches when it belongs
            // to the current user, is not marked -1, and the account is either its source or its
            // target.
            return billModelDao.queryBuilder().where(
                    BillModelDao.Properties.SysStatus.notEq(-1),
                    BillModelDao.Properties.UserId.eq(currentUser.getObjectId())
            ).whereOr(
                    BillModelDao.Properties.TransferFromAccountId.eq(accountId),
                    BillModelDao.Properties.TransferToAccountId.eq(accountId)
            ).orderDesc(BillModelDao.Properties.Date).list();
        } else {
            return billModelDao.queryBuilder().where(
                    BillModelDao.Properties.SysStatus.notEq(-1),
                    BillModelDao.Properties.UserId.isNull()
            ).whereOr(
                    BillModelDao.Properties.TransferFromAccountId.eq(accountId),
                    BillModelDao.Properties.TransferToAccountId.eq(accountId)
            ).orderDesc(BillModelDao.Properties.Date).list();
        }
    }

    //获取账户下某日期之前的转账记录
    public List<BillModel> getBillsTransferBeforeDateByAccountId(Long accountId, Date date) {
        LCUser currentUser = LCUser.getCurrentUser();
        if (currentUser != null) {
            // The date bound joins the AND conditions, so it applies to both the source and the
            // target match.
            return billModelDao.queryBuilder().where(
                    BillModelDao.Properties.SysStatus.notEq(-1),
                    BillModelDao.Properties.UserId.eq(currentUser.getObjectId()),
                    BillModelDao.Properties.Date.le(date)
            ).whereOr(
                    BillModelDao.Properties.TransferFromAccountId.eq(accountId),
                    BillModelDao.Properties.TransferToAccountId.eq(accountId)
            ).orderDesc(BillModelDao.Properties.Date).list();
        } else {
            return billModelDao.queryBuilder().where(
                    BillModelDao.Properties.SysStatus.notEq(-1),
                    BillModelDao.Properties.UserId.isNull(),
                    BillModelDao.Properties.Date.le(date)
            ).whereOr(
                    BillModelDao.Properties.TransferFromAccountId.eq(accountId),
                    BillModelDao.Properties.TransferToAccountId.eq(accountId)
            ).orderDesc(BillModelDao.Properties.Date).list();
        }
    }

    /**
     * 通过年-月-日 来获取账单
     */
    public List<BillModel> getBillOfDay(Date date, Long bookId, boolean isOpenProperty) {

        // Builds an inclusive range from 00:00:00.000 to 23:59:59.999 of the given date in the
        // default time zone, so between() catches every bill stamped that day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Date start = cal.getTime();

        //设置为23:59:59.999
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);

        Date end = cal.getTime();

        return billModelDao.queryBuilder().where(
                LCUser.getCurrentUser() != null ? BillModelDao.Properties.UserId.eq(LCUser.getCurrentUser().getObjectId()) : BillModelDao.Properties.UserId.isNull(),
                (isOpenProperty ? (BillModelDao.Properties.BillType.in(0, 1, 2)) : (BillModelDao.Properties.BillType.notEq(2))),
                BillModelDao.Properties.SysStatus.notEq(-1),
                BillModelDao.Properties.Date.between(start, end),
                BillModelDao.Properties.BookId.eq(bookId)).orderAsc(BillModelDao.Properties.Date).list();
    }

    /**
     * Returns each local day of the given month that has bills, with that day's outgoing and
     * incoming totals as one string. month is 1-based and is shifted down by one for Calendar.
     */
    public Map<Date, String> getMarkDay(int year, int month, Long bookId) {
        Map<Date, String> map = new HashMap<>();
        DatabaseManager mDatabaseManager;
        StringBuilder sql = new StringBuilder();
        Calendar cale = Calendar.getInstance();
        cale.set(Calendar.YEAR, year);
        cale.set(Calendar.MONTH, month - 1);
        cale.set(Calendar.DAY_OF_MONTH, 1);
        cale.set(Calendar.HOUR_OF_DAY, 0);
        cale.set(Calendar.MINUTE, 0);
        cale.set(Calendar.SECOND, 0);
        cale.set(Calendar.MILLISECOND, 0);
        Date minDate = cale.getTime();

        // getActualMaximum is read after the month is set, so the range ends on that month's real
        // last day, for example 30 for a 30-day month.
        cale.set(Calendar.DAY_OF_MONTH, cale.getActualMaximum(Calendar.DAY_OF_MONTH));
        cale.set(Calendar.HOUR_OF_DAY, 23);
        cale.set(Calendar.MINUTE, 59);
        cale.set(Calendar.SECOND, 59);
        cale.set(Calendar.MILLISECOND, 999);
        Date maxDate = cale.getTime();

        // DATE holds epoch milliseconds, so it is divided by 1000 for SQLite's unixepoch modifier
        // and turned into a local year-month-day string used for grouping. Type 0 costs sum into
        // OUTCOME, type 1 costs into INCOME, and other types add 0. The bare DATE column is taken
        // from one row of each group.
        sql.append("SELECT DATE,SUM(CASE WHEN BILL_TYPE = 0 THEN COST ELSE 0 END) AS 'OUTCOME',SUM(CASE WHEN BILL_TYPE = 1 THEN COST ELSE 0 END) AS 'INCOME',strftime('%Y-%m-%d',datetime(DATE/1000, 'unixepoch', 'localtime')) AS myDate FROM BILL_MODEL WHERE DATE BETWEEN " + minDate.getTime() + " AND " + maxDate.getTime());
        sql.append(" AND BOOK_ID = " + bookId);
        sql.append(" AND SYS_STATUS != -1");
        if (LCUser.currentUser() != null) {
            // The user id is embedded as a quoted string literal. The ISNULL branch matches bills
            // that have no user.
            sql.append(" AND BILL_MODEL.USER_ID = '" + LCUser.getCurrentUser().getObjectId() + "'");
        } else {
            sql.append(" AND BILL_MODEL.USER_ID ISNULL");
        }
        sql.append(" GROUP BY myDate ORDER BY myDate");

        mDatabaseManager = DatabaseManager.getInstance(mContext);
        Database db = mDatabaseManager.getDatabase();
        Cursor cursor = db.rawQuery(sql.toString(), null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The map key is a bill's own timestamp within that day, not midnight.
                long longTime = cursor.getLong(0);
                Date data = new Date(longTime);
                double outCom = cursor.getDouble(1);
                double inCom = cursor.getDouble(2);
                // Produces, for example, -12.50,+3.00 for 12.5 spent and 3 earned. Each value is
                // rounded to two decimals.
                map.put(data, String.format("-%.2f", outCom) + "," + String.format("+%.2f", inCom));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return map;
    }

    /**
     * Sums type 0 costs over the current billing month. Its bounds depend on billDay and are
     * computed by DateUtils.
     */
    public double getMonthOutCome(long bookId, int billDay) {
        DatabaseManager mDatabaseManager;
        LCUser user = LCUser.currentUser();

        //获取当前账单月份
        String billMonth = DateUtils.getBillMonthOfDate(billDay, new Date(System.currentTimeMillis()));
        // Reads the year from characters 0 to 3 and the month from characters 5 to 6 of the
        // returned string. It then subtracts 1 to get Calendar's zero-based month, so "03" becomes
        // 2.
        int billDayYear = Integer.parseInt(billMonth.substring(0, 4));
        int billDayMonth = Integer.parseInt(billMonth.substring(5, 7)) - 1;

        Date start = DateUtils.getBillMonthStartDate(billDay, billDayYear, billDayMonth);
        Date end = DateUtils.getBillMonthEndDate(billDay, billDayYear, billDayMonth);

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT SUM(cost) FROM BILL_MODEL WHERE BILL_TYPE=0");
        sql.append("  AND SYS_STATUS != -1");
        sql.append(" AND DATE BETWEEN " + start.getTime() + " AND " + end.getTime());
        sql.append(" AND BOOK_ID = " + bookId);
        if (user != null) {
            sql.append(" AND USER_ID= '" + LCUser.getCurrentUser().getObjectId() + "';");
        } else {
            sql.append(" AND USER_ID ISNULL;");
        }

        mDatabaseManager = DatabaseManager.getInstance(mContext);
        Cursor cursor = mDatabaseManager.getDaoSession().getDatabase().rawQuery(sql.toString(), null);

        // An aggregate with no GROUP BY gives one row, whose column 0 is read before the cursor is
        // closed.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            double result = cursor.getDouble(0);
            cursor.close();
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Mirrors getMonthOutCome for type 1 bills over the same billing-month range.
     */
    public double getMonthInCome(Long bookId, int billDay) {
        DatabaseManager mDatabaseManager;

        LCUser user = LCUser.currentUser();

        Date date = new Date(System.currentTimeMillis());
        String billMonth = DateUtils.getBillMonthOfDate(billDay, date);
        int billDayYear = Integer.parseInt(billMonth.substring(0, 4));
        int billDayMonth = Integer.parseInt(billMonth.substring(5, 7)) - 1;

        Date start = DateUtils.getBillMonthStartDate(billDay, billDayYear, billDayMonth);
        Date end = DateUtils.getBillMonthEndDate(billDay, billDayYear, billDayMonth);

        Calendar cale = Calendar.getInstance();
        cale.setTime(date);

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT SUM(cost) FROM BILL_MODEL WHERE BILL_TYPE = 1");
        sql.append("  AND SYS_STATUS != -1");
        sql.append(" AND DATE BETWEEN " + start.getTime() + " AND " + end.getTime());
        sql.append(" AND BOOK_ID = " + bookId);
        if (user != null) {
            sql.append(" AND USER_ID= '" + LCUser.getCurrentUser().getObjectId() + "';");
        } else {
            sql.append(" AND USER_ID ISNULL;");
        }

        mDatabaseManager = DatabaseManager.getInstance(mContext);

        Cursor cursor = mDatabaseManager.getDaoSession().getDatabase().rawQuery(sql.toString(), null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            double result = cursor.getDouble(0);
            cursor.close();
            return result;
        } else {
            return 0;
        }
    }

    //获取账单对应的手续费
    public BillModel getBillFeeModelByBillId(Long billId) {
        // Finds the bill whose LocalParentId points at billId; billModelToAvObject uploads this
        // same field as localParentId. unique() throws if more than one bill matches.
        return billModelDao.queryBuilder().where(BillModelDao.Properties.LocalParentId.eq(billId)).unique();
    }

    //获取今天支出的金额
    public double getTodayBillOutCome(Long bookId) {
        DatabaseManager mDatabaseManager;
        LCUser user = LCUser.currentUser();
        Date date = new Date(System.currentTimeMillis());

        // The range runs from today 00:00:00.000 to 23:59:59.999 in the default time zone.
        Calendar cale = Calendar.getInstance();
        cale.setTime(date);
        cale.set(Calendar.HOUR_OF_DAY, 0);
        cale.set(Calendar.MINUTE, 0);
        cale.set(Calendar.SECOND, 0);
        cale.set(Calendar.MILLISECOND, 0);
        Date minDate = cale.getTime();

        cale.set(Calendar.HOUR_OF_DAY, 23);
        cale.set(Calendar.MINUTE, 59);
        cale.set(Calendar.SECOND, 59);
        cale.set(Calendar.MILLISECOND, 999);
        Date maxDate = cale.getTime();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT SUM(cost) FROM BILL_MODEL WHERE BILL_TYPE=0");
        sql.append("  AND SYS_STATUS != -1");
        // SQLite reads the '+' before the upper bound as a unary plus, so the bound is unchanged.
        sql.append(" AND DATE BETWEEN " + minDate.getTime() + " AND +" + maxDate.getTime());
        sql.append(" AND BOOK_ID = " + bookId);
        if (user != null) {
            sql.append(" AND USER_ID= '" + LCUser.getCurrentUser().getObjectId() + "';");
        } else {
            sql.append(" AND USER_ID ISNULL;");
        }

        mDatabaseManager = DatabaseManager.getInstance(mContext);

        Cursor cursor = mDatabaseManager.getDaoSession().getDatabase().rawQuery(sql.toString(), null);

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            double result = cursor.getDouble(0);
            cursor.close();
            return result;
        } else {
            return 0;
        }
    }

    //获取最早的账单时间
    public Date getMinBillsDate(Long bookId) {
        // Loads every matching bill in ascending date order and takes the first. It returns null
        // when the book has no visible bills.
        List<BillModel> billModels = billModelDao.queryBuilder().where(LCUser.getCurrentUser() != null ? BillModelDao.Properties.UserId.eq(LCUser.getCurrentUser().getObjectId()) : BillModelDao.Properties.UserId.isNull(), BillModelDao.Properties.SysStatus.notEq(-1), BillModelDao.Properties.BookId.eq(bookId)).orderAsc(BillModelDao.Properties.Date).list();
        if (billModels.size() == 0) {
            return null;
        } else {
            return billModels.get(0).getDate();
        }
    }

    //获取最晚的账单时间
    public Date getMaxBillsDate(Long bookId) {
        // Same filter as getMinBillsDate, but sorted descending, so the first row is the latest
        // bill.
        List<BillModel> billModels = billModelDao.queryBuilder().where(LCUser.getCurrentUser() != null ? BillModelDao.Properties.UserId.eq(LCUser.getCurrentUser().getObjectId()) : BillModelDao.Properties.UserId.isNull(), BillModelDao.Properties.SysStatus.notEq(-1), BillModelDao.Properties.BookId.eq(bookId)).orderDesc(BillModelDao.Properties.Date).list();
        if (billModels.size() == 0) {
            return null;
        } else {
            return billModels.get(0).getDate();
        }
    }

    //修改一条账单记录
    public void updateBill(BillModel bill) {
        // Matches the row by its greenDAO key. updateBills and deleteBills below apply their whole
        // list in one transaction.
        billModelDao.update(bill);
    }

    public void updateBills(List<BillModel> billModels) {
        billModelDao.updateInTx(billModels);
    }

    public void deleteBills(List<BillModel> billModels) {
        billModelDao.deleteInTx(billModels);
    }

    public void deleteBillIds(List<Long> billIds) {
        // Deletes by greenDAO primary key inside one transaction.
        billModelDao.deleteByKeyInTx(billIds);
    }

    //根据传入的billIds返回已上传且未删除的账单
    public List<BillModel> getBillsByBillIds(List<Long> billIds) {
        // Returns only bills that have a server object id and are not marked -1. No user filter
        // applies here.
        return billModelDao.queryBuilder().where(
                BillModelDao.Properties.BillId.in(billIds),
                BillModelDao.Properties.BillObjectId.isNotNull(),
                BillModelDao.Properties.SysStatus.notEq(-1)).list();
    }
}
