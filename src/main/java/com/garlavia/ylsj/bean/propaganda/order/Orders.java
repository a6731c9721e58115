/*
 * One propaganda order row: its spread and order ids, name, nation, creation date, a status code,
 * a separate refund status code and a failure reason text.
 */
package com.garlavia.ylsj.bean.propaganda.order;

public class Orders {

    private int spread_id;
    /**
     * order_id is a String while spread_id is an int, so the two ids cannot be swapped for each
     * other.
     */
    private String order_id;
    private String name;
    private String nation;
    private String create_date;
    private int status;
    private int refund_status;
    private String failse_reason;

    public int getSpread_id() {
        return spread_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getStatus() {
        return status;
    }

    public int getRefund_status() {
        return refund_status;
    }

    public String getFailse_reason() {
        return failse_reason;
    }
}
