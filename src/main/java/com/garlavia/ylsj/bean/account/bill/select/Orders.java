/*
 * Holds one bonus-bill entry with plain accessors for each field, plus getTypeStr, which turns
 * origin_type into a display label.
 */
package com.garlavia.ylsj.bean.account.bill.select;

public class Orders
{
    private int bonus_id;
    private String create_date;
    // 1: 通告分红，2: 够你售分红
    private int origin_type;
    private int number_type;
    /**
     * price is kept as a String, so arithmetic on it needs parsing first.
     */
    private String price;

    public String getTypeStr()
    {
        // Only origin_type 1 or 2 gets a label; any other value, including 0 from an unset field,
        // matches no case and returns null, so callers must handle a null label.
        String typeStr = null;
        switch (origin_type)
        {
            case 1:
                typeStr = "通告分红";
                break;
            case 2:
                typeStr = "够你售分红";
                break;
        }
        return typeStr;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public int getBonus_id()
    {
        return bonus_id;
    }

    public void setBonus_id(int bonus_id)
    {
        this.bonus_id = bonus_id;
    }

    public int getNumber_type()
    {
        return number_type;
    }

    public void setNumber_type(int number_type)
    {
        this.number_type = number_type;
    }

    public String getCreate_date()
    {
        return create_date;
    }

    public void setCreate_date(String create_date)
    {
        this.create_date = create_date;
    }

    public int getOrigin_type()
    {
        return origin_type;
    }

    public void setOrigin_type(int origin_type)
    {
        this.origin_type = origin_type;
    }
}
