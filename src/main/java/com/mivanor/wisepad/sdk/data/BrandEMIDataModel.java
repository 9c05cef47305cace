/*
 * Acts as one flat record that can carry brand, three-level item category, item, bank, tenure,
 * EMI, cashback, discount, customer location and validation-flag values together.
 * BrandEMIResponseData keeps its product, brand, tenure and bank lists all as this one type. Most
 * values are strings, flags and types are ints, approval is a boolean, and offers are held both as
 * a JSONArray of ids and as a list of BrandEMIOfferModel. The class has no base type and no logic
 * beyond getters and setters, so checking whether a field was filled means comparing it with its
 * default.
 */
package com.mivanor.wisepad.sdk.data;

import java.util.ArrayList;

import org.json.JSONArray;

public class BrandEMIDataModel {
    /**
     * Fields without a modifier are package-private, so other classes in this package can read or
     * write them directly and bypass the accessors.
     */
    String brandCode = "";
    String brandDesc = "";
    String custCode = "";
    String mccCode = "";
    /**
     * Category is held on three levels, each as a code and description pair. categoryLevels
     * further down is a separate int that nothing here ties to how many levels are filled.
     */
    String itCatCode = "";
    String itCatDesc = "";
    String itSubCatCode = "";
    String itSubCatDesc = "";
    String itSubSubCatCode = "";
    String itSubSubCatDesc = "";
    String itemCode = "";
    String itemDesc = "";
    /**
     * Purchase price, totals, EMI, payable, cashback and interest amounts are all strings with an
     * empty default. Comparing or summing them needs parsing in the caller.
     */
    String itemPurcPrice = "";
    String cashBackPer = "";
    String totalPurcAmount = "";
    /**
     * itemLotType and offerType are plain ints starting at 0, with no constants or ranges defined
     * here.
     */
    int itemLotType = 0;
    int offerType = 0;
    String offerTitle = "";
    String itemFileName = "";
    /**
     * bankEmiCode and emiBankCode are two distinct fields with separate accessors, and setting one
     * does not change the other.
     */
    String bankEmiCode = "";
    String bankName = "";
    String tenure = "";
    String emiRate = "";
    String payableAmt = "";
    String emiAmt = "";
    String cashBackRate = "";
    String cashBackAmt = "";
    String emiBankCode = "";
    String binNo = "";
    String minAmount = "";
    String maxAmount = "";
    /**
     * trems and cbtrems keep that spelling in both field and accessor names (getTrems,
     * getCbtrems), so callers must use those names.
     */
    String trems = "";
    /**
     * Customer location is split into code, address, city, state and pin code strings, none of
     * them validated.
     */
    String custLocationCode = "";
    /**
     * The price bounds are strings, so a range check must parse them first. Compared as text, a
     * min of "100" sorts before a max of "50".
     */
    String itemPurcPriceMax = "";
    String itemPurcPriceMin = "";
    String custState = "";
    String custCity = "";
    String custPinCode = "";
    String mid = "";
    String custAdd = "";
    String instDisPer = "";
    String emiPer = "";
    String emiType = "";
    String institutionType = "";
    /**
     * discount and loanAmt default to "0.00" rather than an empty string. A caller that parses
     * them gets zero when nothing was set, whereas parsing an empty amount field would fail.
     */
    String discount = "0.00";
    String loanAmt = "0.00";
    String cbtrems = "";
    String dbdPer = "";
    /**
     * approved has no initializer, so it starts false.
     */
    boolean approved;
    /**
     * bankLogo is the one String field with no initializer, so getBanklogo returns null until
     * setBanklogo is called, while every other string starts empty.
     */
    String bankLogo;
    /**
     * These private int fields default to 0. Nothing here restricts them to 0 or 1, so what a
     * value means is left to the caller.
     */
    private int stateCodeRequired = 0;
    private int apiValidations = 0;
    private int validateSrNoRequired = 0;
    private int categoryLevels = 0;
    private int invoiceRequired = 0;
    private int alternateMobRequired = 0;
    private String interstAmt = "";

    /**
     * Accessor names mix casings (getApI_Validations, getEmI_Amt, getMcC_Code) that differ from
     * the camel-case fields. Code that maps by property name sees these method spellings, so
     * renaming a method changes the mapped name while renaming a field does not.
     */
    public int getAlternate_mob_required() {
        return alternateMobRequired;
    }

    public int getApI_Validations() {
        return apiValidations;
    }

    public String getBank_EMI_Code() {
        return bankEmiCode;
    }

    public String getBank_Name() {
        return bankName;
    }

    public String getBanklogo() {
        return bankLogo;
    }

    public String getBinNo() {
        return binNo;
    }

    public String getBrand_code() {
        return brandCode;
    }

    public String getBrand_desc() {
        return brandDesc;
    }

    public String getCash_Back_Amt() {
        return cashBackAmt;
    }

    public String getCash_Back_Per() {
        return cashBackPer;
    }

    public String getCash_Back_Rate() {
        return cashBackRate;
    }

    public int getCategory_levels() {
        return categoryLevels;
    }

    public String getCbtrems() {
        return cbtrems;
    }

    public String getCust_Add() {
        return custAdd;
    }

    public String getCust_City() {
        return custCity;
    }

    public String getCust_Code() {
        return custCode;
    }

    public String getCust_Location_Code() {
        return custLocationCode;
    }

    public String getCust_PinCode() {
        return custPinCode;
    }

    public String getCust_State() {
        return custState;
    }

    public String getDbd_per() {
        return dbdPer;
    }

    public String getDiscount() {
        return discount;
    }

    public String getEmI_Amt() {
        return emiAmt;
    }

    public String getEmI_Per() {
        return emiPer;
    }

    public String getEmI_Rate() {
        return emiRate;
    }

    public String getEmiBankCode() {
        return emiBankCode;
    }

    public String getEmi_type() {
        return emiType;
    }

    public String getInst_dis_per() {
        return instDisPer;
    }

    public String getInstitutionType() {
        return institutionType;
    }

    public String getInterstamt() {
        return interstAmt;
    }

    public int getInvoice_required() {
        return invoiceRequired;
    }

    public String getItCat_Code() {
        return itCatCode;
    }

    public String getItCat_Desc() {
        return itCatDesc;
    }

    public String getItSubCat_Code() {
        return itSubCatCode;
    }

    public String getItSubCat_Desc() {
        return itSubCatDesc;
    }

    public String getItSubSubCat_Code() {
        return itSubSubCatCode;
    }

    public String getItSubSubCat_Desc() {
        return itSubSubCatDesc;
    }

    public String getItem_Code() {
        return itemCode;
    }

    public String getItem_Desc() {
        return itemDesc;
    }

    public int getItem_Lot_Type() {
        return itemLotType;
    }

    /**
     * itemOemCode is declared at the end of the class, but field initializers run at construction
     * wherever they appear, so it is already "" when read here.
     */
    public String getItem_OEM_Code() {
        return itemOemCode;
    }

    public String getItem_Purc_Price() {
        return itemPurcPrice;
    }

    public String getItem_Purc_Price_max() {
        return itemPurcPriceMax;
    }

    public String getItem_Purc_Price_min() {
        return itemPurcPriceMin;
    }

    public String getItem_file_name() {
        return itemFileName;
    }

    public String getLoanAmt() {
        return loanAmt;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getMcC_Code() {
        return mccCode;
    }

    public String getMid() {
        return mid;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getOffer_Title() {
        return offerTitle;
    }

    public int getOffer_type() {
        return offerType;
    }

    /**
     * Returns the stored JSONArray itself, not a copy, so adding ids through the result changes
     * this model.
     */
    public JSONArray getOffersIDs() {
        return offersIDs;
    }

    /**
     * Returns the live offers list. It starts empty and is replaced wholesale by setOffersList,
     * which stores whatever reference it is given, null included.
     */
    public ArrayList<BrandEMIOfferModel> getOffersList() {
        return offersList;
    }

    public String getPayable_amt() {
        return payableAmt;
    }

    public int getState_code_required() {
        return stateCodeRequired;
    }

    public String getTenure() {
        return tenure;
    }

    public String getTotal_purc_amount() {
        return totalPurcAmount;
    }

    public String getTrems() {
        return trems;
    }

    public int getValidateSrNoRequired() {
        return validateSrNoRequired;
    }

    /**
     * The constructor does nothing extra; all defaults come from the field initializers.
     */
    public BrandEMIDataModel() {
    }

    /**
     * Follows the boolean accessor convention, so the property is read as isApproved rather than
     * getApproved.
     */
    public boolean isApproved() {
        return approved;
    }

    public void setAlternate_mob_required(int alternate_mob_required) {
        this.alternateMobRequired = alternate_mob_required;
    }

    public void setApI_Validations(int apI_Validations) {
        this.apiValidations = apI_Validations;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setBank_EMI_Code(String bank_EMI_Code) {
        this.bankEmiCode = bank_EMI_Code;
    }

    public void setBank_Name(String bank_Name) {
        this.bankName = bank_Name;
    }

    /**
     * Setting bankLogo to null returns it to its initial state. Setting any other string to null
     * replaces an empty default with null, which its getter then returns.
     */
    public void setBanklogo(String banklogo) {
        this.bankLogo = banklogo;
    }

    public void setBinNo(String binNo) {
        this.binNo = binNo;
    }

    public void setBrand_code(String brand_code) {
        this.brandCode = brand_code;
    }

    public void setBrand_desc(String brand_desc) {
        this.brandDesc = brand_desc;
    }

    public void setCash_Back_Amt(String cash_Back_Amt) {
        this.cashBackAmt = cash_Back_Amt;
    }

    public void setCash_Back_Per(String cash_Back_Per) {
        this.cashBackPer = cash_Back_Per;
    }

    public void setCash_Back_Rate(String cash_Back_Rate) {
        this.cashBackRate = cash_Back_Rate;
    }

    public void setCategory_levels(int category_levels) {
        this.categoryLevels = category_levels;
    }

    public void setCbtrems(String cbtrems) {
        this.cbtrems = cbtrems;
    }

    public void setCust_Add(String cust_Add) {
        this.custAdd = cust_Add;
    }

    public void setCust_City(String cust_City) {
        this.custCity = cust_City;
    }

    public void setCust_Code(String cust_Code) {
        this.custCode = cust_Code;
    }

    public void setCust_Location_Code(String cust_Location_Code) {
        this.custLocationCode = cust_Location_Code;
    }

    public void setCust_PinCode(String cust_PinCode) {
        this.custPinCode = cust_PinCode;
    }

    public void setCust_State(String cust_State) {
        this.custState = cust_State;
    }

    public void setDbd_per(String dbd_per) {
        this.dbdPer = dbd_per;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setEmI_Amt(String emI_Amt) {
        this.emiAmt = emI_Amt;
    }

    public void setEmI_Per(String emI_Per) {
        this.emiPer = emI_Per;
    }

    public void setEmI_Rate(String emI_Rate) {
        this.emiRate = emI_Rate;
    }

    public void setEmiBankCode(String emiBankCode) {
        this.emiBankCode = emiBankCode;
    }

    public void setEmi_type(String emi_type) {
        this.emiType = emi_type;
    }

    public void setInst_dis_per(String inst_dis_per) {
        this.instDisPer = inst_dis_per;
    }

    public void setInstitutionType(String institutionType) {
        this.institutionType = institutionType;
    }

    public void setInterstamt(String interstamt) {
        this.interstAmt = interstamt;
    }

    public void setInvoice_required(int invoice_required) {
        this.invoiceRequired = invoice_required;
    }

    public void setItCat_Code(String itCat_Code) {
        this.itCatCode = itCat_Code;
    }

    public void setItCat_Desc(String itCat_Desc) {
        this.itCatDesc = itCat_Desc;
    }

    public void setItSubCat_Code(String itSubCat_Code) {
        this.itSubCatCode = itSubCat_Code;
    }

    public void setItSubCat_Desc(String itSubCat_Desc) {
        this.itSubCatDesc = itSubCat_Desc;
    }

    public void setItSubSubCat_Code(String itSubSubCat_Code) {
        this.itSubSubCatCode = itSubSubCat_Code;
    }

    public void setItSubSubCat_Desc(String itSubSubCat_Desc) {
        this.itSubSubCatDesc = itSubSubCat_Desc;
    }

    public void setItem_Code(String item_Code) {
        this.itemCode = item_Code;
    }

    public void setItem_Desc(String item_Desc) {
        this.itemDesc = item_Desc;
    }

    /**
     * Int setters accept any value, negative included.
     */
    public void setItem_Lot_Type(int item_Lot_Type) {
        this.itemLotType = item_Lot_Type;
    }

    public void setItem_OEM_Code(String item_OEM_Code) {
        this.itemOemCode = item_OEM_Code;
    }

    public void setItem_Purc_Price(String item_Purc_Price) {
        this.itemPurcPrice = item_Purc_Price;
    }

    public void setItem_Purc_Price_max(String item_Purc_Price_max) {
        this.itemPurcPriceMax = item_Purc_Price_max;
    }

    public void setItem_Purc_Price_min(String item_Purc_Price_min) {
        this.itemPurcPriceMin = item_Purc_Price_min;
    }

    public void setItem_file_name(String item_file_name) {
        this.itemFileName = item_file_name;
    }

    public void setLoanAmt(String loanAmt) {
        this.loanAmt = loanAmt;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMcC_Code(String mcC_Code) {
        this.mccCode = mcC_Code;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setOffer_Title(String offer_Title) {
        this.offerTitle = offer_Title;
    }

    public void setOffer_type(int offer_type) {
        this.offerType = offer_type;
    }

    /**
     * Stores the given array reference, so later changes to the caller's array are visible through
     * getOffersIDs.
     */
    public void setOffersIDs(JSONArray offersIDs) {
        this.offersIDs = offersIDs;
    }

    public void setOffersList(ArrayList<BrandEMIOfferModel> offersList) {
        this.offersList = offersList;
    }

    public void setPayable_amt(String payable_amt) {
        this.payableAmt = payable_amt;
    }

    public void setState_code_required(int state_code_required) {
        this.stateCodeRequired = state_code_required;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    public void setTotal_purc_amount(String total_purc_amount) {
        this.totalPurcAmount = total_purc_amount;
    }

    public void setTrems(String trems) {
        this.trems = trems;
    }

    public void setValidateSrNoRequired(int validateSrNoRequired) {
        this.validateSrNoRequired = validateSrNoRequired;
    }

    /**
     * These fields are initialized at construction like the others, so offersIDs and offersList
     * start empty and not null.
     */
    private JSONArray offersIDs = new JSONArray();
    ArrayList<BrandEMIOfferModel> offersList = new ArrayList<>();
    String itemOemCode = "";
}
