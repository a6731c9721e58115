/*
 * Holds one address entry: the recipient name, a phone and the detailed address text, each
 * readable and settable, with no check on any value.
 */
package com.garlavia.ylsj.bean.address.list;

public class Address {

    private String name;
    private String phone;
    /**
     * Stored as one free-text string; nothing splits it into region parts.
     */
    private String detailed_address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDetailed_address() {
        return detailed_address;
    }

    public void setDetailed_address(String detailed_address) {
        this.detailed_address = detailed_address;
    }
}
