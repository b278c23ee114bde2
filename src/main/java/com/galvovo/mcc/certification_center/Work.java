package com.galvovo.mcc.certification_center;

/**
 * 工作信息: its page is the item's URL, opened as Default does.
 */
class Work extends Default {
}
