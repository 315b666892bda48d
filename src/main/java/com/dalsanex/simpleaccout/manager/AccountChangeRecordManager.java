/*
 * Stores records of changes to an account's amount in the local greenDAO table and converts them
 * to and from LeanCloud AccountChangeRecord objects. A singleton lazily takes its DAO from
 * DatabaseManager, while the two static converters need no instance. Queries return one account's
 * records for the signed-in user, or those with no user id when signed out, excluding sys status
 * -1; one variant also limits them to records created at or before a date.
 * AccountManager.getAccountBalance adds the amounts of these records into an account's balance.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.dalsanex.simpleaccout.greendao.AccountChangeRecordModelDao;
import com.dalsanex.simpleaccout.greendao.DaoSession;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;

import java.util.Date;
import java.util.List;

public class AccountChangeRecordManager {
    /**
     * Assigned once on the first getInstance call and shared by all callers; later calls ignore
     * their Context.
     */
    private static AccountChangeRecordModelDao accountChangeRecordModelDao;
    private static AccountChangeRecordManager instance;
    private static Context mContext;

    private AccountChangeRecordManager() {
    }

    // 单例模式
    public synchronized static AccountChangeRecordManager getInstance(Context context) {
        if (accountChangeRecordModelDao == null) {
            DatabaseManager manager = DatabaseManager.getInstance(context);
            DaoSession daoSession = manager.getDaoSession();
            accountChangeRecordModelDao = daoSession.getAccountChangeRecordModelDao();
        }

        if (instance == null) {
            instance = new AccountChangeRecordManager();
        }

        if (mContext == null) {
            mContext = context;
        }

        return instance;
    }

    /**
     * Writes the five data fields under the same keys avObjectToAccountChangeRecord reads back, so
     * renaming a key on one side breaks the round trip.
     */
    public static LCObject accountChangeRecordModelToAvObject(AccountChangeRecordModel accountChangeRecordModel) {
        LCObject accountChangeRecord = new LCObject("AccountChangeRecord");
        // Asks LeanCloud to return the saved fields after a save, so the object then holds values
        // set on the server.
        accountChangeRecord.setFetchWhenSave(true);

        accountChangeRecord.put("accountId", accountChangeRecordModel.getAccountId());
        accountChangeRecord.put("amount", accountChangeRecordModel.getAmount());
        accountChangeRecord.put("type", accountChangeRecordModel.getType());
        accountChangeRecord.put("accountChangeId", accountChangeRecordModel.getAccountChangeId());
        accountChangeRecord.put("createDate", accountChangeRecordModel.getCreateDate());

        // 更新的记录ID
        if (accountChangeRecordModel.getAccountChangeObjectId() != null) {
            // With an object id set, a save updates that cloud record; without one, a new record
            // is created.
            accountChangeRecord.setObjectId(accountChangeRecordModel.getAccountChangeObjectId());
        }

        // 用户的id
        if (accountChangeRecordModel.getUserId() != null) {
            // An LCUser holding only the stored object id serves as the pointer to the owning
            // user.
            LCUser user = new LCUser();
            user.setObjectId(accountChangeRecordModel.getUserId());
            accountChangeRecord.put("user", user);
        }

        return accountChangeRecord;
    }

    public static AccountChangeRecordModel avObjectToAccountChangeRecord(LCObject accountChangeRecord) {
        AccountChangeRecordModel accountChangeRecordModel = new AccountChangeRecordModel();
        // Reads back the keys written by accountChangeRecordModelToAvObject; the local primary key
        // and sys status are left unset.
        accountChangeRecordModel.setAccountId(accountChangeRecord.getLong("accountId"));
        accountChangeRecordModel.setAmount(accountChangeRecord.getDouble("amount"));
        accountChangeRecordModel.setAccountChangeId(accountChangeRecord.getLong("accountChangeId"));
        accountChangeRecordModel.setType(accountChangeRecord.getInt("type"));
        accountChangeRecordModel.setCreateDate(accountChangeRecord.getDate("createDate"));

        // 更新的记录ID
        if (accountChangeRecord.getObjectId() != null) {
            accountChangeRecordModel.setAccountChangeObjectId(accountChangeRecord.getObjectId());
        }

        // 用户key
        if(accountChangeRecord.getLCObject("user") != null){
            // Keeps only the owner's object id from the user pointer.
            accountChangeRecordModel.setUserId(accountChangeRecord.getLCObject("user").getObjectId());
        }

        return accountChangeRecordModel;
    }


    // 添加账户修改记录
    public long insertAccountRecord(AccountChangeRecordModel accountChangeRecordModel) {
        // insertOrReplace overwrites a row with the same primary key, so saving an existing record
        // again updates it instead of failing.
        return accountChangeRecordModelDao.insertOrReplace(accountChangeRecordModel);
    }

    // 获取某个账户的记录
    public List<AccountChangeRecordModel> getAccountRecordsByAccountId(Long accountId) {
        // The user check picks between two queries that differ only in the owner condition.
        LCUser currentUser = LCUser.getCurrentUser();

        List<AccountChangeRecordModel> accountModels = null;
        if (currentUser != null) {
            accountModels = accountChangeRecordModelDao.queryBuilder().where(AccountChangeRecordModelDao.Properties.AccountId.eq(accountId), AccountChangeRecordModelDao.Properties.SysStatus.notEq(-1), AccountChangeRecordModelDao.Properties.UserId.eq(currentUser.getObjectId())).list();
        } else {
            accountModels = accountChangeRecordModelDao.queryBuilder().where(AccountChangeRecordModelDao.Properties.AccountId.eq(accountId), AccountChangeRecordModelDao.Properties.SysStatus.notEq(-1), AccountChangeRecordModelDao.Properties.UserId.isNull()).list();
        }
        return accountModels;
    }

    // 获取某个账户某个日期之前的记录
    public List<AccountChangeRecordModel> getAccountRecordsBeforeDateByAccountId(Long accountId, Date date) {
        LCUser currentUser = LCUser.getCurrentUser();

        List<AccountChangeRecordModel> accountModels = null;
        if (currentUser != null) {
            // le makes the date bound inclusive, so a record created exactly at date is returned.
            accountModels = accountChangeRecordModelDao.queryBuilder().where(AccountChangeRecordModelDao.Properties.AccountId.eq(accountId), AccountChangeRecordModelDao.Properties.SysStatus.notEq(-1), AccountChangeRecordModelDao.Properties.CreateDate.le(date), AccountChangeRecordModelDao.Properties.UserId.eq(currentUser.getObjectId())).list();
        } else {
            accountModels = accountChangeRecordModelDao.queryBuilder().where(AccountChangeRecordModelDao.Properties.AccountId.eq(accountId), AccountChangeRecordModelDao.Properties.SysStatus.notEq(-1), AccountChangeRecordModelDao.Properties.CreateDate.le(date), AccountChangeRecordModelDao.Properties.UserId.isNull()).list();
        }
        return accountModels;
    }


    public void updateAccountRecord(AccountChangeRecordModel accountChangeRecordModel) {
        // Writes all columns of the row matching the model's primary key.
        accountChangeRecordModelDao.update(accountChangeRecordModel);
    }

    public void deleteAccountRecord(AccountChangeRecordModel accountChangeRecordModel) {
        // Removes the local row only; the cloud copy is untouched here.
        accountChangeRecordModelDao.delete(accountChangeRecordModel);
    }

    public void deleteAccountRecord(List<AccountChangeRecordModel> accountChangeRecordModels) {
        // Deletes the whole list in one transaction.
        accountChangeRecordModelDao.deleteInTx(accountChangeRecordModels);
    }

}
