/* Stand-in for Facebook Audience Network's ad base: what the listeners are handed. */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
