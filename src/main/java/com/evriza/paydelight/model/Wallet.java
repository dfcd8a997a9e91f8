/*
 * Plain holder for one wallet transaction, with every value kept as a string, amount and closing
 * included, so any arithmetic needs parsing first. id can be set but not read here, and narration
 * can be read but has no setter.
 */
package com.evriza.paydelight.model;

public class Wallet {

    String txnid;
    String txntype;
    String id;
    String amount;
    String closing;
    String date;
    String narration;

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getTxntype() {
        return txntype;
    }

    public void setTxntype(String txntype) {
        this.txntype = txntype;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getClosing() {
        return closing;
    }

    public void setClosing(String closing) {
        this.closing = closing;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNarration() {
        return narration;
    }
}
