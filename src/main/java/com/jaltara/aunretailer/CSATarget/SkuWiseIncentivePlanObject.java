/*
 * Holds one row of the SKU-wise incentive table: min and max price bounds plus five integer
 * amounts. SkuWiseIncentivePlan fills it from one server entry's keys min, max, UT, US, EW,
 * combo_ew and all. There are no setters, and SkuWiseIncentivePlanAdapter reads every field
 * through its getter.
 */
package com.jaltara.aunretailer.CSATarget;

public class SkuWiseIncentivePlanObject {
    private int minRange;
    private int maxRange;
    private int UT;
    private int US;
    private int EW;
    private int comboEW;
    private int all;

    public int getMinRange() {
        return minRange;
    }

    public int getMaxRange() {
        return maxRange;
    }

    /**
     * Arguments take min before max. The body assigns max first, but the order of assignment makes
     * no difference.
     */
    public SkuWiseIncentivePlanObject(int minRange, int maxRange, int UT, int US, int EW, int comboEW, int all){
        this.maxRange = maxRange;
        this.minRange = minRange;
        this.UT = UT;
        this.US = US;
        this.EW = EW;
        this.comboEW = comboEW;
        this.all = all;
    }

    public int getUT() {
        return UT;
    }

    public int getUS() {
        return US;
    }

    public int getEW() {
        return EW;
    }

    public int getComboEW() {
        return comboEW;
    }

    public int getAll() {
        return all;
    }
}
