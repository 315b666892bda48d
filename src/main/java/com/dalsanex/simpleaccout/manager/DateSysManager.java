/*
 * Keeps the local greenDAO tables for account books, bills, budgets, categories, accounts and
 * account change records in step with LeanCloud classes holding the same data for the logged-in
 * user. One lazily created instance holds a DAO per table, and both public methods work through
 * these same DAOs. sysData uploads every row whose SysStatus is below 9 and not -1. It then marks
 * those rows 9 with the server objectId and update time, deletes server objects for rows marked -1
 * that have an objectId, and drops those rows locally. loginSysData first uploads books made
 * before login and then calls sysData. If nothing is still pending, it wipes the local tables and
 * rebuilds them page by page from the server. Both methods call the blocking LeanCloud methods
 * (find, count, saveAll, fetch, delete, deleteAll) directly and return only when those calls
 * finish.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;

import com.dalsanex.simpleaccout.greendao.AccountBookBudgetModelDao;
import com.dalsanex.simpleaccout.greendao.AccountBookModelDao;
import com.dalsanex.simpleaccout.greendao.AccountChangeRecordModelDao;
import com.dalsanex.simpleaccout.greendao.AccountModelDao;
import com.dalsanex.simpleaccout.greendao.BillModelDao;
import com.dalsanex.simpleaccout.greendao.CategoryModelDao;
import com.dalsanex.simpleaccout.model.AccountBookBudgetModel;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.CategoryModel;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Singleton sync helper: the upload and download paths read and write the same six tables through
 * the DAOs held here.
 */
public class DateSysManager {

    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static DateSysManager dateSysManager;
    /**
     * Context from the first getInstance call, kept for the lifetime of the instance and handed to
     * CategoryManager, AccountBookManager and SharedPreferencesUtils.
     */
    private Context context;
    /**
     * One DAO per synced table, all taken from the same DaoSession in the constructor.
     */
    private AccountBookModelDao accountBookModelDao;
    private BillModelDao billModelDao;
    private CategoryModelDao categoryModelDao;
    private AccountChangeRecordModelDao accountChangeRecordModelDao;
    private AccountBookBudgetModelDao accountBookBudgetModelDao;
    private AccountModelDao accountModelDao;


    /**
     * Builds the instance on the first call only, so a Context passed on any later call is
     * ignored.
     */
    public static DateSysManager getInstance(Context context) {
        if (dateSysManager == null)
            dateSysManager = new DateSysManager(context);
        return dateSysManager;
    }

    /**
     * Looks up each DAO once from DatabaseManager's session, so later sync passes reuse them
     * without asking again.
     */
    private DateSysManager(Context context) {
        this.context = context;
        accountBookModelDao = DatabaseManager.getInstance(context).getDaoSession().getAccountBookModelDao();
        billModelDao = DatabaseManager.getInstance(context).getDaoSession().getBillModelDao();
        categoryModelDao = DatabaseManager.getInstance(context).getDaoSession().getCategoryModelDao();
        accountBookBudgetModelDao = DatabaseManager.getInstance(context).getDaoSession().getAccountBookBudgetModelDao();
        accountModelDao = DatabaseManager.getInstance(context).getDaoSession().getAccountModelDao();
        accountChangeRecordModelDao = DatabaseManager.getInstance(context).getDaoSession().getAccountChangeRecordModelDao();
    }

    /**
     * 系统同步数据
     */
    public void sysData() {
        // With no logged-in user the whole pass is skipped, and nothing changes locally or on the
        // server.
        LCUser vUser = LCUser.getCurrentUser();
        if (vUser != null) {
            //补全账本分类
            QueryBuilder<AccountBookModel> accountBookQb = accountBookModelDao.queryBuilder();
            // Selects books that already have an owner but no category list and are not marked -1
            // for deletion. These get a category list before they are uploaded.
            List<AccountBookModel> accountBookList = accountBookQb.where(accountBookQb.and(AccountBookModelDao.Properties.BookCategory.isNull(), AccountBookModelDao.Properties.UserId.isNotNull(), AccountBookModelDao.Properties.SysStatus.notEq(-1))).list();
            if (accountBookList.size() > 0) {
                // Reads all BookCategory entries the user stored on the server once, then matches
                // them to each local book by book type in the loop below.
                LCQuery<LCObject> query = new LCQuery<LCObject>("BookCategory");
                query.whereEqualTo("user", vUser);
                List<LCObject> bookCategories = query.find();
                for (int i = 0; i < accountBookList.size(); i++) {
                    AccountBookModel accountBookModel = accountBookList.get(i);
                    if (bookCategories != null) {
                        for (int j = 0; j < bookCategories.size(); j++) {
                            LCObject avObject = bookCategories.get(j);
                            int bookId = avObject.getInt("bookType");
                            String categoryId = avObject.getString("categoryIdString");
                            // Because of the null check on the book's own list, the first matching
                            // server entry wins. Once a list is set, later entries with the same
                            // bookType are skipped.
                            if (bookId == accountBookModel.getBookType() && accountBookModel.getBookCategory() == null) {
                                // categoryIdString holds comma-separated ids: "3,5,7" becomes [3,
                                // 5, 7]. A blank or non-numeric piece makes Long.parseLong throw
                                // NumberFormatException out of sysData, since no try surrounds
                                // this loop.
                                String categoryIdStr[] = categoryId.split(",");
                                List<Long> categoryIdLong = new ArrayList<>();
                                for (String anIdStr : categoryIdStr) {
                                    categoryIdLong.add(Long.parseLong(anIdStr));
                                }
                                accountBookModel.setBookCategory(categoryIdLong);
                                // Status 1 with a cleared sysTime marks the book as changed, so
                                // the pending-books query below picks it up for upload.
                                accountBookModel.setSysStatus(1);
                                accountBookModel.setSysTime(null);
                            }
                        }
                    }
                    // If no server entry matched, or the user had none, the book takes
                    // CategoryManager's default list for its type and is likewise marked changed.
                    if (accountBookModel.getBookCategory() == null) {
                        List<Long> categoryIds = CategoryManager.getInstance(context).getDefaultBookCategories(accountBookModel.getBookType());
                        accountBookModel.setBookCategory(categoryIds);
                        accountBookModel.setSysStatus(1);
                        accountBookModel.setSysTime(null);
                    }
                    if (accountBookModel.getUserId() == null) {
                        accountBookModel.setUserId(vUser.getObjectId());
                    }
                    // The filled book is written back before the upload query runs, because that
                    // query reads the books again from the table.
                    accountBookModelDao.update(accountBookModel);
                }
            }

            // Pending books are those with status below 9 and not -1. This includes the books just
            // given status 1 above.
            List<AccountBookModel> nochangeAccountBook = accountBookModelDao.queryBuilder().where(
                    AccountBookModelDao.Properties.SysStatus.lt(9), AccountBookModelDao.Properties.SysStatus.notEq(-1)
            ).list();
            if (nochangeAccountBook != null && nochangeAccountBook.size() > 0) {
                List<LCObject> accountBookObjects = new ArrayList<>();
                for (int i = 0; i < nochangeAccountBook.size(); i++) {
                    AccountBookModel accountBookModel = nochangeAccountBook.get(i);
                    if (accountBookModel.getUserId() == null) {
                        accountBookModel.setUserId(vUser.getObjectId());
                    }
                    // A fresh LCObject is built for each book. Setting the stored objectId makes
                    // the save update the existing server object instead of creating a new one.
                    LCObject avObject = new LCObject("AccountBook");
                    avObject.put("bookType", accountBookModel.getBookType());
                    avObject.put("bookId", accountBookModel.getBookId());
                    // The category list is sent as it is. After the fetch, the server's copy
                    // replaces the local list when the local one was set.
                    avObject.put("bookCategory", accountBookModel.getBookCategory());
                    avObject.put("bookBudget", accountBookModel.getBookBudget());
                    avObject.put("startDate", accountBookModel.getStartDate());
                    avObject.put("bookName", accountBookModel.getBookName());
                    if (accountBookModel.getBookObjectId() != null) {
                        avObject.setObjectId(accountBookModel.getBookObjectId());
                    }
                    // The owner pointer is built from the row's own userId, which is filled from
                    // the current user only when empty. Rows therefore keep the user they were
                    // first saved under.
                    LCUser avUser = new LCUser();
                    avUser.setObjectId(accountBookModel.getUserId());
                    avObject.put("user", avUser);
                    accountBookObjects.add(avObject);
                }
                try {
                    // One batch save covers all books. If it throws, the catch skips every local
                    // update, the rows keep their status, and the next sysData call sends them
                    // again.
                    LCObject.saveAll(accountBookObjects);
                    for (int i = 0; i < accountBookObjects.size(); i++) {
                        LCObject avObject = accountBookObjects.get(i);
                        // fetch reloads each saved object, so bookId, user, bookCategory and
                        // updatedAt are read back from what the server stored.
                        avObject.fetch();
                        Long bookId = avObject.getLong("bookId");
                        // Maps each server object back to its local row by bookId. A row that no
                        // longer exists locally gives null and is skipped.
                        AccountBookModel accountBookModel = accountBookModelDao.queryBuilder().where(AccountBookModelDao.Properties.BookId.eq(bookId)).unique();
                        if (accountBookModel != null) {
                            accountBookModel.setBookObjectId(avObject.getObjectId());
                            accountBookModel.setUserId(((LCUser) (avObject.get("user"))).getObjectId());
                            // Status 9 marks the row as synced, which keeps it out of the pending
                            // queries on the next pass.
                            accountBookModel.setSysStatus(9);
                            if (accountBookModel.getBookCategory() != null) {//不为空设置同步后的categoryId
                                accountBookModel.setBookCategory(avObject.getList("bookCategory"));
                            }
                            // sysTime records the server's update time from the last successful
                            // upload.
                            accountBookModel.setSysTime(avObject.getUpdatedAt());
                            accountBookModelDao.update(accountBookModel);
                        }
                    }
                } catch (Exception e) {
                    // The error is posted to Bugly as a handled exception and printed, and the
                    // pass goes on to the next table.
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            // Bills are sent one at a time, each inside its own try. A failing bill stays pending
            // while the others still go through.
            List<BillModel> nochangeBillList = billModelDao.queryBuilder().where(
                    BillModelDao.Properties.SysStatus.lt(9), BillModelDao.Properties.SysStatus.notEq(-1)
            ).list();
            if (nochangeBillList != null && nochangeBillList.size() > 0) {
                for (int i = 0; i < nochangeBillList.size(); i++) {
                    BillModel billModel = nochangeBillList.get(i);
                    if (billModel.getUserId() == null) {
                        billModel.setUserId(vUser.getObjectId());
                    }
                    // BillManager builds the server object. Whether that object carries an
                    // objectId decides between a first upload and an update.
                    LCObject avObject = BillManager.billModelToAvObject(billModel);
                    try {
                        // A null or empty objectId means the bill was never uploaded. Any server
                        // Bill with the same user and billId is deleted first, so the new save
                        // does not end up beside an older copy.
                        if (avObject.getObjectId() == null || "".equals(avObject.getObjectId())) {
                            //未上传过的账单，先删除服务器上相同billId的对象
                            LCQuery<LCObject> query = new LCQuery<LCObject>("Bill");
                            LCUser avUser = new LCUser();
                            avUser.setObjectId(billModel.getUserId());
                            query.whereEqualTo("user", avUser);
                            query.whereEqualTo("billId", billModel.getBillId());
                            List<LCObject> billObjects = query.find();
                            if (billObjects != null && billObjects.size() > 0) {
                                LCObject.deleteAll(billObjects);
                            }
                        }
                        // Makes the save return the stored fields, so getUpdatedAt below reads the
                        // server's time without a separate fetch.
                        avObject.setFetchWhenSave(true);
                        avObject.save();
                        // The local row is marked 9 only after save returns. On an exception it
                        // keeps its old status and is retried on the next pass.
                        billModel.setSysStatus(9);
                        billModel.setSysTime(avObject.getUpdatedAt());
                        billModel.setBillObjectId(avObject.getObjectId());
                        billModelDao.update(billModel);
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                    }
                }
            }


            // Budget upload follows the same batch pattern as books: build, saveAll, fetch, match
            // back by budgetId, then mark 9.
            List<AccountBookBudgetModel> nochangeBudgetList = accountBookBudgetModelDao.queryBuilder().where(
                    AccountBookBudgetModelDao.Properties.SysStatus.lt(9),
                    AccountBookBudgetModelDao.Properties.SysStatus.notEq(-1))
                    .list();
            if (nochangeBudgetList != null && nochangeBudgetList.size() > 0) {
                List<LCObject> objects = new ArrayList<>();
                for (int i = 0; i < nochangeBudgetList.size(); i++) {
                    AccountBookBudgetModel budgetModel = nochangeBudgetList.get(i);
                    if (budgetModel.getUserId() == null) {
                        budgetModel.setUserId(vUser.getObjectId());
                    }
                    LCUser avUser = new LCUser();
                    avUser.setObjectId(budgetModel.getUserId());
                    // The server class is CategoryBudget. The deletion pass and the login download
                    // use the same class name, so all three must agree.
                    LCObject budgetObject = new LCObject("CategoryBudget");
                    if (budgetModel.getBcObjectId() != null) {
                        budgetObject.setObjectId(budgetModel.getBcObjectId());
                    }
                    budgetObject.put("bookId", budgetModel.getBookId());
                    budgetObject.put("budgetId", budgetModel.getBudgetId());
                    budgetObject.put("budgetPrice", budgetModel.getBudgetPrice());
                    budgetObject.put("budgetType", budgetModel.getBudgetType());
                    budgetObject.put("categoryId", budgetModel.getCategoryId());
                    budgetObject.put("user", avUser);
                    objects.add(budgetObject);
                }
                try {
                    LCObject.saveAll(objects);
                    for (int i = 0; i < objects.size(); i++) {
                        LCObject budgetObject = objects.get(i);
                        budgetObject.fetch();
                        // budgetId is the value used to find the local row. greenDAO's unique()
                        // throws if two rows share it, and the catch below then ends this batch's
                        // local updates.
                        Long budgetId = budgetObject.getLong("budgetId");
                        AccountBookBudgetModel budgetModel = accountBookBudgetModelDao.queryBuilder()
                                .where(AccountBookBudgetModelDao.Properties.BudgetId.eq(budgetId))
                                .unique();
                        if (budgetModel != null) {
                            budgetModel.setUserId(((LCUser) budgetObject.get("user")).getObjectId());
                            budgetModel.setSysTime(budgetObject.getUpdatedAt());
                            budgetModel.setSysStatus(9);
                            budgetModel.setBcObjectId(budgetObject.getObjectId());
                            accountBookBudgetModelDao.update(budgetModel);
                        }
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            // Categories are uploaded in the same way and matched back by categoryId.
            List<CategoryModel> nochangeCategoryList = categoryModelDao.queryBuilder().where(
                    CategoryModelDao.Properties.SysStatus.lt(9), CategoryModelDao.Properties.SysStatus.notEq(-1)
            ).list();
            if (nochangeCategoryList != null && nochangeCategoryList.size() > 0) {
                List<LCObject> objects = new ArrayList<>();
                for (int i = 0; i < nochangeCategoryList.size(); i++) {
                    CategoryModel categoryModel = nochangeCategoryList.get(i);
                    if (categoryModel.getUserId() == null) {
                        categoryModel.setUserId(vUser.getObjectId());
                    }
                    LCUser user = new LCUser();
                    user.setObjectId(categoryModel.getUserId());
                    LCObject avObject = new LCObject("Category");
                    avObject.put("categoryOrder", categoryModel.getCategoryOrder());
                    avObject.put("iconName", categoryModel.getIconName());
                    avObject.put("categoryId", categoryModel.getCategoryId());
                    avObject.put("categoryType", categoryModel.getCategoryType());
                    avObject.put("user", user);
                    if (categoryModel.getCategoryObjectId() != null) {
                        avObject.setObjectId(categoryModel.getCategoryObjectId());
                    }
                    // categoryName is put after the objectId is set. The order does not matter,
                    // since put only fills fields before the batch save.
                    avObject.put("categoryName", categoryModel.getCategoryName());
                    objects.add(avObject);
                }
                try {
                    LCObject.saveAll(objects);
                    for (int i = 0; i < objects.size(); i++) {
                        LCObject avObject = objects.get(i);
                        avObject.fetch();
                        Long categoryId = avObject.getLong("categoryId");
                        CategoryModel categoryModel = categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.CategoryId.eq(categoryId)).unique();
                        if (categoryModel != null) {
                            categoryModel.setUserId(((LCUser) (avObject.get("user"))).getObjectId());
                            categoryModel.setSysTime(avObject.getUpdatedAt());
                            categoryModel.setSysStatus(9);
                            categoryModel.setCategoryObjectId(avObject.getObjectId());
                            categoryModelDao.update(categoryModel);
                        }
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            //同步账户
            List<AccountModel> nochangeAccountList = accountModelDao.queryBuilder()
                    .where(AccountModelDao.Properties.SysStatus.lt(9),
                            AccountModelDao.Properties.SysStatus.notEq(-1))
                    .list();
            // Accounts are converted by AccountManager. The loop after saveAll reads accountId and
            // user from each fetched object, so the converted object needs both.
            if (nochangeAccountList != null && nochangeAccountList.size() > 0) {
                List<LCObject> objects = new ArrayList<>();
                for (int i = 0; i < nochangeAccountList.size(); i++) {
                    AccountModel accountModel = nochangeAccountList.get(i);
                    if (accountModel.getUserId() == null) {
                        accountModel.setUserId(vUser.getObjectId());
                    }
                    LCObject avObject = AccountManager.accountModelToAvObject(accountModel);
                    objects.add(avObject);
                }
                try {
                    // A failure anywhere in this batch leaves all remaining accounts pending.
                    // Those already updated stay at 9.
                    LCObject.saveAll(objects);
                    for (int i = 0; i < objects.size(); i++) {
                        LCObject avObject = objects.get(i);
                        avObject.fetch();
                        Long accountId = avObject.getLong("accountId");
                        AccountModel accountModel = accountModelDao.queryBuilder()
                                .where(AccountModelDao.Properties.AccountId.eq(accountId))
                                .unique();
                        if (accountModel != null) {
                            accountModel.setUserId(((LCUser) (avObject.get("user"))).getObjectId());
                            accountModel.setSysTime(avObject.getUpdatedAt());
                            accountModel.setSysStatus(9);
                            accountModel.setAccountObjectId(avObject.getObjectId());
                            accountModelDao.update(accountModel);
                        }
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            //同步账户变更
            List<AccountChangeRecordModel> nochangeAccountChangeRecordModelList = accountChangeRecordModelDao.queryBuilder()
                    .where(AccountChangeRecordModelDao.Properties.SysStatus.lt(9),
                            AccountChangeRecordModelDao.Properties.SysStatus.notEq(-1))
                    .list();
            // Account change records follow the same batch pattern, matched back by
            // accountChangeId.
            if (nochangeAccountChangeRecordModelList != null && nochangeAccountChangeRecordModelList.size() > 0) {
                List<LCObject> objects = new ArrayList<>();
                for (int i = 0; i < nochangeAccountChangeRecordModelList.size(); i++) {
                    AccountChangeRecordModel accountChangeRecordModel = nochangeAccountChangeRecordModelList.get(i);
                    if (accountChangeRecordModel.getUserId() == null) {
                        accountChangeRecordModel.setUserId(vUser.getObjectId());
                    }
                    // AccountChangeRecordManager builds the server object. The fetch below reads
                    // accountChangeId and user from it.
                    LCObject avObject = AccountChangeRecordManager.accountChangeRecordModelToAvObject(accountChangeRecordModel);
                    objects.add(avObject);
                }
                try {
                    LCObject.saveAll(objects);
                    for (int i = 0; i < objects.size(); i++) {
                        LCObject avObject = objects.get(i);
                        avObject.fetch();
                        Long accountChangeId = avObject.getLong("accountChangeId");
                        AccountChangeRecordModel accountChangeRecordModel = accountChangeRecordModelDao.queryBuilder()
                                .where(AccountChangeRecordModelDao.Properties.AccountChangeId.eq(accountChangeId))
                                .unique();
                        if (accountChangeRecordModel != null) {
                            accountChangeRecordModel.setUserId(((LCUser) (avObject.get("user"))).getObjectId());
                            accountChangeRecordModel.setSysTime(avObject.getUpdatedAt());
                            accountChangeRecordModel.setSysStatus(9);
                            accountChangeRecordModel.setAccountChangeObjectId(avObject.getObjectId());
                            accountChangeRecordModelDao.update(accountChangeRecordModel);
                        }
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }


            //删除账本
            List<AccountBookModel> deleteAccountBookList = accountBookModelDao.queryBuilder()
                    .where(AccountBookModelDao.Properties.SysStatus.eq(-1),
                            AccountBookModelDao.Properties.BookObjectId.isNotNull())
                    .list();
            // Only rows marked -1 that already have a server objectId are deleted on the server
            // here. Rows marked -1 without one are left in the table by this pass.
            if (deleteAccountBookList != null && deleteAccountBookList.size() > 0) {
                List<LCObject> objects = new ArrayList<>();
                for (int i = 0; i < deleteAccountBookList.size(); i++) {
                    AccountBookModel accountBookModel = deleteAccountBookList.get(i);
                    // A bare object with only the objectId is enough for deleteAll. bookId is put
                    // on it only to find the local row afterwards.
                    LCObject avObject = new LCObject("AccountBook");
                    avObject.setObjectId(accountBookModel.getBookObjectId());
                    avObject.put("bookId", accountBookModel.getBookId());
                    objects.add(avObject);
                }
                try {
                    // Local rows are removed only after the batch delete returns, so a failed
                    // delete leaves them marked -1 for the next pass.
                    LCObject.deleteAll(objects);
                    for (int i = 0; i < objects.size(); i++) {
                        LCObject avObject = objects.get(i);
                        // The bookId is passed as the key of the local row to remove.
                        accountBookModelDao.deleteByKey(avObject.getLong("bookId"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            //删除Bill
            List<BillModel> deleteBillList = billModelDao.queryBuilder()
                    .where(BillModelDao.Properties.SysStatus.eq(-1), BillModelDao.Properties.BillObjectId.isNotNull())
                    .list();
            // Bills marked -1 are deleted in the same way, with billId used as the local row key.
            if (deleteBillList != null && deleteBillList.size() > 0) {
                List<LCObject> objects = new ArrayList<>();
                for (int i = 0; i < deleteBillList.size(); i++) {
                    BillModel billModel = deleteBillList.get(i);
                    LCObject avObject = new LCObject("Bill");
                    avObject.setObjectId(billModel.getBillObjectId());
                    avObject.put("billId", billModel.getBillId());
                    objects.add(avObject);
                }
                try {
                    LCObject.deleteAll(objects);
                    for (int i = 0; i < objects.size(); i++) {
                        LCObject avObject = objects.get(i);
                        Long billId = avObject.getLong("billId");
                        billModelDao.deleteByKey(billId);
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            //删除账户
            List<AccountModel> deleteAccountModelList = accountModelDao.queryBuilder()
                    .where(AccountModelDao.Properties.SysStatus.eq(-1),
                            AccountModelDao.Properties.AccountObjectId.isNotNull())
                    .list();
            // Accounts marked -1 are deleted in the same way, with accountId used as the local row
            // key.
            if (deleteAccountModelList != null && deleteAccountModelList.size() > 0) {
                List<LCObject> objects = new ArrayList<>();
                for (int i = 0; i < deleteAccountModelList.size(); i++) {
                    AccountModel accountModel = deleteAccountModelList.get(i);
                    LCObject avObject = new LCObject("Account");
                    avObject.setObjectId(accountModel.getAccountObjectId());
                    avObject.put("accountId", accountModel.getAccountId());
                    objects.add(avObject);
                }
                try {
                    LCObject.deleteAll(objects);
                    for (int i = 0; i < objects.size(); i++) {
                        LCObject avObject = objects.get(i);
                        accountModelDao.deleteByKey(avObject.getLong("accountId"));
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            //删除账户记录
            List<AccountChangeRecordModel> deleteAccountChangeRecordModelList = accountChangeRecordModelDao.queryBuilder()
                    .where(AccountChangeRecordModelDao.Properties.SysStatus.eq(-1),
                            AccountChangeRecordModelDao.Properties.AccountChangeObjectId.isNotNull())
                    .list();
            // Account change records marked -1 are deleted in the same way, keyed by
            // accountChangeId.
            if (deleteAccountChangeRecordModelList != null && deleteAccountChangeRecordModelList.size() > 0) {
                List<LCObject> objects = new ArrayList<>();
                for (int i = 0; i < deleteAccountChangeRecordModelList.size(); i++) {
                    AccountChangeRecordModel accountChangeRecordModel = deleteAccountChangeRecordModelList.get(i);
                    LCObject avObject = new LCObject("AccountChangeRecord");
                    avObject.setObjectId(accountChangeRecordModel.getAccountChangeObjectId());
                    avObject.put("accountChangeId", accountChangeRecordModel.getAccountChangeId());
                    objects.add(avObject);
                }
                try {
                    LCObject.deleteAll(objects);
                    for (int i = 0; i < objects.size(); i++) {
                        LCObject avObject = objects.get(i);
                        accountChangeRecordModelDao.deleteByKey(avObject.getLong("accountChangeId"));
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            //删除分类
            List<CategoryModel> deleteCategoryList = categoryModelDao.queryBuilder()
                    .where(CategoryModelDao.Properties.SysStatus.eq(-1),
                            CategoryModelDao.Properties.CategoryObjectId.isNotNull())
                    .list();
            // Categories marked -1 are deleted in the same way, keyed by categoryId.
            if (deleteCategoryList != null && deleteCategoryList.size() > 0) {
                List<LCObject> objects = new ArrayList<>();
                for (int i = 0; i < deleteCategoryList.size(); i++) {
                    CategoryModel categoryModel = deleteCategoryList.get(i);
                    LCObject avObject = new LCObject("Category");
                    avObject.setObjectId(categoryModel.getCategoryObjectId());
                    avObject.put("categoryId", categoryModel.getCategoryId());
                    objects.add(avObject);
                }
                try {
                    LCObject.deleteAll(objects);
                    for (int i = 0; i < objects.size(); i++) {
                        LCObject avObject = objects.get(i);
                        categoryModelDao.deleteByKey(avObject.getLong("categoryId"));
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }
            }

            //删除预算
            List<AccountBookBudgetModel> deleteBudgetsList =
                    accountBookBudgetModelDao.queryBuilder().where(
                            AccountBookBudgetModelDao.Properties.SysStatus.eq(-1),
                            AccountBookBudgetModelDao.Properties.BcObjectId.isNotNull())
                            .list();
            // Budgets marked -1 are deleted in the same way, keyed by budgetId.
            if (deleteBudgetsList != null && deleteBudgetsList.size() > 0) {
                List<LCObject> deleteObjects = new ArrayList<>();
                for (int i = 0; i < deleteBudgetsList.size(); i++) {
                    AccountBookBudgetModel budgetModel = deleteBudgetsList.get(i);
                    LCObject budgetObject = new LCObject("CategoryBudget");
                    budgetObject.setObjectId(budgetModel.getBcObjectId());
                    budgetObject.put("budgetId", budgetModel.getBudgetId());
                    deleteObjects.add(budgetObject);
                }
                try {
                    LCObject.deleteAll(deleteObjects);
                    for (int i = 0; i < deleteObjects.size(); i++) {
                        LCObject budgetObject = deleteObjects.get(i);
                        accountBookBudgetModelDao.deleteByKey(budgetObject.getLong("budgetId"));
                    }
                } catch (Exception e) {
                    CrashReport.postCatchedException(e);
                    e.printStackTrace();
                }

            }

        }

    }


    /**
     * 登陆后同步数据
     */
    public void loginSysData() {
        // Nothing runs without a logged-in user. curUser is attached directly to objects uploaded
        // here.
        LCUser curUser = LCUser.getCurrentUser();
        if (curUser != null) {
            // Books with no userId were created before login. Only pending ones (status below 9
            // and not -1) are considered for upload.
            List<AccountBookModel> nochangeAccountBook = accountBookModelDao.queryBuilder().where(
                    AccountBookModelDao.Properties.UserId.isNull(),
                    AccountBookModelDao.Properties.SysStatus.lt(9),
                    AccountBookModelDao.Properties.SysStatus.notEq(-1)
            ).list();
            LCQuery<LCObject> accountBookAvOQuery = new LCQuery<>("AccountBook");
            accountBookAvOQuery.whereEqualTo("user", LCUser.getCurrentUser());
            try {
                List<LCObject> accountBookSaveObjectList = new ArrayList<>();
                // count() asks the server how many AccountBook objects the user already owns. A
                // positive count means local books are merged selectively; zero means they are all
                // uploaded.
                if (accountBookAvOQuery.count() > 0) {
                    if (nochangeAccountBook != null && nochangeAccountBook.size() > 0)
                        for (int i = 0; i < nochangeAccountBook.size(); i++) {
                            AccountBookModel modelTemp = nochangeAccountBook.get(i);
                            // Counts the local bills belonging to this book. A book with bills, or
                            // with status 1, is uploaded.
                            long count = billModelDao
                                    .queryBuilder().where(
                                            BillModelDao.Properties.BookId.eq(modelTemp.getBookId())).count();
                            if ((count > 0 || modelTemp.getSysStatus() == 1)) {
                                LCObject avObject = new LCObject("AccountBook");
                                avObject.put("bookType", modelTemp.getBookType());
                                avObject.put("bookId", modelTemp.getBookId());
                                avObject.put("bookBudget", modelTemp.getBookBudget());
                                avObject.put("bookName", modelTemp.getBookName());
                                avObject.put("startDate", modelTemp.getStartDate());
                                avObject.put("bookCategory", modelTemp.getBookCategory());
                                avObject.put("user", curUser);
                                avObject.setFetchWhenSave(true);
                                accountBookSaveObjectList.add(avObject);
                            } else {
                                // A book with no bills and a status other than 1 is removed only
                                // when it has status 0, type 0 and the name 日常. Any other such
                                // book is neither uploaded nor deleted here.
                                if (modelTemp.getSysStatus() == 0) {
                                    if (modelTemp.getBookType() == 0) {
                                        if
                                                ("日常".equals(modelTemp.getBookName())) {
                                            //不同步本地无用日记账
                                            AccountBookManager.getInstance(context).delete(modelTemp);
                                        }
                                    }
                                }
                            }
                        }
                } else {//没有同步的账本，上传本地的账本
                    // With no books on the server, every pending pre-login book is uploaded,
                    // whether or not it has bills.
                    if (nochangeAccountBook != null && nochangeAccountBook.size() > 0)
                        for (int i = 0; i < nochangeAccountBook.size(); i++) {
                            AccountBookModel modelTemp = nochangeAccountBook.get(i);
                            LCObject avObject = new LCObject("AccountBook");
                            avObject.put("bookType", modelTemp.getBookType());
                            avObject.put("bookId", modelTemp.getBookId());
                            avObject.put("bookBudget", modelTemp.getBookBudget());
                            avObject.put("bookName", modelTemp.getBookName());
                            avObject.put("startDate", modelTemp.getStartDate());
                            avObject.put("bookCategory", modelTemp.getBookCategory());
                            avObject.put("user", curUser);
                            avObject.setFetchWhenSave(true);
                            accountBookSaveObjectList.add(avObject);
                        }

                }
                // Saved books are matched back exactly as in sysData: objectId, owner, status 9,
                // the stored category list and update time.
                if (accountBookSaveObjectList.size() > 0) {
                    LCObject.saveAll(accountBookSaveObjectList);
                    for (int i = 0; i < accountBookSaveObjectList.size(); i++) {
                        LCObject avObject = accountBookSaveObjectList.get(i);
                        avObject.fetch();
                        Long bookId = avObject.getLong("bookId");
                        AccountBookModel model = accountBookModelDao.queryBuilder().where(AccountBookModelDao.Properties.BookId.eq(bookId)).unique();
                        if (model != null) {
                            model.setBookObjectId(avObject.getObjectId());
                            model.setUserId(((LCUser) (avObject.get("user"))).getObjectId());
                            model.setSysStatus(9);
                            if (model.getBookCategory() != null) {//不为空设置同步后的categoryId
                                model.setBookCategory(avObject.getList("bookCategory"));
                            }
                            model.setSysTime(avObject.getUpdatedAt());
                            accountBookModelDao.update(model);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures here are reported and swallowed. The flow still goes on to sysData and
                // the rebuild.
                CrashReport.postCatchedException(e);
                e.printStackTrace();
            }
            // Pending local changes are pushed first. The local tables are then wiped and rebuilt
            // from the server. If anything is still pending, the local data is kept as it is.
            sysData();
            if (hasPendingRecords()) {
                return;
            }
            // The bill table is left out of this wipe. Its deleteAll sits inside the bill
            // download's try further down.
            accountBookModelDao.deleteAll();
            accountBookBudgetModelDao.deleteAll();
            accountModelDao.deleteAll();
            accountChangeRecordModelDao.deleteAll();
            //删除本地私有分类
            List<CategoryModel> categoryModelList = categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.IsPrivate.eq(1)).list();
            // Only private categories (IsPrivate 1) are removed, and other category rows stay.
            // Every category downloaded below is stored as private again.
            categoryModelDao.deleteInTx(categoryModelList);

            //重新获得账本
            Calendar cal2 = Calendar.getInstance();
            //按创建时间分页读取该日期之后的账本
            cal2.set(2000, 0, 1);
            // This fixed date on cal2 is the lower bound of createdAt for the first page of every
            // class below.
            Date lastDate = cal2.getTime();
            LCQuery<LCObject> query = new LCQuery<LCObject>("AccountBook");
            query.limit(1000);
            query.orderByAscending("createdAt");
            query.whereGreaterThan("createdAt", lastDate);
            query.whereEqualTo("user", curUser);
            List<LCObject> itemList = new ArrayList<LCObject>();
            List<LCObject> avoList = query.find();
            itemList.addAll(avoList);
            // Each page holds at most 1000 rows in createdAt order, and the next page starts after
            // the last row's createdAt. With 2500 books the pages hold 1000, 1000 and 500, and the
            // 500 page ends the loop. With exactly 1000 books an extra, empty query ends it.
            while (avoList.size() == 1000) {
                query.whereGreaterThan("createdAt", avoList.get(avoList.size() - 1).getCreatedAt());
                avoList = query.find();
                itemList.addAll(avoList);
            }
            for (int i = 0; i < itemList.size(); i++) {
                LCObject avo = itemList.get(i);
                // The user pointer is read only for its objectId. Each downloaded book is stored
                // as synced (status 9) with the server's updatedAt.
                LCUser user = (LCUser) avo.get("user");
                AccountBookModel accountBookModel = new AccountBookModel();
                accountBookModel.setSysStatus(9);
                accountBookModel.setSysTime(avo.getUpdatedAt());
                accountBookModel.setBookType(avo.getInt("bookType"));
                accountBookModel.setBookName(avo.getString("bookName"));
                accountBookModel.setBookBudget(avo.getDouble("bookBudget"));
                accountBookModel.setBookCategory(avo.getList("bookCategory"));
                accountBookModel.setBookId(avo.getLong("bookId"));
                accountBookModel.setStartDate(avo.getInt("startDate"));
                accountBookModel.setUserId(user.getObjectId());
                accountBookModel.setBookObjectId(avo.getObjectId());
                // insertOrReplace overwrites a row with the same key, so a book still present
                // locally is replaced rather than duplicated.
                accountBookModelDao.insertOrReplace(accountBookModel);
            }
            //分页读取账单，最多20页
            lastDate = cal2.getTime();
            LCQuery<LCObject> query1 = new LCQuery<LCObject>("Bill");
            query1.limit(1000);
            query1.orderByAscending("createdAt");
            query1.whereGreaterThan("createdAt", lastDate);
            query1.whereEqualTo("user", curUser);
            List<LCObject> billToday = new ArrayList<LCObject>();
            try {
                List<LCObject> avoList1 = query1.find();
                billToday.addAll(avoList1);
                // m counts the pages read. It starts at 1 for the first page and the loop breaks
                // when it reaches 20, so at most 20 pages of 1000, or 20000 bills, are read.
                int m = 1;
                while (avoList1.size() == 1000) {
                    query1.whereGreaterThan("createdAt", avoList1.get(avoList1.size() - 1).getCreatedAt());
                    avoList1 = query1.find();
                    billToday.addAll(avoList1);
                    m++;
                    if (m == 20) {
                        break;
                    }
                }
                billModelDao.deleteAll();
            } catch (Exception e) {
                // The local bills are replaced only once the server's bills were read, so a failed
                // read keeps them.
                e.printStackTrace();
            }
            // Sorting by billId puts server objects with the same billId next to each other, which
            // the duplicate check below relies on. The long difference is reduced to its sign,
            // because compare returns an int.
            Collections.sort(billToday, new Comparator<LCObject>() {
                @Override
                public int compare(LCObject lhs, LCObject rhs) {
                    long i = lhs.getLong("billId") -
                            rhs.getLong("billId");
                    if (i > 0) return 1;
                    else if (i < 0) return -1;
                    else return 0;
                }
            });
            for (int i = 0; i < billToday.size(); i++) {
                LCObject avo = billToday.get(i);
                BillModel billModel = BillManager.avObjectToBillModel(avo);
                billModel.setSysStatus(9);
                billModel.setSysTime(avo.getUpdatedAt());
                // For billIds 4 and 4, the second object sees the first as a duplicate. The first
                // is deleted on the server when the check below allows it. Because billId is the
                // local key, the second insertOrReplace then overwrites the first one's row.
                if (i > 0) {
                    BillModel billModelTemp = BillManager.avObjectToBillModel(billToday.get(i - 1));
                    if (billModelTemp.getBillId().longValue() == billModel.getBillId().longValue()) {
                        //判断是否删除重复的LCobject
                        LCObject avoFR = billToday.get(i - 1);
                        // Objects with no ACL, or whose ACL denies write to the current user, stay
                        // on the server. The delete call is outside any try, so a failure ends
                        // loginSysData here.
                        if (avoFR.getACL() != null && avoFR.getACL().getWriteAccess(curUser)) {
                            avoFR.delete();
                        }
                    }
                }
                billModelDao.insertOrReplace(billModel);
            }

            lastDate = cal2.getTime();
            LCQuery<LCObject> queryCategory = new LCQuery<LCObject>("Category");
            queryCategory.limit(1000);
            queryCategory.orderByAscending("createdAt");
            queryCategory.whereGreaterThan("createdAt", lastDate);
            queryCategory.whereEqualTo("user", curUser);
            List<LCObject> categoryItemList = new ArrayList<LCObject>();
            List<LCObject> categoryAvoList = queryCategory.find();
            categoryItemList.addAll(categoryAvoList);
            while (categoryAvoList.size() == 1000) {
                queryCategory.whereGreaterThan("createdAt", categoryAvoList.get(categoryAvoList.size() - 1).getCreatedAt());
                categoryAvoList = queryCategory.find();
                categoryItemList.addAll(categoryAvoList);
            }
            // Every downloaded category is marked private (IsPrivate 1), which is what the wipe
            // above and hasPendingRecords select on.
            for (int i = 0; i < categoryItemList.size(); i++) {
                LCObject avo = categoryItemList.get(i);
                CategoryModel model = new CategoryModel();
                LCUser user = (LCUser) avo.get("user");
                model.setCategoryId(avo.getLong("categoryId"));
                model.setUserId(user.getObjectId());
                model.setSysStatus(9);
                model.setSysTime(avo.getUpdatedAt());
                model.setCategoryObjectId(avo.getObjectId());
                model.setCategoryName(avo.getString("categoryName"));
                model.setCategoryOrder(avo.getInt("categoryOrder"));
                model.setCategoryType(avo.getInt("categoryType"));
                model.setIconName(avo.getString("iconName"));
                model.setIsPrivate(1);
                categoryModelDao.insertOrReplace(model);
            }
            lastDate = cal2.getTime();

            LCQuery<LCObject> queryAccount = new LCQuery<LCObject>("Account");
            queryAccount.limit(1000);
            queryAccount.orderByAscending("createdAt");
            queryAccount.whereGreaterThan("createdAt", lastDate);
            queryAccount.whereEqualTo("user", curUser);
            List<LCObject> accountItemList = new ArrayList<LCObject>();
            List<LCObject> accountAvoList = queryAccount.find();
            accountItemList.addAll(accountAvoList);
            while (accountAvoList.size() == 1000) {
                queryAccount.whereGreaterThan("createdAt", accountAvoList.get(accountAvoList.size() - 1).getCreatedAt());
                accountAvoList = queryAccount.find();
                accountItemList.addAll(accountAvoList);
            }
            for (int i = 0; i < accountItemList.size(); i++) {
                LCObject avo = accountItemList.get(i);
                // AccountManager converts the server object. Only the sync status and time are set
                // here.
                AccountModel model = AccountManager.avObjectToAccountModel(avo);
                model.setSysStatus(9);
                model.setSysTime(avo.getUpdatedAt());
                accountModelDao.insertOrReplace(model);
            }

            lastDate = cal2.getTime();
            LCQuery<LCObject> queryAccountChange = new LCQuery<LCObject>("AccountChangeRecord");
            queryAccountChange.limit(1000);
            queryAccountChange.orderByAscending("createdAt");
            queryAccountChange.whereGreaterThan("createdAt", lastDate);
            queryAccountChange.whereEqualTo("user", curUser);
            List<LCObject> accountChangeItemList = new ArrayList<LCObject>();
            List<LCObject> accountChangeAvoList = queryAccountChange.find();
            accountChangeItemList.addAll(accountChangeAvoList);

            while (accountChangeAvoList.size() == 1000) {
                queryAccountChange.whereGreaterThan("createdAt", accountChangeAvoList.get(accountChangeAvoList.size() - 1).getCreatedAt());
                accountChangeAvoList = queryAccountChange.find();
                accountChangeItemList.addAll(accountChangeAvoList);
            }
            for (int i = 0; i < accountChangeItemList.size(); i++) {
                LCObject avo = accountChangeItemList.get(i);
                // AccountChangeRecordManager converts the server object. Only the sync status and
                // time are set here.
                AccountChangeRecordModel model = AccountChangeRecordManager.avObjectToAccountChangeRecord(avo);
                model.setSysStatus(9);
                model.setSysTime(avo.getUpdatedAt());
                accountChangeRecordModelDao.insertOrReplace(model);
            }
            lastDate = cal2.getTime();

            LCQuery<LCObject> queryCategoryBudget = new LCQuery<LCObject>("CategoryBudget");
            queryCategoryBudget.limit(1000);
            queryCategoryBudget.orderByAscending("createdAt");
            queryCategoryBudget.whereGreaterThan("createdAt", lastDate);
            queryCategoryBudget.whereEqualTo("user", curUser);
            List<LCObject> categoryBudgetItemList = new ArrayList<LCObject>();
            List<LCObject> categoryBudgetAvoList = queryCategoryBudget.find();
            categoryBudgetItemList.addAll(categoryBudgetAvoList);

            while (categoryBudgetAvoList.size() == 1000) {
                queryCategoryBudget.whereGreaterThan("createdAt", categoryBudgetAvoList.get(categoryBudgetAvoList.size() - 1).getCreatedAt());
                categoryBudgetAvoList = queryCategoryBudget.find();
                categoryBudgetItemList.addAll(categoryBudgetAvoList);
            }
            for (int i = 0; i < categoryBudgetItemList.size(); i++) {
                LCObject avo = categoryBudgetItemList.get(i);
                // Budgets are built field by field from the CategoryBudget object and stored as
                // synced, keyed by budgetId as in the upload path.
                AccountBookBudgetModel model = new AccountBookBudgetModel();
                LCUser user = (LCUser) avo.get("user");
                model.setCategoryId(avo.getLong("categoryId"));
                model.setUserId(user.getObjectId());
                model.setSysStatus(9);
                model.setBudgetId(avo.getLong("budgetId"));
                model.setSysTime(avo.getUpdatedAt());
                model.setBcObjectId(avo.getObjectId());
                model.setBudgetPrice(avo.getDouble("budgetPrice"));
                model.setBookId(avo.getLong("bookId"));
                model.setCategoryId(avo.getLong("categoryId"));
                model.setBudgetType(avo.getInt("budgetType"));
                accountBookBudgetModelDao.insertOrReplace(model);
            }
            //验证选中账本是否存在
            long selectedBook = (long) SharedPreferencesUtils.getParam(context, "share_pre_book_id", (long) 0);
            // The saved selected book id (0 when none was stored) may no longer match any book
            // after the rebuild. If the lookup finds nothing, the selection is switched.
            AccountBookModel selectBook = accountBookModelDao
                    .queryBuilder()
                    .where(AccountBookModelDao.Properties.BookId.eq(selectedBook)).unique();
            if (selectBook == null) {
                List<AccountBookModel> list = accountBookModelDao
                        .queryBuilder().list();
                if (list != null && list.size() > 0) {
                    // Picks the first row of an unordered query. With no books at all, the saved
                    // id is left as it was.
                    SharedPreferencesUtils.setParam(context, "share_pre_book_id", list.get(0).getBookId());
                }
            }
        }
    }

    /**
     * Returns true when any table still holds a row awaiting upload (status below 9 and not -1).
     * For categories only private rows count, matching the rows the wipe removes. Rows marked -1
     * are not counted, so pending deletions alone never stop the rebuild.
     */
    private boolean hasPendingRecords() {
        return accountBookModelDao.queryBuilder().where(AccountBookModelDao.Properties.SysStatus.lt(9), AccountBookModelDao.Properties.SysStatus.notEq(-1)).count() > 0
                || billModelDao.queryBuilder().where(BillModelDao.Properties.SysStatus.lt(9), BillModelDao.Properties.SysStatus.notEq(-1)).count() > 0
                || accountBookBudgetModelDao.queryBuilder().where(AccountBookBudgetModelDao.Properties.SysStatus.lt(9), AccountBookBudgetModelDao.Properties.SysStatus.notEq(-1)).count() > 0
                || accountModelDao.queryBuilder().where(AccountModelDao.Properties.SysStatus.lt(9), AccountModelDao.Properties.SysStatus.notEq(-1)).count() > 0
                || accountChangeRecordModelDao.queryBuilder().where(AccountChangeRecordModelDao.Properties.SysStatus.lt(9), AccountChangeRecordModelDao.Properties.SysStatus.notEq(-1)).count() > 0
                || categoryModelDao.queryBuilder().where(CategoryModelDao.Properties.IsPrivate.eq(1), CategoryModelDao.Properties.SysStatus.lt(9), CategoryModelDao.Properties.SysStatus.notEq(-1)).count() > 0;
    }

}
