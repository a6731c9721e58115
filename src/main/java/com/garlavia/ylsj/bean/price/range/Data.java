/*
 * Holds a price range as two int bounds, each set on its own; unset bounds read 0, and nothing
 * here keeps min_price at or below max_price.
 */
package com.garlavia.ylsj.bean.price.range;

/**
 * 作用：  艺人的报价范围的Data实体类
 */
public class Data {
    private int max_price;
    private int min_price;

    public void setMax_price(int max_price) {
        this.max_price = max_price;
    }

    public int getMax_price() {
        return max_price;
    }

    public void setMin_price(int min_price) {
        this.min_price = min_price;
    }

    public int getMin_price() {
        return min_price;
    }
}
