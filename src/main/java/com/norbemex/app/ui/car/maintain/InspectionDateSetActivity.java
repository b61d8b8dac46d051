/*
 * Screen for setting a car's last annual inspection date on the shared time-picker base. It
 * supplies the label texts and puts a query icon next to the item, whose question handler shows a
 * help dialog. The date is saved through setCarRegisterDate.
 */
package com.norbemex.app.ui.car.maintain;

import com.norbemex.R;
import com.norbemex.app.api.HomeAPI;
import com.norbemex.app.api.SimpleHttpCallback;

import org.json.JSONObject;

/**
 * 年检日期设置
 */
public class InspectionDateSetActivity extends BaseTimePickerActivity {

    @Override
    protected void setCompoundDrawablesWithIntrinsicBounds() {
        // Right-side query icon on the item label, beside the help dialog shown by question().
        tvProject.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_query, 0);
    }

    @Override
    protected String getProjectName() {
        return getString(R.string.last_inspection_date);
    }

    @Override
    protected String getPrompt() {
        return getString(R.string.set_inspection_date);
    }

    @Override
    protected String getTopTitle() {
        return getString(R.string.inspection_name);
    }

    @Override
    protected boolean question() {
        // Shows the inspection help dialog and returns true.
        final InspectionPromptDialog dialog = new InspectionPromptDialog(this);
        dialog.show();
        return true;
    }

    @Override
    protected void onSave(int carId, final String date) {
        // Progress is hidden in onFinish; on success the response and the date sent go to
        // setResultOk.
        showProgress();
        HomeAPI.setCarRegisterDate(carId, date, new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                InspectionDateSetActivity.this.setResultOk(response, date);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                InspectionDateSetActivity.this.hideProgress();
            }
        });
    }
}
