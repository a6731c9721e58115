package com.garlavia.ylsj.bean.artist.reservation.data;

/**
 * 艺人系统公告
 */
public class Announcement {
}
