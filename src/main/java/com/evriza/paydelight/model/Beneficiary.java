/*
 * Plain data holder for one beneficiary: id, name, mobile, account, bank and IFSC, all as strings.
 * The fields are package-private, so code outside the model package goes through the accessors;
 * bank can be set but has no getter here.
 */
package com.evriza.paydelight.model;

public class Beneficiary {

    String id;
    String name;
    String mobile;
    String account;
    String bank;
    String ifsc;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
