package com.jaltara.aunretailer.CompititionSalesZone.Objects;

/**
 * Plain holder for one shop's MTD row: shop name, target and achievement, all Strings.
 */
public class MTDInfo {
    String shopName;
    String target;
    String achievement;

    public MTDInfo(String shopName, String target, String achievement) {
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
