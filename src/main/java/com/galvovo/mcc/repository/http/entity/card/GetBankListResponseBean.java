/*
 * Bank list answer: the BankItem entries that BankListDialog lists by name, plus a tips text.
 */
package com.galvovo.mcc.repository.http.entity.card;

import java.util.List;

public class GetBankListResponseBean {
    private List<BankItem> item;
    private String tips;

    public List<BankItem> getItem() { return item; }
    public String getTips() { return tips; }
}
