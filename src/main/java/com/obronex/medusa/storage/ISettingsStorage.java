/*
 * Declares per-device persistence of settings as JSON objects keyed by device id, with a separate
 * full-settings record that can be saved, read and updated apart from the plain settings.
 */
package com.obronex.medusa.storage;

import org.json.JSONObject;

/**
 * ISettingsStorage
 * Interface used for saving and retrieving device settings.
 */
public interface ISettingsStorage {
    public boolean saveSettings(String deviceId, JSONObject settings);

    public JSONObject getSettings(String deviceId);

    public boolean removeSettings(String deviceId);

    public boolean saveFullSettings(String deviceId, JSONObject settings);

    public JSONObject getFullSettings(String deviceId);

    public boolean updateFullSettings(String deviceId, JSONObject settings);
}
