package com.dalsanex.simpleaccout.model;

import com.dalsanex.simpleaccout.greendao.AccountBookBudgetModelDao;
import com.dalsanex.simpleaccout.greendao.AccountBookModelDao;
import com.dalsanex.simpleaccout.greendao.CategoryModelDao;
import com.dalsanex.simpleaccout.greendao.DaoSession;

import java.util.Date;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 账本预算实体类
 */

@Entity
public class AccountBookBudgetModel {

    @Id(autoincrement = true)
    private Long budgetId;
    //预算类型
    private int budgetType;
    //账本类型的预算，则这两个字段都为null
    private Long categoryId;
    @ToOne(joinProperty = "categoryId")
    private CategoryModel category;
    private Long bookId;
    @ToOne(joinProperty = "bookId")
    private AccountBookModel book;
    //预算，0.00
    private Double budgetPrice;
    //对应后台云端。账本预算云端唯一标识
    private String bcObjectId;
    //同步状态，0代表已同步，1代表新增,2代表删除,3代表更改
    private int sysStatus;
    //发生时间
    private Date sysTime;
    //用户名，邮箱
    private String userId;

    @Transient
    private Double categoryCost;


    @Generated
    public AccountBookBudgetModel(Long budgetId, int budgetType, Long categoryId,
            Long bookId, Double budgetPrice, String bcObjectId,
            int sysStatus, Date sysTime, String userId) {
        this.budgetId = budgetId;
        this.budgetType = budgetType;
        this.categoryId = categoryId;
        this.bookId = bookId;
        this.budgetPrice = budgetPrice;
        this.bcObjectId = bcObjectId;
        this.sysStatus = sysStatus;
        this.sysTime = sysTime;
        this.userId = userId;
    }

    @Generated(hash = 1679044238)
    public AccountBookBudgetModel() {
    }


    public Long getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(Long budgetId) {
        this.budgetId = budgetId;
    }

    public int getBudgetType() {
        return budgetType;
    }

    public void setBudgetType(int budgetType) {
        this.budgetType = budgetType;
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

    public Double getBudgetPrice() {
        return budgetPrice;
    }

    public void setBudgetPrice(Double budgetPrice) {
        this.budgetPrice = budgetPrice;
    }

    public String getBcObjectId() {
        return bcObjectId;
    }

    public void setBcObjectId(String bcObjectId) {
        this.bcObjectId = bcObjectId;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    @Generated(hash = 91280222)
    public CategoryModel getCategory() {
        Long __key = this.categoryId;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryModelDao targetDao = daoSession.getCategoryModelDao();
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
    @Generated(hash = 1639770910)
    public AccountBookModel getBook() {
        Long __key = this.bookId;
        if (book__resolvedKey == null || !book__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AccountBookModelDao targetDao = daoSession.getAccountBookModelDao();
            AccountBookModel bookNew = targetDao.load(__key);
            synchronized (this) {
                book = bookNew;
                book__resolvedKey = __key;
            }
        }
        return book;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void setBook(AccountBookModel book) {
        synchronized (this) {
            this.book = book;
            bookId = book == null ? null : book.getBookId();
            book__resolvedKey = bookId;
        }
    }

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 485812660)
    private transient AccountBookBudgetModelDao myDao;

    @Generated(hash = 1368988638)
    private transient Long category__resolvedKey;

    @Generated(hash = 730448510)
    private transient Long book__resolvedKey;

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public Double getCategoryCost() {
        return categoryCost;
    }

    public void setCategoryCost(Double categoryCost) {
        this.categoryCost = categoryCost;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1198550975)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAccountBookBudgetModelDao() : null;
    }
}
