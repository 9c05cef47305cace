/*
 * Gathers several lists: products, brands, tenures and banks, all as BrandEMIDataModel, plus
 * offers, item categories and three id strings. The list fields have no initializer, so each
 * getter returns null until its setter runs, and callers must check for null before iterating. The
 * three strings start empty.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandEMIResponseData  extends MSDataStore  implements Serializable {
    /**
     * These four lists are public as well as having accessors, so they can be assigned directly
     * without the setters.
     */
    public ArrayList<BrandEMIDataModel> productsList;
    public ArrayList<BrandEMIDataModel> mBrandList;
    public ArrayList<BrandEMIDataModel> mtenurelist;
    public ArrayList<BrandEMIDataModel> banklist;
    /**
     * offersList and itemCatList are private and reachable only through their getter and setter
     * pairs.
     */
    private ArrayList<BrandEMIOfferModel> offersList;
    private ArrayList<BrandItemCatModel> itemCatList;
    public String mTrnxId = "";
    public String mStateCode = "";
    public String mDealerCode = "";

    public ArrayList<BrandEMIDataModel> getBanklist() {
        return banklist;
    }

    public ArrayList<BrandItemCatModel> getItemCatList() {
        return itemCatList;
    }

    public ArrayList<BrandEMIDataModel> getMtenurelist() {
        return mtenurelist;
    }

    public ArrayList<BrandEMIOfferModel> getOffersList() {
        return offersList;
    }

    public ArrayList<BrandEMIDataModel> getProductsList() {
        return productsList;
    }

    public ArrayList<BrandEMIDataModel> getmBrandList() {
        return mBrandList;
    }

    public String getmDealerCode() {
        return mDealerCode;
    }

    public String getmStateCode() {
        return mStateCode;
    }

    public String getmTrnxId() {
        return mTrnxId;
    }

    /**
     * Setters keep the passed list by reference, so later changes the caller makes to that list
     * show through the getters.
     */
    public void setBanklist(ArrayList<BrandEMIDataModel> banklist) {
        this.banklist = banklist;
    }

    public void setItemCatList(ArrayList<BrandItemCatModel> itemCatList) {
        this.itemCatList = itemCatList;
    }

    public void setMtenurelist(ArrayList<BrandEMIDataModel> mtenurelist) {
        this.mtenurelist = mtenurelist;
    }

    public void setOffersList(ArrayList<BrandEMIOfferModel> offersList) {
        this.offersList = offersList;
    }

    public void setProductsList(ArrayList<BrandEMIDataModel> productsList) {
        this.productsList = productsList;
    }

    public void setmBrandList(ArrayList<BrandEMIDataModel> mBrandList) {
        this.mBrandList = mBrandList;
    }

    public void setmDealerCode(String mDealerCode) {
        this.mDealerCode = mDealerCode;
    }

    public void setmStateCode(String mStateCode) {
        this.mStateCode = mStateCode;
    }

    public void setmTrnxId(String mTrnxId) {
        this.mTrnxId = mTrnxId;
    }

    /**
     * The constructor leaves every list null and does not create empty ones.
     */
    public BrandEMIResponseData() {
    }


}
