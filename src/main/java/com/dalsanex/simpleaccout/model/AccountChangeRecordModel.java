package com.dalsanex.simpleaccout.model;

import java.util.Date;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 账户余额变更记录（0初始余额，1余额调整）
 */

@Entity
public class AccountChangeRecordModel {

    @Id
    private Long accountChangeId;
    //对应后台云端。记录云端唯一标识
    private String accountChangeObjectId;
    //账户
    private Long accountId;
    //变更金额（带符号，计入账户余额）
    private double amount;
    //0初始余额，1余额调整
    private int type;
    //变更时间
    private Date createDate;
    //用户id，未登录为null
    private String userId;
    //同步状态，9已同步，小于9待同步，-1已删除
    private int sysStatus;
    //同步时间
    private Date sysTime;

    @Generated
    public AccountChangeRecordModel(Long accountChangeId, String accountChangeObjectId,
            Long accountId, double amount, int type, Date createDate, String userId,
            int sysStatus, Date sysTime) {
        this.accountChangeId = accountChangeId;
        this.accountChangeObjectId = accountChangeObjectId;
        this.accountId = accountId;
        this.amount = amount;
        this.type = type;
        this.createDate = createDate;
        this.userId = userId;
        this.sysStatus = sysStatus;
        this.sysTime = sysTime;
    }

    @Generated
    public AccountChangeRecordModel() {
    }

    public Long getAccountChangeId() {
        return accountChangeId;
    }

    public void setAccountChangeId(Long accountChangeId) {
        this.accountChangeId = accountChangeId;
    }

    public String getAccountChangeObjectId() {
        return accountChangeObjectId;
    }

    public void setAccountChangeObjectId(String accountChangeObjectId) {
        this.accountChangeObjectId = accountChangeObjectId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
