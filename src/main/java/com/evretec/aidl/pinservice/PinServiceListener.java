package com.evretec.aidl.pinservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the PIN service. Transaction codes and the order in which arguments are
 * written must stay the same on both sides, because the receiving end reads the parcel strictly in
 * sequence.
 */
public interface PinServiceListener extends IInterface {

    boolean takeoverTouchScreen(byte[] bArr, int i, byte b) throws RemoteException;

    boolean releaseTouchScreen() throws RemoteException;

    byte[] getTouchScreenState() throws RemoteException;

    String encryptPIN(int i, int i2, int i3, byte[] bArr, String str) throws RemoteException;

    /**
     * Receiving side. Subclasses implement the four methods, and incoming transactions are
     * unpacked and dispatched to them in onTransact.
     */
    public static abstract class Stub extends Binder implements PinServiceListener {
        private static final String DESCRIPTOR = "com.evretec.aidl.pinservice.PinServiceListener";
        /**
         * These codes are shared by onTransact and Proxy. Renumbering one side alone would send
         * calls to the wrong method.
         */
        static final int TRANSACTION_encryptPIN = 4;
        static final int TRANSACTION_getTouchScreenState = 3;
        static final int TRANSACTION_releaseTouchScreen = 1;
        static final int TRANSACTION_takeoverTouchScreen = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process the local object is returned, so calls skip parceling. Otherwise a
         * Proxy wraps the binder. A null binder gives null.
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // This is IBinder.INTERFACE_TRANSACTION, answered with the descriptor so callers can
            // check which interface they reached.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            } else if (i == 1) {
                // Rejects parcels whose interface token is not this DESCRIPTOR, so a call meant
                // for another interface is never unpacked here.
                parcel.enforceInterface(DESCRIPTOR);
                boolean releaseTouchScreen = releaseTouchScreen();
                parcel2.writeNoException();
                parcel2.writeInt(releaseTouchScreen ? 1 : 0);
                return true;
            } else if (i == 2) {
                parcel.enforceInterface(DESCRIPTOR);
                // Argument evaluation is left to right, so this reads array, int, byte, the same
                // order Proxy.takeoverTouchScreen writes them.
                boolean takeoverTouchScreen = takeoverTouchScreen(parcel.createByteArray(), parcel.readInt(), parcel.readByte());
                parcel2.writeNoException();
                parcel2.writeInt(takeoverTouchScreen ? 1 : 0);
                return true;
            } else if (i == 3) {
                parcel.enforceInterface(DESCRIPTOR);
                byte[] touchScreenState = getTouchScreenState();
                parcel2.writeNoException();
                parcel2.writeByteArray(touchScreenState);
                return true;
            } else if (i != 4) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel.enforceInterface(DESCRIPTOR);
                // Reads three ints, a byte array and a string, mirroring the write order in
                // Proxy.encryptPIN.
                String encryptPIN = encryptPIN(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.createByteArray(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeString(encryptPIN);
                return true;
            }
        }

        /**
         * Caller side. Each method writes the token and arguments, transacts synchronously (flag
         * 0) and reads the reply in the same order the Stub wrote it.
         */
        private static class Proxy implements PinServiceListener {
            /**
             * Shared by every Proxy. Used only when transact returns false.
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // When transact reports the code was not handled and a default implementation
                    // is set, the call goes to that implementation instead of reading the reply.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().releaseTouchScreen();
                    }
                    // Rethrows an exception the remote side wrote into the reply before the result
                    // is read.
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.evretec.aidl.pinservice.PinServiceListener
            public boolean takeoverTouchScreen(byte[] bArr, int i, byte b) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeByteArray(bArr);
                    obtain.writeInt(i);
                    obtain.writeByte(b);
                    if (!this.mRemote.transact(2, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().takeoverTouchScreen(bArr, i, b);
                    }
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        z = true;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.evretec.aidl.pinservice.PinServiceListener
            public byte[] getTouchScreenState() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(3, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTouchScreenState();
                    }
                    obtain2.readException();
                    // May be null if the remote side returned a null array.
                    return obtain2.createByteArray();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.evretec.aidl.pinservice.PinServiceListener
            public String encryptPIN(int i, int i2, int i3, byte[] bArr, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeInt(i2);
                    obtain.writeInt(i3);
                    obtain.writeByteArray(bArr);
                    obtain.writeString(str);
                    if (!this.mRemote.transact(4, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().encryptPIN(i, i2, i3, bArr, str);
                    }
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        /**
         * Can be set only once. A second non-null call after one has succeeded throws. A null
         * argument returns false and leaves the field unset.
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
     * No-op implementation returning null or false from every method, and null from asBinder.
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
