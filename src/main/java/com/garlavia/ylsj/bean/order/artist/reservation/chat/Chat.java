/*
 * One chat row for a multi-type list: getItemType returns whatever setItemType stored, which lets
 * a multi-type adapter pick a layout for each row. The other fields hold the avatar, date text,
 * content and an int evaluate, all set from outside.
 */
package com.garlavia.ylsj.bean.order.artist.reservation.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Chat implements MultiItemEntity {

    /**
     * Starts at 0 and no constructor sets it, so a row added without setItemType reports type 0.
     */
    private int itemType;
    private String headImg;
    private String date;
    private String content;
    /**
     * int with no range check; any value a caller sets is kept.
     */
    private int evaluate;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
