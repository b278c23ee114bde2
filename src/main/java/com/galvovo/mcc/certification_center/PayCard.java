package com.galvovo.mcc.certification_center;

/**
 * 支付卡: its page is the item's URL, opened as Default does.
 */
class PayCard extends Default {
}
