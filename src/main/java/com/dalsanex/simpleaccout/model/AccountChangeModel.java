/*
 * Holds one row of the activity timeline. The int type says which payload applies: 0 uses the
 * change record and 1 uses the bill with its year-and-month header. The date field holds the row's
 * time.
 */
package com.dalsanex.simpleaccout.model;

import java.util.Date;

/**
 * 相应动态时间轴上的列表（动态项或者账单项）的通用格式
 */

public class AccountChangeModel {
    
    //决定是动态项（0）或者账单项（1）
    private int type;
    //只在type为1时使用
    private BillModel billModel;
    //只在type为0时使用
    private AccountChangeRecordModel accountChangeRecordModel;
    //本项的时间
    private Date date;
    //Header-只在type为1时使用
    private String billYearAndMonth;

    /**
     * Nothing here links type to the payloads, so callers must set the matching object and read
     * the one that type names.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BillModel getBillModel() {
        return billModel;
    }

    public void setBillModel(BillModel billModel) {
        this.billModel = billModel;
    }

    public AccountChangeRecordModel getAccountChangeRecordModel() {
        return accountChangeRecordModel;
    }

    public void setAccountChangeRecordModel(AccountChangeRecordModel accountChangeRecordModel) {
        this.accountChangeRecordModel = accountChangeRecordModel;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getBillYearAndMonth() {
        return billYearAndMonth;
    }

    public void setBillYearAndMonth(String billYearAndMonth) {
        this.billYearAndMonth = billYearAndMonth;
    }
}
