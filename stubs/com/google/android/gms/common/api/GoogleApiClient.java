// Stand-in for Google Play services (com.google.android.gms, a host program on the device that is
// not served here): the client connects at once, with no Play services process behind it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final ConnectionCallbacks mConnectionCallbacks;

    private GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks) {
        mContext = context;
        mConnectionCallbacks = connectionCallbacks;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        // Google Play services' connect returns before connecting and calls onConnected later in
        // the background. Here it runs synchronously, and the failure listener passed to Builder
        // is never called.
        mConnectionCallbacks.onConnected(null);
    }

    public void disconnect() {
    }

    public static final class Builder {

        private final Context mContext;
        private final ConnectionCallbacks mConnectionCallbacks;

        public Builder(Context context, ConnectionCallbacks connectedListener,
                       OnConnectionFailedListener connectionFailedListener) {
            mContext = context;
            mConnectionCallbacks = connectedListener;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mConnectionCallbacks);
        }
    }
}
