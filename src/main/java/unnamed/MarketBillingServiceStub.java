/*
 * Binder base for the billing interface. asInterface turns an IBinder into a MarketBillingService,
 * and onTransact decodes incoming calls and passes them to sendRequest. Both sides tag parcels
 * with the same descriptor string, which is checked before arguments are read.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MarketBillingServiceStub extends Binder implements MarketBillingService {
    public static MarketBillingService asInterface(IBinder iBinder) {
    	MarketBillingService service;

        // A null binder yields null. In the same process queryLocalInterface returns the
        // implementing object itself; otherwise the binder is wrapped in a
        // MarketBillingServiceProxy that marshals each call.
        if (iBinder == null) {
            service = null;
        } else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.android.vending.billing.IMarketBillingService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof MarketBillingService)) {
                service = new MarketBillingServiceProxy(iBinder);
            } else {
                service = (MarketBillingService) queryLocalInterface;
            }
        }
        return service;
    }

    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (i) {
            // Transaction 1 is sendRequest. An int precedes the Bundle: non-zero means a Bundle
            // follows, zero means null. The reply uses the same flag-then-Bundle layout after the
            // no-exception header.
            case 1:{
                // Throws SecurityException when the caller's descriptor does not match.
                parcel.enforceInterface("com.android.vending.billing.IMarketBillingService");
                Bundle arg0 = parcel.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(parcel) : null;
                Bundle sendRequest = sendRequest(arg0);
                parcel2.writeNoException();
                if (sendRequest != null) {
                    parcel2.writeInt(1);
                    sendRequest.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
                }
            // INTERFACE_TRANSACTION
            case 1598968902:{
                parcel2.writeString("com.android.vending.billing.IMarketBillingService");
                return true;
                }
            default:{
                // Every other code goes to Binder's default handling.
                return super.onTransact(i, parcel, parcel2, i2);
                }
        }
    }
}
