package com.zaltetia.qqsend.entity;

/**
 * Row type of AppInfoDb. Nothing reads or writes its fields yet, so it has none.
 */
public class AppInfoBean {
}
