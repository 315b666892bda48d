/*
 * Carries one parsed import row as mutable state with no logic. The Date and the separate year,
 * month and day fields are stored independently, so nothing here keeps them consistent; whoever
 * fills the object must set both.
 */
package com.dalsanex.simpleaccout.model;

import java.util.Date;

/**
 * 导入账单文件时解析出的一条账单（不入库）
 */

public class ImportResultBillModel {

    /**
     * Boxed Long, so it may be null; this class never assigns it itself.
     */
    private Long billId;
    //0支出，1收入，2转账；null表示该行不是账单
    private Integer billType;
    //匹配到的类别（或新建未保存的类别）
    private CategoryModel category;
    //用户重新选择类别前的类别
    private CategoryModel oldCategory;
    /**
     * Boxed Double, so it can be null; unboxing a null cost into a double throws
     * NullPointerException.
     */
    private Double cost;
    private Date date;
    //年、月(0-11)、日
    private int year;
    private int month;
    private int day;
    private String remark;
    //转账的转出、转入账户
    private AccountModel fromAccount;
    private AccountModel toAccount;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    /**
     * Returns the boxed value; comparing it with == against an int unboxes it and throws
     * NullPointerException when it is null.
     */
    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public CategoryModel getCategory() {
        return category;
    }

    public void setCategory(CategoryModel category) {
        this.category = category;
    }

    public CategoryModel getOldCategory() {
        return oldCategory;
    }

    /**
     * Kept apart from category so the earlier choice survives when setCategory replaces it;
     * nothing here copies one into the other.
     */
    public void setOldCategory(CategoryModel oldCategory) {
        this.oldCategory = oldCategory;
    }

    public Double getCost() {
        return cost;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public AccountModel getFromAccount() {
        return fromAccount;
    }

    public AccountModel getToAccount() {
        return toAccount;
    }
}
