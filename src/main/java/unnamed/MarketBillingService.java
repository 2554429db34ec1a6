/*
 * Binder interface with a single call: send a request Bundle and get a reply Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface MarketBillingService extends IInterface {
    abstract Bundle sendRequest(Bundle arg1) throws RemoteException;
}
