/*
 * Mutable holder for one shop's stock row: a shop name and four LeEco stock values, all kept as
 * strings. LeEcoTarget.showShops fills it through the setters from one stock JSON entry, and
 * StockAapter reads it back through the getters when binding a row.
 */
package com.jaltara.aunretailer.CompititionSalesZone.Objects;

public class StockInfo {
    String shopName;
    String leEco1s;
    String leEco1sEco;
    String leEcoLe2;
    String leEcoLeMax2;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getLeEco1s() {
        return leEco1s;
    }

    public void setLeEco1s(String leEco1s) {
        this.leEco1s = leEco1s;
    }

    public String getLeEco1sEco() {
        return leEco1sEco;
    }

    public void setLeEco1sEco(String leEco1sEco) {
        this.leEco1sEco = leEco1sEco;
    }

    public String getLeEcoLe2() {
        return leEcoLe2;
    }

    public void setLeEcoLe2(String leEcoLe2) {
        this.leEcoLe2 = leEcoLe2;
    }

    public String getLeEcoLeMax2() {
        return leEcoLeMax2;
    }

    public void setLeEcoLeMax2(String leEcoLeMax2) {
        this.leEcoLeMax2 = leEcoLeMax2;
    }
}
