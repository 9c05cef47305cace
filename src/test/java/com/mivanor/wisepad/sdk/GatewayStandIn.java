package com.mivanor.wisepad.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bbpos.bbdevice.BBDeviceController;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.LoginResponseData;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceController;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import gateway.mivanor.PaymentGateway;

/**
 * Starts the card-payment gateway stand-in for a test and stores its address in the SDK's settings
 * (the gateway addresses the SDK reads, packed as the SDK packs them).
 */
public class GatewayStandIn extends ExternalResource {
    private static final List<String> GATEWAY_KEYS = Arrays.asList("4444000000005", "4444000000006", "4444000000007",
            "4406161103011", "4406161102911");
    private PaymentGateway gateway;
    /** Held here, as the settings hold their listeners weakly. */
    private SharedPreferences.OnSharedPreferenceChangeListener keeper;

    @Override
    protected void before() throws Throwable {
        gateway = new PaymentGateway(0, PaymentGateway.DEFAULT_DATA);
    }

    @Override
    protected void after() {
        gateway.stop();
    }

    /**
     * Points the SDK's gateway settings at the stand-in, and keeps them there when the SDK
     * configures its gateway again (each getSharedMSWisepadController call writes its own
     * addresses).
     */
    public void pointSdkAt(Context context) throws Exception {
        String address = Constants.compressMetaData(gateway.baseUrl());
        SharedPreferences settings = context.getSharedPreferences("mswipeprefrences", Context.MODE_PRIVATE);
        keeper = (prefs, key) -> {
            if (GATEWAY_KEYS.contains(key) && !address.equals(prefs.getString(key, ""))) {
                prefs.edit().putString(key, address).commit();
            }
        };
        SharedPreferences.Editor editor = settings.edit();
        for (String key : GATEWAY_KEYS) {
            editor.putString(key, address);
        }
        editor.commit();
        settings.registerOnSharedPreferenceChangeListener(keeper);
    }

    /** The payer's UPI app paying a dynamic QR. */
    public void payQr(String qrId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(gateway.baseUrl() + "upi/pay").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"qrid\":\"" + qrId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
    }

    /** Logs the gateway's merchant in through the SDK. */
    public LoginResponseData login(MSWisepadController controller, String password) {
        AtomicReference<MSDataStore> result = new AtomicReference<>();
        allowNextRequest();
        controller.authenticateMerchant("9000000000", password, result::set);
        return await(result);
    }

    /** A chip card sale, the card inserted (see {@link #cardSale}). */
    public CardSaleResponseData chipCardSale(MSWisepadController controller, LoginResponseData login, String amount, String invoice) {
        Hashtable<String, String> card = new Hashtable<>();
        card.put("maskedPAN", "411111XXXXXX1111");
        card.put("tlv", "5F2403291231");
        return cardSale(controller, login, amount, invoice, BBDeviceController.CheckCardResult.INSERTED_CARD, card);
    }

    /**
     * A card sale as a sale screen runs it: the reader service connects and waits for a card, the
     * card is presented. A swiped card's data goes online at once; for a chip card the reader asks
     * for the amount, then for the online process. Online is the SDK's card sale; a chip card gets
     * the gateway's answer back, and the sale ends at the listener.
     */
    public CardSaleResponseData cardSale(MSWisepadController controller, LoginResponseData login, String amount, String invoice,
                                         BBDeviceController.CheckCardResult presented, Hashtable<String, String> card) {
        MSWisepadDeviceController reader = Robolectric.buildService(MSWisepadDeviceController.class).create().get();
        AtomicReference<MSDataStore> result = new AtomicReference<>();
        MSWisepadDeviceControllerResponseListener screen = (MSWisepadDeviceControllerResponseListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MSWisepadDeviceControllerResponseListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRequestWisePadCheckCardProcess")
                            && args[0] == MSWisepadDeviceControllerResponseListener.CheckCardProcess.CheckCardProcess_SET_AMOUNT) {
                        reader.setAmount(amount, MSWisepadDeviceControllerResponseListener.TransactionType.GOODS);
                    } else if (method.getName().equals("onReturnWisePadOfflineCardTransactionResults")
                            && (args[0] == MSWisepadDeviceControllerResponseListener.CheckCardProcessResults.ON_REQUEST_ONLINEPROCESS
                            || args[0] == MSWisepadDeviceControllerResponseListener.CheckCardProcessResults.MSR)) {
                        allowNextRequest();
                        controller.processCardSaleOnline(login.getReferenceId(), login.getSessionTokeniser(), amount, "", "", invoice, "", "",
                                false, false, "", 0.0, 0.0, "", "", "", "", "", "", "", "", "", "", "", "", result::set);
                    }
                    return null;
                });
        reader.initMswipeWisepadDeviceController(screen, true, true, false, false, null);
        shadowOf(Looper.getMainLooper()).idle();

        BBDeviceController.presentCard(presented, card);
        CardSaleResponseData sale = await(result);
        reader.onDestroy();
        return sale;
    }

    /** Waits for the SDK's answer to arrive at the listener. */
    public static <T extends MSDataStore> T await(AtomicReference<MSDataStore> result) {
        waitFor(() -> result.get() != null);
        @SuppressWarnings("unchecked")
        T data = (T) result.get();
        return data;
    }

    /** Lets the next throttled request through at once, as if two seconds had passed. */
    public static void allowNextRequest() {
        SdkSettings.debugEnabled = false;
        SdkSettings.sessionTimeout = 0;
    }

    /** Runs the main looper, where the SDK and the app deliver their answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("Timed out waiting for an answer");
    }
}
