/*
 * Manages account book budget rows in the local greenDAO table through a singleton that takes its
 * DAO from DatabaseManager's session once and keeps the first Context passed in. Deleting a book's
 * category budgets splits the rows by whether they carry a cloud object id. Rows without one are
 * removed locally at once. The others are deleted from the LeanCloud CategoryBudget class, then
 * removed locally on success or marked with sys status -1 on failure. Reads skip rows marked -1,
 * and the budget total is summed with raw SQL through the DatabaseManager database reached via the
 * stored Context.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;
import android.database.Cursor;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.greendao.AccountBookBudgetModelDao;
import com.dalsanex.simpleaccout.greendao.DaoSession;
import com.dalsanex.simpleaccout.model.AccountBookBudgetModel;

import java.util.ArrayList;
import java.util.List;

public class AccountBookBudgetManager {

    /**
     * Shared by every caller and set only on the first getInstance call, so a later Context never
     * changes which session it comes from.
     */
    private static AccountBookBudgetModelDao accountBookBudgetModelDao;
    private static AccountBookBudgetManager instance;
    /**
     * Kept from the first getInstance call only; getCategoryBudgetPrice needs it to reach the raw
     * database.
     */
    private static Context mContext;

    private AccountBookBudgetManager() {
    }

    // 单例模式
    public synchronized static AccountBookBudgetManager getInstance(Context context) {
        // The DAO, the instance and the Context are each filled lazily and never replaced;
        // synchronized keeps two first calls from building two of them.
        if (accountBookBudgetModelDao == null) {
            DatabaseManager manager = DatabaseManager.getInstance(context);
            DaoSession daoSession = manager.getDaoSession();
            accountBookBudgetModelDao = daoSession.getAccountBookBudgetModelDao();
        }


        if (instance == null) {
            instance = new AccountBookBudgetManager();
        }

        if (mContext == null) {
            mContext = context;
        }

        return instance;
    }

    //    删除某个账本下面全部分类预算
    public void deleteCategoryBudget(long book_id) {
        // 删除本地数据库中，某个账本下面的全部预算
        List<AccountBookBudgetModel> localBudgets = accountBookBudgetModelDao.queryBuilder().where(AccountBookBudgetModelDao.Properties.BookId.eq(book_id), AccountBookBudgetModelDao.Properties.BcObjectId.isNull()).list();
        // Only budgets that have a cloud object id and belong to the current user go to the cloud;
        // with no user signed in there are none.
        final List uploadBudgets = LCUser.getCurrentUser() == null ? new ArrayList() : accountBookBudgetModelDao.queryBuilder().where(AccountBookBudgetModelDao.Properties.BookId.eq(book_id), AccountBookBudgetModelDao.Properties.BcObjectId.isNotNull(), AccountBookBudgetModelDao.Properties.UserId.eq(LCUser.getCurrentUser().getObjectId())).list();

        // 删除本账本下面的全部预算（本地的）
        accountBookBudgetModelDao.deleteInTx(localBudgets);


        // Rows with a cloud id are not removed before the cloud answers, so a failed cloud delete
        // leaves them in the table marked -1 rather than losing them.
        if (uploadBudgets != null && uploadBudgets.size() > 0) {
            List<LCObject> avObjects = new ArrayList<>();
            for (AccountBookBudgetModel model :  (List<AccountBookBudgetModel>)uploadBudgets) {
                // Each cloud object carries only its class name and object id, which is what the
                // batch delete needs to address the existing records.
                LCObject budgetObject = new LCObject("CategoryBudget");
                budgetObject.setObjectId(model.getBcObjectId());
                avObjects.add(budgetObject);
            }

            // The batch delete runs asynchronously, so this method returns before the cloud rows
            // are gone; the callback works on the final uploadBudgets list.
            LCObject.deleteAllInBackground(avObjects).subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                @Override
                public void done(LCException e) {
                    if (e == null) {
                        // On success the same rows are removed locally in one transaction,
                        // matching the cloud state.
                        accountBookBudgetModelDao.deleteInTx(uploadBudgets);
                    } else {
                        // On any error every row of the batch is kept but set to sys status -1,
                        // which getCategoryBudget and getCategoryBudgetPrice treat as deleted.
                        for (int i = 0; i < uploadBudgets.size(); i++) {
                            AccountBookBudgetModel model = (AccountBookBudgetModel) uploadBudgets.get(i);
                            model.setSysStatus(-1);
                            accountBookBudgetModelDao.update(model);
                        }
                    }
                }
            }));
        }
    }

    // 删除一个预算
    public void deleteBudget(AccountBookBudgetModel accountBookBudgetModel) {
        // Removes the local row only; no cloud object is touched.
        accountBookBudgetModelDao.delete(accountBookBudgetModel);
    }

    /**
     * Inserts a new row or overwrites the one with the same primary key, returning the row id
     * greenDAO reports.
     */
    public Long insertOrReplace(AccountBookBudgetModel accountBookBudgetModel) {
        return accountBookBudgetModelDao.insertOrReplace(accountBookBudgetModel);
    }


    // 获取某个账本下未删除的分类预算
    public List<AccountBookBudgetModel> getCategoryBudget(Long BookId) {
        // Rows with sys status -1 are hidden, including budgets whose cloud delete failed.
        return accountBookBudgetModelDao.queryBuilder().where(AccountBookBudgetModelDao.Properties.BookId.eq(BookId), AccountBookBudgetModelDao.Properties.SysStatus.notEq(-1)).list();
    }

    // 获取当前账本的全部分类预算
    public double getCategoryBudgetPrice(Long book_id) {
        // Stays 0 when the query returns no cursor or an empty one.
        double totalCategoryPrice = 0;

        StringBuffer stringBuffer = new StringBuffer();
        // Sums only type 0 budgets of this book that are not marked -1 and whose category is not
        // marked -1; for example budgets of 100 and 50, where the second one's category has status
        // -1, give 100.
        stringBuffer.append("SELECT SUM(BUDGET_PRICE) FROM ACCOUNT_BOOK_BUDGET_MODEL WHERE BOOK_ID = "+book_id);
        stringBuffer.append(" AND ACCOUNT_BOOK_BUDGET_MODEL.SYS_STATUS != -1");
        stringBuffer.append(" AND BUDGET_TYPE = 0");
        stringBuffer.append(" AND CATEGORY_ID IN (SELECT _id FROM CATEGORY_MODEL WHERE CATEGORY_MODEL.SYS_STATUS != -1)");
        Cursor cursor = DatabaseManager.getInstance(mContext).getDatabase().rawQuery(stringBuffer.toString(),null);

        if (cursor != null && cursor.moveToFirst()) {
            // An aggregate query returns a single row, so the loop reads one value; with more rows
            // the last would win.
            do {
                totalCategoryPrice = cursor.getDouble(0);
            } while (cursor.moveToNext());
        }

        // Closed whenever a cursor was obtained, including an empty result.
        if (cursor != null) {
            cursor.close();
        }

        return totalCategoryPrice;
    }

}
