package com.galvovo.mcc.certification_center;

/**
 * 更多信息: its page is the item's URL, opened as Default does.
 */
class More extends Default {
}
