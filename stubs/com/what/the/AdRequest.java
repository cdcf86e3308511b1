// Stand-in for the banner-ad SDK's AdRequest: carries nothing.
package com.what.the;

public class AdRequest {
}
