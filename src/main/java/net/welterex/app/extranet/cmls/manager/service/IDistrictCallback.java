/*
 * Binder interface for three callbacks, start, success and error with a message, plus the stub and
 * proxy pair: a caller holds a Proxy that writes each call into a Parcel and transacts it, while
 * the receiving side subclasses Stub, whose onTransact reads the Parcel and calls the matching
 * method. Both ends must agree on the descriptor string and the transaction codes.
 */
package net.welterex.app.extranet.cmls.manager.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which DistrictService reports a district download: start, success, error.
 */
public interface IDistrictCallback extends IInterface {

    public static abstract class Stub extends Binder implements IDistrictCallback {
        private static final String DESCRIPTOR = "net.welterex.app.extranet.cmls.manager.service.IDistrictCallback";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in the order start, success, error; Stub and
         * Proxy share them, so changing a number on one side only would route calls to the wrong
         * method.
         */
        static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_success = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_error = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process queryLocalInterface finds the Stub itself, which is then called
         * directly without Parcels; otherwise calls go through a Proxy; a null binder gives null.
         */
        public static IDistrictCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDistrictCallback) {
                return (IDistrictCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers with the descriptor so the other side can check which interface it
                // reached.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_start:
                    // Checks the token Proxy wrote before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.start();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_success:
                    data.enforceInterface(DESCRIPTOR);
                    this.success();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_error:
                    data.enforceInterface(DESCRIPTOR);
                    this.error(data.readString());
                    reply.writeNoException();
                    return true;
            }
            // Other codes fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDistrictCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, String arg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only error carries an argument; the string follows the token, matching the
                    // readString in onTransact.
                    if (code == TRANSACTION_error) {
                        _data.writeString(arg);
                    }
                    // Flag 0 makes the call wait for the reply; readException then rethrows an
                    // exception the receiving side wrote.
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                call(TRANSACTION_start, null);
            }

            @Override
            public void success() throws RemoteException {
                call(TRANSACTION_success, null);
            }

            @Override
            public void error(String message) throws RemoteException {
                call(TRANSACTION_error, message);
            }
        }
    }

    void start() throws RemoteException;

    void success() throws RemoteException;

    void error(String message) throws RemoteException;
}
