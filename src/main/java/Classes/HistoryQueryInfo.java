package Classes;

/**
 * One query of the query history: request number, type, CIN, the query, its response and date.
 * All are Strings; CIN and response may be empty.
 */
public class HistoryQueryInfo {

    private String reqNo;
    private String queryType;
    private String cin;
    private String query;
    private String response;
    private String date;

    public String getReqNo() {
        return reqNo;
    }

    public String getQueryType() {
        return queryType;
    }

    public String getCin() {
        return cin;
    }

    public String getQuery() {
        return query;
    }

    public String getResponse() {
        return response;
    }

    public String getDate() {
        return date;
    }
}
