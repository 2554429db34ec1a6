/*
 * Client side of a Binder call. sendRequest writes the interface token and an optional Bundle into
 * a Parcel, sends transaction code 1 and rethrows any remote exception. It then reads back an
 * optional Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a remote MarketBillingService through its binder, in the form MarketBillingServiceStub reads.
 */
final class MarketBillingServiceProxy implements MarketBillingService {
    private IBinder remote;

    MarketBillingServiceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    public final IBinder asBinder() {
        return this.remote;
    }

    public final Bundle sendRequest(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vending.billing.IMarketBillingService");
            if (bundle != null) {
                // A leading 1 or 0 marks whether a Bundle follows, so a null request arrives as
                // null and a 0 in the reply returns null.
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
