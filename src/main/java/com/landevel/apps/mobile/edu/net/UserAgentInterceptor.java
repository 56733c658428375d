/*
 * An OkHttp interceptor that copies each outgoing request, sets the app's common headers from
 * NetUtils.getHeader on the copy, and passes it on down the chain, otherwise unchanged.
 */
package com.landevel.apps.mobile.edu.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds NetUtils.getHeader() to every request. A header already on the request is replaced, and one
 * whose value is null or empty is left out.
 */
public class UserAgentInterceptor implements Interceptor {

    @Override public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // The map is built anew for each request, so a DEVCODE filled in later is picked up.
        for (Map.Entry<String, String> entry : NetUtils.getHeader().entrySet()) {
            // OkHttp's header method throws on a null value, so this check also keeps a missing
            // value from failing the whole request.
            if (!TextUtils.isEmpty(entry.getValue())) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        // Only the rebuilt request goes on; the original request object is left unchanged.
        return chain.proceed(builder.build());
    }
}
