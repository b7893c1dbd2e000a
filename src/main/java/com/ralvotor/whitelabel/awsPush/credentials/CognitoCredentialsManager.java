/*
 * Builds an AWS credentials provider for the Cognito identity pool and region in AwsConfig, and
 * hands it out through a delegating wrapper, so callers keep one AWSCredentialsProvider object.
 * The constructor creates the wrapper, installs the Cognito provider into it, and then starts an
 * identity id lookup with no callback. fetchIdentityId reads the identity id on a new thread
 * through the wrapper's provider and passes the outcome to MainThreadPoster.post as a Runnable.
 */
package com.ralvotor.whitelabel.awsPush.credentials;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.ralvotor.whitelabel.awsPush.AwsConfig;
import com.ralvotor.whitelabel.awsPush.util.MainThreadPoster;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CognitoCredentialsManager {
    private static final String tag = "a";
    final DelegatingCredentialsProvider provider;
    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final ClientConfiguration configuration;

    public CognitoCredentialsManager(Context context, ClientConfiguration configuration) {

        this.context = context;
        this.configuration = configuration;
        // The wrapper must exist before createProvider runs, since attachProvider stores the
        // Cognito provider into it.
        provider = new DelegatingCredentialsProvider();
        createProvider(this.context, this.configuration);
        // Passing null starts the lookup but discards both its result and any exception.
        fetchIdentityId(null);
    }

    private void createProvider(Context context, ClientConfiguration configuration) {

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                AwsConfig.identityPoolId,
                AwsConfig.defaultRegion,
                configuration
        );
        attachProvider(context, credentialsProvider);
    }

    private void attachProvider(Context context, CognitoCachingCredentialsProvider cognitoCredentialsProvider) {
        provider.setProvider(cognitoCredentialsProvider);
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return provider;
    }

    /**
     * Each call starts its own thread, so overlapping calls run independently, and a non-null
     * callback gets either onSuccess or onFailure once the posted Runnable runs.
     */
    public void fetchIdentityId(final IdentityCallback callback) {

        new Thread(new Runnable() {
            // Set on the worker thread before posting; the posted Runnable reads it later to
            // choose onFailure over onSuccess.
            Exception error = null;

            @Override
            public void run() {
                String identityID = null;
                try {
                    identityID = provider.getProvider().getIdentityId();
                } catch (Exception e) {
                    error = e;
                } finally {
                    // without a callback nothing is posted and any error is dropped
                    if (callback == null)
                        return;
                    // Copied into a final local because the inner Runnable can only capture
                    // effectively final variables; it stays null when the lookup failed.
                    final String result = identityID;
                    Runnable resultRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (error != null)
                                callback.onFailure(error);
                            else
                                callback.onSuccess(result);
                        }
                    };

                    MainThreadPoster.post(resultRunnable);
                }
            }
        }).start();
    }

    public interface IdentityCallback {
        void onSuccess(String identityId);

        void onFailure(Exception exception);
    }

    /**
     * Forwards getCredentials and refresh to whatever Cognito provider setProvider installed; the
     * private constructor lets only the outer class create it, and the outer constructor installs
     * the provider straight away.
     */
    class DelegatingCredentialsProvider implements AWSCredentialsProvider {

        private CognitoCachingCredentialsProvider provider;

        private DelegatingCredentialsProvider() {

        }

        public CognitoCachingCredentialsProvider getProvider() {
            return provider;
        }

        public void setProvider(CognitoCachingCredentialsProvider provider) {
            this.provider = provider;
        }

        @Override
        public AWSCredentials getCredentials() {
            try {
                // Any exception is printed and turned into a null return instead of reaching the
                // caller.
                return provider.getCredentials();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void refresh() {
            provider.refresh();
        }
    }
}
