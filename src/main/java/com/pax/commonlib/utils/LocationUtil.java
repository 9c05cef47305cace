/*
 * Supplies a device position to callers as a LocationInfo, preferring GPS or network coordinates
 * and falling back to cell-tower identifiers and then the SIM's IMSI. A single instance, created
 * by the two-argument getInstance, holds the Context, the LocationManager and the listener.
 * startLocate pushes any stored network and GPS fixes to the listener and the cache, then
 * registers for updates that keep refreshing the cache through locationListener; stopLocate
 * unregisters both listeners. getLastLocationInfo reads that cache under a static lock and, while
 * it is still empty, builds a fresh tower or IMSI result instead. Coordinate results appear only
 * after startLocate has run.
 */
package com.pax.commonlib.utils;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

public class LocationUtil {

    /**
     * Only the fields matching type are filled in: coordinates for LOCATION_BY_TERMINAL, mcc and
     * mnc plus either the GSM ids (cid, lac) or the CDMA ids (sid, nid, bid) for
     * LOCATION_BY_BASE_STATION, and imsi for LOCATION_BY_OPERATOR; every other field stays null or
     * 0.
     */
    public static class LocationInfo {
        /**
         * Location type
         */
        public enum LocationType {
            LOCATION_BY_TERMINAL, LOCATION_BY_BASE_STATION, LOCATION_BY_OPERATOR
        }

        public LocationType type;

        /**
         * Location field - Valid when by-terminal
         */
        public String longitude, latitude;

        /**
         * Location field - Valid when by-base station
         */
        public int cid, lac, sid, nid, bid;
        public String mcc, mnc;
        /**
         * Stays null when the cell location is neither GSM nor CDMA.
         */
        public NetType netType;

        /**
         * Valid when by-operator
         */
        public String imsi;

        /**
         * Net type - Valid when by-base station
         */
        public enum NetType {
            NET_GSM, NET_CDMA
        }
    }

    public interface LocationUtilListener {
        /**
         * @param info Location information
         */
        void onLocated(LocationInfo info);
    }

    /**
     * Fixed by the first getInstance call and may be null, so each place that calls it checks for
     * null first.
     */
    private final LocationUtilListener listener;
    private LocationManager locationManager;
    /**
     * Set once and never cleared, so later two-argument getInstance calls return this same object
     * and their context and listener are ignored.
     */
    private static LocationUtil instance;
    private Context context;
    /**
     * Static, so the lock and the cached location are shared at class level; every read and write
     * of lastLocation goes through it.
     */
    private static Object lock = new Object();
    /**
     * Holds the most recent coordinate fix; only setLastLocation writes it, and only with
     * LOCATION_BY_TERMINAL results from convertLocation.
     */
    private static LocationInfo lastLocation = null;

    private LocationUtil(Context context, LocationUtilListener listener) {
        this.listener = listener;
        this.context  = context;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds the singleton on the first call only; the Context passed then is kept for the
     * object's lifetime.
     */
    public static LocationUtil getInstance(Context context, LocationUtilListener listener) {
        if (instance == null) {
            instance = new LocationUtil(context, listener);
        }
        return instance;
    }

    /**
     * Returns null until the two-argument overload has been called.
     */
    public static LocationUtil getInstance() {
        return instance;
    }

    /**
     * Get last location
     * @return location information
     */
    public LocationInfo getLastLocationInfo() {
        // The fallback results below are not stored, so every call made while the cache is empty
        // queries the TelephonyManager again.
        synchronized (lock) {
            if (lastLocation != null) {
                return lastLocation;
            }

            // Tower data is tried first; it is null only when the operator code is shorter than
            // five characters, and only then is the IMSI tried, which can also give null.
            LocationInfo lastInfo = getBaseStationLocation();
            if (lastInfo == null) {
                lastInfo = getOperatorLocation();
            }
            return lastInfo;
        }
    }

    /**
     * To convert location to LocationInfo
     * @param location Location from gps/network
     * @return LocationInfo
     */
    private LocationInfo convertLocation(Location location) {
        LocationInfo info = new LocationInfo();
        info.type = LocationInfo.LocationType.LOCATION_BY_TERMINAL;
        // %06f zero-pads to at least six characters and keeps six decimals, e.g. 121.5 becomes
        // "121.500000"; values already longer than six characters are not padded.
        info.longitude = String.format("%06f", location.getLongitude());
        info.latitude = String.format("%06f", location.getLatitude());
        return info;
    }

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            String provider = location.getProvider();
            Log.i("LocationUtil", "onLocationChanged, provider is:" + provider);

            // Accepts only fixes whose provider name matches the GPS or network provider; here the
            // listener is told before the cache is updated, the opposite order to startLocate.
            if (provider.equals(locationManager.getProvider(LocationManager.GPS_PROVIDER).getName()) ||
                provider.equals(locationManager.getProvider(LocationManager.NETWORK_PROVIDER).getName())) {
                LocationInfo info = convertLocation(location);
                if (listener != null) {
                    listener.onLocated(info);
                }
                setLastLocation(info);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("LocationUtil", "provider " + provider + " disabled!");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("LocationUtil", "provider " + provider + " enabled!");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Only logs GPS start and stop; every other event matches no case and is ignored.
     */
    private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    Log.i("LocationUtil", "GPS started!");
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    Log.i("LocationUtil", "GPS stopped!");
                    break;
            }
        }
    };

    /**
     * Begin locating
     */
    public void startLocate() {
        Log.i("LocationUtil", "start locate...");

        // Current location first, otherwise we cannot get current location until the locationListener is updated
        String network = locationManager.getProvider(LocationManager.NETWORK_PROVIDER).getName();
        // Network is read before GPS, so when both hold a stored fix the GPS one ends up cached
        // and the listener gets two calls, network first.
        Location networkLocation = locationManager.getLastKnownLocation(network);
        Log.i("LocationUtil", "network current location is " + networkLocation);
        if (networkLocation != null) {
            LocationInfo info = convertLocation(networkLocation);
            setLastLocation(info);
            if (listener != null) {
                listener.onLocated(info);
            }
        }

        String gps = locationManager.getProvider(LocationManager.GPS_PROVIDER).getName();
        Location gpsLocation = locationManager.getLastKnownLocation(gps);
        Log.i("LocationUtil", "gps current location is " + gpsLocation);
        if (gpsLocation != null) {
            LocationInfo info = convertLocation(gpsLocation);
            setLastLocation(info);
            if (listener != null) {
                listener.onLocated(info);
            }
        }

        // Listen for further updates from both providers
        locationManager.requestLocationUpdates(gps, 1000, 0, locationListener);
        // Both registrations ask for updates at most every 1000 ms with a minimum distance of 0 m
        // and share the same listener.
        locationManager.requestLocationUpdates(network, 1000, 0, locationListener);
        locationManager.addGpsStatusListener(gpsStatusListener);
    }

    /**
     * Locate stop by user
     */
    public void stopLocate() {
        Log.i("LocationUtil", "stop locate");
        // removeUpdates drops every registration of locationListener, ending updates from both
        // providers; the cached lastLocation is kept, so getLastLocationInfo keeps returning it.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (locationManager != null && gpsStatusListener != null) {
            locationManager.removeGpsStatusListener(gpsStatusListener);
        }
    }

    /**
     * Get whether GPS is enabled
     * @return true if enabled, otherwise false
     */
    public static boolean isGpsEnabled(Context context) {
        // Static and independent of the singleton: it gets its own LocationManager from the given
        // context and reports only whether the GPS provider is enabled.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (enable) {
            Log.i("LocationUtil", "gps enabled");
        } else {
            Log.i("LocationUtil", "gps disabled");
        }
        return enable;
    }

    /**
     * Get cell(base-station) location.
     * @return null if the network operator is unavailable
     */
    private LocationInfo getBaseStationLocation() {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Network operator: the first 3 characters represent MCC, next 2 for MNC
        String numeric = manager.getNetworkOperator();
        Log.i("LocationUtil", "net oper: " + numeric);
        // A string shorter than five characters cannot hold both codes, so no result is produced
        // and getLastLocationInfo falls back to the IMSI.
        if (numeric == null || numeric.length() < 5) {
            return null;
        }

        // For example "46000" gives mcc "460" and mnc "00"; any characters after the fifth are not
        // used.
        String mcc = numeric.substring(0, 3);
        String mnc = numeric.substring(3, 5);
        Log.i("LocationUtil", "mcc:" + mcc + ", mnc:" + mnc);

        LocationInfo info = new LocationInfo();
        info.type = LocationInfo.LocationType.LOCATION_BY_BASE_STATION;
        info.mcc  = mcc;
        info.mnc  = mnc;

        // If the cell location is neither GSM nor CDMA, including null, the result still carries
        // mcc and mnc but netType stays null and every id stays 0.
        CellLocation cellLocation = manager.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
            info.netType = LocationInfo.NetType.NET_GSM;
            info.cid = gsmLocation.getCid();
            info.lac = gsmLocation.getLac();
            Log.i("LocationUtil", "cid:" + info.cid + ", lac:" + info.lac);
        } else if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
            info.netType = LocationInfo.NetType.NET_CDMA;
            info.sid = cdmaLocation.getSystemId();
            info.nid = cdmaLocation.getNetworkId();
            info.bid = cdmaLocation.getBaseStationId();
            Log.i("LocationUtil", "sid:" + info.sid + ", nid:" + info.nid + ", bid:" + info.bid);
        }
        return info;
    }

    /**
     * Get the location information from GSM/CDMA operator (the IMSI).
     * @return LocationInfo, or null if got unavailable
     */
    private LocationInfo getOperatorLocation() {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        LocationInfo info = new LocationInfo();
        info.type = LocationInfo.LocationType.LOCATION_BY_OPERATOR;
        info.imsi = manager.getSubscriberId();
        Log.i("LocationUtil", "IMSI:" + info.imsi);
        // A null IMSI gives no result, so getLastLocationInfo then returns null.
        if (info.imsi == null) {
            return null;
        } else {
            return info;
        }
    }

    /**
     * Writing under lock orders this with the read in getLastLocationInfo; it is called from
     * startLocate and from location callbacks.
     */
    private void setLastLocation(LocationInfo info) {
        synchronized (lock) {
            lastLocation = info;
        }
    }
}
