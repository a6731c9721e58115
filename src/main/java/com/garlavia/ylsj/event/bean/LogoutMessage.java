package com.garlavia.ylsj.event.bean;

/**
 * 登出的消息
 * */
public class LogoutMessage {
}
