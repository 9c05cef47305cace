/*
 * Holds a list of contactless configurations and tests whether two such lists hold matching
 * entries, regardless of order.
 */
package com.obronex.medusa.api.response.beans.model;

import java.util.ArrayList;
import java.util.List;

public class CtlsConfigs {

    private List<CtlsConfig> ctlsConfig = new ArrayList<>();

    public List<CtlsConfig> getCtlsConfig() {
        return ctlsConfig;
    }

    public void setCtlsConfig(List<CtlsConfig> ctlsConfig) {
        this.ctlsConfig = ctlsConfig;
    }

    /**
     * Sizes must match first. Then, for each entry in the argument, the method looks for one in
     * this list that the argument's entry accepts through CtlsConfig.isEqual. One local entry may
     * satisfy several argument entries.
     */
    public boolean isEqual(CtlsConfigs ctlsConfig_persisted) {

        if (ctlsConfig_persisted == null) {
            return false;
        }

        if (ctlsConfig_persisted.getCtlsConfig().size() != ctlsConfig.size()) {
            return false;
        }

        for (CtlsConfig recdCtlsConfig : ctlsConfig_persisted.getCtlsConfig()) {

            boolean found = false;
            for (CtlsConfig persistedConfig : ctlsConfig) {
                // The assignment inside the condition records the match and ends the inner scan at
                // the first hit.
                if (found = recdCtlsConfig.isEqual(persistedConfig))
                    break;
            }
            if (!found)
                return false;
        }
        return true;
    }
}
