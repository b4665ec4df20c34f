/*
 * Declares a binder interface for reading a device identifier and asking whether the remote
 * service supports it. Stub.asInterface turns a raw IBinder into this interface. It returns the
 * in-process object when there is one and wraps the binder in Proxy otherwise. Each Proxy call
 * writes the descriptor token into a fresh request parcel, makes a synchronous transaction,
 * rethrows any remote exception and reads a single result.
 */
package deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface {

    String getDeviceId() throws RemoteException;

    boolean isSupported() throws RemoteException;

    static abstract class Stub extends Binder implements DeviceIdInterface {

        public static DeviceIdInterface asInterface(IBinder iBinder) {

            // A null binder yields null rather than a proxy, so callers must check the result.
            if (iBinder == null) {
                return null;
            } else {
                // A local interface is found only when the binder lives in this process; across
                // processes this returns null and a proxy is built instead.
                IInterface iInterface = iBinder.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");

                if (iInterface != null && iInterface instanceof DeviceIdInterface) {
                    return (DeviceIdInterface) iInterface;
                } else {
                    return new Proxy(iBinder);
                }
            }
        }

        private static final class Proxy implements DeviceIdInterface {

            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public final String getDeviceId() throws RemoteException {
                Parcel source = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String deviceId;

                try {
                    source.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    // Flag 0 makes the call synchronous, so the reply is filled before transact
                    // returns.
                    mRemote.transact(1, source, reply, 0);
                    reply.readException();
                    deviceId = reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or a read throws.
                    reply.recycle();
                    source.recycle();
                }

                return deviceId;
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final boolean isSupported() throws RemoteException {
                Parcel source = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean supported;

                try {
                    source.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    this.mRemote.transact(3, source, reply, 0);
                    reply.readException();
                    // The service answers with an int, and any non-zero value counts as supported,
                    // so 1 and -1 both give true.
                    supported = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    source.recycle();
                }

                return supported;
            }
        }
    }
}
