/*
 * Declares a client interface whose operations are named for logins, device setup, balances,
 * payments of several kinds, voids, refunds, transaction lookups, printing, signatures and topic
 * subscriptions. Many names form overload families in which a longer form repeats a shorter one's
 * parameters and appends more, most often a trailing double followed by a String. Parameters are
 * matched by position and type alone, so the overload a call reaches depends on how many Strings,
 * doubles, tables and arrays it passes and in what order.
 */
package com.obronex.sdk;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Hashtable;

import org.json.JSONArray;

/**
 * Every operation takes the calling Activity and an int requestCode. Only
 * getObronexServiceApplication returns a value, so no other outcome reaches the caller through a
 * return value. Most parameters are String, so two arguments passed in the wrong order still
 * compile.
 */
public abstract interface ObronexPayApi
{
	/**
	 * The boolean is the only value after requestCode that is not a String.
	 */
	public abstract void startLoginRequest(Activity activity, int requestCode, String string1, String string2,
			String string3, boolean flag);

	public abstract void startChangePasswordRequest(Activity activity, int requestCode, String string1,
			String string2, String string3);

	/**
	 * The same (Activity, int, String, String) shape is used by invokeInstallApk,
	 * startVoidTransaction, acknowledgeToNotification, printReceipt, getDeviceInfo, updateSetting
	 * and the shortest getCardInfo and attachSignature forms, so only the method name separates
	 * them.
	 */
	public abstract void checkForUpdate(Activity activity, int requestCode, String string1, String string2);

	/**
	 * Keeps the login call's final boolean but takes a single String before it.
	 */
	public abstract void startDeviceLoginRequest(Activity activity, int requestCode, String string,
			boolean flag);

	/**
	 * The two initializeDevice forms differ in arity, so no call can match both.
	 */
	public abstract void initializeDevice(Activity activity, int requestCode, String string);

	/**
	 * Entries meant for the table cannot be null, because Hashtable.put throws
	 * NullPointerException on a null key or value; an optional entry has to be left out instead.
	 */
	public abstract void initializeDevice(Activity activity, int requestCode, String string,
			Hashtable<String, Object> table);

	public abstract void invokeInstallApk(Activity activity, int requestCode, String string1,
			String string2);

	/**
	 * Shares the bare (Activity, int, String) shape with logout, requestBalance, updateBalance,
	 * registerDongle, displayTransactionHistoryList, scanBarcode and the shorter
	 * checkForIncompleteTransaction.
	 */
	public abstract void getLoginResponse(Activity activity, int requestCode, String string);

	public abstract void logout(Activity activity, int requestCode, String string);

	public abstract void requestBalance(Activity activity, int requestCode, String string);

	public abstract void updateBalance(Activity activity, int requestCode, String string);

	/**
	 * The amount is a primitive double, so null cannot be passed, and an int argument widens:
	 * loadBalance(a, 7, s, 250) passes 250.0.
	 */
	public abstract void loadBalance(Activity activity, int requestCode, String string, double number);

	public abstract void registerDongle(Activity activity, int requestCode, String string);

	public abstract void displayTransactionHistoryList(Activity activity, int requestCode, String string);

	/**
	 * After requestCode this form takes a String, two doubles, a String, a double, nine Strings,
	 * two tables, two String arrays, and finally a double and a String. Dropping that final double
	 * and String gives the form ending in two arrays; also dropping the second array gives the
	 * form ending in one.
	 */
	public abstract void startCardPayment(Activity activity, int requestCode, String string1,
			double number1, double number2, String string2, double number3, String string3,
			String string4, String string5, String string6, String string7, String string8,
			String string9, String string10, String string11, Hashtable<String, Object> table1,
			Hashtable<String, Object> table2, String[] array1, String[] array2,
			double number4, String string12);

	public abstract void startCardPayment(Activity activity, int requestCode, String string1,
			double number1, double number2, String string2, double number3, String string3,
			String string4, String string5, String string6, String string7, String string8,
			String string9, String string10, Hashtable<String, Object> table1,
			Hashtable<String, Object> table2, String[] array);

	public abstract void startCardPayment(Activity activity, int requestCode, String string1,
			double number1, double number2, String string2, double number3, String string3,
			String string4, String string5, String string6, String string7, String string8,
			String string9, String string10, Hashtable<String, Object> table1,
			Hashtable<String, Object> table2, String[] array1, String[] array2);

	/**
	 * Keeps the same ten Strings but takes a single table and no arrays, so passing a second table
	 * selects a different overload.
	 */
	public abstract void startCardPayment(Activity activity, int requestCode, String string1,
			double number1, double number2, String string2, double number3, String string3,
			String string4, String string5, String string6, String string7, String string8,
			String string9, String string10, Hashtable<String, Object> table);

	/**
	 * The shortest of the two-double card forms: three Strings mixed with three doubles, then two
	 * tables.
	 */
	public abstract void startCardPayment(Activity activity, int requestCode, String string1,
			double number1, double number2, String string2, double number3, String string3,
			String string4, Hashtable<String, Object> table1, Hashtable<String, Object> table2);

	/**
	 * In this group a String sits between the first and second double, so a call whose fifth
	 * argument is a String can reach only these forms. Within the group the number of Strings
	 * before the table decides: ten selects this form, nine the next, three the shortest.
	 */
	public abstract void startCardPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, double number2, String string3, String string4,
			String string5, String string6, String string7, String string8, String string9,
			String string10, Hashtable<String, Object> table);

	public abstract void startCardPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, double number2, String string3, String string4,
			String string5, String string6, String string7, String string8, String string9,
			Hashtable<String, Object> table);

	/**
	 * Opens with the same String, double, String, double pattern as that group, ends after two
	 * more Strings, and takes no table.
	 */
	public abstract void startCashPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, double number2, String string3, String string4);

	public abstract void startCardPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, double number2, String string3,
			Hashtable<String, Object> table);

	/**
	 * A String, a double, ten Strings, two tables and two arrays. The array-taking cash form, both
	 * EMI calls and the two-array wallet form have exactly this list, so one set of arguments fits
	 * them all and only the name picks the operation.
	 */
	public abstract void startQRCodeBasedPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2);

	/**
	 * The QR form with the extra trailing double and String.
	 */
	public abstract void startQRCodeBasedPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2, double number2, String string12);

	/**
	 * Takes the same parameter types, in the same order, as the extended QR form.
	 */
	public abstract void startCashPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2, double number2, String string12);

	public abstract void startCashPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2);

	public abstract void startNormalEMITransaction(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2);

	public abstract void startBrandEMITransaction(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2);

	/**
	 * The wallet form with one array where its longer siblings take two.
	 */
	public abstract void startWalletPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array);

	/**
	 * The shortest wallet form keeps the opening String, double and four Strings, then goes
	 * straight to an array with no tables.
	 */
	public abstract void startWalletPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String[] array);

	public abstract void startWalletPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2);

	public abstract void startWalletPayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2, double number2, String string12);

	/**
	 * Cheque forms take fifteen Strings after the double, five more than the ten-String payment
	 * calls, so arguments built for those do not fit here.
	 */
	public abstract void startChequePayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, String string12, String string13, String string14, String string15,
			String string16, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2);

	/**
	 * The cheque form with the trailing double and String appended.
	 */
	public abstract void startChequePayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, String string12, String string13, String string14, String string15,
			String string16, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2, double number2, String string17);

	/**
	 * Mixes primitive double with boxed Double. The seven Double parameters accept null, but the
	 * two double ones do not, and a literal such as 5.0 is boxed automatically. Everything up to
	 * the two arrays matches the UPI list exactly.
	 */
	public abstract void startPayment(Activity activity, int requestCode, String string1, double number1,
			String string2, String string3, String string4, String string5, String string6,
			String string7, String string8, String string9, String string10, String string11,
			String string12, String string13,
			Double number2, Double number3, Double number4, Double number5, String string14,
			Double number6, Double number7, Hashtable<String, Object> table1,
			Hashtable<String, Object> table2, String[] array1, String[] array2,
			double number8, String string15, String string16, String string17, String string18,
			Double number9);

	/**
	 * Matches the UPI pattern but has one String fewer before the four Doubles, so the two
	 * families do not accept each other's arguments.
	 */
	public abstract void startRemotePayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, String string12, Double number2, Double number3, Double number4, Double number5,
			String string13, Double number6, Double number7, Hashtable<String, Object> table1,
			Hashtable<String, Object> table2, String[] array1, String[] array2);

	/**
	 * The remote form with the trailing double and String appended.
	 */
	public abstract void startRemotePayment(Activity activity, int requestCode, String string1,
			double number1, String string2, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, String string12, Double number2, Double number3, Double number4, Double number5,
			String string13, Double number6, Double number7, Hashtable<String, Object> table1,
			Hashtable<String, Object> table2, String[] array1, String[] array2,
			double number8, String string14);

	public abstract void startVoidTransaction(Activity activity, int requestCode, String string1,
			String string2);

	public abstract void updateTransaction(Activity activity, int requestCode, String string1,
			String string2, String string3, String string4);

	public abstract void acknowledgeToNotification(Activity activity, int requestCode, String string1,
			String string2);

	/**
	 * Subscribe and unsubscribe take identical parameters. The topics come as a String[], so a
	 * single value must be wrapped, e.g. new String[] {"x"}.
	 */
	public abstract void subscribeToTopics(Activity activity, int requestCode, String string,
			String[] array);

	public abstract void unSubscribeToTopics(Activity activity, int requestCode, String string,
			String[] array);

	/**
	 * This history form takes four Strings before the boolean and the other form takes one, so the
	 * argument count picks between them.
	 */
	public abstract void getTransactionHistory(Activity activity, int requestCode, String string1,
			String string2, String string3, String string4, boolean flag);

	/**
	 * A String, a double, ten Strings and one table; the confirm and release calls below take only
	 * a String, a double and a String.
	 */
	public abstract void startPreAuth(Activity activity, int requestCode, String string1, double number,
			String string2, String string3, String string4, String string5, String string6,
			String string7, String string8, String string9, String string10, String string11,
			Hashtable<String, Object> table);

	public abstract void confirmPreAuth(Activity activity, int requestCode, String string1, double number,
			String string2);

	public abstract void releasePreAuth(Activity activity, int requestCode, String string1, double number,
			String string2);

	public abstract void printReceipt(Activity activity, int requestCode, String string1, String string2);

	public abstract void getCardInfo(Activity activity, int requestCode, String string1, String string2);

	public abstract void getDeviceInfo(Activity activity, int requestCode, String string1, String string2);

	public abstract void updateSetting(Activity activity, int requestCode, String string1,
			String string2);

	/**
	 * The format is one of the Bitmap.CompressFormat constants, such as PNG or JPEG, and is passed
	 * separately from the bitmap.
	 */
	public abstract void printBitmap(Activity activity, int requestCode, String string1, Bitmap bitmap,
			String string2, Bitmap.CompressFormat compressFormat);

	/**
	 * A null literal as the second String argument matches both this String form and the String[]
	 * form below, and neither is more specific. getTransactionDetail(a, 1, "x", null, true, false)
	 * therefore fails to compile without a cast.
	 */
	public abstract void getTransactionDetail(Activity activity, int requestCode, String string1,
			String string2, boolean flag1, boolean flag2);

	public abstract void getTransactionDetail(Activity activity, int requestCode, String string,
			String[] array, boolean flag1, boolean flag2);

	public abstract void attachSignature(Activity activity, int requestCode, String string1, String string2);

	/**
	 * Adds a Bitmap and its CompressFormat; the next form inserts a third String before the
	 * Bitmap.
	 */
	public abstract void attachSignature(Activity activity, int requestCode, String string1,
			String string2, Bitmap bitmap, Bitmap.CompressFormat compressFormat);

	public abstract void attachSignature(Activity activity, int requestCode, String string1,
			String string2, String string3, Bitmap bitmap, Bitmap.CompressFormat compressFormat);

	/**
	 * Takes eleven Strings, two tables and one array but no double, unlike payment calls of
	 * similar length.
	 */
	public abstract void getCardInfo(Activity activity, int requestCode, String string1, String string2,
			String string3, String string4, String string5, String string6, String string7,
			String string8, String string9, String string10, String string11,
			Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array);

	/**
	 * The only method without a requestCode parameter.
	 */
	public abstract boolean getObronexServiceApplication(Activity activity, String string1,
			String string2);

	/**
	 * Ends in an org.json JSONArray, the only parameter of that type in the interface.
	 */
	public abstract void startCallBackRequestRequest(Activity activity, int requestCode, String string1,
			String string2, String string3, String string4, String string5,
			JSONArray jsonArray);

	public abstract void startUPIPayment(Activity activity, int requestCode, String string1, double number1,
			String string2, String string3, String string4, String string5, String string6,
			String string7, String string8, String string9, String string10, String string11,
			String string12, String string13, Double number2, Double number3, Double number4, Double number5,
			String string14, Double number6, Double number7, Hashtable<String, Object> table1,
			Hashtable<String, Object> table2, String[] array1, String[] array2);

	public abstract void startUPIPayment(Activity activity, int requestCode, String string1, double number1,
			String string2, String string3, String string4, String string5, String string6,
			String string7, String string8, String string9, String string10, String string11,
			String string12, String string13, Double number2, Double number3, Double number4, Double number5,
			String string14, Double number6, Double number7, Hashtable<String, Object> table1,
			Hashtable<String, Object> table2, String[] array1, String[] array2,
			double number8, String string15);

	/**
	 * Two Strings come before the two doubles, so the amounts sit later here than in the payment
	 * calls.
	 */
	public abstract void refundTransaction(Activity activity, int requestCode, String string1,
			String string2, double number1, double number2, String string3, String string4,
			String string5, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			String[] array1, String[] array2);

	public abstract void checkForIncompleteTransaction(Activity activity, int requestCode, String string);

	/**
	 * Adds a table to the single-String form; arity keeps the two apart.
	 */
	public abstract void checkForIncompleteTransaction(Activity activity, int requestCode, String string,
			Hashtable<String, Object> table);

	public abstract void getTransactionHistory(Activity activity, int requestCode, String string,
			boolean flag);

	/**
	 * The double comes after two Strings, as the fifth argument rather than the fourth, so a call
	 * shaped like the other payment calls will not match.
	 */
	public abstract void startCNPPayment(Activity activity, int requestCode, String string1,
			String string2, double number, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2);

	/**
	 * The card-not-present form with the trailing double and String appended.
	 */
	public abstract void startCNPPayment(Activity activity, int requestCode, String string1,
			String string2, double number1, String string3, String string4, String string5,
			String string6, String string7, String string8, String string9, String string10,
			String string11, Hashtable<String, Object> table1, Hashtable<String, Object> table2,
			double number2, String string12);

	public abstract void scanBarcode(Activity activity, int requestCode, String string);

	/**
	 * Only one overload ends in a String[], so a null literal there is not ambiguous.
	 */
	public abstract void stopPayment(Activity activity, int requestCode, String string, String[] array);
}
