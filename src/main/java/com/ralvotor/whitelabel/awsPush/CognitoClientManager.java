package com.ralvotor.whitelabel.awsPush;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.regions.Regions;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.awsPush.manager.StorageManager;
import com.ralvotor.whitelabel.awsPush.credentials.CognitoCredentialsManager;

/**
 * This class is responsible for providing access to configured AWS service clients.
 */
public class CognitoClientManager {
  /**
   * Holds the single process-wide PushManager and its StorageManager, built from AwsConfig values.
   */
  private static final String TAG = "b";
  /** Single instance of the AWS client manager. */
  public static CognitoClientManager instance;
  /** Application context used by the AWS client manager. */
  private final Context context;
  /** AWS provider factory for generating AWS credentials. */
  private CognitoCredentialsManager providerFactory;
  /** AWS client configuration. */
  private ClientConfiguration clientConfig;
  /** AWS client access for push that performs various service operations.  */
  private PushManager client;
  /** Local storage manager used by the push client. */
  private StorageManager cacheManager;

  /**
   * Default constructor for the <code>CognitoClientManager</code>.
   * @param context application context used by the AWS client manager
   * @param name name of the Cognito identity pool (not used)
   * @param region region of the Cognito identity pool (not used)
   * @param credentialsProvider provider for Cognito AWS credentials
   * @param clientConfig configuration for the AWS clients
   */
  private CognitoClientManager(Context context, String name, Regions region,
                               CognitoCredentialsManager credentialsProvider, ClientConfiguration clientConfig) {
    this.context = context;
    this.providerFactory = credentialsProvider;
    this.clientConfig = clientConfig;
    // Storage is created first because PushManager takes it as an argument, and initialize() on it
    // is called only after the push client exists.
    cacheManager = new StorageManager(this.context, AwsConfig.storagePool);
    // Only the credentials provider and client configuration come from the constructor; the name
    // and region arguments are not read, and push settings come from AwsConfig.
    client = new PushManager(this.context, cacheManager, providerFactory.getCredentialsProvider(), AwsConfig.clientName, clientConfig, AwsConfig.apiKey, AwsConfig.endpoints, AwsConfig.serviceRegion);
    cacheManager.initialize();
  }

  /**
   * Gets Cognito AWS client manager instance.
   * @return Cognito AWS client manager instance
   */
  public static CognitoClientManager getInstance() {
    return instance;
  }

  /**
   * Builds the instance only when none exists, so later calls keep the first configuration. There
   * is no locking, so two threads calling at once can each build one.
   */
  public static void initialize(Context context) {
    final CognitoClientManager currentInstance = getInstance();
    if (currentInstance == null) {
      final ClientConfiguration clientConfig = new ClientConfiguration();
      // The user agent must be set before the credentials manager takes this configuration.
      clientConfig.setUserAgent(AwsConfig.userAgent);
      final CognitoCredentialsManager credentialsProvider =
          new CognitoCredentialsManager(context, clientConfig);
      setInstance(new CognitoClientManager.Builder(context)
          .setRegion(AwsConfig.defaultRegion).setName(
                  AwsConfig.identityPoolId).setCredentialsProvider(credentialsProvider)
          .setClientConfig(clientConfig).build());
    }
  }

  /**
   * Sets the Cognito AWS client manager instance.
   * @param instance Cognito AWS client manager instance
   */
  public static void setInstance(CognitoClientManager instance) {
    CognitoClientManager.instance = instance;
  }

  /**
   * Gets the AWS push client.
   * @return the AWS push client
   */
  public PushManager getClient() {
    return client;
  }

  /**
   * Builder class for the <code>CognitoClientManager</code>.
   */
  public static class Builder {

    private Context context;
    private Regions region;
    private String name;
    private CognitoCredentialsManager credentialsProvider;
    private ClientConfiguration clientConfig;

    /**
     * Stores the application context rather than the given one, so the long-lived singleton does
     * not hold an Activity.
     */
    public Builder(Context context) {
      this.context = context.getApplicationContext();
    }

    public Builder setClientConfig(ClientConfiguration clientConfig) {
      this.clientConfig = clientConfig;
      return this;
    }

    public Builder setRegion(Regions region) {
      this.region = region;
      return this;
    }

    public Builder setCredentialsProvider(
        CognitoCredentialsManager credentialsProvider) {
      this.credentialsProvider = credentialsProvider;
      return this;
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * Performs no validation; a missing credentials provider fails inside the constructor when
     * getCredentialsProvider is called.
     */
    public CognitoClientManager build() {
      return  new CognitoClientManager(this.context, this.name, region, this.credentialsProvider,
            this.clientConfig);
    }
  }
}
