/*
 * Uploads transactions recorded while offline, one at a time, and reports each outcome to a single
 * listener. A client binds through LocalBinder and calls initOfflineService to set the credentials
 * and the shared offline controller. It then calls startSyncProcess, which loads the pending list
 * from OfflineTransactionDao and sends the entry at currentIndex. Each reply reaches
 * SyncResponseListener, which deletes or re-marks that entry in the store, advances currentIndex
 * and calls processNextTransaction. That method schedules the next upload five seconds later on a
 * private HandlerThread. When the list is done and the store has nothing pending, the service
 * reports the reloaded list and stops itself.
 */
package com.mivanor.wisepad.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.CashSaleResponseData;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.OfflineResponseData;
import com.mivanor.wisepad.sdk.data.OfflineTransationData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.data.OfflineTransactionDao;
import com.mivanor.wisepad.sdk.data.TransactionDataHolder;
import com.mivanor.wisepad.sdk.device.MSWisepadDeviceControllerResponseListener;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;

import java.util.ArrayList;

public class OfflineTransactionUploadService extends Service {


    private IBinder binder = new LocalBinder();
    /**
     * Created in onCreate and null before that; deleteOfflineData checks for null, the other
     * methods do not.
     */
    private OfflineTransactionDao offlineStore = null;
    /**
     * Receives every outcome: per-transaction replies, pending-list snapshots and the cancellation
     * notice; each call site skips delivery when this is null.
     */
    public MSWisepadControllerResponseListener mOfflineTransactionResponseListener;
    /**
     * Stays null until initOfflineService runs; while it is null, processTransactionsOnline sends
     * no upload, so no reply arrives and the sync does not advance.
     */
    private MSWisepadOfflineController offlineController = null;
    /**
     * Snapshot the sync walks by currentIndex; replaced when a sync starts, in finishSync, and
     * when a pass ends with entries still pending.
     */
    private ArrayList<OfflineTransationData> offlineTransactions = new ArrayList<>();
    /**
     * Position of the entry whose upload is in flight; SyncResponseListener uses it to find the
     * trxid to delete or re-mark, so it must not move before the reply arrives.
     */
    private int currentIndex = 0;
    /**
     * Bound to syncThread's looper, so uploads after the first run there; any message sent to it
     * quits the thread and clears this field.
     */
    private Handler syncHandler = null;
    private HandlerThread syncThread = null;
    private String referenceId = "";
    private String sessionToken = "";
    /**
     * Checked before each upload: startSyncProcess sets it and stopSyncProcess clears it.
     */
    public boolean mIsSync = false;

    public class LocalBinder extends Binder {
        public OfflineTransactionUploadService getService() {
            // Return this service instance so clients can call
            // public methods
            return OfflineTransactionUploadService.this;
        }
    }

    /**
     * Passes the ids straight to the store; a call made before onCreate finds no store and does
     * nothing.
     */
    public void deleteOfflineData(String trxIDs)
    {
        if (offlineStore != null)
            offlineStore.deleteTransactions(trxIDs);
    }

    public void getOfflinedata()
    {
        // The result is delivered on the main thread after the caller returns. The list a sync
        // walks is loaded by startSyncProcess, so a refresh here never shifts it.
        Handler aHandler = new Handler(Looper.getMainLooper());

        aHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OfflineResponseData responseData = null;
                ArrayList<OfflineTransationData> pending = offlineStore.getPendingTransactions();
                responseData = new OfflineResponseData();
                responseData.setOfflineTransactions(pending);
                // Status is set to true whatever the store returned.
                responseData.setResponseStatus(true);
               if (mOfflineTransactionResponseListener != null )
                    mOfflineTransactionResponseListener.onReponseData(responseData);
            }
        } , 0);
    }

    /**
     * Must run before startSyncProcess, because every upload reads the credentials and controller
     * stored here. The shared controller is fetched with null as its listener; each upload passes
     * its own SyncResponseListener instead.
     */
    public void initOfflineService( String aReferenceId,
                                    String aSessionToken,
                                    MSWisepadController.GATEWAY_ENVIRONMENT aGatewayEnvironment,
                                    MSWisepadController.NETWORK_SOURCE aNETWORKSource,
                                    MSWisepadControllerResponseListener aOfflineListener
                                  )
    {
            this.referenceId = aReferenceId;
            this.sessionToken = aSessionToken;

            this.offlineController = MSWisepadOfflineController.getSharedMSWisepadController(this.getApplicationContext(),
                    aGatewayEnvironment,
                    aNETWORKSource,
                    null);

            mOfflineTransactionResponseListener = aOfflineListener;
    }



    @Override
    public void onCreate() {

        // The store is built before super.onCreate, so it exists by the time a client can bind.
        offlineStore = new OfflineTransactionDao(this);

        super.onCreate();

    }

    @Override
    public void onDestroy() {
        // Quits a thread left by an unfinished sync, which also drops any upload still scheduled
        // on it.
        if (syncThread != null) {
            syncThread.quit();
            syncThread = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles the reply for the entry at currentIndex, with the same steps for card and cash
     * replies. Success deletes the entry. Error 100 marks it failed. Error 801 resets currentIndex
     * to 0 and schedules nothing more. Any other error marks it pending and clears the
     * controller's request data. Every branch forwards the reply to the outer listener. Results of
     * any other type are not handled.
     */
    class SyncResponseListener implements  MSWisepadControllerResponseListener
    {

        @Override
        public void onReponseData(MSDataStore result) {
            if(result  instanceof  CardSaleResponseData)
            {
                CardSaleResponseData responseData = (CardSaleResponseData)result;
               // Worked case: with three entries at index 0, a success deletes entry 0, moves the
               // index to 1 and schedules entry 1 five seconds later.
               if(responseData.getResponseStatus())
               {

                  //return success
                   offlineStore.deleteTransactions(offlineTransactions.get(currentIndex).trxid);
                   // Advance only after the store update, which needs the old index to find the
                   // trxid.
                   currentIndex++;

                   if (mOfflineTransactionResponseListener != null )
                       mOfflineTransactionResponseListener.onReponseData(responseData);

                   processNextTransaction();

               }else
               {
                   //return failure
                   if(responseData.getErrorNo() == 100 )
                   {
                       offlineStore.updateTransactionStatus(offlineTransactions.get(currentIndex).trxid,"failed",responseData.getResponseFailureReason());
                       currentIndex++;

                       if (mOfflineTransactionResponseListener != null )
                           mOfflineTransactionResponseListener.onReponseData(responseData);

                       processNextTransaction();


                   }else if (responseData.getErrorNo() == 801) {
                       // restart from the first transaction and stop here
                       currentIndex = 0;
                       if (mOfflineTransactionResponseListener != null )
                           mOfflineTransactionResponseListener.onReponseData(responseData);

                   }
                   //transaction pending needs to be updated
                   else {
                       // In this branch the listener hears the reply before the store is updated,
                       // the reverse of the other branches.
                       if (mOfflineTransactionResponseListener != null )
                           mOfflineTransactionResponseListener.onReponseData(responseData);

                       offlineStore.updateTransactionStatus(offlineTransactions.get(currentIndex).trxid,"pending",responseData.getResponseFailureReason());
                       currentIndex++;

                       if(offlineController != null)
                       {
                           offlineController.clearTransactionRequestData();
                       }

                       processNextTransaction();
                   }
               }
            }else if(result  instanceof  CashSaleResponseData)
            {
                // Mirrors the card branch step for step.
                CashSaleResponseData responseData = (CashSaleResponseData)result;
                if(responseData.getResponseStatus())
                {

                    //return success
                    offlineStore.deleteTransactions(offlineTransactions.get(currentIndex).trxid);
                    currentIndex++;

                    if (mOfflineTransactionResponseListener != null )
                        mOfflineTransactionResponseListener.onReponseData(responseData);

                    processNextTransaction();
                }else
                {
                    //return failure
                    if(responseData.getErrorNo() == 100 )
                    {
                        offlineStore.updateTransactionStatus(offlineTransactions.get(currentIndex).trxid,"failed",responseData.getResponseFailureReason());
                        currentIndex++;

                        if (mOfflineTransactionResponseListener != null )
                            mOfflineTransactionResponseListener.onReponseData(responseData);

                        processNextTransaction();

                    }else if (responseData.getErrorNo() == 801) {
                        // restart from the first transaction and stop here
                        currentIndex = 0;
                        if (mOfflineTransactionResponseListener != null )
                            mOfflineTransactionResponseListener.onReponseData(responseData);

                    }
                    //transaction pending needs to be updated
                    else {
                        if (mOfflineTransactionResponseListener != null )
                            mOfflineTransactionResponseListener.onReponseData(responseData);

                        offlineStore.updateTransactionStatus(offlineTransactions.get(currentIndex).trxid,"pending",responseData.getResponseFailureReason());
                        currentIndex++;

                        if(offlineController != null)
                        {
                            offlineController.clearTransactionRequestData();
                        }

                        processNextTransaction();
                    }
                }
            }
        }
    }

    /**
     * The pending list is loaded here, and only the sync itself reloads it. An empty list goes
     * straight to finishSync, which stops the service.
     */
    public void startSyncProcess()
    {
        // Set before the first upload so that processTransactionsOnline uploads instead of
        // reporting a cancellation.
        mIsSync = true;
        currentIndex = 0;
        offlineTransactions = offlineStore.getPendingTransactions();

        if (offlineTransactions.size() > 0) {

            // A thread left by a sync that never reached finishSync is reused; otherwise a fresh
            // one is built here.
            if (syncThread == null) {
                syncThread = new HandlerThread("offline-thread");
                syncThread.start();

                syncHandler = new Handler(syncThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Any message, whatever it carries, ends the thread and clears both
                        // fields, so the next sync builds a new one.
                        msg.getData();
                        syncHandler = null;
                        if (syncThread != null) {
                            syncThread.quit();
                            syncThread = null;
                        }
                    }
                };
            }

            // The first upload runs on the caller's thread; later ones run on syncThread through
            // processNextTransaction.
            processTransactionsOnline();
        } else {
            // Nothing pending: report the list and stop, without starting a thread.
            finishSync();
        }

    }

    public void stopSyncProcess()
    {
        // Only the flag changes. A reply to an upload already sent is still handled, and the next
        // scheduled call to processTransactionsOnline reports the cancellation instead of
        // uploading.
        mIsSync = false;
    }

    private void finishSync() {

        {
            // Reloads from the store so the listener sees what is left after the pass.
            offlineTransactions = offlineStore.getPendingTransactions();
            OfflineResponseData data = null;
            data = new OfflineResponseData();
            data.setOfflineTransactions(offlineTransactions);
            data.setResponseStatus(true);
            if (mOfflineTransactionResponseListener != null )
                mOfflineTransactionResponseListener.onReponseData(data);

            Message msg = new Message();
            // tell the sync thread to shut down
            if (syncHandler != null) {
                syncHandler.sendMessage(msg);
            }
            // The service does not go away while a client is still bound; it stops once all
            // clients unbind.
            stopSelf();

        }

    }

    /**
     * Uploads the entry at currentIndex, choosing the call by trxtype compared without regard to
     * case: card, cash or bank. Any other type sends nothing, so no reply comes and no next step
     * is scheduled. Requires currentIndex to be a valid index into offlineTransactions.
     */
    public void processTransactionsOnline()
    {
        if (mIsSync)
        {
             String trxType =  offlineTransactions.get(currentIndex).trxtype;
             TransactionDataHolder holder = offlineStore.getTransactionData(offlineTransactions.get(currentIndex).trxid);
             String ptData =   holder.getPtData();
             String pnData =   holder.getPnData();
             String tvData =   holder.getTvData();


            if(trxType.equalsIgnoreCase("card"))
            {
                // Sets the global card scheme before a card upload: chip maps to ICC_CARD, and any
                // other card type maps to MAG_CARD.
                if(offlineTransactions.get(currentIndex).cardtype.equalsIgnoreCase("chip"))
                {
                    SdkSettings.setCardSchemeResult(MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.ICC_CARD);
                }else
                {
                    SdkSettings.setCardSchemeResult(MSWisepadDeviceControllerResponseListener.CARDSCHEMERRESULTS.MAG_CARD);
                }
                if (offlineController != null)
                {
                    // Card uploads clear the controller's request data first; cash and bank
                    // uploads do not.
                    offlineController.clearTransactionRequestData();
                    offlineController.uploadOfflineCardSaleData(this.referenceId,this.sessionToken,ptData,pnData,tvData,new SyncResponseListener());
                }

            }else if(trxType.equalsIgnoreCase("cash"))
            {
                if (offlineController != null)
                {
                    offlineController.uploadOfflineCashSale(this.referenceId,this.sessionToken,ptData,pnData, new SyncResponseListener());
                }

            }else
            if(trxType.equalsIgnoreCase("bank"))
            {
                if (offlineController != null)
                {
                    offlineController.uploadOfflineBankSale(this.referenceId,this.sessionToken,ptData,pnData, new SyncResponseListener());

                }
            }


        }else
        {

            // Cancellation reaches the listener on the main thread as a failed response, and
            // currentIndex stays where it was.
            Handler aHandler = new Handler(Looper.getMainLooper());

            aHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OfflineResponseData responseData = null;
                    responseData = new OfflineResponseData();
                    responseData.setResponseFailureReason("transaction sync process cancelled");
                    responseData.setResponseStatus(false);
                    if (mOfflineTransactionResponseListener != null )
                        mOfflineTransactionResponseListener.onReponseData(responseData);
                }
            } , 0);
        }

    }


    /**
     * Chooses what follows a reply: the next entry, a pass that leaves some entries pending, or
     * completion.
     */
    private void processNextTransaction() {

        if (currentIndex < offlineTransactions.size())
        {
            // Runs on syncThread, which startSyncProcess creates before the first upload of a
            // non-empty list; the five-second delay spaces the uploads.
            syncHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processTransactionsOnline();
                }
            },5000);

        } else  if (offlineStore.hasPendingTransactions())
        {
            // all transactions were tried but some are still pending,
            // so report the current pending list without stopping the service
            offlineTransactions = offlineStore.getPendingTransactions();
            OfflineResponseData data = null;
            data = new OfflineResponseData();
            data.setOfflineTransactions(offlineTransactions);
            data.setResponseStatus(true);
            if (mOfflineTransactionResponseListener != null )
                mOfflineTransactionResponseListener.onReponseData(data);

        } else
        {
            // The store has nothing pending, so report the list and stop the service.
            finishSync();
        }
    }
}
