/*
 * Defines a Binder IPC contract with four calls: taking over and releasing the touch screen,
 * reading its state as bytes, and encrypting a PIN to a string. On the serving side,
 * Stub.onTransact reads each call's arguments from a Parcel by transaction code, calls the
 * implementation and writes the result back. On the client side, Proxy writes the same arguments
 * in the same order, calls transact on the remote binder and reads the reply. asInterface chooses
 * between the local object and a Proxy. Default and setDefaultImpl supply a local fallback used
 * only when the remote end does not handle a transaction.
 */
package com.evretec.aidl.pinservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PinServiceListener extends IInterface {

    boolean takeoverTouchScreen(byte[] bArr, int i, byte b) throws RemoteException;

    boolean releaseTouchScreen() throws RemoteException;

    byte[] getTouchScreenState() throws RemoteException;

    String encryptPIN(int i, int i2, int i3, byte[] bArr, String str) throws RemoteException;

    /**
     * The serving side extends Stub and implements the four calls; the constructor registers this
     * object under DESCRIPTOR so that queryLocalInterface can hand it to callers in the same
     * process.
     */
    public static abstract class Stub extends Binder implements PinServiceListener {
        private static final String DESCRIPTOR = "com.evretec.aidl.pinservice.PinServiceListener";
        /**
         * Codes are matched by number on both ends, not by declaration order: releaseTouchScreen
         * is 1 and encryptPIN is 4. Clients and service must agree on every value.
         */
        static final int TRANSACTION_encryptPIN = 4;
        static final int TRANSACTION_getTouchScreenState = 3;
        static final int TRANSACTION_releaseTouchScreen = 1;
        static final int TRANSACTION_takeoverTouchScreen = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder lives in this process,
         * so calls are plain Java calls with no parceling, and otherwise a new Proxy that parcels
         * every call.
         */
        public static PinServiceListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof PinServiceListener)) {
                return new Proxy(iBinder);
            }
            return (PinServiceListener) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface query only returns the descriptor, so it needs no token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_releaseTouchScreen) {
                // enforceInterface throws SecurityException when the token written by
                // writeInterfaceToken does not match DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                boolean releaseTouchScreen = releaseTouchScreen();
                reply.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false.
                reply.writeInt(releaseTouchScreen ? 1 : 0);
                return true;
            } else if (code == TRANSACTION_takeoverTouchScreen) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the array, int and byte are read in
                // the same order Proxy.takeoverTouchScreen writes them; changing the parameter
                // order means changing both sides.
                boolean takeoverTouchScreen = takeoverTouchScreen(data.createByteArray(), data.readInt(), data.readByte());
                reply.writeNoException();
                reply.writeInt(takeoverTouchScreen ? 1 : 0);
                return true;
            } else if (code == TRANSACTION_getTouchScreenState) {
                data.enforceInterface(DESCRIPTOR);
                byte[] touchScreenState = getTouchScreenState();
                reply.writeNoException();
                reply.writeByteArray(touchScreenState);
                return true;
            } else if (code != TRANSACTION_encryptPIN) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(DESCRIPTOR);
                // Read order is three ints, then the byte array, then the string, matching the
                // writes in Proxy.encryptPIN.
                String encryptPIN = encryptPIN(data.readInt(), data.readInt(), data.readInt(), data.createByteArray(), data.readString());
                reply.writeNoException();
                reply.writeString(encryptPIN);
                return true;
            }
        }

        /**
         * Client-side marshaller that wraps the remote binder; each call obtains two Parcels,
         * sends them with a blocking transact (flags 0) and decodes the reply.
         */
        private static class Proxy implements PinServiceListener {
            /**
             * Static, so one fallback is shared by all proxies; it is set through
             * Stub.setDefaultImpl.
             */
            public static PinServiceListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.evretec.aidl.pinservice.PinServiceListener
            public boolean releaseTouchScreen() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact returns false when the remote end did not handle the code; only
                    // then, and only if a default is set, is the call delegated locally. Otherwise
                    // the reply is read even after a false return.
                    if (!this.mRemote.transact(Stub.TRANSACTION_releaseTouchScreen, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().releaseTouchScreen();
                    }
                    // Rethrows an exception written by the service, so a remote failure surfaces
                    // here instead of as a result value.
                    reply.readException();
                    // Any nonzero int counts as true.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.evretec.aidl.pinservice.PinServiceListener
            public boolean takeoverTouchScreen(byte[] bArr, int i, byte b) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Write order must match the reads in Stub.onTransact for code 2: array, int,
                    // byte.
                    data.writeByteArray(bArr);
                    data.writeInt(i);
                    data.writeByte(b);
                    if (!this.mRemote.transact(Stub.TRANSACTION_takeoverTouchScreen, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().takeoverTouchScreen(bArr, i, b);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.evretec.aidl.pinservice.PinServiceListener
            public byte[] getTouchScreenState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getTouchScreenState, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTouchScreenState();
                    }
                    reply.readException();
                    // Returns null when the service wrote a null array.
                    return reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.evretec.aidl.pinservice.PinServiceListener
            public String encryptPIN(int i, int i2, int i3, byte[] bArr, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeInt(i3);
                    data.writeByteArray(bArr);
                    data.writeString(str);
                    if (!this.mRemote.transact(Stub.TRANSACTION_encryptPIN, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().encryptPIN(i, i2, i3, bArr, str);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Throws when a default is already set, even if the new argument is null; on a first call
         * a null argument returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(PinServiceListener pinServiceListener) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (pinServiceListener == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = pinServiceListener;
                return true;
            }
        }

        public static PinServiceListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation that returns null or false from every method, including null from
     * asBinder; it fits as the argument to setDefaultImpl.
     */
    public static class Default implements PinServiceListener {
        @Override // com.evretec.aidl.pinservice.PinServiceListener
        public String encryptPIN(int i, int i2, int i3, byte[] bArr, String str) throws RemoteException {
            return null;
        }

        @Override // com.evretec.aidl.pinservice.PinServiceListener
        public byte[] getTouchScreenState() throws RemoteException {
            return null;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.evretec.aidl.pinservice.PinServiceListener
        public boolean releaseTouchScreen() throws RemoteException {
            return false;
        }

        @Override // com.evretec.aidl.pinservice.PinServiceListener
        public boolean takeoverTouchScreen(byte[] bArr, int i, byte b) throws RemoteException {
            return false;
        }
    }
}
