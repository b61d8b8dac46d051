package com.norbemex.app.bean;

/**
 * Traffic-limit block of the home page; the app shows none of its fields.
 */
public class MainCarLimitBean extends BaseBean {
}
