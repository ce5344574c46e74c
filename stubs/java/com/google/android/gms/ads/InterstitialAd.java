// Stand-in for the ad SDK's full-screen ad, which is not served here: the app only declares one.
package com.google.android.gms.ads;

public class InterstitialAd {
}
