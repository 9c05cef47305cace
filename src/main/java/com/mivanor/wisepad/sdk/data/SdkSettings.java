/*
 * Holds the current transaction's state in static fields with getters and setters, so any class
 * can read or change the card, amount, approval and connection details. A lazily created instance
 * carries the Context, the static SharedPreferences and the fonts. initialize must run on that
 * instance before loadFonts, which reads assets through the stored context. reset clears the
 * per-transaction fields between transactions, and clearSessionFields wipes only the card and
 * reference fields.
 */
package com.mivanor.wisepad.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.bbpos.bbdevice.BBDeviceController;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.evretec.smartposapi.magcard.CardInfo;

import java.util.Hashtable;

public class SdkSettings
{

	/**
	 * These build choices are static final, so they are fixed at compile time and cannot be
	 * switched at run time.
	 */
	public static final BuildTarget buildTarget = BuildTarget.SDK;
	public static final PartnerType partnerType = PartnerType.MSWIPE;
	public static final Stage stage = Stage.UAT;

	public static long sessionTimeout =0;
	private static SdkSettings instance = null;

	public static boolean debugEnabled = false;
	/**
	 * A single-element array that defaults to the rupee symbol. The array object itself is shared,
	 * so replacing an element affects every reader.
	 */
	public static BBDeviceController.CurrencyCharacter[] currencyCharacters = {BBDeviceController.CurrencyCharacter.RUPEE};
	/**
	 * Independent of the environment field below: both start at LABS, and setting one does not
	 * change the other.
	 */
	public static MSWisepadController.GATEWAY_ENVIRONMENT gatewayEnvironment = MSWisepadController.GATEWAY_ENVIRONMENT.LABS;
	public static CardInfo cardInfo = null;
	public static Hashtable<String, String> extraParams = null;
	public static String label = "";
	public static String transactionId;
	public static String merchantId = "";
	public static String sessionToken = "";
	public static String amount = "";
	public static String referenceId = "";
	public static String pinData = "";
	public static String cardNumber = "";
	public static String expiryDate = "";
	public static String cardHolder = "";
	public static String orderAmount = "";
	public static String invoiceNumber = "";
	public static String pinBlock = "";
	public static String customerName = "";
	public static String responseMessage = "";
	public static MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS cardSchemeResult = MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD;
	/**
	 * Unlike the fields around it this one is private, so it changes only through setCardSource,
	 * and reset leaves it untouched.
	 */
	private static MSWisepadDeviceControllerResponseListener.CardSource cardSource = MSWisepadDeviceControllerResponseListener.CardSource.UNKNOWN;
	public static String cardData = "";
	public static String transactionType = "";
	public static String approvalCode = "";
	public static String bankName = "";
	public static String cardBrand = "";
	/**
	 * These are boxed Booleans, so a setter given null stores null and the getter returns it
	 * unchanged.
	 */
	public static Boolean approved = false;
	public static String transactionStatus = "";
	public static Boolean pinRequired = false;
	public static Boolean emvEnabled = false;
	public static Boolean contactless = false;
	/**
	 * A string, not a Boolean. It starts as "false", but reset sets it to "true", so after any
	 * reset printing reads as enabled.
	 */
	public static String printEnabled = "false";
	public static Boolean offlineMode = false;
	public static Boolean connected = true;
	public static Boolean keyLoaded = false;
	/**
	 * Static, but assigned only by the instance method initialize, so it stays null until some
	 * instance has been initialized.
	 */
	public static SharedPreferences preferences;

	/**
	 * Each of these stays null until loadFonts runs on this instance.
	 */
	public Typeface regularFont = null;
	public Typeface boldFont = null;
	public Typeface mediumFont = null;
	public Typeface lightFont = null;
	public Context context;

	public static MSWisepadController.GATEWAY_ENVIRONMENT environment = MSWisepadController.GATEWAY_ENVIRONMENT.LABS;

	public static String currencyCode = "inr";

	public static String getExpiryDate() {
		return expiryDate;
	}

	public static void setPinBlock(String pinBlock) {
		SdkSettings.pinBlock = pinBlock;
	}

	public static void setCardData(String cardData) {
		SdkSettings.cardData = cardData;
	}

	public static String getOrderAmount() {
		return orderAmount;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SdkSettings getInstance(){
		if(instance == null){
			instance = new SdkSettings();
		}
		return instance;
	}

	public static String getPinBlock() {
		return pinBlock;
	}

	public static String getCardData() {
		return cardData;
	}

	public static MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS getCardSchemeResult() {
		return cardSchemeResult;
	}

	public static MSWisepadDeviceControllerResponseListener.CardSource getCardSource() {
		return cardSource;
	}

	public static String getInvoiceNumber() {
		return invoiceNumber;
	}

	public static void setCustomerName(String customerName) {
		SdkSettings.customerName = customerName;
	}

	public static void setCardNumber(String cardNumber) {
		SdkSettings.cardNumber = cardNumber;
	}

	public static void setCardHolder(String cardHolder) {
		SdkSettings.cardHolder = cardHolder;
	}

	public static void setReferenceId(String referenceId) {
		SdkSettings.referenceId = referenceId;
	}

	public static void setExpiryDate(String expiryDate) {
		SdkSettings.expiryDate = expiryDate;
	}

	public static void setPinData(String pinData) {
		SdkSettings.pinData = pinData;
	}

	public static Boolean getConnected() {
		return connected;
	}

	public static Boolean getKeyLoaded() {
		return keyLoaded;
	}

	public static String getApprovalCode() {
		return approvalCode;
	}

	public static Boolean getContactless() {
		return contactless;
	}

	public static Boolean getEmvEnabled() {
		return emvEnabled;
	}

	public static String getPrintEnabled() {
		return printEnabled;
	}

	public static String getTransactionStatus() {
		return transactionStatus;
	}

	public static String getResponseMessage() {
		return responseMessage;
	}

	public static String getCustomerName() {
		return customerName;
	}

	public static String getMerchantId() {
		return merchantId;
	}

	public static String getSessionToken() {
		return sessionToken;
	}

	/**
	 * Must run before loadFonts. It also replaces the static preferences seen by every reader of
	 * that field.
	 */
	public void initialize(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("mswipeprefrences", Context.MODE_PRIVATE);
	}


	public static void setApproved(Boolean approved) {
		SdkSettings.approved = approved;
	}

	public static void setConnected(Boolean connected) {
		SdkSettings.connected = connected;
	}

	public static void setInvoiceNumber(String invoiceNumber) {
		SdkSettings.invoiceNumber = invoiceNumber;
	}

	public static void setBankName(String bankName) {
		SdkSettings.bankName = bankName;
	}

	public static void setCardBrand(String cardBrand) {
		SdkSettings.cardBrand = cardBrand;
	}

	public static void setApprovalCode(String approvalCode) {
		SdkSettings.approvalCode = approvalCode;
	}

	public static void setPrintEnabled(String printEnabled) {
		SdkSettings.printEnabled = printEnabled;
	}

	public static void setResponseMessage(String responseMessage) {
		SdkSettings.responseMessage = responseMessage;
	}

	public static String getTransactionType() {
		return transactionType;
	}

	public static String getBankName() {
		return bankName;
	}

	public static String getCardBrand() {
		return cardBrand;
	}

	public static Boolean getPinRequired() {
		return pinRequired;
	}

	public static Boolean getApproved() {
		return approved;
	}

	public static Boolean getOfflineMode() {
		return offlineMode;
	}

	public static void setOrderAmount(String orderAmount) {
		SdkSettings.orderAmount = orderAmount;
	}

	/**
	 * Fields this method does not set keep their values, for example merchantId, sessionToken,
	 * transactionId, cardSource, keyLoaded, emvEnabled, pinRequired, contactless and offlineMode.
	 * printEnabled becomes "true" here, unlike its initial "false", and connected goes back to
	 * true.
	 */
	public static void reset() {
		amount = "";
		referenceId = "";
		pinData = "";
		cardNumber = "";
		expiryDate = "";
		cardHolder = "";
		orderAmount = "";
		invoiceNumber = "";
		pinBlock = "";
		customerName = "";
		responseMessage = "";
		cardSchemeResult = MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD;
		cardData = "";
		transactionType = "";
		approvalCode = "";
		bankName = "";
		cardBrand = "";
		approved = false;
		transactionStatus = "";
		printEnabled = "true";
		connected = true;
	}

	/**
	 * Narrower than reset: orderAmount, invoiceNumber, pinBlock, cardData, the approval fields and
	 * printEnabled all keep their values.
	 */
	public static void clearSessionFields() {
		amount = "";
		referenceId = "";
		pinData = "";
		cardNumber = "";
		expiryDate = "";
		cardHolder = "";
	}

	public static void setKeyLoaded(Boolean keyLoaded) {
		SdkSettings.keyLoaded = keyLoaded;
	}

	public static void setEmvEnabled(Boolean emvEnabled) {
		SdkSettings.emvEnabled = emvEnabled;
	}

	public static void setCardSource(MSWisepadDeviceControllerResponseListener.CardSource source) {
		cardSource = source;
	}

	public static void setCardSchemeResult(MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS result) {
		cardSchemeResult = result;
	}

	public static void setPinRequired(Boolean pinRequired) {
		SdkSettings.pinRequired = pinRequired;
	}

	public static void setTransactionType(String transactionType) {
		SdkSettings.transactionType = transactionType;
	}

	public static void setContactless(Boolean contactless) {
		SdkSettings.contactless = contactless;
	}

	/**
	 * Needs initialize first, because context is null until then. Each font is loaded from the
	 * app's assets.
	 */
	public void loadFonts() {
		regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/english/roboto/Roboto-Regular.ttf");
		boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/english/roboto/Roboto-Bold.ttf");
		mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/english/roboto/Roboto-Medium.ttf");
		lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/english/roboto/Roboto-Light.ttf");
		Typeface.createFromAsset(context.getAssets(), "fonts/english/roboto/Roboto-LightItalic.ttf");
	}

	public enum PartnerType {
		MSWIPE,
		JET,
		MVENTRY,
		OTHER
	}

	public enum Stage {
		CHIP,
		UAT
	}

	public enum BuildTarget {
		SDK,
		APP,
		APK_KIT
	}
}
