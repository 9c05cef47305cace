package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the built-in printer service's interface (an AIDL device service that no registry
 * serves): only the calls the app's AidlUtil makes. A printer is a device, so nothing here
 * prints; Stub lets a service object be handed over in-process.
 */
public interface IWoyouService extends IInterface {

    void printerInit(ICallback callback) throws RemoteException;

    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) throws RemoteException;

    void lineWrap(int lines, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        private static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
