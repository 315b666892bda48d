/*
 * Holds one month's group for the account detail list: the year and month, a title, income and
 * outcome totals, and that month's change entries. It only stores values set from outside; nothing
 * here computes the totals or the title.
 */
package com.dalsanex.simpleaccout.model;

import java.util.List;

/**
 * 账户详情页按月分组：一个月的收支合计及其动态
 */

public class AccountChangeSummaryModel {

    private int year;
    //月份(0-11)
    private int month;
    //分组标题，yyyy年MM月
    private String billYearAndMonth;
    /**
     * Totals for the month, kept as separate positive and negative sides so the group header can
     * show both.
     */
    private double income;
    private double outcome;
    /**
     * This month's entries, read and written through getmAccountChange and setmAccountChange; the
     * field stays null until set.
     */
    private List<AccountChangeModel> mAccountChange;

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

    public String getBillYearAndMonth() {
        return billYearAndMonth;
    }

    public void setBillYearAndMonth(String billYearAndMonth) {
        this.billYearAndMonth = billYearAndMonth;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public double getOutcome() {
        return outcome;
    }

    public void setOutcome(double outcome) {
        this.outcome = outcome;
    }

    public List<AccountChangeModel> getmAccountChange() {
        return mAccountChange;
    }

    public void setmAccountChange(List<AccountChangeModel> mAccountChange) {
        this.mAccountChange = mAccountChange;
    }
}
