package com.obronex.medusa.platform.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.platform.IGeoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the latest fix from the network and GPS providers. Latitude and longitude read 0 before
 * the first fix and after endUpdates.
 */
public class GeoUtils implements IGeoUtils {
	/**
	 * Static and shared by all instances. isLocationEnabled replaces it on every call.
	 */
	private static LocationManager lm;
	private static final Logger LOGGER = LoggerFactory.getLogger(GeoUtils.class);
	private double gps_latitude = 0;
	private double gps_longitude = 0;
	
	// Define a listener that responds to location updates
	private LocationListener networkLocationListener = new LocationListener() {
	    // Both listeners write the same fields, so the latest fix from either provider wins.
	    public void onLocationChanged(Location location) {
	      gps_latitude = location.getLatitude();
	      gps_longitude = location.getLongitude();
	      LOGGER.debug("onLocationChanged:gps_latitude" + gps_latitude + " :gps_longitude" + gps_longitude);
	    }
	    public void onStatusChanged(String provider, int status, Bundle extras) {}
	    public void onProviderEnabled(String provider) {}
	    public void onProviderDisabled(String provider) {}
	  } ;
	  
	private LocationListener gpsLocationListener = new LocationListener() {
		    public void onLocationChanged(Location loc) {
		    	gps_latitude = loc.getLatitude();
		    	gps_longitude = loc.getLongitude();
		        LOGGER.debug("onLocationChanged:gps_latitude" + gps_latitude + " :gps_longitude" + gps_longitude);
		    }
		    public void onStatusChanged(String s, int i, Bundle b) {} 
		    public void onProviderDisabled(String s){}
		    public void onProviderEnabled(String p){}        
	  };
	  
	/**
	 * 0 means no fix has arrived yet.
	 */
	public double getLatitude() {
		return gps_latitude;
	}

	public double getLongitude() {
		return gps_longitude;
	}
		
	/**
	 * Returns silently when GPS is off, no LocationManager exists, or the Context is not an
	 * Activity. Registration runs on the UI thread.
	 */
	public void beginUpdates() {
		try {
			LOGGER.debug("beginUpdates");
			final Context  context = (MedusaConfig.resolve(IContextWrapper.class)).getContext();
			if (!isLocationEnabled(context)) {
				return;
			}
			if (lm == null) {
				lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			}
			if (null == lm || !(context instanceof Activity)) {
				return;
			}
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Either fine or coarse permission is enough to continue.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        LOGGER.debug("beginUpdates: checkSelfPermission denied");
                        return;
                    }
                    long timeInterval = 30 * 1000; //30 secs
                    long timeDistance = 50*1000; //50 secs
                    // Zero coordinates mean no fix yet, so shorter intervals are requested until
                    // one arrives.
                    if (gps_latitude == 0 || gps_longitude == 0) {
                        timeInterval = 3 * 1000; //3 secs
                        timeDistance = 5000; //5 secs
                    }
                    // Both providers use a minimum distance of 10 metres between updates.
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, timeDistance, 10, networkLocationListener);
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, timeInterval, 10, gpsLocationListener);
                }
            });
		}
		catch (Exception e) {
			// Failures are logged and swallowed, so callers never see a registration error.
			LOGGER.debug("Exception at beginUpdates", e);
		}
	}
	
	/**
	 * Removes both listeners and clears the position, whether GPS is on or off.
	 */
	public void endUpdates() {

		final Context  context = (MedusaConfig.resolve(IContextWrapper.class)).getContext();
		if (!isLocationEnabled(context)) {
			LOGGER.debug("endUpdates: Location is disabled, stopping gps");
		}
		// A permission denial is only logged. Listener removal still proceeds.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			LOGGER.debug("endUpdates: checkSelfPermission denied");
		}
		
		if (lm != null) {
			if (networkLocationListener != null) {
				lm.removeUpdates(networkLocationListener);
			}
			if (gpsLocationListener != null) {
				lm.removeUpdates(gpsLocationListener);
			}
		}

		// Reset to 0 so the next beginUpdates requests the short intervals.
		gps_latitude = 0;
		gps_longitude = 0;
		return;
	}
	
	 /**
	  * Only the GPS provider counts. The call also stores the LocationManager in the static field.
	  */
	 public static boolean isLocationEnabled(Context context) {
		 lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		 if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		      return true;
		 }
		 else {
		      return false;
		 }
	 }
}
