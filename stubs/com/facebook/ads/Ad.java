// Stand-in for the Audience Network SDK's Ad (the real SDK needs Play services); only what the app calls.
package com.facebook.ads;

public interface Ad {
}
