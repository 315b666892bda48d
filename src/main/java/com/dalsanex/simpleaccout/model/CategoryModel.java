/*
 * Holds a bill category as a Serializable bean. Stored fields cover identity, name, icon, type,
 * order, sync status and owner. Four statistics fields (cost, percent cost, count and color) are
 * not taken by the full constructor and are filled through setters. Equality and hashing are based
 * on content (type, name, icon) rather than on database ids.
 */
package com.dalsanex.simpleaccout.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class CategoryModel implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it breaks deserialization of instances
     * written earlier.
     */
    private static final long serialVersionUID = 1L;

    //本地数据库唯一标识
    private Long categoryId;

    //类别名称
    private String categoryName;
    //类别图标资源的名称
    private String iconName;
    //对应CategoryEnum类别类型
    private int categoryType;
    //用于最后加权统计结果
    private double categoryPercentCost = 0;
    //用于本期统计结果
    private double categoryCost = 0;
    //用于本期统计笔数
    private int categoryCount = 0;
    //用于显示统计图标的颜色
    private int categoryColor;

    //排序顺序
    private long categoryOrder;
    //系统时间
    private Date sysTime;
    //对应后台云端。类别云端唯一标识
    private String categoryObjectId;
    //用户名，邮箱
    private String userId;
    //是否私有，1私有，0公共
    private int isPrivate;
    //同步状态，0代表已同步，1代表新增,2代表删除,3代表更改
    private int sysStatus;


    /**
     * Leaves categoryPercentCost, categoryCost and categoryCount at 0 and categoryColor at 0.
     * Statistics code must set them afterwards.
     */
    public CategoryModel(Long categoryId, String categoryName,
                         String iconName, int categoryType, long categoryOrder,
                         int sysStatus, Date sysTime, String categoryObjectId,
                         String userId, int isPrivate) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.iconName = iconName;
        this.categoryType = categoryType;
        this.categoryOrder = categoryOrder;
        this.sysStatus = sysStatus;
        this.sysTime = sysTime;
        this.categoryObjectId = categoryObjectId;
        this.userId = userId;
        this.isPrivate = isPrivate;
    }

    public CategoryModel() {
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public long getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(long categoryOrder) {
        this.categoryOrder = categoryOrder;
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

    public String getCategoryObjectId() {
        return categoryObjectId;
    }

    public void setCategoryObjectId(String categoryObjectId) {
        this.categoryObjectId = categoryObjectId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public double getCategoryCost() {
        return categoryCost;
    }

    /**
     * Per-period total, kept apart from categoryPercentCost, which holds the weighted final
     * result.
     */
    public void setCategoryCost(double categoryCost) {
        this.categoryCost = categoryCost;
    }

    public double getCategoryPercentCost() {
        return categoryPercentCost;
    }

    public void setCategoryPercentCost(double categoryPercentCost) {
        this.categoryPercentCost = categoryPercentCost;
    }

    /**
     * Two categories are equal when type, name and icon match, even if their ids, object ids or
     * owners differ. This object's categoryName and iconName must be non-null, or equals throws
     * NullPointerException. A null on the other object just gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CategoryModel that = (CategoryModel) o;
        return categoryType == that.categoryType &&
                categoryName.equals(that.categoryName) &&
                iconName.equals(that.iconName);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal categories hash alike in HashSet and
        // HashMap. Any change to one of these methods must be matched in the other.
        return Objects.hash(categoryName, iconName, categoryType);
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public int getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(int categoryColor) {
        this.categoryColor = categoryColor;
    }

    /**
     * Per-period bill count, set alongside categoryCost when statistics are computed.
     */
    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }
}
