/*
 * Callback contract for loading a rate: it signals start, then success with the Rate or failure
 * with a message.
 */
package daniel.rocha.carnaval2015.ui.blocoDetails.listener;

import daniel.rocha.carnaval2015.model.Rate;

public interface GetRateListener {
	void onGetRateStart();
	void onGetRateSuccess(Rate rate);
	void onGetRateError(String errorMessage);
}
