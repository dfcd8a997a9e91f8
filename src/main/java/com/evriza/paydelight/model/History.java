/*
 * Holds one history entry as six String fields, each with a getter and a setter that returns this,
 * so a record can be built in one chained expression such as new
 * History().setTxnid(id).setStatus(s). Nothing is set by construction, so every field is null
 * until its setter runs.
 */
package com.evriza.paydelight.model;

public class History {

    /**
     * Fields have package access, so code in this package can read or write them directly and skip
     * the accessors.
     */
    String type;
    String txnid;
    String status;
    String amount;
    String date;
    String txntype;

    public String getType() {
        return type;
    }

    public History setType(String type) {
        this.type = type;
        return this;
    }

    public String getTxnid() {
        return txnid;
    }

    public History setTxnid(String txnid) {
        this.txnid = txnid;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public History setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public History setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getDate() {
        return date;
    }

    public History setDate(String date) {
        this.date = date;
        return this;
    }

    public String getTxntype() {
        return txntype;
    }

    public History setTxntype(String txntype) {
        this.txntype = txntype;
        return this;
    }
}
