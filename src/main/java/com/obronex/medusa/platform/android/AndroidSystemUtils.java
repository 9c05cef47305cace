package com.obronex.medusa.platform.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.platform.ISystemUtils;
import com.obronex.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

/**
 * Android device facts. Telephony and network lookups resolve the Context registered as
 * IContextWrapper in MedusaConfig.
 */
public class AndroidSystemUtils implements ISystemUtils {

    private static final String NO_NETWORK_DATA = "No Network";

	@Override
	public String getSystemId() {
		return "android_id";
	}

	@Override
	public String getSystemOS() {
		return "ANDROID";
	}
	
	@Override
	public int getSystemOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public String getSystemOSInfo() {
		String retVal = "Android";
		// Example: release "9" gives "Android~9".
		retVal += "~" + Build.VERSION.RELEASE;
		return retVal;
	}

	@Override
	public String getSystemModel() {
		return null;
	}

	@Override
	public String getCellId() {
		// Empty when there is no GSM cell location. Null when the lookup or the cast fails.
		String cellId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) 
					(MedusaConfig.resolve(IContextWrapper.class)).getContext().getSystemService(Context.TELEPHONY_SERVICE);
			GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
			if (gsmCellLocation != null) {
				// Concatenation turns the int cell id into its decimal text.
				cellId += gsmCellLocation.getCid();
			}
		} catch (Exception e) {
			return null;
		}
		return cellId;
	}
	
	@SuppressLint("HardwareIds")
    @Override
	public String getDeviceInfo() {
		String retVal = "";
		int descriptionLength = 50;
		retVal += Build.BRAND; // Description format 1.2 or less : Max Length 50
		retVal += "~" + Build.DEVICE;
		retVal += "~" + Build.MODEL;
		retVal += "~" + Build.PRODUCT;
		
		// Pads with spaces or truncates, so the result is always exactly 50 characters. A
		// 30-character join gains 20 spaces.
		if (retVal.length() < descriptionLength) {
			while (retVal.length() < descriptionLength) {
				retVal += " ";
			}
		} else if (retVal.length() > descriptionLength) {
			retVal = retVal.substring(0, descriptionLength);
		}	
		return retVal;
	}

	@SuppressLint("HardwareIds")
	@Override
	public String getIMSI() {
		try {
			TelephonyManager phoneMngr = (TelephonyManager) 
					(MedusaConfig.resolve(IContextWrapper.class)).getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String subscriberID = phoneMngr.getSubscriberId();
			// Longer ids are returned unchanged. A 15-character id gains one trailing "0".
			if (subscriberID != null) {
				// Pad to a minimum length of 16
				while (subscriberID.length() < 16) {
					subscriberID += "0";
				}
				return subscriberID;
			}
		} catch (Exception e) {
		}
		// Returned when the subscriber id is null or any lookup throws.
		return "EEEEE-EEEEE-EEEE";
	}
	
	@SuppressLint("HardwareIds")
	@Override
	public String getIMEI() {
		// Kept only when an exception occurs before the first assignment.
		String imei = "EEEE-EEEE-EEEE-E";
		try {
			TelephonyManager phoneMngr = (TelephonyManager) 
					(MedusaConfig.resolve(IContextWrapper.class)).getContext().getSystemService(Context.TELEPHONY_SERVICE);
			imei = phoneMngr.getDeviceId();
			if (imei == null) {
				// Falls back to the secure-settings Android id when getDeviceId returns null.
				imei = Settings.Secure.getString(MedusaConfig.resolve(IContextWrapper.class).getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (imei != null) {
				return imei;
			}
		} catch (Exception e) {
		}
		return imei;
	}
	
	@Override
	public String getNetworkType() {
	    ConnectivityManager cm = (ConnectivityManager) MedusaConfig.resolve(IContextWrapper.class).getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm == null) {
	        // A missing service and no active network both give the same text.
	        return NO_NETWORK_DATA;
        }
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    if (info == null) {
	        return NO_NETWORK_DATA;
        }
        StringBuilder networkType = new StringBuilder();
        networkType.append(info.getTypeName());
	    // Example: "MOBILE:LTE", or just "WIFI" when the subtype is empty.
	    if (StringUtils.hasText(info.getSubtypeName())) {
	        networkType.append(':').append(info.getSubtypeName());
        }
		return networkType.toString();
	}

	@Override
	public boolean isSoloDevice() {
		// Substring match of the model name against a fixed list of terminal models.
		if (Build.MODEL.contains("Poynt")) return true;
		if (Build.MODEL.contains("A920")) return true;
		if (Build.MODEL.contains("P2000")) return true;
		if (Build.MODEL.contains("TPS900")) return true;
		if (Build.MODEL.contains("P2lite")) return true;
		if (Build.MODEL.contains("A910")) return true;
		return false;
	}

	@Override
	public String loadTextResource(String filename) throws IOException {
	    // Always resolved from the classpath root, with no package-relative attempt.
	    return IOUtils.resourceToString("/" + filename,  Charset.forName("UTF-8") );
	}

	/**
	 * Null when external storage is not mounted. Otherwise creates the user folder under
	 * obronex_data if it is absent.
	 */
	public static File getUserHome(String user) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
		}
	    File obronexHome = getObronexHome();
	    if (obronexHome != null) {
			File userHome = new File(obronexHome, user);
			userHome.mkdir();
			return userHome;
		}
		// obronexHome is null here, so this returns null.
		return obronexHome;
	}
	
	/**
	 * Absolute path with a trailing "/", or an empty string when no user home is available.
	 */
	public static String getUserHomePath(String user) {
		String path = new String();
		File userHome = getUserHome(user);
		if (userHome != null) {
			path = userHome.getAbsolutePath() + "/";
		}
		return path;
	}
	
	/**
	 * Null unless external storage is mounted. Creates the obronex_data folder on first use.
	 */
	public static File getObronexHome() {
	    boolean videoAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    if (!videoAvailable) {
	        return null;
	    }

	    File externalFilesDir = new File(Environment.getExternalStorageDirectory().getPath());
	    File obronexHome = new File(externalFilesDir, "obronex_data");
	    obronexHome.mkdir();
	    return obronexHome;
	}
}
