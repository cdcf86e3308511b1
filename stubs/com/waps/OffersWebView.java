// Stand-in for the WAPS offer-wall SDK's ad view base class (named via AppConnect.setAdViewClassName); shows nothing.
package com.waps;

public class OffersWebView {
}
