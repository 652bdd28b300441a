package com.jaltara.aunretailer.CompititionSalesZone.Objects;

/**
 * Plain holder for one shop's FTD row: shop name, target and achievement, all Strings.
 */
public class FTDInfo {
    String shopName;
    String target;
    String achievement;

    public FTDInfo(String shopName, String target, String achievement) {
        this.shopName = shopName;
        this.target = target;
        this.achievement = achievement;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTarget() {
        return target;
    }

    public String getAchievement() {
        return achievement;
    }
}
