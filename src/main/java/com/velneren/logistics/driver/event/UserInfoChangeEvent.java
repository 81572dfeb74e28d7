package com.velneren.logistics.driver.event;

/**
 * 用户信息（认证状态、头像等）有变化，界面据此刷新。
 */
public class UserInfoChangeEvent {
}
