/*
 * Wraps a list of AppUpdateInfo entries. It starts as an empty ArrayList, and setUpdateList stores
 * the given list reference in its place.
 */
package com.obronex.medusa.api.response.beans.model;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateList {

    List<AppUpdateInfo> updateList = new ArrayList<>();

    public List<AppUpdateInfo> getUpdateList() {
        return updateList;
    }

    public void setUpdateList(List<AppUpdateInfo> updateList) {
        this.updateList = updateList;
    }
}
