/*
 * Holds one offer tied to an item: title, offer id, discount text, item code and description, a
 * cashback cap, an offer type, a numeric id and a customer location code. BrandEMIDataModel and
 * BrandEMIResponseData keep lists of these.
 */
package com.mivanor.wisepad.sdk.data;

public class BrandEMIOfferModel {
    String offerTitle = "";
    String offerId="";
    String offerDiscount="";
    String itemDesc="";
    String itemCode="";
    /**
     * offerCashBackMaxAmt is the only numeric amount here: a double starting at 0, while
     * offerDiscount stays a string. A double cannot hold every decimal exactly; for example, 0.1 +
     * 0.2 evaluates to 0.30000000000000004.
     */
    double offerCashBackMaxAmt=0;
    int offerType=0;
    /**
     * id is an int and offerId a string. They are stored separately and nothing links them.
     */
    int id=0;
    String custLocationCode="";

    public String getCust_Location_Code() {
        return custLocationCode;
    }

    public int getId() {
        return id;
    }

    public String getItem_Code() {
        return itemCode;
    }

    public String getItem_Desc() {
        return itemDesc;
    }

    public String getOffer_Discount() {
        return offerDiscount;
    }

    public String getOffer_ID() {
        return offerId;
    }

    public String getOffer_Title() {
        return offerTitle;
    }

    public double getOffer_cash_Back_MaxAmt() {
        return offerCashBackMaxAmt;
    }

    public int getOffer_type() {
        return offerType;
    }

    public void setCust_Location_Code(String cust_Location_Code) {
        this.custLocationCode = cust_Location_Code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItem_Code(String item_Code) {
        this.itemCode = item_Code;
    }

    public void setItem_Desc(String item_Desc) {
        this.itemDesc = item_Desc;
    }

    public void setOffer_Discount(String offer_Discount) {
        this.offerDiscount = offer_Discount;
    }

    public void setOffer_ID(String offer_ID) {
        this.offerId = offer_ID;
    }

    public void setOffer_Title(String offer_Title) {
        this.offerTitle = offer_Title;
    }

    public void setOffer_cash_Back_MaxAmt(double offer_cash_Back_MaxAmt) {
        this.offerCashBackMaxAmt = offer_cash_Back_MaxAmt;
    }

    public void setOffer_type(int offer_type) {
        this.offerType = offer_type;
    }
}
