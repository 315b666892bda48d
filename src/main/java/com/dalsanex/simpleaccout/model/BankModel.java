/*
 * Plain holder for a bank's display data: a name, a start-letter string and an icon string. It has
 * no logic or checks, and each field stays null until its setter is called.
 */
package com.dalsanex.simpleaccout.model;

/**
 * 银行名称对象
 */

public class BankModel {

    private String bankName;
    private String bankStartLetter;
    private String bankIcon;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankStartLetter() {
        return bankStartLetter;
    }

    public void setBankStartLetter(String bankStartLetter) {
        this.bankStartLetter = bankStartLetter;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }
}
