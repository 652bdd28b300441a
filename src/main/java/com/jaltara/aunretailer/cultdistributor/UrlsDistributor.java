/*
 * Holds the endpoint URL constants used by the app's network code, each built by appending a fixed
 * path to one shared base. The base comes from the "aun.server" system property, so setting that
 * property before the interface is first loaded points every endpoint at another server. The
 * order-listing activity picks one of these constants based on its list type and POSTs a JSON body
 * to it.
 */
package com.jaltara.aunretailer.cultdistributor;

public interface UrlsDistributor {

    /**
     * System.getProperty returns its second argument when the property is unset. Each path below
     * starts with "/", so a base value ending in "/" would produce a double slash before "api".
     */
    String BASE_URL = System.getProperty("aun.server", "https://retail-api.example");
    /**
     * Interface fields are implicitly public static final; BASE_URL comes from the "aun.server"
     * system property when it is set, so these are built once, when the interface is first used.
     */
    String LOGIN_URL = BASE_URL+"/api/retailer/v1/commonlogin/";
    /**
     * MENU_URL is the bare retailer v1 prefix, with no endpoint name after it.
     */
    String MENU_URL = BASE_URL+"/api/retailer/v1/";
    String ADMIN_INVENTORY = BASE_URL+"/api/retailer/v1/admin_inventory/";
    String REQUEST_INVENTORY = BASE_URL+"/api/retailer/v1/request_inventory/";
    String REQUEST_INVENTORY_SUBMIT = BASE_URL+"/api/retailer/v1/request_inventory_submit/";
    /**
     * PENDING_ORDERS, REQUESTED_ORDERS_BY_CHILD, REJECT_ORDER_DETAILS, SEND_ORDER_DETAILS and
     * SALE_RETURN_DETAILS are the order-list endpoints. The order screen selects them by list
     * types 1, 2, 3, 5 and 4 respectively.
     */
    String PENDING_ORDERS =BASE_URL+"/api/retailer/v1/pending_order_details/";
    String PENDING_ORDERS_ACCEPT = BASE_URL+"/api/retailer/v1/pending_order_accept/";
    String PENDING_ORDERS_REJECT = BASE_URL+"/api/retailer/v1/pending_order_reject/";
    String REQUESTED_ORDERS_BY_CHILD =BASE_URL+"/api/retailer/v1/request_order_details/";
    String REQUESTED_ORDERS_ACCEPT = BASE_URL+"/api/retailer/v1/request_order_accept/";
    String REQUESTED_ORDERS_REJECT = BASE_URL+"/api/retailer/v1/request_order_reject/";
    String REJECT_ORDER_DETAILS =BASE_URL+"/api/retailer/v1/reject_order_details/";
    String SEND_ORDER_DETAILS =BASE_URL+"/api/retailer/v1/send_order_details/";
    String INVOICE_DETAILS =BASE_URL+"/api/retailer/v1/invoice_product_details/";
    String ALL_RETAILERS =BASE_URL+"/api/retailer/v1/all_retailers/";
    String RETAILER_TRANSACTION_DETAILS =BASE_URL+"/api/retailer/v1/retailer_transaction_details/";
    String GET_YMS_WALLET =BASE_URL+"/api/retailer/v1/retailer_total_cult_cash/";
    String TRANSFER_YMS_WALLET =BASE_URL+"/api/retailer/v1/cult_money_transfer/";
    String REVERT_YMS_WALLET =BASE_URL+"/api/retailer/v1/cult_money_revert/";
    String RETAILER_INVENTORY_CATEGORIES =BASE_URL+"/api/retailer/v1/retailer_inventory_categories/";
    /**
     * ADDRESS and UPDATE_ADDRESS sit under "/api/v1/" rather than the "/api/retailer/v1/" prefix
     * the other constants share.
     */
    String ADDRESS =BASE_URL+"/api/v1/address/";
    String UPDATE_ADDRESS =BASE_URL+"/api/v1/edit_user_address/";
    String GET_ADDRESSES_FOR_USER =BASE_URL+"/api/retailer/v1/retailer_address/";
    String INVENTORY_FOR_TRANSFER_USER =BASE_URL+"/api/retailer/v1/inventory_for_transfer_user/";
    String INVENTORY_TRANSFER =BASE_URL+"/api/retailer/v1/inventory_transfer/";
    String SALE_RETURN_DETAILS =BASE_URL+"/api/retailer/v1/sales_return_details/";
    String SALES_RETURN_SUBMIT =BASE_URL+"/api/retailer/v1/sales_return_submit/";

}
