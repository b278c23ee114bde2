/*
 * One bank with an int id, a display name and an int is_supprot_withhold flag, all read through
 * getters only.
 */
package com.galvovo.mcc.repository.http.entity.card;

public class BankItem {
    private int bank_id;
    private String bank_name;
    private int is_supprot_withhold;

    public int getBank_id() { return bank_id; }
    public String getBank_name() { return bank_name; }
    public int getIs_supprot_withhold() { return is_supprot_withhold; }
}
