/*
 * Serves the choice lists and extended-warranty prices for a gadget picker that is driven by
 * integer indexes. The category index picks a product list. The category and product indexes pick
 * the duration and price-range lists. All four indexes then pick a price from a parallel Integer
 * table. Position 0 of each choice list is a "Select ..." placeholder, and every price table
 * stores 0 there. getPayablePrice also points the shared mBrandList at the chosen product's
 * brands, so that list follows the last product priced.
 */
package Classes;

import java.util.ArrayList;

/**
 * Every member is static, so all state lives at class level. The lists are filled once when the
 * class initializes, and mBrandList is the only field that the methods reassign. Each list uses
 * double-brace initialization: an anonymous ArrayList subclass whose instance block runs the add
 * calls.
 */
public class OtherGadgetsPriceList {

    /**
     * Brand list for the product most recently reached by getPayablePrice. It starts empty, so
     * reading it before any price lookup gives no brands. A lookup that stops at a category or
     * product default branch leaves the previous product's brands in place. The assignments share
     * the static list rather than copying it, so edits made through mBrandList change that
     * product's own brand list.
     */
    public static ArrayList<String> mBrandList = new ArrayList<>();

    /**
     * Category choices. Positions 1 to 5 are the categoryIndex values that the switches below
     * recognise: 1 personal devices, 2 IT and office, 3 consumer electronics, 4 small kitchen, 5
     * health care. Position 0 is the placeholder and gives placeholder-only lists and a price of 0
     * from every public method.
     */
    public static ArrayList<String> categoryList = new ArrayList<String>() {
        {
            add("Select Category");
            add("Personal Devices");
            add("IT and Office Automation");
            add("Consumer Electronics");
            add("Small Kitchen Appliances");
            add("Health & Personal Care");
        }
    };

    /**
     * Products for category 1. Position 1 (camera) and position 2 (e-book reader) are the
     * productIndex values that the personal-device range and price switches map to the camera and
     * e-book tables.
     */
    static ArrayList<String> personalDiviceProductList = new ArrayList<String>() {
        {
            add("Select Product");
            add("Camera / DSLR");
            add("E-book Reader");
        }
    };

    /**
     * Products for category 3. Positions 1 to 9 match the productIndex cases in
     * getConsumerElectronicsPayablePrice; for example, 2 is Dishwasher there as well.
     */
    static ArrayList<String> consumerElectronicsProductList = new ArrayList<String>() {
        {
            add("Select Product");
            add("Air Conditioner");
            add("Dishwasher");
            add("LED TV");
            add("Vacuum Cleaner");
            add("Refrigerator");
            add("Microwave Oven");
            add("Washing Machine");
            add("Water Purifier");
            add("Home Theatre & Audio Systems");
        }
    };

    /**
     * Products for category 4. Position 12 is the only one that changes behaviour, by selecting a
     * different brand list. Range labels and prices are the same for every product in this
     * category.
     */
    static ArrayList<String> smallKitchenAppliancesProductList = new ArrayList<String>() {
        {
            add("Select Product");
            add("Sandwich Maker");
            add("Griller");
            add("Toasters");
            add("Juicer");
            add("Mixer");
            add("Grinder");
            add("Chooper");
            add("Blender");
            add("Kettles");
            add("Barbeque");
            add("Frying Machines");
            add("Induction Cookers");
            add("Roti Maker");
        }
    };

    /**
     * Products for category 5. The product chosen here affects neither the range labels, the price
     * nor the brand list, which the whole category shares.
     */
    static ArrayList<String> healthPersonalCareProductList = new ArrayList<String>() {
        {
            add("Select Product");
            add("Massager");
            add("Shavers");
            add("Hair Dryer");
        }
    };

    /**
     * Products for category 2. Positions 1 to 3 map to the laptop, PC and printer tables in both
     * getItOfficeAutomationPriceRange and getItOfficeAutomationPayablePrice.
     */
    static ArrayList<String> itOfficeAutomationProductList = new ArrayList<String>() {
        {
            add("Select Product");
            add("Laptop");
            add("PC");
            add("Printer /Scanner /Photocopier");
        }
    };

    /**
     * One-year extended-warranty prices for cameras, indexed like cameraDSLR_PriceRange: entry i
     * is the charge for range label i. Index 3 gives 1006 for "15001-20000". Both lists have
     * sixteen entries, and index 0 holds the 0 that matches the placeholder.
     */
    static ArrayList<Integer> cameraDSLR_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(790);
            add(850);
            add(1006);
            add(1440);
            add(1920);
            add(3020);
            add(4250);
            add(7500);
            add(10500);
            add(13500);
            add(19250);
            add(22750);
            add(26250);
            add(29750);
            add(33250);
        }
    };

    /**
     * Two-year counterpart of the camera table, with the same indexing and length. Index 3 gives
     * 1750, against 1006 for one year.
     */
    static ArrayList<Integer> cameraDSLR_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(1230);
            add(1500);
            add(1750);
            add(2500);
            add(3500);
            add(5500);
            add(8500);
            add(12500);
            add(17500);
            add(22500);
            add(33000);
            add(39000);
            add(45000);
            add(51000);
            add(57000);
        }
    };

    /**
     * Camera range labels: fifteen real bands from 7500 to 500000 after the placeholder. An index
     * above 15 has no price entry, so get throws IndexOutOfBoundsException.
     */
    static ArrayList<String> cameraDSLR_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * E-book reader one-year prices. There are only ten entries, so valid range indexes are 0 to
     * 9, and index 9 (150001-200000) gives 9450.
     */
    static ArrayList<Integer> eBookReader_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(1000);
            add(1390);
            add(1748);
            add(2050);
            add(2730);
            add(3770);
            add(4810);
            add(7070);
            add(9450);
        }
    };

    /**
     * E-book two-year prices, parallel to the one-year table. Index 9 gives 16800.
     */
    static ArrayList<Integer> eBookReader_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(1500);
            add(1990);
            add(2830);
            add(3520);
            add(4730);
            add(6500);
            add(8270);
            add(13700);
            add(16800);
        }
    };

    /**
     * E-book range labels: nine real bands capped at 200000. This list is the same length as both
     * e-book price tables, which keeps every offered label priceable.
     */
    static ArrayList<String> eBookReader_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
        }
    };

    /**
     * Laptop one-year prices over the full sixteen-slot range list. Index 1 (7500-10000) gives
     * 350.
     */
    static ArrayList<Integer> laptop_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(350);
            add(500);
            add(700);
            add(1250);
            add(1750);
            add(3300);
            add(5100);
            add(7500);
            add(12250);
            add(15750);
            add(19250);
            add(22750);
            add(26250);
            add(29750);
            add(33250);
        }
    };

    /**
     * Laptop two-year prices with the same slot meaning. Index 1 gives 620.
     */
    static ArrayList<Integer> laptop_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(620);
            add(880);
            add(1230);
            add(2250);
            add(3150);
            add(5500);
            add(8500);
            add(15000);
            add(21000);
            add(27000);
            add(33000);
            add(39000);
            add(45000);
            add(51000);
            add(57000);
        }
    };

    /**
     * Laptop range labels. The content matches the camera list, but this is a separate object, so
     * editing one leaves the other unchanged.
     */
    static ArrayList<String> laptop_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * PC one-year prices. Index 5 (30001-40000) gives 2800.
     */
    static ArrayList<Integer> pc_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(530);
            add(750);
            add(1050);
            add(1250);
            add(2800);
            add(4400);
            add(5950);
            add(7500);
            add(12250);
            add(15750);
            add(19250);
            add(22750);
            add(26250);
            add(29750);
            add(33250);
        }
    };

    /**
     * PC two-year prices. Index 5 gives 4900.
     */
    static ArrayList<Integer> pc_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(880);
            add(1250);
            add(1750);
            add(2250);
            add(4900);
            add(7700);
            add(10200);
            add(12500);
            add(21000);
            add(27000);
            add(33000);
            add(39000);
            add(45000);
            add(51000);
            add(57000);
        }
    };

    /**
     * PC range labels, sixteen slots like the laptop list, matching both PC price tables.
     */
    static ArrayList<String> pc_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * Printer/scanner/photocopier one-year prices, with only eight slots, so the bands stop at
     * 100000. Index 7 gives 7650, and index 8 throws.
     */
    static ArrayList<Integer> printer_scanner_photocopier_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(790);
            add(1110);
            add(1570);
            add(2250);
            add(3150);
            add(4950);
            add(7650);
        }
    };

    /**
     * Two-year printer prices, eight slots. Index 7 gives 9350.
     */
    static ArrayList<Integer> printer_scanner_photocopier_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(960);
            add(1370);
            add(1910);
            add(2750);
            add(5250);
            add(7700);
            add(9350);
        }
    };

    /**
     * Printer range labels: seven real bands, the shortest list in the IT category.
     */
    static ArrayList<String> printer_scanner_photocopier_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
        }
    };

    /**
     * Air conditioner one-year prices, sixteen slots. Index 4 (20001-30000) gives 1500.
     */
    static ArrayList<Integer> air_conditioner_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(700);
            add(900);
            add(1050);
            add(1500);
            add(1750);
            add(2750);
            add(4250);
            add(7500);
            add(10500);
            add(13500);
            add(16500);
            add(19500);
            add(22500);
            add(25500);
            add(28500);
        }
    };

    /**
     * Air conditioner two-year prices. Index 4 gives 2500.
     */
    static ArrayList<Integer> air_conditioner_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(1050);
            add(1400);
            add(1750);
            add(2500);
            add(2800);
            add(4400);
            add(6800);
            add(11250);
            add(15750);
            add(20250);
            add(24750);
            add(29250);
            add(33750);
            add(38250);
            add(42750);
        }
    };

    /**
     * Air conditioner range labels. The nine consumer-electronics range lists all carry these same
     * sixteen strings.
     */
    static ArrayList<String> air_conditioner_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * LED TV one-year prices, sixteen slots. Index 2 (10001-15000) gives 750.
     */
    static ArrayList<Integer> led_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(610);
            add(750);
            add(1050);
            add(1250);
            add(1750);
            add(2750);
            add(4250);
            add(7500);
            add(10500);
            add(13500);
            add(16500);
            add(19500);
            add(22500);
            add(25500);
            add(28500);
        }
    };

    /**
     * LED TV two-year prices. Index 2 gives 1125.
     */
    static ArrayList<Integer> led_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(970);
            add(1125);
            add(1575);
            add(2000);
            add(2800);
            add(4400);
            add(6800);
            add(11250);
            add(15750);
            add(20250);
            add(24750);
            add(29250);
            add(33750);
            add(38250);
            add(42750);
        }
    };

    /**
     * LED TV range labels, the same sixteen strings as the other consumer lists.
     */
    static ArrayList<String> led_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * Refrigerator one-year prices. Index 8 (100001-150000) gives 8750.
     */
    static ArrayList<Integer> refrigrator_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(610);
            add(875);
            add(1050);
            add(1250);
            add(1750);
            add(3300);
            add(5100);
            add(8750);
            add(12250);
            add(15750);
            add(19250);
            add(22750);
            add(26250);
            add(29750);
            add(33250);
        }
    };

    /**
     * Refrigerator two-year prices. Index 8 gives 13750.
     */
    static ArrayList<Integer> refrigrator_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(970);
            add(1375);
            add(1575);
            add(2250);
            add(3150);
            add(5500);
            add(8500);
            add(13750);
            add(19250);
            add(24750);
            add(30250);
            add(35750);
            add(41250);
            add(46750);
            add(52250);
        }
    };

    /**
     * Refrigerator range labels, sixteen slots to match both refrigerator price tables.
     */
    static ArrayList<String> refrigrator_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * Washing machine one-year prices. Index 6 (40001-70000) gives 2750.
     */
    static ArrayList<Integer> washingMachine_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(610);
            add(750);
            add(1050);
            add(1500);
            add(1750);
            add(2750);
            add(5100);
            add(7500);
            add(10500);
            add(13500);
            add(16500);
            add(19500);
            add(22500);
            add(25500);
            add(28500);
        }
    };

    /**
     * Washing machine two-year prices. Index 6 gives 4950.
     */
    static ArrayList<Integer> washingMachine_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(1050);
            add(1250);
            add(1750);
            add(2500);
            add(3850);
            add(4950);
            add(8500);
            add(12500);
            add(17500);
            add(22500);
            add(27500);
            add(32500);
            add(37500);
            add(42500);
            add(47500);
        }
    };

    /**
     * Washing machine range labels, sixteen slots like its two price tables.
     */
    static ArrayList<String> washingMachine_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * Dishwasher one-year prices. The top slot, index 15 (450001-500000), gives 33250.
     */
    static ArrayList<Integer> dishWasher_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(530);
            add(750);
            add(1060);
            add(1500);
            add(1750);
            add(3010);
            add(4650);
            add(7825);
            add(8750);
            add(15490);
            add(16500);
            add(19500);
            add(26250);
            add(29750);
            add(33250);
        }
    };

    /**
     * Dishwasher two-year prices. Index 15 gives 42750.
     */
    static ArrayList<Integer> dishWasher_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(800);
            add(1140);
            add(1600);
            add(2250);
            add(2800);
            add(4400);
            add(6800);
            add(11250);
            add(14000);
            add(25500);
            add(24750);
            add(29250);
            add(33750);
            add(38250);
            add(42750);
        }
    };

    /**
     * Dishwasher range labels, sixteen slots.
     */
    static ArrayList<String> dishWasher_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * Vacuum cleaner one-year prices. Index 1 (7500-10000) gives 610.
     */
    static ArrayList<Integer> vaccumeCleaner_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(610);
            add(1000);
            add(1225);
            add(1750);
            add(2450);
            add(3850);
            add(5100);
            add(7500);
            add(12250);
            add(15750);
            add(19250);
            add(19500);
            add(22500);
            add(25500);
            add(28500);
        }
    };

    /**
     * Vacuum cleaner two-year prices, sixteen slots like the one-year table. Index 1 gives 970.
     */
    static ArrayList<Integer> vaccumeCleaner_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(970);
            add(1380);
            add(1930);
            add(2500);
            add(3500);
            add(5500);
            add(7650);
            add(11250);
            add(17500);
            add(20250);
            add(24750);
            add(29250);
            add(33750);
            add(38250);
            add(42750);

        }
    };

    /**
     * Vacuum cleaner range labels, sixteen slots.
     */
    static ArrayList<String> vaccumeCleaner_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * Microwave one-year prices. Index 7 (70001-100000) gives 5100.
     */
    static ArrayList<Integer> microwaveOven_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(700);
            add(890);
            add(1250);
            add(1500);
            add(2100);
            add(3300);
            add(5100);
            add(7500);
            add(10500);
            add(13500);
            add(16500);
            add(19500);
            add(22500);
            add(25500);
            add(28500);
        }
    };

    /**
     * Microwave two-year prices. Index 7 gives 8500.
     */
    static ArrayList<Integer> microwaveOven_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(1230);
            add(1380);
            add(1930);
            add(2500);
            add(3500);
            add(5500);
            add(8500);
            add(12500);
            add(17500);
            add(22500);
            add(27500);
            add(32500);
            add(37500);
            add(42500);
            add(47500);
        }
    };

    /**
     * Microwave range labels, sixteen slots.
     */
    static ArrayList<String> microwaveOven_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }

    };

    /**
     * Water purifier one-year prices. Index 3 (15001-20000) gives 1250.
     */
    static ArrayList<Integer> waterPurifier_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(610);
            add(1000);
            add(1250);
            add(1750);
            add(2450);
            add(3850);
            add(5100);
            add(7500);
            add(12250);
            add(15750);
            add(19250);
            add(19500);
            add(22500);
            add(25500);
            add(28500);
        }
    };

    /**
     * Water purifier two-year prices. Index 3 gives 1950.
     */
    static ArrayList<Integer> waterPurifier_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(970);
            add(1750);
            add(1950);
            add(2750);
            add(3850);
            add(6050);
            add(8500);
            add(12500);
            add(19250);
            add(24750);
            add(30250);
            add(32500);
            add(37500);
            add(42500);
            add(47500);
        }
    };

    /**
     * Water purifier range labels, sixteen slots.
     */
    static ArrayList<String> waterPurifier_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * Home theatre one-year prices. Index 10 (200001-250000) gives 11250.
     */
    static ArrayList<Integer> homeTheatreAudioSystems_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(440);
            add(630);
            add(880);
            add(1250);
            add(1750);
            add(2750);
            add(4250);
            add(6250);
            add(8750);
            add(11250);
            add(13750);
            add(16250);
            add(18750);
            add(21250);
            add(23750);
        }
    };

    /**
     * Home theatre two-year prices. Index 10 gives 20250.
     */
    static ArrayList<Integer> homeTheatreAudioSystems_2YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(790);
            add(1130);
            add(1580);
            add(2250);
            add(3150);
            add(4950);
            add(7650);
            add(11250);
            add(15750);
            add(20250);
            add(24750);
            add(29250);
            add(33750);
            add(38250);
            add(42750);
        }
    };

    /**
     * Home theatre range labels, sixteen slots.
     */
    static ArrayList<String> homeTheatreAudioSystems_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("7500-10000");
            add("10001-15000");
            add("15001-20000");
            add("20001-30000");
            add("30001-40000");
            add("40001-70000");
            add("70001-100000");
            add("100001-150000");
            add("150001-200000");
            add("200001-250000");
            add("250001-300000");
            add("300001-350000");
            add("350001-400000");
            add("400001-450000");
            add("450001-500000");
        }
    };

    /**
     * The single price table for every small kitchen product. There is no two-year table, which
     * fits the one-year-only duration list for category 4. Its eleven slots line up with
     * smallKitchen_PriceRange; index 1 (400-1000) gives 210.
     */
    static ArrayList<Integer> smallKitchen_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(210);
            add(330);
            add(350);
            add(420);
            add(400);
            add(530);
            add(590);
            add(810);
            add(1010);
            add(1200);
        }
    };

    /**
     * Small kitchen range labels run from 400 to 15000, well below the 7500 to 500000 bands of the
     * first three categories.
     */
    static ArrayList<String> smallKitchen_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("400-1000");
            add("1001-1500");
            add("1501-2000");
            add("2001-3000");
            add("3001-5000");
            add("5001-6500");
            add("6501-8000");
            add("8001-10000");
            add("10001-12000");
            add("12001-15000");
        }
    };

    /**
     * Health care one-year prices, the only table for category 5. It has eleven slots that match
     * healthCare_PriceRange, and the top slot gives 1220.
     */
    static ArrayList<Integer> healthCare_1YearEWPrice = new ArrayList<Integer>() {
        {
            add(0);
            add(210);
            add(330);
            add(350);
            add(420);
            add(400);
            add(530);
            add(590);
            add(810);
            add(1010);
            add(1220);
        }
    };

    /**
     * Health care range labels, the same strings as the small kitchen ones, in a separate list
     * object.
     */
    static ArrayList<String> healthCare_PriceRange = new ArrayList<String>() {
        {
            add("Select Price Range");
            add("400-1000");
            add("1001-1500");
            add("1501-2000");
            add("2001-3000");
            add("3001-5000");
            add("5001-6500");
            add("6501-8000");
            add("8001-10000");
            add("10001-12000");
            add("12001-15000");
        }
    };

    /**
     * Air conditioner brands, assigned to mBrandList when consumer product 1 is priced. Unlike the
     * product and range lists, the brand lists carry no placeholder at index 0, so position 0 is a
     * real brand.
     */
    static ArrayList<String> airConditionerBrandList = new ArrayList<String>() {
        {
            add("Bluestar");
            add("Carrier");
            add("Daikin");
            add("Electrolux");
            add("Godrej");
            add("Haier");
            add("Hitachi");
            add("IFB");
            add("Kelvinator");
            add("Kenstar");
            add("LG");
            add("Lloyd");
            add("Midea");
            add("Mitashi");
            add("Mitsubishi");
            add("O General");
            add("Onida");
            add("Panasonic");
            add("Samsung");
            add("Sansui");
            add("Sharp");
            add("TCL");
            add("Videocon");
            add("Voltas");
            add("Whirlpool");
        }
    };

    /**
     * PC brands, assigned when IT product 2 is priced.
     */
    static ArrayList<String> PCBrandList = new ArrayList<String>() {
        {
            add("HP");
            add("Dell");
            add("Lenevo");
            add("Apple");
            add("Asus");
        }
    };

    /**
     * Camera brands, assigned when personal-device product 1 is priced.
     */
    static ArrayList<String> cameraDSLRBrandList = new ArrayList<String>() {
        {
            add("Nikon");
            add("Canon");
            add("Sony");
            add("Fujifilm");
            add("Olympus");
            add("Panasonic");
            add("Pantex");
            add("Samsung");
            add("Kodak");
            add("Philips");
            add("Yashika");
            add("Casio");
            add("HP");
        }
    };

    /**
     * Dishwasher brands, assigned when consumer product 2 is priced.
     */
    static ArrayList<String> dishWasherBrandList = new ArrayList<String>() {
        {
            add("IFB");
            add("LG");
            add("Samsung");
            add("Seimens");
        }
    };

    /**
     * Brands assigned for every health care product, whatever productIndex is.
     */
    static ArrayList<String> healthCareBrandList = new ArrayList<String>() {
        {
            add("Andis");
            add("Braun");
            add("Inalsa");
            add("Murphy Richards");
            add("Panasonic");
            add("Philips");
            add("Remington");
        }
    };

    /**
     * Vacuum cleaner brands, assigned when consumer product 4 is priced.
     */
    static ArrayList<String> vaccumCleanerBrandList = new ArrayList<String>() {
        {
            add("Eureca Forbes");
            add("Inalsa");
            add("Jaipan");
            add("LG");
            add("Murphy Richards");
            add("Panansonic");
            add("Philips");
            add("Samsung");
        }
    };

    /**
     * Home theatre brands, assigned when consumer product 9 is priced.
     */
    static ArrayList<String> homeTheatreBrandList = new ArrayList<String>() {
        {
            add("Bose");
            add("F&D");
            add("Herman Karden");
            add("JBL");
            add("LG");
            add("Onida");
            add("Onkyo");
            add("Panasonic");
            add("Paradiagm");
            add("Philips");
            add("Pioneer");
            add("Samsung");
            add("Sony");
            add("Yamaha");
        }
    };

    /**
     * Induction cooker brands, chosen when small kitchen product 12 is priced. Several entries end
     * in a non-breaking space (U+00A0), which is part of the stored string; neither String.trim
     * nor String.strip removes it.
     */
    static ArrayList<String> inductionCoockerBrandList = new ArrayList<String>() {
        {
            add("Philips\u00a0");
            add("Prestige");
            add("Borosil");
            add("Bright Flame");
            add("Concord\u00a0");
            add("Euroline");
            add("Havells");
            add("Inalsa\u00a0");
            add("Jaipan\u00a0");
            add("Kenstar\u00a0");
            add("Kraft\u00a0");
            add("Panasonic");
            add("Pigeon");
        }
    };

    /**
     * Brands assigned for every small kitchen product other than 12.
     */
    static ArrayList<String> allOtherSamllKitchenBrandList = new ArrayList<String>() {
        {
            add("Usha");
            add("Bajaj");
            add("Murphy Richards");
            add("Maharaja");
            add("Inalsa");
            add("Prestige");
        }
    };

    /**
     * Microwave brands, assigned when consumer product 6 is priced.
     */
    static ArrayList<String> microwaveBrandList = new ArrayList<String>() {
        {
            add("Akai");
            add("Bajaj");
            add("Electrolux");
            add("Glen");
            add("Godrej");
            add("Haier");
            add("IFB");
            add("Inalsa");
            add("Kenstar");
            add("Maharaja Whiteline");
            add("Murphy Richards");
            add("LG");
            add("Prestige");
            add("Panasonic");
            add("Onida");
            add("Samsung");
            add("Sharp");
            add("Vedeocon");
            add("Usha");
            add("Whirlpool");
        }
    };

    /**
     * E-book reader brands, assigned when personal-device product 2 is priced.
     */
    static ArrayList<String> eBookReaderBrandList = new ArrayList<String>() {
        {
            add("Kindle");
            add("Nook");
            add("Kobo");
        }
    };

    /**
     * Laptop brands, assigned when IT product 1 is priced.
     */
    static ArrayList<String> laptopBrandList = new ArrayList<String>() {
        {
            add("Apple");
            add("Asus");
            add("Dell");
            add("Lenovo");
            add("Acer");
            add("Samsung");
            add("HP");
            add("Toshiba");
        }
    };

    static ArrayList<String> ovensBrandList = new ArrayList<String>() {
        {
            add("Bajaj");
            add("Inalsa");
            add("Maharaja Whiteline");
            add("Murphy Richards");
            add("Prestige");
            add("Usha");
            add("LG");
            add("Samsung");
        }
    };

    /**
     * Printer and scanner brands, assigned when IT product 3 is priced.
     */
    static ArrayList<String> printerScannerBrandList = new ArrayList<String>() {
        {
            add("HP");
            add("Canon");
            add("Epson");
            add("Samsung");
            add("Brother");
            add("Rico");
            add("Xerox");
            add("Dell");
            add("Konika Minolta");
        }
    };

    /**
     * Refrigerator brands, assigned when consumer product 5 is priced.
     */
    static ArrayList<String> refrigratorBrandList = new ArrayList<String>() {
        {
            add("Bosch");
            add("Electrolux");
            add("Godrej");
            add("Haier");
            add("Hitachi");
            add("IFB");
            add("Kelvinator");
            add("LG");
            add("Llyoyd");
            add("Panasonic");
            add("Samsung");
            add("Sharp");
            add("Toshiba");
            add("Vedeocon");
            add("Whirlpool");
        }
    };

    /**
     * Washing machine brands, assigned when consumer product 7 is priced.
     */
    static ArrayList<String> washingMachineBrandList = new ArrayList<String>() {
        {
            add("Akai");
            add("Bosch");
            add("Carrier");
            add("Elecrolux");
            add("Godrej");
            add("Haier");
            add("Hitachi");
            add("IFB");
            add("Intex");
            add("Kalvinator");
            add("LG");
            add("Lloyed");
            add("Mitashi");
            add("Onida");
            add("Panasonic");
            add("Samsung");
            add("Siemens");
            add("TCL");
            add("Toshiba");
            add("Vedeocon");
            add("Whirlpool");
        }
    };

    /**
     * Water purifier brands, assigned when consumer product 8 is priced.
     */
    static ArrayList<String> waterPurifierBrandList = new ArrayList<String>() {
        {
            add("A O Smith");
            add("Bajaj");
            add("Elecrolux");
            add("Eureca Forbes");
            add("Godrej");
            add("Hi-tech");
            add("Hindustan Lever");
            add("IFB");
            add("Inalsa");
            add("Kelvinator");
            add("Kenstar");
            add("Kent");
            add("LG");
            add("Livpure");
            add("Panasonic");
            add("Philips");
            add("Pegeon");
            add("RICO");
            add("TATA Swach");
            add("Whirlpool");
            add("Zero B");
        }
    };

    /**
     * LED TV brands, assigned when consumer product 3 is priced.
     */
    static ArrayList<String> ledBrandList = new ArrayList<String>() {
        {
            add("Akai");
            add("AOC");
            add("Benq");
            add("Godrej");
            add("Haier");
            add("Hitachi");
            add("Infocus");
            add("Intex");
            add("JVC");
            add("LG");
            add("LLOYD");
            add("Micromax");
            add("Mitashi");
            add("Moser Baer");
            add("Onida");
            add("Panasonic");
            add("Philips");
            add("Salora");
            add("Samsung");
            add("Sansui");
            add("Sanyo");
            add("Sharp");
            add("Sony");
            add("TCL");
            add("Toshiba");
            add("Vediocon");
            add("Viewsonic");
            add("VU");
            add("Zebronics");
        }
    };


    /**
     * Maps a categoryList position to its product list. For indexes 1 to 5 it returns the shared
     * static list itself, so a caller that changes it changes what later calls see. For example,
     * index 3 gives the ten-entry consumer list with "Dishwasher" at position 2, and that position
     * is then the productIndex for the range and price methods.
     */
    public static ArrayList<String> getProductArrayList(int index) {
        switch (index) {

            case 1:
                return personalDiviceProductList;
            case 2:
                return itOfficeAutomationProductList;
            case 3:
                return consumerElectronicsProductList;
            case 4:
                return smallKitchenAppliancesProductList;
            case 5:
                return healthPersonalCareProductList;
            // Covers 0 (the placeholder) and any other index, negatives included, with a fresh
            // one-entry list, so this method never throws.
            default:
                return new ArrayList<String>() {{
                    add("Select Product");
                }};
        }
    }

    /**
     * Builds the duration choices anew on every call. Positions in the returned list are the
     * warrantyIndex values that getPayablePrice expects: 1 selects the one-year table and 2 the
     * two-year table.
     */
    public static ArrayList<String> getwarrentyDurationList(int categoryIndex, int productIndex) {

        switch (productIndex) {
            // No product chosen yet, so only the placeholder is offered, whatever the category.
            case 0:
                return new ArrayList<String>() {{
                    add("Select Duration");
                }};
            default:
                // Once a product is chosen, the category decides how many durations exist.
                switch (categoryIndex) {
                    case 0:
                        return new ArrayList<String>() {{
                            add("Select Duration");
                        }};
                    // Small kitchen (4) and health care (5) have only one-year tables, so only "1
                    // Year" is offered. Their price methods do not read warrantyIndex.
                    case 4:
                        return new ArrayList<String>() {{
                            add("Select Duration");
                            add("1 Year");
                        }};
                    case 5:
                        return new ArrayList<String>() {{
                            add("Select Duration");
                            add("1 Year");
                        }};
                    // Categories 1 to 3, and any other nonzero index, get both durations. For
                    // example, (3, 2) yields placeholder, "1 Year", "2 Year".
                    default:
                        return new ArrayList<String>() {{
                            add("Select Duration");
                            add("1 Year");
                            add("2 Year");
                        }};

                }
        }
    }

    /**
     * Dispatches on category to the per-category range helper and passes productIndex through.
     * Positions in the list returned become priceRangeIndex for getPayablePrice, so each list must
     * be no longer than the price table it pairs with.
     */
    public static ArrayList<String> getPriceRangeList(int categoryIndex, int productIndex) {
        switch (categoryIndex) {
            case 1:
                return getPersonalDivicePriceRange(productIndex);
            case 2:
                return getItOfficeAutomationPriceRange(productIndex);
            case 3:
                return getConsumerElectronicsPriceRange(productIndex);
            case 4:
                return getSmallKitchenAppliancesPriceRange(productIndex);
            case 5:
                return getHealthPersonalCarePriceRange(productIndex);
            // Category 0 or any unknown category gets a fresh placeholder-only list.
            default:
                return new ArrayList<String>() {{
                    add("Select Price Range");
                }};
        }
    }

    /**
     * Product 1 gives the sixteen-entry camera labels and product 2 the ten-entry e-book labels.
     * Any other value, including 0, gives a fresh placeholder-only list.
     */
    private static ArrayList<String> getPersonalDivicePriceRange(int productIndex) {
        switch (productIndex) {
            case 1:
                return cameraDSLR_PriceRange;
            case 2:
                return eBookReader_PriceRange;
            default:
                return new ArrayList<String>() {{
                    add("Select Price Range");
                }};
        }
    }

    /**
     * Products 1 to 3 give the laptop, PC and printer labels; the printer list is the shortest,
     * with eight entries. Product 0 or any unknown product gets a fresh placeholder list.
     */
    private static ArrayList<String> getItOfficeAutomationPriceRange(int productIndex) {
        switch (productIndex) {
            case 1:
                return laptop_PriceRange;
            case 2:
                return pc_PriceRange;
            case 3:
                return printer_scanner_photocopier_PriceRange;
            default:
                return new ArrayList<String>() {{
                    add("Select Price Range");
                }};
        }
    }

    /**
     * All nine lists this switch can return hold the same sixteen labels, so for products 1 to 9
     * only the object returned differs, not its contents. Product 0 and unknown products get the
     * placeholder only.
     */
    private static ArrayList<String> getConsumerElectronicsPriceRange(int productIndex) {
        switch (productIndex) {
            case 1:
                return air_conditioner_PriceRange;
            case 2:
                return led_PriceRange;
            case 3:
                return refrigrator_PriceRange;
            case 4:
                return vaccumeCleaner_PriceRange;
            case 5:
                return microwaveOven_PriceRange;
            case 6:
                return washingMachine_PriceRange;
            case 7:
                return dishWasher_PriceRange;
            case 8:
                return waterPurifier_PriceRange;
            case 9:
                return homeTheatreAudioSystems_PriceRange;
            default:
                return new ArrayList<String>() {{
                    add("Select Price Range");
                }};
        }
    }

    /**
     * Does not read productIndex, so even product 0 receives the full small kitchen range list.
     */
    private static ArrayList<String> getSmallKitchenAppliancesPriceRange(int productIndex) {
        return smallKitchen_PriceRange;
    }

    /**
     * Does not read productIndex either, so any product, including 0, receives the health care
     * range list.
     */
    private static ArrayList<String> getHealthPersonalCarePriceRange(int productIndex) {
        return healthCare_PriceRange;
    }

    /**
     * Walks category, then product, then warranty to one Integer table and returns the entry at
     * priceRangeIndex, setting mBrandList on the way. For example, (1, 1, 2, 3) reaches the
     * two-year camera table and returns 1750 for "15001-20000". A 0 or unknown index at the
     * category, product or warranty level returns 0. A priceRangeIndex outside the table throws
     * IndexOutOfBoundsException. For categories 4 and 5 the warranty index is not checked.
     */
    public static int getPayablePrice(int categoryIndex, int productIndex, int warrantyIndex, int priceRangeIndex) {
        switch (categoryIndex) {
            case 1:
                return getPersonalDivicePayablePrice(productIndex, warrantyIndex, priceRangeIndex);

            case 2:
                return getItOfficeAutomationPayablePrice(productIndex, warrantyIndex, priceRangeIndex);
            case 3:
                return getConsumerElectronicsPayablePrice(productIndex, warrantyIndex, priceRangeIndex);
            case 4:
                return getSmallKitchenAppliancesPayablePrice(productIndex, warrantyIndex, priceRangeIndex);
            case 5:
                return getHealthPersonalCarePayablePrice(productIndex, warrantyIndex, priceRangeIndex);
            default:
                // Unknown category: returns 0 and leaves mBrandList as it was.
                return 0;
        }
    }

    /**
     * Sets the brand list before delegating, so mBrandList is updated even when the warranty index
     * then yields 0 or the table read throws.
     */
    private static int getPersonalDivicePayablePrice(int productIndex, int warrantyIndex, int priceRangeIndex) {
        switch (productIndex) {
            case 1:
                mBrandList = cameraDSLRBrandList;
                return getCameraDSLRPayablePrice(warrantyIndex, priceRangeIndex);
            case 2:
                mBrandList = eBookReaderBrandList;
                return getEBookReaderPayablePrice(warrantyIndex, priceRangeIndex);
            // Product 0 or unknown returns 0 without changing mBrandList.
            default:
                return 0;
        }
    }

    /**
     * warrantyIndex 1 reads the one-year table, 2 reads the two-year table, and any other value
     * returns 0. priceRangeIndex must be 0 to 15.
     */
    private static int getCameraDSLRPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return cameraDSLR_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return cameraDSLR_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Same pattern for the e-book tables, whose valid priceRangeIndex runs only from 0 to 9.
     */
    private static int getEBookReaderPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return eBookReader_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return eBookReader_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * IT products 1 to 3 set the laptop, PC or printer brands before pricing. Other products
     * return 0 and leave mBrandList unchanged.
     */
    private static int getItOfficeAutomationPayablePrice(int productIndex, int warrantyIndex, int priceRangeIndex) {
        switch (productIndex) {
            case 1:
                mBrandList = laptopBrandList;
                return getLaptopPayablePrice(warrantyIndex, priceRangeIndex);
            case 2:
                mBrandList = PCBrandList;
                return getPCPayablePrice(warrantyIndex, priceRangeIndex);
            case 3:
                mBrandList = printerScannerBrandList;
                return getPrinterScannerPayablePrice(warrantyIndex, priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Laptop lookup. Index 0 of either table holds 0, so a chosen duration with no chosen range
     * still prices at 0 instead of throwing.
     */
    private static int getLaptopPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return laptop_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return laptop_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * PC lookup on the sixteen-slot tables. For example, (1, 5) gives 2800 and (2, 5) gives 4900.
     */
    private static int getPCPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return pc_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return pc_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Printer lookup. The tables have eight slots, so any priceRangeIndex above 7 throws.
     */
    private static int getPrinterScannerPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return printer_scanner_photocopier_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return printer_scanner_photocopier_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Consumer product numbering here follows consumerElectronicsProductList, from 1 air
     * conditioner to 9 home theatre. Each case sets its brand list before reading its table.
     */
    private static int getConsumerElectronicsPayablePrice(int productIndex, int warrantyIndex, int priceRangeIndex) {
        switch (productIndex) {
            case 1:
                mBrandList = airConditionerBrandList;
                return getAirConditionerPayablePrice(warrantyIndex, priceRangeIndex);
            case 2:
                mBrandList = dishWasherBrandList;
                return getDisWasherPayablePrice(warrantyIndex, priceRangeIndex);
            case 3:
                mBrandList = ledBrandList;
                return getLEDPayablePrice(warrantyIndex, priceRangeIndex);
            case 4:
                mBrandList = vaccumCleanerBrandList;
                return getVaccumcleanerPayablePrice(warrantyIndex, priceRangeIndex);
            case 5:
                mBrandList = refrigratorBrandList;
                return getRefrigratorPayablePrice(warrantyIndex, priceRangeIndex);
            case 6:
                mBrandList = microwaveBrandList;
                return getMicrowaveOwenPayablePrice(warrantyIndex, priceRangeIndex);
            case 7:
                mBrandList = washingMachineBrandList;
                return getWashingMachinePayablePrice(warrantyIndex, priceRangeIndex);
            case 8:
                mBrandList = waterPurifierBrandList;
                return getWaterPurifierPayablePrice(warrantyIndex, priceRangeIndex);
            case 9:
                mBrandList = homeTheatreBrandList;
                return getHomeTheatrePayablePrice(warrantyIndex, priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Air conditioner lookup: (1, 4) gives 1500 and (2, 4) gives 2500.
     */
    private static int getAirConditionerPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return air_conditioner_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return air_conditioner_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * LED TV lookup: (1, 2) gives 750 and (2, 2) gives 1125.
     */
    private static int getLEDPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return led_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return led_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Refrigerator lookup: (1, 8) gives 8750 and (2, 8) gives 13750.
     */
    private static int getRefrigratorPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return refrigrator_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return refrigrator_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Vacuum cleaner lookup: (1, 1) gives 610 and (2, 1) gives 970.
     */
    private static int getVaccumcleanerPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return vaccumeCleaner_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return vaccumeCleaner_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Microwave lookup: (1, 7) gives 5100 and (2, 7) gives 8500.
     */
    private static int getMicrowaveOwenPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return microwaveOven_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return microwaveOven_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Washing machine lookup: (1, 6) gives 2750 and (2, 6) gives 4950.
     */
    private static int getWashingMachinePayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return washingMachine_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return washingMachine_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Dishwasher lookup: (2, 15) gives 42750 from the top slot.
     */
    private static int getDisWasherPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return dishWasher_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return dishWasher_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Water purifier lookup: (1, 3) gives 1250 and (2, 3) gives 1950.
     */
    private static int getWaterPurifierPayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return waterPurifier_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return waterPurifier_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Home theatre lookup: (1, 10) gives 11250 and (2, 10) gives 20250.
     */
    private static int getHomeTheatrePayablePrice(int warrantyIndex, int priceRangeIndex) {
        switch (warrantyIndex) {
            case 1:
                return homeTheatreAudioSystems_1YearEWPrice.get(priceRangeIndex);
            case 2:
                return homeTheatreAudioSystems_2YearEWPrice.get(priceRangeIndex);
            default:
                return 0;
        }
    }

    /**
     * Only one duration exists for this category, and warrantyIndex is not read. The method
     * therefore returns the table value for the chosen range even when warrantyIndex is 0.
     */
    private static int getSmallKitchenAppliancesPayablePrice(int productIndex, int warrantyIndex, int priceRangeIndex) {
        // Product 12 is "Induction Cookers"; every other small kitchen product shares one brand list
        switch (productIndex) {
            case 12:
                mBrandList = inductionCoockerBrandList;
                break;
            default:
                mBrandList = allOtherSamllKitchenBrandList;
        }

        // The product choice affects only the brand list; every small kitchen product shares this
        // one table. For example, index 10 (12001-15000) gives 1200.
        return smallKitchen_1YearEWPrice.get(priceRangeIndex);
    }

    /**
     * Sets the single health care brand list and reads the single table, without reading
     * productIndex or warrantyIndex, so (any, any, 10) gives 1220.
     */
    private static int getHealthPersonalCarePayablePrice(int productIndex, int warrantyIndex, int priceRangeIndex) {
        mBrandList = healthCareBrandList;
        return healthCare_1YearEWPrice.get(priceRangeIndex);
    }
}
