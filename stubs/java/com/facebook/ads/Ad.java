// Stand-in for the Facebook Audience Network: an ad.
package com.facebook.ads;

public interface Ad {
}
