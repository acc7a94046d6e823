/*
 * Binder interface through which the login service sends the outcome of a login back to this app:
 * a URL when it completes, or a plain signal when it is cancelled. Stub decodes incoming
 * transactions and dispatches them to the onCompleted or onCanceled of a subclass. Proxy encodes
 * the same two calls onto a remote binder. Both sides identify the interface by DESCRIPTOR: it is
 * written as the interface token and checked with enforceInterface, so the string and the
 * transaction codes must be identical at both ends.
 */
package com.samsung.android.penup.internal.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface for the callback from PENUP Login Service.
 */
public interface IPenupAuthCallback extends IInterface {

    void onCompleted(String url) throws RemoteException;
    void onCanceled() throws RemoteException;

    public abstract static class Stub extends Binder implements IPenupAuthCallback {
        private static final String DESCRIPTOR = "com.samsung.android.penup.internal.sso.IPenupAuthCallback";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Changing them breaks
         * compatibility with the other side of the connection.
         */
        static final int TRANSACTION_onCompleted = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCanceled = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
            // inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPenupAuthCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // Inside the same process the local object is returned and no parcel is built.
                // Otherwise calls go through a Proxy that parcels them.
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof IPenupAuthCallback) {
                    return (IPenupAuthCallback)iInterface;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                // Answers the standard descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_onCompleted:
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    // The string is read in the same order the proxy wrote it. Nothing is written
                    // to reply, because both calls are sent one-way.
                    this.onCompleted(url);
                    break;
                case TRANSACTION_onCanceled:
                    data.enforceInterface(DESCRIPTOR);
                    this.onCanceled();
                    break;
                default:
                    // Unknown codes fall back to Binder's default handling, which reports them as
                    // unhandled.
                    result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }

        private static class Proxy implements IPenupAuthCallback {
            private IBinder mRemote;
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCompleted(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, with no
                    // reply parcel, so the caller learns nothing about exceptions thrown by the
                    // implementation.
                    mRemote.transact(TRANSACTION_onCompleted, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel goes back to the pool in finally, even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onCanceled() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onCanceled, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
