/*
 * Prices protection packages from an invoice amount. Each tier method maps the amount to a band
 * and returns that band's price, or -1 when the amount is zero, negative or above the top band.
 * The combo methods start from a tier price, add a percentage of the invoice, and pass -1 through
 * unchanged. The flat add-ons return constants, and the two extended-warranty methods take a
 * percentage of the invoice with a floor of 100. Nothing is stored between calls.
 */
package Classes;

public class PackageList {
    /**
     * Each band takes 90% of a band base, adds 300 and 3% of the invoice, then truncates to int.
     * For example, 12000 falls in (10000,15000]: 1399*0.9 = 1259.1, plus 300 and 360 gives 1919.1,
     * so the result is 1919. Amounts of zero or less, or over 200000, give -1.
     */
    public int getCOMBO_EW_CultPrice(int invoiceAmount) {
        double extraValueOfInvoice;
        // The 3% is computed before any band check, so it is also worked out for out-of-range
        // amounts, which then return -1 and drop it.
        extraValueOfInvoice = invoiceAmount * .03;
        int extraAddedValue=300;
        double extraPercentageOfUT=.9;
        return invoiceAmount > 0 && invoiceAmount <= 10000 ? (int)(999*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) : invoiceAmount > 10000 && invoiceAmount <= 15000 ? (int)(1399*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) :
                invoiceAmount > 15000 && invoiceAmount <= 20000 ? (int)(1799*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) : invoiceAmount > 20000 && invoiceAmount <= 30000 ? (int)(2499*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) :
                        invoiceAmount > 30000 && invoiceAmount <= 40000 ? (int)(2799*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) : invoiceAmount > 40000 && invoiceAmount <= 50000 ? (int)(3299*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) :
                                invoiceAmount > 50000 && invoiceAmount <= 60000 ? (int)(3799*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) : invoiceAmount > 60000 && invoiceAmount <= 70000 ? (int)(4399*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) :
                                        invoiceAmount > 70000 && invoiceAmount <= 100000 ? (int)(5499*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) : invoiceAmount > 100000 && invoiceAmount <=150000 ? (int)(7499*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) :
                                                invoiceAmount > 150000 && invoiceAmount <= 200000 ? (int)(9999*extraPercentageOfUT + extraAddedValue+extraValueOfInvoice) : -1;
    }

    /**
     * Uses the same bands and bases as getCOMBO_EW_CultPrice but without the fixed 300. For
     * example, 5000: 999*0.9 = 899.1, plus 150 gives 1049.1, so the result is 1049.
     */
    public int getCOMBO_EWPrice(int invoiceAmount) {
        double extraValueOfInvoice;
        extraValueOfInvoice = invoiceAmount * .03;
        double extraPercentageOfUT=.9;
        return invoiceAmount > 0 && invoiceAmount <= 10000 ? (int)(999*extraPercentageOfUT + extraValueOfInvoice ) : invoiceAmount > 10000 && invoiceAmount <= 15000 ? (int)(1399*extraPercentageOfUT + extraValueOfInvoice ) :
                invoiceAmount > 15000 && invoiceAmount <= 20000 ? (int)(1799*extraPercentageOfUT + extraValueOfInvoice) : invoiceAmount > 20000 && invoiceAmount <= 30000 ? (int)(2499*extraPercentageOfUT + extraValueOfInvoice) :
                        invoiceAmount > 30000 && invoiceAmount <= 40000 ? (int)(2799*extraPercentageOfUT + extraValueOfInvoice) : invoiceAmount > 40000 && invoiceAmount <= 50000 ? (int)(3299*extraPercentageOfUT + extraValueOfInvoice) :
                                invoiceAmount > 50000 && invoiceAmount <= 60000 ? (int)(3799*extraPercentageOfUT + extraValueOfInvoice) : invoiceAmount > 60000 && invoiceAmount <= 70000 ? (int)(4399*extraPercentageOfUT + extraValueOfInvoice ) :
                                        invoiceAmount > 70000 && invoiceAmount <= 100000 ? (int)(5499*extraPercentageOfUT + extraValueOfInvoice ) : invoiceAmount > 100000 && invoiceAmount <=150000 ? (int)(7499*extraPercentageOfUT + extraValueOfInvoice) :
                                                invoiceAmount > 150000 && invoiceAmount <= 200000 ? (int)(9999*extraPercentageOfUT + extraValueOfInvoice) : -1;
    }

    /**
     * Fixed band prices with no invoice percentage. The first split is at 5000, and (50000,70000]
     * is a single band, so 60000 gives 4999. Outside (0,200000] the result is -1.
     */
    public int getUBOnlyDamagePrice(int invoiceAmount) {
        return invoiceAmount > 0 && invoiceAmount <= 5000 ? 449 : invoiceAmount > 5000 && invoiceAmount <= 10000 ? 749 : invoiceAmount > 10000 && invoiceAmount <= 15000 ? 1199 :
                invoiceAmount > 15000 && invoiceAmount <= 20000 ? 1599 : invoiceAmount > 20000 && invoiceAmount <= 30000 ? 2499 : invoiceAmount > 30000 && invoiceAmount <= 40000 ? 3499 :
                        invoiceAmount > 40000 && invoiceAmount <= 50000 ? 4499 : invoiceAmount > 50000 && invoiceAmount <= 70000 ? 4999 : invoiceAmount > 70000 && invoiceAmount <= 100000 ? 5499 :
                                invoiceAmount > 100000 && invoiceAmount <=150000 ? 7099 : invoiceAmount > 150000 && invoiceAmount <= 200000 ? 9599 : -1;
    }

    /**
     * Uses the same band bounds as getUBOnlyDamagePrice with higher prices. Both getCombo_EW_price
     * and getCombo_EW_Cult start from this table, so editing a band here also changes their
     * results.
     */
    public int getUBCompleteProtectionPrice(int invoiceAmount) {
        return invoiceAmount > 0 && invoiceAmount <= 5000 ? 599 : invoiceAmount > 5000 && invoiceAmount <= 10000 ? 899 : invoiceAmount > 10000 && invoiceAmount <= 15000 ? 1499 :
                invoiceAmount > 15000 && invoiceAmount <= 20000 ? 1999 : invoiceAmount > 20000 && invoiceAmount <= 30000 ? 2999 : invoiceAmount > 30000 && invoiceAmount <= 40000 ? 3999 :
                        invoiceAmount > 40000 && invoiceAmount <= 50000 ? 4999 : invoiceAmount > 50000 && invoiceAmount <= 70000 ? 5999 : invoiceAmount > 70000 && invoiceAmount <= 100000 ? 6499 :
                                invoiceAmount > 100000 && invoiceAmount <=150000 ? 7499 : invoiceAmount > 150000 && invoiceAmount <= 200000 ? 9999 : -1;
    }

    /**
     * The laptop bands stop at 150000, so amounts over 150000 give -1 here, while the UB tables
     * reach 200000.
     */
    public int getLaptopCompletePrice(int invoiceAmount){
        return invoiceAmount > 0 && invoiceAmount <= 15000 ? 1499 : invoiceAmount > 15000 && invoiceAmount <= 30000 ? 2499 : invoiceAmount > 30000 && invoiceAmount <= 50000 ? 3999 :
                invoiceAmount > 50000 && invoiceAmount <= 75000 ? 5999 : invoiceAmount > 75000 && invoiceAmount <= 100000 ? 7999 : invoiceAmount > 100000 && invoiceAmount <=150000 ? 9999 : -1;
    }

    /**
     * Uses the same bands as getLaptopCompletePrice, and each price is 200 lower.
     */
    public int getLaptopDamagePrice(int invoiceAmount){
        return invoiceAmount > 0 && invoiceAmount <= 15000 ? 1299 : invoiceAmount > 15000 && invoiceAmount <= 30000 ? 2299 : invoiceAmount > 30000 && invoiceAmount <= 50000 ? 3799 :
                invoiceAmount > 50000 && invoiceAmount <= 75000 ? 5799 : invoiceAmount > 75000 && invoiceAmount <= 100000 ? 7799 : invoiceAmount > 100000 && invoiceAmount <=150000 ? 9799 : -1;
    }

    /**
     * With is_mrp the full band price is kept and 6% of the invoice is added. Otherwise the band
     * price is cut to 90% and 4% is added. For example, 20000 gives band 1999: MRP is 1999+1200 =
     * 3199; otherwise (int)1799.1 = 1799, plus 800 gives 2599.
     */
    public int getCombo_EW_price(int invoiceAmount,boolean is_mrp) {
        int price=getUBCompleteProtectionPrice(invoiceAmount);
        // Band prices are always positive and -1 marks an out-of-range amount, so this test is the
        // range check.
        if (price>0){
            if (is_mrp)
            {
                int Combo=(int)(invoiceAmount*.06);
                price=price+Combo;
            } else {
                int Combo=(int)(invoiceAmount*.04);
                price = (int)(price*.9)+Combo;
            }
        } else {
            price= -1;
        }
        return price;
    }

    /**
     * Follows the same formula as getCombo_EW_price, plus a fixed 699 on the MRP path or 350 on
     * the other path. For example, 20000 on the MRP path gives 1999+1200+699 = 3898, and on the
     * other path 1799+800+350 = 2949.
     */
    public int getCombo_EW_Cult(int invoiceAmount,boolean is_mrp) {
        int price=getUBCompleteProtectionPrice(invoiceAmount);
        if (price>0){
            if (is_mrp)
            {
                int Cult=(int)(invoiceAmount*.06)+699;
                price=price+Cult;
            } else {
                int Cult=(int)(invoiceAmount*.04)+350;
                price = (int)(price*.9)+Cult;
            }
        } else {
            price= -1;
        }
        return price;
    }

    /**
     * Adds 5% of the invoice to the laptop complete band price. For example, 40000 gives 3999+2000
     * = 5999. An out-of-range amount returns -1.
     */
    public int get_Laptop_Combo_EW_price(int invoiceAmount,boolean is_mrp){
        int price=getLaptopCompletePrice(invoiceAmount);
        if (price>0){
            int Combo=(int)(invoiceAmount*.05);
            price=price+Combo;
        } else {
            price=-1;
        }
        return price;
    }

    /**
     * Returns the same 499 for any amount, as do getCultPrice and getStandByPrice.
     */
    public int getPickupDropPrice(int invoiceAmount) {
        return 499;
    }

    public int getCultPrice(int invoiceAmount) {
        return 499;
    }

    /**
     * Takes 4% truncated to int, with a floor of 100. For example, 2000 gives 80, which is raised
     * to 100, while 5000 gives 200.
     */
    public int getExtendedWarrantyAddOnPrice(int invoiceAmount) {
        return (int) (invoiceAmount * .04) >= 100 ? (int) (invoiceAmount * .04): 100;
    }

    /**
     * Works like getExtendedWarrantyAddOnPrice at 6%: 1000 gives 60, which is raised to 100, while
     * 2000 gives 120.
     */
    public int getOnlyExtendedWarranty(int invoiceAmount) {
        return (int) (invoiceAmount * .06) >= 100 ?  (int) (invoiceAmount * .06): 100;
    }

    public int getStandByPrice(int invoiceAmount) {
        return 499;
    }
}
