package com.jaltara.aunretailer.Models;

/**
 * A shop name with the id of the retailer that owns it.
 */
public class ShopModel {
    private String retailer_id;
    private String shop_name;

    public ShopModel() {
    }

    public String getRetailer_id() {
        return retailer_id;
    }

    public void setRetailer_id(String retailer_id) {
        this.retailer_id = retailer_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
