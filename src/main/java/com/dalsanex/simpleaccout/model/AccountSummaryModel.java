/*
 * A plain holder with no logic: type, accounts and summary are stored and returned as given, so
 * nothing here computes summary from the accounts' balances or checks that they share the type.
 */
package com.dalsanex.simpleaccout.model;

import java.util.List;

/**
 * 资产页的一组账户：同一账户类型的账户及其余额合计
 */

public class AccountSummaryModel {

    //账户类型（AccountModel.accountType）
    private int type;
    /**
     * The caller's list is kept by reference, not copied.
     */
    private List<AccountModel> accounts;
    //余额合计
    private double summary;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<AccountModel> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountModel> accounts) {
        this.accounts = accounts;
    }

    public double getSummary() {
        return summary;
    }

    public void setSummary(double summary) {
        this.summary = summary;
    }
}
