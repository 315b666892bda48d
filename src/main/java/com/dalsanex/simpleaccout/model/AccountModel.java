/*
 * Holds one account as a Serializable bean: identity, name, icon, balance, type code, archive and
 * sort flags, credit-card details kept as a JSON string, timestamps, owner and sync status. It has
 * no logic beyond accessors and two constructors.
 */
package com.dalsanex.simpleaccout.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 账户类（储蓄卡、信用卡、货币、理财、借款、应收款项）
 */

public class AccountModel implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    //本地数据库唯一标识
    private Long accountId;
    //对应后台云端。账户云端唯一标识
    private String accountObjectId;
    //账户名
    private String accountName;
    //是否计入总资产
    private boolean isAddAll;
    //账户图标资源ID
    private String accountIcon;
    //账户余额
    private double accountBalance;
    //备注
    private String remark;
    //账户分类
    private String accountCategory;
    //账户类型。
    /**
     * 0储蓄卡账户
     * 1信用卡账户
     * 2货币账户
     * 3理财账户
     * 4借贷款
     * 5代收限额
     * 6代收无限额
     */
    private int accountType;
    //是否归档（停用）
    private boolean isArchived = false;
    //排序顺序
    private long order = 0;
    //信用卡详情，json字符串
    private String creditJson;
    //信用卡--最后确认日期，判断是否需要开始计算某一天的可用额。（创建时间）
    private Date createDate;
    //信用卡详情--修改时间
    private Date updateDate;
    //系统时间。创建账户时间
    private Date sysTime;
    //用户名，邮箱
    private String userId;
    //同步状态，0代表已同步，1代表新增,2代表删除,3代表更改
    private int sysStatus;


    /**
     * Leaves every field at its default: isArchived false, order 0, isAddAll false, balance 0.0,
     * and all references null.
     */
    public AccountModel() {
    }

    /**
     * Sets all seventeen fields in declaration order. Callers must pass the arguments in exactly
     * this order, because several neighbouring parameters share a type (three Dates, several
     * Strings) and a swap would compile without error.
     */
    public AccountModel(Long accountId, String accountObjectId, String accountName,
                        boolean isAddAll, String accountIcon, double accountBalance,
                        String remark, String accountCategory, int accountType,
                        boolean isArchived, long order, String creditJson, Date createDate,
                        Date updateDate, Date sysTime, String userId, int sysStatus) {
        this.accountId = accountId;
        this.accountObjectId = accountObjectId;
        this.accountName = accountName;
        this.isAddAll = isAddAll;
        this.accountIcon = accountIcon;
        this.accountBalance = accountBalance;
        this.remark = remark;
        this.accountCategory = accountCategory;
        this.accountType = accountType;
        this.isArchived = isArchived;
        this.order = order;
        this.creditJson = creditJson;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.sysTime = sysTime;
        this.userId = userId;
        this.sysStatus = sysStatus;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountObjectId() {
        return accountObjectId;
    }

    public void setAccountObjectId(String accountObjectId) {
        this.accountObjectId = accountObjectId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Boolean accessors keep the getIs/setIs naming rather than the usual isX form. Per its field
     * comment, this flag decides whether the balance counts toward total assets.
     */
    public boolean getIsAddAll() {
        return isAddAll;
    }

    public void setIsAddAll(boolean addAll) {
        isAddAll = addAll;
    }

    public String getAccountIcon() {
        return accountIcon;
    }

    public void setAccountIcon(String accountIcon) {
        this.accountIcon = accountIcon;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    /**
     * Stores the value as given, with no rounding and no sign check, so credit or loan accounts
     * can hold negative balances if callers pass them.
     */
    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAccountCategory() {
        return accountCategory;
    }

    public void setAccountCategory(String accountCategory) {
        this.accountCategory = accountCategory;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * Per its field comment, true marks the account as archived, meaning disabled.
     */
    public boolean getIsArchived() {
        return isArchived;
    }

    public void setIsArchived(boolean isArchived) {
        this.isArchived = isArchived;
    }

    public long getOrder() {
        return order;
    }

    /**
     * Sort key with no range check; its default is 0, so unsorted accounts tie unless callers
     * assign distinct values.
     */
    public void setOrder(long order) {
        this.order = order;
    }

    public String getCreditJson() {
        return creditJson;
    }

    /**
     * Kept as a raw string; this class neither parses nor checks the JSON.
     */
    public void setCreditJson(String creditJson) {
        this.creditJson = creditJson;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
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

    public int getSysStatus() {
        return sysStatus;
    }

    /**
     * Uses the codes from the field comment: 0 synced, 1 added, 2 deleted, 3 changed.
     */
    public void setSysStatus(int sysStatus) {
        this.sysStatus = sysStatus;
    }
}
