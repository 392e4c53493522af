/*
 * Callback contract for submitting a rate: it signals start, then success with the server's
 * RateResponse or an error message.
 */
package daniel.rocha.carnaval2015.ui.blocoDetails.listener;

import daniel.rocha.carnaval2015.api.model.RateResponse;

public interface RateListener {
	void onRateStart();
	void onRateSuccess(RateResponse rateResponse);
	void onRateError(String errorMessage);
}
