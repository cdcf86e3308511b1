// Stand-in for the WAPS offer-wall SDK's points callback interface.
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointsTotal);

	void getUpdatePointsFailed(String error);
}
