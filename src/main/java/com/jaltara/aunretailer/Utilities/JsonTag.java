/*
 * String constants naming JSON keys, so code reading or building JSON shares one spelling per key.
 * Constant names do not always mirror their values, since case and wording differ in places, so
 * search by value when matching a key seen in a response.
 */
package com.jaltara.aunretailer.Utilities;

public class JsonTag {
    public static final String ERROR = "error";
    public static final String DATA = "data";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String MOBILE = "mobile";
    public static final String ALTERNATE_MOBILE = "alternate_mobile";
    public static final String EMAIL = "email";
    public static final String ALTERNATE_EMAIL = "alternate_email";
    public static final String SHOP_NAME = "shop_name";
    public static final String LOCATION = "location";
    public static final String ADDRESS1 = "address1";
    public static final String ADDRESS2 = "address2";
    public static final String LANDMARK = "landmark";
    public static final String CITY = "city";
    public static final String PIN_CODE = "pin_code";
    public static final String RETAILER_ID = "retailer_id";
    public static final String ACTIVATION_COUNT = "activation_count";
    public static final String MESSAGE = "message";
    public static final String LIST = "list";
    public static final String QUERY = "query";
    public static final String STATUS = "status";
    public static final String TYPE = "type";
    public static final String IMAGE = "image";
    /**
     * DATE_TIME holds "time", not "date_time"; it is distinct from DATE ("date") and TIMESTAMP
     * ("timeStamp").
     */
    public static final String DATE_TIME = "time";
    public static final String DATE_FROM = "date_from";
    public static final String DATE_TO = "date_to";
    /**
     * The value is camelCase "userType", unlike the snake_case USER_NAME next to it; org.json keys
     * are case-sensitive.
     */
    public static final String USER_TYPE = "userType";
    public static final String USER_NAME = "user_name";
    public static final String STORE_NAME = "store_name";
    public static final String SKU = "sku";
    public static final String CASE_HISTORY = "case_history";
    /**
     * IS_ACCEPTED and IS_YMS_TEAM hold camelCase values such as "isAccepted", so the exact
     * spelling matters when reading them.
     */
    public static final String IS_ACCEPTED = "isAccepted";
    public static final String IS_YMS_TEAM = "isYmsTeam";
    public static final String TICKET_ID = "ticket_id";
    public static final String DATE = "date";
    public static final String LIMIT = "limit";
    public static final String START = "start";
    public static final String RESPONSE = "response";
    public static final String PROMOTER_ID = "promoter_id";
    /**
     * IS_RESOLVED also holds a camelCase value, "isResolved".
     */
    public static final String IS_RESOLVED = "isResolved";
    public static final String PROP_NAME = "prop_name";
    public static final String CIN_NUMBER = "cin_number";
    public static final String RUNNING_CIN = "running_cin";
    /**
     * CITY1, PIN_CODE1, LANDMARK1 and STATE1 are separate keys from CITY, PIN_CODE, LANDMARK and
     * STATE, differing only by a trailing "1" in the value.
     */
    public static final String CITY1 = "city1";
    public static final String TOTAL_CIN = "total_cin";
    public static final String APPROVAL_DATE = "approval_date";
    public static final String STATE = "state";
    public static final String PIN_CODE1 = "pin_code1";
    public static final String LANDMARK1 = "landmark1";
    public static final String STATE1 = "state1";
    /**
     * NAME is a single "name" key, separate from FIRST_NAME, MIDDLE_NAME and LAST_NAME.
     */
    public static final String NAME = "name";
    public static final String DAILY_LIST = "daily_list";
    /**
     * From here on, constant names use mixed case, e.g. Target, while values stay lower snake case
     * such as "target".
     */
    public static final String Target = "target";
    public static final String Monthly_achieve_points = "monthly_achieve_points";
    public static final String Weekly_achieve_points = "weekly_achieve_points";
    public static final String Achieve = "achieve";
    public static final String Avg_daily_required = "avg_daily_required";


    public static final String DOB = "dob";
    public static final String SEX = "sex";
    public static final String FIRST_NAME="first_name";
    public static final String MIDDLE_NAME="middle_name";
    public static final String LAST_NAME="last_name";



    public static final String Pending_Count = "pending_count";
    /**
     * Is_Assign and Is_Click hold snake_case values "is_assign" and "is_click", unlike the
     * camelCase IS_ACCEPTED and IsNewShop.
     */
    public static final String Is_Assign = "is_assign";
    public static final String Is_Click = "is_click";
    public static final String Total_Target_Points="total_target_points";
    public static final String Total_Achieve_Points="total_achieve_points";


    /**
     * IsNewShop holds camelCase "isNewShop", while Visited_By and Visited_Count hold snake_case
     * values.
     */
    public static final String IsNewShop="isNewShop";
    public static final String Visited_By="visited_by";
    public static final String Visited_Count = "visited_count";

    public static final String Permanent_Address = "permanent_address";
    public static final String Correspondence_Address = "correspondence_address";
    public static final String Monthly_goal_points = "monthly_goal_points";
    /**
     * TIMESTAMP is camelCase "timeStamp"; a lookup with lower-case "timestamp" would not match it.
     */
    public static final String TIMESTAMP = "timeStamp";

}
