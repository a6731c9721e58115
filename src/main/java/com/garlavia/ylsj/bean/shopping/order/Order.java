/*
 * Holds one mutable int type, with both a getter and a setter.
 */
package com.garlavia.ylsj.bean.shopping.order;

public class Order {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
