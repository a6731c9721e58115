package com.garlavia.ylsj.event.bean;

/**
 * 测试用的消息
 * */
public class TestMessage {
}
