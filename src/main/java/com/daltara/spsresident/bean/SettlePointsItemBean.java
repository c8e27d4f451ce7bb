/*
 * Describes one item in a points selection: a type, a display name, whether its points can be
 * changed, starting points, unit, points, maximum, minimum unit and default minimum values, and
 * the selection state and final points. Three constructors fill growing subsets of these fields;
 * any field a constructor does not take stays 0, 0.0 or false. Nothing here computes points, so
 * callers must keep finalPoints consistent with the other values.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class SettlePointsItemBean extends BaseBean{
    public static final BeanCreator<SettlePointsItemBean> CREATOR = new BeanCreator<>(SettlePointsItemBean.class);
    private int type;
    private String itemName;  // item的名称
    private boolean change; // 是否可以调节积分多少
    private int initialPoints; // 初始积分
    /**
     * pointUnit and minUnit are doubles while point, maxPoints and defaultMinPoints are ints, so
     * arithmetic mixing them yields a double and needs an explicit cast back to int.
     */
    private double pointUnit; //需要多少积分兑换基本单位
    private int point;  //多少积分
    private int maxPoints; // 最大积分兑换上线
    private double minUnit; // 最小单位
    private int defaultMinPoints; // 默认最小积分单位
    private boolean selected; // 是否选中
    private int finalPoints;  // 最终积分

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * No constructor sets finalPoints; it is 0 until setFinalPoints is called, and nothing here
     * derives it from the other point fields.
     */
    public int getFinalPoints() {
        return finalPoints;
    }

    public void setFinalPoints(int finalPoints) {
        this.finalPoints = finalPoints;
    }

    /**
     * Sets only type, name, change flag and initial points; pointUnit, point, maxPoints, minUnit
     * and defaultMinPoints stay 0, and selected stays false.
     */
    public SettlePointsItemBean(int type, String itemName, boolean change, int initialPoints) {
        this.itemName = itemName;
        this.change = change;
        this.initialPoints = initialPoints;
        this.type = type;
    }

    /**
     * Adds pointUnit, point and maxPoints; minUnit and defaultMinPoints stay 0.0 and 0.
     */
    public SettlePointsItemBean(int type, String itemName, boolean change, int initialPoints, double pointUnit, int point, int maxPoints) {
        this.itemName = itemName;
        this.change = change;
        this.initialPoints = initialPoints;
        this.pointUnit = pointUnit;
        this.point = point;
        this.maxPoints = maxPoints;
        this.type = type;
    }

    /**
     * The full form; the assignment order differs from the parameter order, but each field still
     * gets its own argument.
     */
    public SettlePointsItemBean(int type, String itemName, boolean change, int initialPoints, double pointUnit, int point, int maxPoints, double minUnit, int defaultMinPoints) {
        this.itemName = itemName;
        this.change = change;
        this.initialPoints = initialPoints;
        this.pointUnit = pointUnit;
        this.point = point;
        this.maxPoints = maxPoints;
        this.minUnit = minUnit;
        this.defaultMinPoints = defaultMinPoints;
        this.type = type;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public int getInitialPoints() {
        return initialPoints;
    }

    public void setInitialPoints(int initialPoints) {
        this.initialPoints = initialPoints;
    }

    public double getPointUnit() {
        return pointUnit;
    }

    public void setPointUnit(double pointUnit) {
        this.pointUnit = pointUnit;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

    public double getMinUnit() {
        return minUnit;
    }

    public void setMinUnit(double minUnit) {
        this.minUnit = minUnit;
    }

    public int getDefaultMinPoints() {
        return defaultMinPoints;
    }

    public void setDefaultMinPoints(int defaultMinPoints) {
        this.defaultMinPoints = defaultMinPoints;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
