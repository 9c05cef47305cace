/*
 * Keeps one MQTT connection to AWS IoT open and turns a JSON payload on a per-device topic into a
 * ReceiptData for a listener. init stores the context and listener, then starts a
 * self-rescheduling check that calls connectToAws whenever the recorded status is ConnectionLost.
 * connectToAws loads a client keystore from a raw resource, replaces any earlier manager and
 * connects. The status callback records each status and, on Connected, subscribes handleMessage to
 * a topic built from a metadata prefix plus the Android ID. A message whose module is BQR reaches
 * the listener and triggers disconnectAWS, which stops the checks.
 */
package com.mivanor.wisepad.sdk;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.listeners.MSNotifyListener;
import com.mivanor.wisepad.sdk.util.Constants;
import com.mivanor.wisepad.sdk.util.ErrorLogger;

import java.security.KeyStore;

import org.json.JSONObject;

public class MSNotifyController {

    private AWSIotMqttManager mqttManager;
    private Context context;
    private MSNotifyListener listener;
    /**
     * Starts as ConnectionLost so that the first checkConnection after init connects.
     */
    private AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus connectionStatus = AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost;
    private static MSNotifyController instance = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the controller, so
     * getSharedInstance must first run on a thread that has one.
     */
    private final android.os.Handler handler = new android.os.Handler();
    private final Runnable reconnectTask = this::checkConnection;

    public MSNotifyController() {
    }

    // Runs every 5 seconds and reconnects whenever the connection was lost.
    private void checkConnection() {
        // Only ConnectionLost triggers a new connection, so Connecting or Reconnecting statuses
        // are left to the manager's own retries.
        if (connectionStatus == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost) {
            connectToAws();
        }
        handler.postDelayed(reconnectTask, 5000);
    }

    private void connectToAws() {
        try {
            // The Android ID ends the topic, so each device hears only its own messages.
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String topicPrefix = Constants.extractMetaData("6Hd47a/Nk7x99q5itrQWBGA==4");
            String topic = topicPrefix + deviceId;
            // The timestamp gives every reconnect a distinct client ID for the same device.
            String clientId = deviceId + "-" + System.currentTimeMillis();
            String keystorePassword = Constants.extractMetaData("4CnlOCrFk0iMaU9S/LcY21B==8");
            String certificateId = Constants.extractMetaData("75HisiXh5WbCRwFJZQVNua6m3sjpr4Pf14");

            KeyStore clientKeyStore = AWSIotKeystoreHelper.getIotKeystore(certificateId, context.getResources().openRawResource(R.raw.qrsaleiotkeystorelive), keystorePassword);
            // The previous session is closed before the field is replaced, so two managers never
            // stay connected at once.
            if (mqttManager != null) {
                mqttManager.disconnect();
            }
            mqttManager = new AWSIotMqttManager(clientId, Constants.extractMetaData("0gYjBUx6WmIaPJXJlBPqOcoO2zQBHb4SqFoQ29fSfRfm88zMd7tqU4Pj//aJTZTwO4"));
            mqttManager.setAutoReconnect(true);
            // Auto-reconnect waits from 4 up to 64 seconds between attempts and gives up after 10.
            // After that the 5-second check reconnects once the status reads ConnectionLost.
            mqttManager.setReconnectRetryLimits(4, 64);
            mqttManager.setMaxAutoReconnectAttempts(10);
            // A persistent session lets the broker keep the subscription across reconnects;
            // keep-alive is 10 seconds.
            mqttManager.setCleanSession(false);
            mqttManager.setKeepAlive(10);
            mqttManager.connect(clientKeyStore, (status, throwable) -> onConnectionStatusChanged(topic, status, throwable));
        } catch (Exception err) {
            // Errors are only logged, and a status left at ConnectionLost makes the next check try
            // again.
            ErrorLogger.log("MSWIPE_SDK", err, true, true);
        }
    }


    /**
     * Lazy and unsynchronized, so the first call should come from a single thread.
     */
    public static MSNotifyController getSharedInstance() {
        try {
            if (instance == null) {
                instance = new MSNotifyController();
            }
        } catch (Exception err) {
            ErrorLogger.log("MSWIPE_SDK", err, true, true);
        }
        return instance;
    }

    public void disconnectAWS() {
        handler.removeCallbacks(reconnectTask);
        // mqttManager is created before any status other than ConnectionLost can be recorded, so
        // this check also keeps disconnect off a null manager.
        if (connectionStatus != AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost) {
            mqttManager.disconnect();
        }
    }


    public void init(Context context, String trxId, MSNotifyListener msNotifyListener) {
        this.listener = msNotifyListener;
        this.context = context;
        // Removing pending checks first means a repeated init restarts the loop instead of running
        // two loops side by side.
        handler.removeCallbacks(reconnectTask);
        checkConnection();
    }

    private void onConnectionStatusChanged(String topic, AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus status, Throwable throwable) {
        connectionStatus = status;
        // One ReceiptData is shared by every message on this subscription. A later message
        // overwrites only the fields it carries and keeps the earlier values of the rest.
        final ReceiptData data = new ReceiptData();
        if (connectionStatus == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) {
            // Subscribing on every Connected status also restores the subscription after an
            // automatic reconnect.
            mqttManager.subscribeToTopic(topic, AWSIotMqttQos.QOS0, (topic1, data1) -> handleMessage(data, topic1, data1));
        }
    }


    private void handleMessage(ReceiptData data, String topic1, byte[] data1) {
        // module stays empty if the key is missing or parsing fails, and then nothing is
        // delivered.
        String module = "";
        String receivedMessage = null;
        try {
            // The payload is decoded with the platform default charset.
            receivedMessage = new String(data1);
            JSONObject jsonMessage = new JSONObject(receivedMessage);
            if (jsonMessage.has("module")) {
                module = jsonMessage.getString("module");
            }

            if (jsonMessage.has("bank_logo_name")) {
                data.bankLogoName = jsonMessage.getString("bank_logo_name");
            }
            if (jsonMessage.has("amount")) {
                String amount = jsonMessage.getString("amount");
                data.totalAmount = Constants.removeChar(amount, ',');
            }
            if (jsonMessage.has("rr_no")) {
                data.rrNo = jsonMessage.getString("rr_no");
            }

            if (jsonMessage.has("custvpa")) {
                // The payer's VPA is stored as cardHolderName, and cust_name is stored below as
                // merchantName.
                data.cardHolderName = jsonMessage.getString("custvpa");
            }
            if (jsonMessage.has("saletype")) {
                data.saleType = jsonMessage.getString("saletype");
            }
            if (jsonMessage.has("trx_type")) {
                data.trxType = jsonMessage.getString("trx_type");
            }
            if (jsonMessage.has("card_type")) {
                data.cardType = jsonMessage.getString("card_type");
            }
            if (jsonMessage.has("trxdate")) {
                data.trxDate = jsonMessage.getString("trxdate");
                data.dateTime = data.trxDate;
            }
            if (jsonMessage.has("mid")) {
                data.mId = jsonMessage.getString("mid");
            }
            if (jsonMessage.has("tid")) {
                data.tId = jsonMessage.getString("tid");
            }
            if (jsonMessage.has("cust_bankname")) {
                data.bankName = jsonMessage.getString("cust_bankname");
            }
            if (jsonMessage.has("cust_name")) {
                data.merchantName = jsonMessage.getString("cust_name");
            }
            // Non-empty parts are joined with HTML line breaks, and the pin goes on the city line.
            // For example, addrline1 "12 Road", city "Pune" and pin "411001" give "12 Road<br
            // />Pune - 411001". If addrline1 is empty, the result starts with a break.
            StringBuilder addresses = new StringBuilder();
            if (jsonMessage.has("addrline1")) {
                String line1 = jsonMessage.getString("addrline1");
                if (line1 != null && line1.length() > 0) {
                    addresses.append(line1);
                }
            }

            if (jsonMessage.has("addrline2")) {
                String line2 = jsonMessage.getString("addrline2");
                if (line2 != null && line2.length() > 0) {
                    addresses.append("<br />" + line2);
                }
            }

            if (jsonMessage.has("addrline3")) {
                String line3 = jsonMessage.getString("addrline3");
                if (line3 != null && line3.length() > 0) {
                    addresses.append("<br />" + line3);
                }

            }

            if (jsonMessage.has("city")) {
                String city = jsonMessage.getString("city");
                if (city != null && city.length() > 0) {
                    addresses.append("<br />" + city);
                }
            }

            if (jsonMessage.has("pin")) {
                String pin = jsonMessage.getString("pin");
                if (pin != null && pin.length() > 0) {
                    addresses.append(" - " + pin);
                }
            }


            if (jsonMessage.has("state")) {
                String state = jsonMessage.getString("state");
                if (state != null && state.length() > 0) {
                    addresses.append("<br />" + state);
                }
            }

            if (jsonMessage.has("country")) {
                String country = jsonMessage.getString("country");
                if (country != null && country.length() > 0) {
                    addresses.append("<br />" + country);
                }
            }

            data.merchantAdd = addresses.toString();
        } catch (Exception err) {

        }

        // Fields set before a parse error are kept. A BQR message is delivered once, and
        // disconnectAWS then stops checks, so each init yields at most one receipt.
        if (module.equalsIgnoreCase("BQR")) {
            listener.onDataReceived(data);
            disconnectAWS();
        }
    }
}
