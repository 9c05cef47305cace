/*
 * Holds an app's name, release time and version as three plain strings.
 */
package com.pax.mposapi.model;

public class APP_INFO
{
    public String appName;

    public String appReleaseTime;

    public String appVersion;
}
