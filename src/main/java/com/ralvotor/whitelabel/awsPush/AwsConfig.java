/*
 * Holds mutable static settings for the AWS setup: the user agent, regions, pool and client names,
 * an API key and endpoints, read when the client manager is built.
 */
package com.ralvotor.whitelabel.awsPush;

import com.amazonaws.regions.Regions;

public class AwsConfig {
  public static String userAgent = "MobileHub YOUR_PROJECT_ID aws-my-sample-app-android-v0.13";
  public static Regions defaultRegion = Regions.fromName("us-east-1");
  public static String identityPoolId = "";
  public static String storageName = "";
  public static Regions region = Regions.US_EAST_1;
  public static String storagePool = "";
  public static String clientName = "";
  public static Regions serviceRegion = Regions.fromName("us-east-1");
  public static String apiKey = "";
  /**
   * A zero-length array rather than null until reassigned.
   */
  public static String[] endpoints = new String[0];}
