/*
 * One video order entry: its id, name, blessings text, end date and price as strings, plus status
 * and pay method codes.
 */
package com.garlavia.ylsj.bean.order.artist.video;

public class Onlines {

    private int recordvideo_id;
    private String name;
    private String blessings;
    private String end_date;
    private String price;
    private int status;
    private int payMethod;

    public int getRecordvideo_id() {
        return recordvideo_id;
    }

    public String getName() {
        return name;
    }

    public String getBlessings() {
        return blessings;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public int getPayMethod() {
        return payMethod;
    }

    /**
     * The only setter in this class, so payMethod is the one field a caller can change on an
     * existing entry.
     */
    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }
}
