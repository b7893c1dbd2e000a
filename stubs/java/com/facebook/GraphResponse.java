// Stand-in for the Facebook Android SDK's GraphResponse: the answer of a Graph API request that
// could not reach Facebook.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
