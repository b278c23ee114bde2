package com.galvovo.mcc.certification_center;

/**
 * 手机运营商: its page is the item's URL, opened as Default does.
 */
class Phone extends Default {
}
