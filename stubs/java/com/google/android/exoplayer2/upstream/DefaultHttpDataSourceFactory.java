// Stand-in for ExoPlayer 2.8's DefaultHttpDataSourceFactory (not served): the stand-in player
// fetches nothing over HTTP.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }
}
