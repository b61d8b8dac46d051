package com.norbemex.app.utils;

import android.text.TextUtils;

import com.norbemex.app.bean.AutoBean;
import com.telralin.util.ToastUtil;

import java.util.regex.Pattern;

/**
 * Checks of the car form; each check tells the user what is wrong.
 */
public class UseCase {

    /** The plate after its province character: a letter, then 5 letters or digits (6 for new energy cars). */
    private static final Pattern CAR_NUM = Pattern.compile("[A-Za-z][A-Za-z0-9]{5,6}");
    /** 17 letters and digits, without I, O and Q. */
    private static final Pattern CAR_VIN = Pattern.compile("[A-HJ-NPR-Za-hj-npr-z0-9]{17}");
    /** Kilometres driven: up to 7 digits. */
    private static final Pattern CAR_MILEAGE = Pattern.compile("[0-9]{1,7}");
    /** Kilometres a day: up to 4 digits. */
    private static final Pattern CAR_DAY_MILEAGE = Pattern.compile("[0-9]{1,4}");

    public static boolean isCarNumRightFormat(String carNum) {
        if (TextUtils.isEmpty(carNum)) {
            ToastUtil.showToast("请输入车牌号码");
            return false;
        }
        // matches() needs the whole string to fit. "D12345" and "D123456" pass; "D1234" and
        // "D1234567" do not.
        if (!CAR_NUM.matcher(carNum).matches()) {
            ToastUtil.showToast("请输入正确的车牌号码，如闽D12345");
            return false;
        }
        return true;
    }

    /**
     * The car has a plate and a chosen brand and series.
     */
    public static boolean isCarInfoComplete(AutoBean car) {
        // car must not be null.
        if (TextUtils.isEmpty(car.getPlate_numbers())) {
            ToastUtil.showToast("请输入车牌号码");
            return false;
        }
        // An id of 0 or below means that brand or series has not been chosen.
        if (car.getBrand_id() <= 0 || car.getType_id() <= 0) {
            ToastUtil.showToast("请选择车辆型号");
            return false;
        }
        return true;
    }

    /**
     * The VIN may be left empty.
     */
    public static boolean isCarVinRightFormat(String vin) {
        // Both letter cases are accepted, but I, O and Q are refused in either case.
        if (!TextUtils.isEmpty(vin) && !CAR_VIN.matcher(vin).matches()) {
            ToastUtil.showToast("请输入正确的17位车架号");
            return false;
        }
        return true;
    }

    /**
     * The mileage may be left empty.
     */
    public static boolean isCarMileageWellFormat(String mileage) {
        // Only digits are allowed, with no decimal point or separators, so the value is at most
        // 9999999.
        if (!TextUtils.isEmpty(mileage) && !CAR_MILEAGE.matcher(mileage).matches()) {
            ToastUtil.showToast("请输入正确的行驶里程");
            return false;
        }
        return true;
    }

    /**
     * The daily mileage may be left empty.
     */
    public static boolean isCarDayMileageWellFormat(String dayMileage) {
        // The value is at most 9999.
        if (!TextUtils.isEmpty(dayMileage) && !CAR_DAY_MILEAGE.matcher(dayMileage).matches()) {
            ToastUtil.showToast("请输入正确的日均里程");
            return false;
        }
        return true;
    }
}
