package com.google.ads.mediation.admob;

/** Stand-in for the ad network adapter; only its class is named in ad requests. */
public final class AdMobAdapter {
}
