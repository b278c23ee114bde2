/*
 * Bank card binding form of five strings: bank id, bind-card id, card number, phone and code, set
 * one by one. Any field left unset stays null and so is not posted.
 */
package com.galvovo.mcc.repository.http.param.card;

import com.galvovo.mcc.repository.http.param.BaseRequestBean;

public class AddBankCardRequestBean extends BaseRequestBean {
    private String bank_id;
    private String bind_card_id;
    private String card_no;
    private String phone;
    private String code;

    public void setBank_id(String bank_id) { this.bank_id = bank_id; }
    public void setBind_card_id(String bind_card_id) { this.bind_card_id = bind_card_id; }
    public void setCard_no(String card_no) { this.card_no = card_no; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setCode(String code) { this.code = code; }
}
