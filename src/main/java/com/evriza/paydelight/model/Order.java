/*
 * Holds one order line as fourteen String fields with paired getters and setters; each setter
 * returns this, so several can be chained on a new Order(). Quantities, prices, sales, commission
 * and dates are all kept as raw text, stored exactly as passed with no parsing, trimming or null
 * check, and each field stays null until set. There is no equals or hashCode, so two Orders with
 * identical values are still distinct objects in sets and maps.
 */
package com.evriza.paydelight.model;

public class Order {


    /**
     * Fields are package-private and most start with a capital letter; the accessor names still
     * use the usual camel case, so a tool that maps by field name would see CustomerType while one
     * that maps by getter would see customerType.
     */
    String CustomerType;
    String SalesChannel;
    String id;
    String memberid;
    String AffiliateOrderItemId;
    String AffExtParam1;
    String Category;
    String OrderDate;
    String Quantity;
    String Sales;
    String price;
    String ProductId;
    String TentativeCommission;
    String Title;


    public String getCustomerType() {
        return CustomerType;
    }

    /**
     * Java names are case-sensitive, so the lower-case parameter customerType and the field
     * CustomerType are distinct, which is why no this. is needed; giving the parameter the field's
     * exact name would turn this line into a self-assignment that leaves the field null.
     */
    public Order setCustomerType(String customerType) {
        CustomerType = customerType;
        return this;
    }

    public String getSalesChannel() {
        return SalesChannel;
    }

    public Order setSalesChannel(String salesChannel) {
        SalesChannel = salesChannel;
        return this;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Here the parameter and field share the name price, so this. is required; without it the
     * assignment writes only to the parameter.
     */
    public Order setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getId() {
        return id;
    }

    public Order setId(String id) {
        this.id = id;
        return this;
    }

    public String getMemberid() {
        return memberid;
    }

    public Order setMemberid(String memberid) {
        this.memberid = memberid;
        return this;
    }

    public String getAffiliateOrderItemId() {
        return AffiliateOrderItemId;
    }

    public Order setAffiliateOrderItemId(String affiliateOrderItemId) {
        AffiliateOrderItemId = affiliateOrderItemId;
        return this;
    }

    public String getTitle() {
        return Title;
    }

    public Order setTitle(String title) {
        Title = title;
        return this;
    }

    public String getProductId() {
        return ProductId;
    }

    public Order setProductId(String productId) {
        ProductId = productId;
        return this;
    }

    public String getCategory() {
        return Category;
    }

    public Order setCategory(String category) {
        Category = category;
        return this;
    }

    public String getQuantity() {
        return Quantity;
    }

    public Order setQuantity(String quantity) {
        Quantity = quantity;
        return this;
    }

    public String getSales() {
        return Sales;
    }

    public Order setSales(String sales) {
        Sales = sales;
        return this;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public Order setOrderDate(String orderDate) {
        OrderDate = orderDate;
        return this;
    }

    public String getTentativeCommission() {
        return TentativeCommission;
    }

    /**
     * Like the other fields, the commission is stored unchanged as text, so any numeric check or
     * rounding falls to the caller.
     */
    public Order setTentativeCommission(String tentativeCommission) {
        TentativeCommission = tentativeCommission;
        return this;
    }

    public String getAffExtParam1() {
        return AffExtParam1;
    }

    public Order setAffExtParam1(String affExtParam1) {
        AffExtParam1 = affExtParam1;
        return this;
    }
}
