package com.garlavia.ylsj.event.bean;

/**
 * 登录成功的消息
 * */
public class LoginSuccessMessage {
}
