/*
 * Stand-in for ExoPlayer's Cronet data source (extension-cronet is not served). Its Factory hands every request
 * on to ExoPlayer's own DefaultHttpDataSource with the same listener, timeouts and user agent.
 */
package com.google.android.exoplayer2.ext.cronet;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;
import java.util.concurrent.Executor;

import org.chromium.net.CronetEngine;

public final class CronetDataSource {

    private CronetDataSource() {}

    public static final class Factory implements HttpDataSource.Factory {

        private final DefaultHttpDataSource.Factory delegate = new DefaultHttpDataSource.Factory();

        /**
         * The engine and executor are ignored in this stub, and every request goes through
         * DefaultHttpDataSource, unlike the library's factory, which runs its requests on the
         * given CronetEngine.
         */
        public Factory(CronetEngine cronetEngine, Executor executor) {
            delegate.setAllowCrossProtocolRedirects(true);
        }

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            delegate.setDefaultRequestProperties(defaultRequestProperties);
            return this;
        }

        public Factory setUserAgent(@Nullable String userAgent) {
            delegate.setUserAgent(userAgent);
            return this;
        }

        public Factory setConnectionTimeoutMs(int connectTimeoutMs) {
            delegate.setConnectTimeoutMs(connectTimeoutMs);
            return this;
        }

        public Factory setReadTimeoutMs(int readTimeoutMs) {
            delegate.setReadTimeoutMs(readTimeoutMs);
            return this;
        }

        public Factory setKeepPostFor302Redirects(boolean keepPostFor302Redirects) {
            delegate.setKeepPostFor302Redirects(keepPostFor302Redirects);
            return this;
        }

        public Factory setTransferListener(@Nullable TransferListener transferListener) {
            delegate.setTransferListener(transferListener);
            return this;
        }

        @Override
        public HttpDataSource createDataSource() {
            return delegate.createDataSource();
        }
    }
}
