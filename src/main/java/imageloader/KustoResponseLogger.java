/*
 * Receives the network reply to a too-large-bitmap report and only logs it, whether it is an error
 * or a response, with no retry or callback.
 */
package imageloader;

import com.taboola.android.utils.Logger;
import com.taboola.lightnetwork.protocols.http.HttpError;
import com.taboola.lightnetwork.protocols.http.HttpManager;
import com.taboola.lightnetwork.protocols.http.HttpResponse;

final class KustoResponseLogger implements HttpManager.NetworkResponse
{
    @Override
    public final void onError(HttpError error)
    {
        Logger.d( "f", "reportTooLargeBitmapToKusto() | response: " + error);
    }

    @Override
    public final void onResponse(HttpResponse response)
    {
        Logger.d( "f", "reportTooLargeBitmapToKusto() | response: " + response);
    }
}
