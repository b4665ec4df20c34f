/*
 * Abstract bridge into okhttp3 internals: callers reach these operations through the static
 * instance.
 */
package cytevan;

import java.io.IOException;
import java.net.Socket;

import javax.annotation.Nullable;
import javax.net.ssl.SSLSocket;

import okhttp3.Response;
import okhttp3.Address;
import okhttp3.Route;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;

import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

public abstract class OkHttpInternal {
    /**
     * Takes one whole line, while the overload below takes name and value separately.
     */
    public abstract void addLenient(Headers.Builder headers, String line);

    public abstract void addLenient(Headers.Builder builder, String name, String value);

    public abstract void applyConnectionSpec(ConnectionSpec connectionSpec, SSLSocket sslSocket,
                                             boolean isFallback);

    public abstract int code(Response.Builder responseBuilder);

    public abstract boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection);

    public abstract Socket getSocket(ConnectionPool pool,
                                     Address address, StreamAllocation streamAllocation);

    public abstract boolean equalsNonHost(Address first, Address second);

    /**
     * Both the argument and the result may be null.
     */
    public abstract @Nullable IOException wrapCallException(okhttp3.Call call, @Nullable IOException e);

    public abstract RealConnection getConnection(ConnectionPool pool,
                                            Address address,
                                            StreamAllocation streamAllocation,
                                            Route route);

    public abstract void putConnection(ConnectionPool pool, RealConnection connection);

    public abstract RouteDatabase routeDatabase(ConnectionPool connectionPool);

    /**
     * Null until some code assigns it; any call through it before that throws
     * NullPointerException.
     */
    public static OkHttpInternal instance;
}
