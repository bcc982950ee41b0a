// Stand-in for the Audience Network ad SDK (not rebuilt): only the members the app calls.
package com.facebook.ads;

public interface Ad {
}
