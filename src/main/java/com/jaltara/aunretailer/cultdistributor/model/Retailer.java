/*
 * Plain holder for a retailer's name and its promotional and transactional cash balances, read and
 * written only through getters and setters.
 */
package com.jaltara.aunretailer.cultdistributor.model;

/**
 * Retailer Model
 */
public class Retailer {

    private String retailerName;

    /**
     * Boxed Double, so each balance reads as null until its setter is called.
     */
    private Double promotionalCultCash;

    private Double transactionalCultCash;

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public Double getPromotionalCultCash() {
        return promotionalCultCash;
    }

    public void setPromotionalCultCash(Double promotionalCultCash) {
        this.promotionalCultCash = promotionalCultCash;
    }

    public Double getTransactionalCultCash() {
        return transactionalCultCash;
    }

    public void setTransactionalCultCash(Double transactionalCultCash) {
        this.transactionalCultCash = transactionalCultCash;
    }

}
