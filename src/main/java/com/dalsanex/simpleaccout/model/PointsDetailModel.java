/*
 * Holds one points-history entry as stored values with no logic: each setter assigns its field
 * directly, and setCreatedAt keeps the caller's Date object itself, so later changes to that Date
 * show through getCreatedAt.
 */
package com.dalsanex.simpleaccout.model;

import java.util.Date;

/**
 * 积分明细
 */

public class PointsDetailModel {

    private String pointsName;
    //积分变化，可为负
    private int points;
    private int pointsType;
    private int pointsCategory;
    private Date createdAt;

    public String getPointsName() {
        return pointsName;
    }

    public void setPointsName(String pointsName) {
        this.pointsName = pointsName;
    }

    /**
     * Returned as stored, sign included.
     */
    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setPointsType(int pointsType) {
        this.pointsType = pointsType;
    }

    public void setPointsCategory(int pointsCategory) {
        this.pointsCategory = pointsCategory;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
