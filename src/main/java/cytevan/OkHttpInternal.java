/*
 * Abstract bridge into okhttp3 internals: callers reach these operations through the static
 * instance.
 */
package cytevan;

import java.io.IOException;
import java.net.Socket;

import javax.annotation.Nullable;
import javax.net.ssl.SSLSocket;

import okhttp3.a0_2;
import okhttp3.a_2;
import okhttp3.c0_2;
import okhttp3.i_2;
import okhttp3.j_2;
import okhttp3.q_2;

import z6.c;
import z6.d_2;
import z6.g_2;

public abstract class OkHttpInternal {
    /**
     * Takes one whole line, while the overload below takes name and value separately.
     */
    public abstract void addLenient(q_2.a_2 headers, String line);

    public abstract void addLenient(q_2.a_2 builder, String name, String value);

    public abstract void applyConnectionSpec(j_2 connectionSpec, SSLSocket sslSocket,
                                             boolean isFallback);

    public abstract int code(a0_2.a_2 responseBuilder);

    public abstract boolean connectionBecameIdle(i_2 pool, c connection);

    public abstract Socket getSocket(i_2 pool,
                                     a_2 address, g_2 streamAllocation);

    public abstract boolean equalsNonHost(a_2 first, a_2 second);

    /**
     * Both the argument and the result may be null.
     */
    public abstract @Nullable IOException wrapCallException(okhttp3.d_2 call, @Nullable IOException e);

    public abstract c getConnection(i_2 pool,
                                            a_2 address,
                                            g_2 streamAllocation,
                                            c0_2 route);

    public abstract void putConnection(i_2 pool, c connection);

    public abstract d_2 routeDatabase(i_2 connectionPool);

    /**
     * Null until some code assigns it; any call through it before that throws
     * NullPointerException.
     */
    public static OkHttpInternal instance;
}
