/*
 * Process-wide static state shared between screens; it is not persisted and returns to its
 * defaults when the process restarts.
 */
package com.garlavia.ylsj.config;

import com.garlavia.ylsj.bean.artist.enter.EnterData;

import java.util.List;

public class Data {
    public static EnterData artistEnterData;
    public static boolean alreadyShowLogin = false;
    public static boolean haveIdol = false;
    public static List<com.garlavia.ylsj.bean.price.range.Data> priceRangeList;
}
