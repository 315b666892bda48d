package com.dalsanex.simpleaccout.model;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 账本类。注意更改字段时需要同时修改{@link DBMigration.java}
 */

public class AccountBookModel {

    @Id(autoincrement = true)
    private Long bookId;
    @NotNull
    private String bookName;
    //账本类型
    private int bookType;
    //账本预算
    private double bookBudget;
    //对应后台云端。账本云端唯一标识
    private String bookObjectId;
    //同步状态，0代表已同步，1代表新增,2代表删除,3代表更改
    private int sysStatus;
    //发生时间
    private Date sysTime;
    //用户名，邮箱
    private String userId;
    //月开始时间。从每月的第几天开始记账
    private Integer startDate = 1;

    @Transient
    private List<Long> bookCategory;

    @Transient
    private long billCount;

    @Generated(hash = 274471461)
    public AccountBookModel(Long bookId, @NotNull String bookName, int bookType,
            double bookBudget, int sysStatus, Date sysTime, String userId,
            String bookObjectId, Integer startDate, List<Long> bookCategory) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookType = bookType;
        this.bookBudget = bookBudget;
        this.sysStatus = sysStatus;
        this.sysTime = sysTime;
        this.userId = userId;
        this.bookObjectId = bookObjectId;
        this.startDate = startDate;
        this.bookCategory = bookCategory;
    }

    @Generated(hash = 100574133)
    public AccountBookModel() {
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public double getBookBudget() {
        return bookBudget;
    }

    public void setBookBudget(double bookBudget) {
        this.bookBudget = bookBudget;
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

    public String getBookObjectId() {
        return bookObjectId;
    }


    public void setBookObjectId(String bookObjectId) {
        this.bookObjectId = bookObjectId;
    }

    public Integer getStartDate() {
        return startDate;
    }

    public void setStartDate(Integer startDate) {
        this.startDate = startDate;
    }

    public List<Long> getBookCategory() {
        return bookCategory;
    }

    public void setBookCategory(List<Long> bookCategory) {
        this.bookCategory = bookCategory;
    }

    public long getBillCount() {
        return billCount;
    }

    public void setBillCount(long billCount) {
        this.billCount = billCount;
    }
}
