/*
 * Empty OffersWebView subclass, registered by name as the offers SDK's ad view class.
 */
package com.calrovik.besaDefender;

import com.waps.OffersWebView;

public class AAdView extends OffersWebView {

}
