// Stand-in for the AdMob mediation adapter: its class names whose network extras a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
