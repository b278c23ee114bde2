package com.galvovo.mcc.certification_center;

/**
 * 社保: its page is the item's URL, opened as Default does.
 */
class SocialSecurityCard extends Default {
}
