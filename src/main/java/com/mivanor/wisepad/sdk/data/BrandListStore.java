/*
 * A serializable data store that wraps one public list of brand EMI models, which stays null until
 * it is set.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;
import java.util.ArrayList;

public class BrandListStore extends MSDataStore implements Serializable {

    public ArrayList<BrandEMIDataModel> brandList;

    public ArrayList<BrandEMIDataModel> getmBrandList() {
        return this.brandList;
    }

    public void setmBrandList(ArrayList<BrandEMIDataModel> brandList) {
        this.brandList = brandList;
    }
}
