package com.galvovo.mcc.certification_center;

/**
 * 个人信息: its page is the item's URL, opened as Default does.
 */
class Personal extends Default {
}
