/* Stand-in for the Facebook mediation adapter of Google Mobile Ads (not served): the app only names its class for the network extras bundle. */
package com.google.ads.mediation.facebook;

public final class FacebookAdapter {
}
