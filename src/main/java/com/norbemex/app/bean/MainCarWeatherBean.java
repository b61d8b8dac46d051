package com.norbemex.app.bean;

/**
 * Weather block of the home page; the app shows none of its fields.
 */
public class MainCarWeatherBean extends BaseBean {
}
