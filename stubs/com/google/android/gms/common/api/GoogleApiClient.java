// Stand-in for Play services GoogleApiClient: holds the Context and a connected flag; nothing is bound.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final Context context;
    private boolean connected;

    private GoogleApiClient(Context context) { this.context = context; }

    public Context getContext() { return context; }

    /**
     * Connected at once; the library connects asynchronously and reports through callbacks.
     */
    public void connect() { connected = true; }

    public void disconnect() { connected = false; }

    public boolean isConnected() { return connected; }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) { this.context = context; }

        public Builder addApi(Api api) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(context); }
    }
}
