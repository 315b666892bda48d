/*
 * Manages account book rows in the local greenDAO table through a singleton that lazily takes its
 * DAO from DatabaseManager and keeps the first Context it is given. initAccountBook seeds a
 * default book when the table is empty and stores its generated book id in shared preferences
 * under share_pre_book_id, so getInstance must have run with a Context first. Listing filters by
 * the signed-in LeanCloud user, or by rows with no user when signed out, and hides rows with sys
 * status -1.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;

import cn.leancloud.LCUser;

import com.dalsanex.simpleaccout.greendao.AccountBookModelDao;
import com.dalsanex.simpleaccout.greendao.DaoSession;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.dalsanex.simpleaccout.utils.UniqueIDUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountBookManager {

    private static AccountBookModelDao accountBookModelDao;
    private static AccountBookManager instance;
    private static Context mContext;

    private AccountBookManager() {
    }

    // 单例模式
    public synchronized static AccountBookManager getInstance(Context context) {
        if (accountBookModelDao == null) {
            DatabaseManager manager = DatabaseManager.getInstance(context);
            DaoSession daoSession = manager.getDaoSession();
            accountBookModelDao = daoSession.getAccountBookModelDao();
        }


        if (instance == null) {
            instance = new AccountBookManager();
        }

        if (mContext == null) {
            mContext = context;
        }

        return instance;
    }

    public void initAccountBook() {
        // Generated before the emptiness check, so an id is drawn even when no book gets created.
        long uniqueId = UniqueIDUtils.genUniqueNum();

        // Counts every row regardless of user or status, so any existing book, even one marked -1
        // or owned by another user, prevents seeding.
        if (accountBookModelDao.queryBuilder().count() == 0) {

            AccountBookModel accountBookModel = new AccountBookModel();
            accountBookModel.setBookName("日常");
            accountBookModel.setBookType(0);

            ArrayList<Long> ids = new ArrayList<>();
            // Attaches category ids 1001 through 1041 inclusive, 41 entries, to the default book.
            for (long i = 1001; i <= 1041; i++) {
                ids.add(i);
            }
            accountBookModel.setBookCategory(ids);

            accountBookModel.setBookBudget(0.0);
            accountBookModel.setBookId(uniqueId);
            accountBookModel.setSysStatus(0);
            long id = accountBookModelDao.insert(accountBookModel);
            // The preference gets the generated book id, not the returned row id, and is written
            // only when the insert reports a positive row id.
            if (id > 0) {
                SharedPreferencesUtils.setParam(mContext,"share_pre_book_id",uniqueId);
            }
        }
    }

    public long insertOrReplace(AccountBookModel accountBookModel) {
        return accountBookModelDao.insertOrReplace(accountBookModel);
    }

    public void delete(AccountBookModel accountBookModel) {
        accountBookModelDao.delete(accountBookModel);
    }

    public List<AccountBookModel> getAccountBooks() {
        LCUser currentUser = LCUser.currentUser();
        // Signed out, only rows with a null user id are listed, so books owned by a user stay
        // hidden.
        return accountBookModelDao.queryBuilder()
                .where(currentUser != null ?
                                AccountBookModelDao.Properties.UserId.eq(currentUser.getObjectId())
                                : AccountBookModelDao.Properties.UserId.isNull(),
                        AccountBookModelDao.Properties.SysStatus.notEq(-1)
                )
                .list();

    }

    public AccountBookModel getAccountBook(Long bookId) {
        // unique() returns null when no row matches and throws when several share the book id;
        // rows marked -1 are still found here.
        return accountBookModelDao.queryBuilder()
                .where(AccountBookModelDao.Properties.BookId.eq(bookId))
                .unique();
    }

}
