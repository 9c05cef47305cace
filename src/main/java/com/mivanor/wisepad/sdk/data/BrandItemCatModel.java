/*
 * Holds an item category code and its description, both public and empty by default. The matching
 * getters and setters add no checks.
 */
package com.mivanor.wisepad.sdk.data;

public class BrandItemCatModel {
    public String item_cat_Code = "";
    public String item_cat_Code_Desc = "";

    public String getItem_cat_Code() {
        return item_cat_Code;
    }

    public String getItem_cat_Code_Desc() {
        return item_cat_Code_Desc;
    }

    public void setItem_cat_Code(String item_cat_Code) {
        this.item_cat_Code = item_cat_Code;
    }

    public void setItem_cat_Code_Desc(String item_cat_Code_Desc) {
        this.item_cat_Code_Desc = item_cat_Code_Desc;
    }
}
