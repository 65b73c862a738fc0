/* Stand-in for the Facebook Audience Network ad SDK (not served here): no ad ever loads. */
package com.facebook.ads;

public class AdError {
}
