// Stand-in for the Facebook Audience Network: why an ad failed.
package com.facebook.ads;

public class AdError {
}
