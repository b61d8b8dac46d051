package com.telralin.Bean.home;

/**
 * 首页里 用户信息
 */
public class HomeUserInfo {
}
