// Stand-in for Facebook Audience Network's Ad (com.facebook.ads); see AdView.
package com.facebook.ads;

/**
 * An ad the listener callbacks are about.
 */
public interface Ad {
}
