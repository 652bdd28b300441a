/*
 * Holds one incentive tier: rupee start and end bounds, its count of green stars, whether it is
 * the target tier, and a description. There are no setters, and PriceRangeAdapter reads each field
 * through its getter.
 */
package com.jaltara.aunretailer.CSATarget;

public class PriceRangeObject {

    private String description;
    private int startRange;
    private int endRange;
    private int greenStarCount;
    private boolean isTargetRange;

    public String getDescription() {
        return description;
    }

    public int getStartRange() {
        return startRange;
    }

    public int getEndRange() {
        return endRange;
    }

    public int getGreenStarCount() {
        return greenStarCount;
    }

    public boolean isTargetRange() {
        return isTargetRange;
    }

    /**
     * Arguments run start, end, green star count, target flag and then description, which differs
     * from the field order above.
     */
    public PriceRangeObject(int startRange, int endRange, int greenStarCount, boolean isTargetRange, String description){
        this.startRange = startRange;
        this.endRange = endRange;
        this.greenStarCount = greenStarCount;
        this.isTargetRange = isTargetRange;
        this.description = description;
    }
}
