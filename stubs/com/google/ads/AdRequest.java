// Stand-in for the ad SDK's AdRequest, not the real library: there is no ad network here, so a
// request carries nothing.
package com.google.ads;

public class AdRequest {
}
