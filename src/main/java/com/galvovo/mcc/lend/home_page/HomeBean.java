package com.galvovo.mcc.lend.home_page;

/**
 * Home header data; only its type is referenced.
 */
public class HomeBean {
}
