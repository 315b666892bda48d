package com.dalsanex.simpleaccout.model;

import com.dalsanex.simpleaccout.greendao.AccountBookModelDao;
import com.dalsanex.simpleaccout.greendao.AccountModelDao;
import com.dalsanex.simpleaccout.greendao.CategoryModelDao;
import com.dalsanex.simpleaccout.greendao.DaoSession;
import com.dalsanex.simpleaccout.greendao.StringConverter;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * 账单实体类
 */

@Entity
public class BillModel {

    @Id
    private Long billId;
    //金额
    private double cost;
    //年、月(0-11)、日
    private int year;
    private int month;
    private int day;
    //年-周
    private String week;
    //账单时间
    private Date date;
    //备注
    private String remark;
    //用户id，未登录为null
    private String userId;
    //0支出，1收入，2转账
    private int billType;
    //账户
    private Long accountId;
    @ToOne(joinProperty = "accountId")
    private AccountModel account;
    //转出账户
    private Long transferFromAccountId;
    @ToOne(joinProperty = "transferFromAccountId")
    private AccountModel transferFromAccount;
    //转入账户
    private Long transferToAccountId;
    @ToOne(joinProperty = "transferToAccountId")
    private AccountModel transferToAccount;
    //手续费账单所属的转账账单id
    private Long localParentId;
    //类别
    private Long categoryId;
    @ToOne(joinProperty = "categoryId")
    private CategoryModel category;
    //账本
    private Long bookId;
    @ToOne(joinProperty = "bookId")
    private AccountBookModel book;
    //附件图片（网址或本地路径）
    @Convert(converter = StringConverter.class, columnType = String.class)
    private List<String> images;
    //对应后台云端。账单云端唯一标识
    private String billObjectId;
    //同步状态，9已同步，小于9待同步，-1已删除
    private int sysStatus;
    //同步时间
    private Date sysTime;

    @Generated
    public BillModel(Long billId, double cost, int year, int month, int day, String week,
            Date date, String remark, String userId, int billType, Long accountId,
            Long transferFromAccountId, Long transferToAccountId, Long localParentId,
            Long categoryId, Long bookId, List<String> images, String billObjectId,
            int sysStatus, Date sysTime) {
        this.billId = billId;
        this.cost = cost;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.date = date;
        this.remark = remark;
        this.userId = userId;
        this.billType = billType;
        this.accountId = accountId;
        this.transferFromAccountId = transferFromAccountId;
        this.transferToAccountId = transferToAccountId;
        this.localParentId = localParentId;
        this.categoryId = categoryId;
        this.bookId = bookId;
        this.images = images;
        this.billObjectId = billObjectId;
        this.sysStatus = sysStatus;
        this.sysTime = sysTime;
    }

    @Generated
    public BillModel() {
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getTransferFromAccountId() {
        return transferFromAccountId;
    }

    public void setTransferFromAccountId(Long transferFromAccountId) {
        this.transferFromAccountId = transferFromAccountId;
    }

    public Long getTransferToAccountId() {
        return transferToAccountId;
    }

    public void setTransferToAccountId(Long transferToAccountId) {
        this.transferToAccountId = transferToAccountId;
    }

    public Long getLocalParentId() {
        return localParentId;
    }

    public void setLocalParentId(Long localParentId) {
        this.localParentId = localParentId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getBillObjectId() {
        return billObjectId;
    }

    public void setBillObjectId(String billObjectId) {
        this.billObjectId = billObjectId;
    }

    public int getSysStatus() {
        return sysStatus;
    }

    public void setSysStatus(int sysStatus) {
        this.sysStatus = sysStatus;
    }

    public Date getSysTime() {
        return sysTime;
    }

    public void setSysTime(Date sysTime) {
        this.sysTime = sysTime;
    }

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    @Generated
    private transient Long account__resolvedKey;

    @Generated
    private transient Long transferFromAccount__resolvedKey;

    @Generated
    private transient Long transferToAccount__resolvedKey;

    @Generated
    private transient Long category__resolvedKey;

    @Generated
    private transient Long book__resolvedKey;

    /** To-one relationship, resolved on first access. */
    @Generated
    public AccountModel getAccount() {
        Long __key = this.accountId;
        if (account__resolvedKey == null || !account__resolvedKey.equals(__key)) {
            AccountModelDao targetDao = session().getAccountModelDao();
            AccountModel accountNew = targetDao.load(__key);
            synchronized (this) {
                account = accountNew;
                account__resolvedKey = __key;
            }
        }
        return account;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void setAccount(AccountModel account) {
        synchronized (this) {
            this.account = account;
            accountId = account == null ? null : account.getAccountId();
            account__resolvedKey = accountId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public AccountModel getTransferFromAccount() {
        Long __key = this.transferFromAccountId;
        if (transferFromAccount__resolvedKey == null || !transferFromAccount__resolvedKey.equals(__key)) {
            AccountModelDao targetDao = session().getAccountModelDao();
            AccountModel transferFromAccountNew = targetDao.load(__key);
            synchronized (this) {
                transferFromAccount = transferFromAccountNew;
                transferFromAccount__resolvedKey = __key;
            }
        }
        return transferFromAccount;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public AccountModel getTransferToAccount() {
        Long __key = this.transferToAccountId;
        if (transferToAccount__resolvedKey == null || !transferToAccount__resolvedKey.equals(__key)) {
            AccountModelDao targetDao = session().getAccountModelDao();
            AccountModel transferToAccountNew = targetDao.load(__key);
            synchronized (this) {
                transferToAccount = transferToAccountNew;
                transferToAccount__resolvedKey = __key;
            }
        }
        return transferToAccount;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public CategoryModel getCategory() {
        Long __key = this.categoryId;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            CategoryModelDao targetDao = session().getCategoryModelDao();
            CategoryModel categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
                category__resolvedKey = __key;
            }
        }
        return category;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void setCategory(CategoryModel category) {
        synchronized (this) {
            this.category = category;
            categoryId = category == null ? null : category.getCategoryId();
            category__resolvedKey = categoryId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public AccountBookModel getBook() {
        Long __key = this.bookId;
        if (book__resolvedKey == null || !book__resolvedKey.equals(__key)) {
            AccountBookModelDao targetDao = session().getAccountBookModelDao();
            AccountBookModel bookNew = targetDao.load(__key);
            synchronized (this) {
                book = bookNew;
                book__resolvedKey = __key;
            }
        }
        return book;
    }

    private DaoSession session() {
        final DaoSession daoSession = this.daoSession;
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        return daoSession;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
