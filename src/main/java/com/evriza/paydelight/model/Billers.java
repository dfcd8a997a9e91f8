/*
 * Plain data holder. ADDfundActivity fills id, name, account, ifsc and bank for each company bank
 * account from the server, and reads getId for the chosen spinner row. field_name is not set by
 * that screen, so it stays null there.
 */
package com.evriza.paydelight.model;

public class Billers {

    String id;
    String name;
    String field_name;
    String account;
    String ifsc;
    String bank;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getField_name() {
        return field_name;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
}
