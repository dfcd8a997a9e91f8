/*
 * Holds one report row as eighteen String fields, each with a getter and a chained setter that
 * returns this. The row includes the same six field names as History, namely type, txnid, status,
 * amount, date and txntype, alongside account, identity and operator details, and any of them may
 * stay null because nothing is required at construction. Values are stored exactly as given, with
 * no parsing, formatting or validation.
 */
package com.evriza.paydelight.model;

public class Report {

    /**
     * Package-private fields can be read or changed by other classes in this package without going
     * through the setters.
     */
    String member;
    String mobile;
    String aadhar;
    String account;
    String ifsc;
    String name;
    String qty;
    String amount;
    String date;
    String txnid;
    String txntype;
    String status;
    String type;
    String consumer;
    String boperator;
    String roperator;
    String rcircle;
    String bname;

    public String getRcircle() {
        return rcircle;
    }

    /**
     * Parameters share their field's name in these setters, so this. is what makes the write reach
     * the field rather than the parameter.
     */
    public Report setRcircle(String rcircle) {
        this.rcircle = rcircle;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public Report setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getRoperator() {
        return roperator;
    }

    public Report setRoperator(String roperator) {
        this.roperator = roperator;
        return this;
    }

    public String getBname() {
        return bname;
    }

    public Report setBname(String bname) {
        this.bname = bname;
        return this;
    }

    public String getBoperator() {
        return boperator;
    }

    public Report setBoperator(String boperator) {
        this.boperator = boperator;
        return this;
    }

    public String getConsumer() {
        return consumer;
    }

    public Report setConsumer(String consumer) {
        this.consumer = consumer;
        return this;
    }

    public String getType() {
        return type;
    }

    public Report setType(String type) {
        this.type = type;
        return this;
    }

    public String getAadhar() {
        return aadhar;
    }

    public Report setAadhar(String aadhar) {
        this.aadhar = aadhar;
        return this;
    }

    public String getMember() {
        return member;
    }

    public Report setMember(String member) {
        this.member = member;
        return this;
    }

    public String getQty() {
        return qty;
    }

    /**
     * Quantity is text like amount, so a value such as "2" must be parsed by whoever does
     * arithmetic with it.
     */
    public Report setQty(String qty) {
        this.qty = qty;
        return this;
    }

    public String getDate() {
        return date;
    }

    public Report setDate(String date) {
        this.date = date;
        return this;
    }

    public String getTxnid() {
        return txnid;
    }

    public Report setTxnid(String txnid) {
        this.txnid = txnid;
        return this;
    }

    public String getTxntype() {
        return txntype;
    }

    public Report setTxntype(String txntype) {
        this.txntype = txntype;
        return this;
    }

    public String getIfsc() {
        return ifsc;
    }

    public Report setIfsc(String ifsc) {
        this.ifsc = ifsc;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public Report setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getName() {
        return name;
    }

    public Report setName(String name) {
        this.name = name;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The amount is kept unchanged as a string, so "100.50" and "100.5" remain different values
     * and any sum or comparison needs conversion first.
     */
    public Report setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public Report setStatus(String status) {
        // Returning this ends the chain with the same Report, so a built row can be handed
        // straight to a list add or a return.
        this.status = status;
        return this;
    }

}
