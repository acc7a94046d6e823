/*
 * Binder interface for talking to the login service: request an access token, complete or cancel a
 * login, and register or unregister an IPenupAuthCallback that will receive the result. Stub
 * unpacks each incoming transaction, calls the matching abstract method and writes a reply. Proxy
 * does the reverse for a remote binder and waits for that reply. Proxy's write order and Stub's
 * read order must match field for field, and both use DESCRIPTOR as the interface token.
 */
package com.samsung.android.penup.internal.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface for communicating with PENUP Login Service.
 *
 */
public interface IPenupAuthenticator extends IInterface {
    void requestAccessToken(String clientId, String callbackUrl, String scope) throws RemoteException;
    void complete(String url) throws RemoteException;
    void cancel() throws RemoteException;
    boolean registerCallback(IPenupAuthCallback callback) throws RemoteException;
    boolean unregisterCallback(IPenupAuthCallback callback) throws RemoteException;

    public abstract static class Stub extends Binder implements IPenupAuthenticator {
        private static final String DESCRIPTOR = "com.samsung.android.penup.internal.sso.IPenupAuthenticator";
        /**
         * Transaction codes follow declaration order from FIRST_CALL_TRANSACTION. Both processes
         * must agree on these numbers.
         */
        static final int TRANSACTION_requestAccessToken = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_complete = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Makes queryLocalInterface on this binder return the object itself for same-process
            // callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPenupAuthenticator asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A local implementation is used directly; a binder from another process is
                // wrapped in a Proxy.
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof IPenupAuthenticator) {
                    return (IPenupAuthenticator)iInterface;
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
                // Reports the descriptor when a client asks which interface this binder
                // implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_requestAccessToken:
                    // enforceInterface rejects a parcel whose leading token is not this DESCRIPTOR
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the proxy's write order: client id, callback URL, then scope.
                    String clientId = data.readString();
                    String callbackUrl = data.readString();
                    String scope = data.readString();
                    this.requestAccessToken(clientId, callbackUrl, scope);
                    // A no-exception header is written so that readException in the proxy sees
                    // success.
                    reply.writeNoException();
                    break;
                case TRANSACTION_complete:
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    this.complete(url);
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancel();
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder read here is wrapped as a callback, either as a local object or
                    // as a proxy. A null binder gives a null callback.
                    IPenupAuthCallback registerCallback = IPenupAuthCallback.Stub.asInterface(data.readStrongBinder());
                    boolean resultRegisterCallback = this.registerCallback(registerCallback);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, after the exception header.
                    reply.writeInt(resultRegisterCallback ? 1 : 0);
                    break;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    IPenupAuthCallback unregisterCallback = IPenupAuthCallback.Stub.asInterface(data.readStrongBinder());
                    boolean resultUnregisterCallback = this.unregisterCallback(unregisterCallback);
                    reply.writeNoException();
                    reply.writeInt(resultUnregisterCallback ? 1 : 0);
                    break;
                default:
                    // Codes not listed here are handed to Binder's default handler.
                    result = super.onTransact(code, data, reply, flags);
            }
            return result;
        }

        private static class Proxy implements IPenupAuthenticator {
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
            public void requestAccessToken(String clientId, String callbackUrl, String scope) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientId);
                    data.writeString(callbackUrl);
                    data.writeString(scope);
                    // Flags 0 make this a blocking call that waits for the service's reply.
                    // readException then rethrows any exception the service wrote into it.
                    mRemote.transact(TRANSACTION_requestAccessToken, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are returned to the pool whether or not the call succeeded.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void complete(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(url);
                    mRemote.transact(TRANSACTION_complete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerCallback(IPenupAuthCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                    // Read only after the exception header. Any nonzero int counts as true.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean unregisterCallback(IPenupAuthCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                    // Same reply layout as registerCallback: the exception header first, then the
                    // boolean as an int.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
