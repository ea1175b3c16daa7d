/*
 * Carries one yes-or-no call, isMagiskPresent, across a Binder boundary. Stub is the service side:
 * a subclass supplies the answer, and onTransact unpacks each incoming call and writes the result
 * back. asInterface gives callers either the Stub itself, when the binder lives in the same
 * process, or a Proxy that packs the call into a Parcel and sends it with transact. Both sides
 * must agree on the descriptor string and the transaction code.
 */
package com.WellaVik.mVaccine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The isolated rooting-check service's interface, in the form aidl generates. */
public interface IMvcIsolService extends IInterface {
    boolean isMagiskPresent() throws RemoteException;

    abstract class Stub extends Binder implements IMvcIsolService {
        private static final String DESCRIPTOR = "com.WellaVik.mVaccine.IMvcIsolService";
        /**
         * FIRST_CALL_TRANSACTION is the lowest code an interface may use; the Proxy sends it and
         * onTransact matches it.
         */
        static final int TRANSACTION_isMagiskPresent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMvcIsolService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object that the Stub constructor attached when caller
            // and service share a process, so the call skips parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMvcIsolService) {
                return (IMvcIsolService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_isMagiskPresent) {
                // Rejects a parcel whose interface token differs from the one the Proxy writes
                // first.
                data.enforceInterface(DESCRIPTOR);
                boolean result = isMagiskPresent();
                reply.writeNoException();
                // The boolean travels as an int, 1 for true and 0 for false, and the Proxy reads
                // any nonzero value as true.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMvcIsolService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isMagiskPresent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isMagiskPresent, data, reply, 0);
                    // Rethrows an exception that the service side wrote in place of
                    // writeNoException.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
