/*
 * Posts a phone and a card number; either one left unset stays null and is not sent.
 */
package com.galvovo.mcc.repository.http.param.card;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class GetBCardPhoneVerifyRequestBean extends BaseRequestBean {
    private String phone;
    private String card_no;

    public void setPhone(String phone) { this.phone = phone; }
    public void setCard_no(String card_no) { this.card_no = card_no; }
}
