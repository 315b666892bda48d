/*
 * Manages the local account table and derives live account balances. A singleton lazily takes the
 * greenDAO account DAO from DatabaseManager and keeps the first Context, which getAccountBalance
 * passes to BillManager and AccountChangeRecordManager. Two static converters map accounts to and
 * from LeanCloud Account objects using matching keys. Listing queries scope rows to the signed-in
 * LeanCloud user, or to rows with no user when signed out, hide sys status -1 and split accounts
 * by archived state, with loadAccounts and loadArchivedAccounts ordered by the order column
 * descending.
 */
package com.dalsanex.simpleaccout.manager;

import android.content.Context;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.dalsanex.simpleaccout.greendao.AccountModelDao;
import com.dalsanex.simpleaccout.greendao.DaoSession;
import com.dalsanex.simpleaccout.model.AccountChangeRecordModel;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.BillModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：账户的管理类
 */
public class AccountManager {

    /**
     * Set on the first getInstance call and shared by all callers.
     */
    private static AccountModelDao accountModelDao;
    private static AccountManager instance;
    private static Context mContext;

    private AccountManager() {

    }

    /**
     * Fills the instance, the Context and the DAO on first use only; later calls ignore their
     * Context argument.
     */
    public synchronized static AccountManager getInstance(Context context) {

        if (instance == null) {
            instance = new AccountManager();
        }

        if (mContext == null) {
            mContext = context;
        }

        if (accountModelDao == null) {
            //获取greenDao
            DatabaseManager manager = DatabaseManager.getInstance(context);
            DaoSession daoSession = manager.getDaoSession();
            //获取账户Dao
            accountModelDao = daoSession.getAccountModelDao();
        }

        return instance;
    }

    //  AV对象转换成AccountModel
    public static AccountModel avObjectToAccountModel(LCObject avObject) {
        // Each cloud key read here is written under the same name by accountModelToAvObject, so
        // both sides must change together.
        AccountModel model = new AccountModel();
        model.setAccountId(avObject.getLong("accountId"));
        model.setAccountIcon(avObject.getString("accountIcon"));
        model.setAccountName(avObject.getString("accountName"));
        model.setAccountType(avObject.getInt("accountType"));
        // The cloud value is a double narrowed to float, so the local balance keeps only about
        // seven significant digits.
        model.setAccountBalance((float)avObject.getDouble("accountBalance"));
        model.setCreditJson(avObject.getString("creditJson"));
        model.setAccountCategory(avObject.getString("accountCategory"));
        model.setAccountObjectId(avObject.getObjectId());
        model.setOrder(avObject.getLong("order"));
        model.setIsArchived(avObject.getBoolean("isArchived"));
        model.setIsAddAll(avObject.getBoolean("isAddAll"));
        model.setRemark(avObject.getString("remark"));
        model.setCreateDate(avObject.getDate("createDate"));
        model.setUpdateDate(avObject.getDate("updateDate"));


        // 更新的记录ID
        if (avObject.getObjectId() != null) {
            model.setAccountObjectId(avObject.getObjectId());
        }

        // 用户key
        if(avObject.getLCObject("user") != null){
            // Keeps only the owner's object id from the user pointer.
            model.setUserId(avObject.getLCObject("user").getObjectId());
        }


        return model;
    }

    // 获取账户的实时账户金额
    public double getAccountBalance(Long accountId) {
        // Starts from zero rather than the stored accountBalance, so the result is built only from
        // bills and change records.
        double amount = 0;

        // Ordinary bills and transfer bills come from separate queries and are merged into one
        // list before summing.
        List<BillModel> billModels = BillManager.getInstance(mContext).getBillByAccountId(accountId);
        List<BillModel> billTransferModels = BillManager.getInstance(mContext).getBillTransferByAccountId(accountId);
        List<AccountChangeRecordModel> accountRecordsByAccountId = AccountChangeRecordManager.getInstance(mContext).getAccountRecordsByAccountId(accountId);
        // A null bill list becomes empty so transfers can still be added to it.
        if (billModels == null) {
            billModels = new ArrayList<>();
        }
        if (billTransferModels != null) {
            billModels.addAll(billTransferModels);
        }


        if (billModels.size() > 0) {
            for (int i = 0; i < billModels.size(); i++) {
                BillModel billModel = billModels.get(i);
                // Type 0 subtracts the cost, type 1 adds it, and type 2 is a transfer: the
                // absolute cost is subtracted when this account is the source and added when it is
                // the destination. Example: a type 1 bill of 30, a type 0 bill of 10 and a
                // transfer of 5 out of this account give 30 - 10 - 5 = 15.
                if (billModel.getBillType() == 0) {
                    amount -= billModel.getCost();
                } else if (billModel.getBillType() == 1) {
                    amount += billModel.getCost();
                } else if (billModel.getBillType() == 2 && accountId != null && billModel.getTransferFromAccountId() != null && accountId.longValue() == billModel.getTransferFromAccountId().longValue()) {
                    amount -= Math.abs(billModel.getCost());
                } else if (billModel.getBillType() == 2 && accountId != null && billModel.getTransferToAccountId() != null && accountId.longValue() == billModel.getTransferToAccountId().longValue()) {
                    amount += Math.abs(billModel.getCost());
                }
            }
        }

        // Change record amounts are added with the sign they are stored with; a record of -20
        // turns the 15 above into -5.
        if (accountRecordsByAccountId != null && accountRecordsByAccountId.size() > 0) {
            for (int i = 0; i < accountRecordsByAccountId.size(); i++) {
                amount = amount + accountRecordsByAccountId.get(i).getAmount();
            }
        }
        return amount;
    }

    // 获取账户数目
    public long getAccountNumbersCount() {
        // Signed out, the count stays 0 even when rows without a user exist, unlike the listing
        // methods.
        LCUser currentUser = LCUser.getCurrentUser();
        long accountNumbers = 0;
        if (currentUser != null) {
            accountNumbers = accountModelDao.queryBuilder().where(AccountModelDao.Properties.UserId.eq(currentUser.getObjectId()), AccountModelDao.Properties.SysStatus.notEq(-1)).count();

        }
        return accountNumbers;
    }

    // AccountModel转换成Av对象
    public static LCObject accountModelToAvObject(AccountModel accountModel) {
        // Writes the same keys avObjectToAccountModel reads back.
        LCObject account = new LCObject("Account");
        account.put("accountId", accountModel.getAccountId());
        account.put("accountIcon", accountModel.getAccountIcon());
        account.put("accountName", accountModel.getAccountName());
        account.put("accountType", accountModel.getAccountType());

        account.put("accountCategory", accountModel.getAccountCategory());
        account.put("order", accountModel.getOrder());
        account.put("isArchived", accountModel.getIsArchived());
        account.put("accountBalance", accountModel.getAccountBalance());
        account.put("creditJson", accountModel.getCreditJson());
        account.put("isAddAll", accountModel.getIsAddAll());
        account.put("remark", accountModel.getRemark());

        account.put("createDate", accountModel.getCreateDate());
        account.put("updateDate", accountModel.getUpdateDate());

        // 更新的记录ID
        if (accountModel.getAccountObjectId() != null) {
            // With an object id set, a save updates that cloud record; otherwise a new one is
            // created.
            account.setObjectId(accountModel.getAccountObjectId());
        }

        // 用户的id
        if (accountModel.getUserId() != null) {
            // An LCUser holding only the stored object id serves as the pointer to the owning
            // user.
            LCUser user = new LCUser();
            user.setObjectId(accountModel.getUserId());
            account.put("user", user);
        }
        // Asks LeanCloud to return the saved fields after a save.
        account.setFetchWhenSave(true);

        return account;
    }

    // 添加某个账户
    public long insertAccount(AccountModel accountModel) {
        // insertOrReplace overwrites a row with the same primary key, so this also updates an
        // existing account.
        return accountModelDao.insertOrReplace(accountModel);
    }

    // 获取未归档的账户，不包括类型为4、5的账户
    public List<AccountModel> loadAccountsWithoutLoad() {
        LCUser currentUser = LCUser.getCurrentUser();
        List<AccountModel> accountModels = null;
        if (currentUser != null) {
            // Unlike loadAccounts, this leaves out account types 4 and 5 and applies no ordering.
            accountModels = accountModelDao.queryBuilder().where(AccountModelDao.Properties.SysStatus.notEq(-1), AccountModelDao.Properties.AccountType.notIn(4, 5), AccountModelDao.Properties.UserId.eq(LCUser.getCurrentUser().getObjectId()), AccountModelDao.Properties.IsArchived.notEq(true)).list();
        } else {
            accountModels = accountModelDao.queryBuilder().where(AccountModelDao.Properties.SysStatus.notEq(-1), AccountModelDao.Properties.AccountType.notIn(4, 5), AccountModelDao.Properties.UserId.isNull(), AccountModelDao.Properties.IsArchived.notEq(true)).list();
        }

        return accountModels;
    }

    // 获取未归档的全部账户，按order倒序
    public List<AccountModel> loadAccounts() {
        LCUser currentUser = LCUser.getCurrentUser();
        List<AccountModel> accountModels = null;
        if (currentUser != null) {
            accountModels = accountModelDao.queryBuilder().where(AccountModelDao.Properties.SysStatus.notEq(-1), AccountModelDao.Properties.UserId.eq(LCUser.getCurrentUser().getObjectId()), AccountModelDao.Properties.IsArchived.notEq(true)).orderDesc(AccountModelDao.Properties.Order).list();
        } else {
            accountModels = accountModelDao.queryBuilder().where(AccountModelDao.Properties.SysStatus.notEq(-1), AccountModelDao.Properties.UserId.isNull(), AccountModelDao.Properties.IsArchived.notEq(true)).orderDesc(AccountModelDao.Properties.Order).list();
        }
        return accountModels;
    }

    // 获取某个账户
    public AccountModel loadAccountById(Long accountId) {
        // Looks up by accountId among rows not marked -1; unique() returns null when none match
        // and throws when two match.
        return accountModelDao.queryBuilder().where(AccountModelDao.Properties.SysStatus.notEq(-1), AccountModelDao.Properties.AccountId.eq(accountId)).unique();
    }

    // 删除某个账户
    public void deleteAccountByAccountId(Long accountId) {
        // Removes the local row by the DAO's primary key outright, rather than marking it -1; no
        // cloud object is touched.
        accountModelDao.deleteByKey(accountId);
    }

    // 更新某个账户
    public void updateAccount(AccountModel accountModel) {
        // Writes all columns of the row matching the model's primary key.
        accountModelDao.update(accountModel);
    }


    public AccountModel getAccountByAccountName(String accountName) {
        LCUser user = LCUser.currentUser();
        // Matches the signed-in user's accounts, or accounts without a user when signed out; when
        // names repeat, the first match is returned.
        List<AccountModel> accountModels = accountModelDao.queryBuilder().where(AccountModelDao.Properties.SysStatus.notEq(-1), AccountModelDao.Properties.AccountName.eq(accountName), user != null ? AccountModelDao.Properties.UserId.eq(user.getObjectId()) : AccountModelDao.Properties.UserId.isNull()).list();
        if (accountModels != null && accountModels.size()>0){
            return accountModels.get(0);
        }
        return null;
    }

    public List<AccountModel> loadArchivedAccounts() {
        LCUser currentUser = LCUser.getCurrentUser();
        List<AccountModel> accountModels = null;
        if (currentUser != null) {
            // The archived counterpart of loadAccounts, with the same user scope, status filter
            // and descending order.
            accountModels = accountModelDao.queryBuilder().where(AccountModelDao.Properties.SysStatus.notEq(-1), AccountModelDao.Properties.UserId.eq(LCUser.getCurrentUser().getObjectId()), AccountModelDao.Properties.IsArchived.eq(true)).orderDesc(AccountModelDao.Properties.Order).list();
        } else {
            accountModels = accountModelDao.queryBuilder().where(AccountModelDao.Properties.SysStatus.notEq(-1), AccountModelDao.Properties.UserId.isNull(), AccountModelDao.Properties.IsArchived.eq(true)).orderDesc(AccountModelDao.Properties.Order).list();
        }
        return accountModels;
    }
}
