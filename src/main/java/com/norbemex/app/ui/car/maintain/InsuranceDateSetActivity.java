/*
 * Screen for setting a car's insurance end date on the shared time-picker base. It supplies the
 * three label texts and saves the chosen date through setInsuranceEndTime.
 */
package com.norbemex.app.ui.car.maintain;

import com.norbemex.R;
import com.norbemex.app.api.HomeAPI;
import com.norbemex.app.api.SimpleHttpCallback;

import org.json.JSONObject;

/**
 * 保险日期设置
 */
public class InsuranceDateSetActivity extends BaseTimePickerActivity {

    @Override
    protected void onSave(int carId, final String date) {
        // Progress is shown before the request and hidden in onFinish; date is final so the
        // success callback can pass it to setResultOk.
        showProgress();
        HomeAPI.setInsuranceEndTime(carId, date, new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                InsuranceDateSetActivity.this.setResultOk(response, date);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                InsuranceDateSetActivity.this.hideProgress();
            }
        });
    }

    @Override
    protected String getProjectName() {
        return getString(R.string.last_insurance_date);
    }

    @Override
    protected String getPrompt() {
        return getString(R.string.set_insurance_date);
    }

    @Override
    protected String getTopTitle() {
        return getString(R.string.insurance_name);
    }

}
