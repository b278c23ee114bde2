package com.galvovo.mcc.certification_center;

/**
 * 芝麻信用: its page is the item's URL, opened as Default does.
 */
class ZMXY extends Default {
}
