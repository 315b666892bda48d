/*
 * Holds one points rule: a cloud object id, a display name, the points granted per occurrence, an
 * occurrence limit, and integer codes for the rule type and its category. It has no logic; callers
 * apply the rule.
 */
package com.dalsanex.simpleaccout.model;

/**
 * 积分规则类
 */

public class PointsTypeModel {

    private String objectId;
    //积分规则名称
    private String pointsName;
    /**
     * 积分规则上限
     * 例子：语音记账加10积分，每天最多加30分
     * points = 10, limit = 3
     * 例子：支付宝账单同步加10积分，无上限，保持 limit = 0
     */
    private int limit;
    //积分规则积分
    private int points;
    //对应PointsEnum积分规则
    private int pointsType;
    //对应PointsCategoryEnum积分分类
    private int pointsCategory;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getPointsName() {
        return pointsName;
    }

    public void setPointsName(String pointsName) {
        this.pointsName = pointsName;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Points are granted per occurrence while limit counts occurrences, so the daily cap is points
     * × limit. For example, 5 points with limit 4 caps at 20. Nothing here enforces either value.
     */
    public void setPoints(int points) {
        this.points = points;
    }

    public int getPointsType() {
        return pointsType;
    }

    public void setPointsType(int pointsType) {
        this.pointsType = pointsType;
    }

    public int getPointsCategory() {
        return pointsCategory;
    }

    public void setPointsCategory(int pointsCategory) {
        this.pointsCategory = pointsCategory;
    }
}
