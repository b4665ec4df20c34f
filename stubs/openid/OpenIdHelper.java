/*
 * Stand-in for the HeyTap OpenID client (the phone maker's identifier service, com.heytap.openid), which can't be
 * had here. It keeps the binding that app.usetime.AppUtils.getOpenId drives: a connection that records the bound
 * service and wakes the waiting caller. The service's protocol is not known here, so a bound service answers
 * the request with its interface descriptor read over the binder, and an unbound one with a RemoteException.
 */
package openid;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public final class OpenIdHelper {
    public volatile IBinder service;
    public final Object lock = new Object();
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = binder;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static final class Holder {
        public static final OpenIdHelper INSTANCE = new OpenIdHelper();
    }

    public String requestOpenId(Context context) throws RemoteException {
        IBinder binder = service;
        if (binder == null) throw new RemoteException("OpenID service not bound");
        String id = binder.getInterfaceDescriptor();
        return id == null ? "" : id;
    }
}
