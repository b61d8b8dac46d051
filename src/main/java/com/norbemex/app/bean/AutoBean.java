/*
 * Holds one car of the user: name, brand, model and style (each with a numeric id), plate,
 * mileage, a day count, VIN, purchase and insurance dates, certification fields, license and total
 * spending. Most fields have both a getter and a setter. Id, certification, license and
 * all_consume_money can only be read here. isDefault turns the int flag into a boolean.
 */
package com.norbemex.app.bean;

/**
 * One car of the user: model, plate, mileage, dates, certification and default flag.
 */
public class AutoBean extends BaseBean {

    private int id;
    private String auto_name;
    private String brand;
    private int brand_id;
    private String type;
    private int type_id;
    private int carStyleId;
    private String carStyleName;
    private String plate_numbers;
    private long mileage;
    private int day;
    private String vin;
    /**
     * buy_date and insure_time are kept as plain strings; nothing here parses them, so their
     * format is whatever the caller stores.
     */
    private String buy_date;
    private String insure_time;
    /**
     * isdefault is an int flag, not a boolean. setIsdefault(1) makes isDefault() true, and any
     * other value, whether 0 or 2, reads as false.
     */
    private int isdefault;
    /**
     * cert_status and certification are separate ints. cert_status has a setter, while
     * certification can only be read.
     */
    private int cert_status;
    private int certification;
    private String license;
    /**
     * Held as a float, so amounts with cents may carry binary rounding when they are shown or
     * added up; there is no setter.
     */
    private float all_consume_money;

    public int getId() {
        return id;
    }

    public String getAuto_name() {
        return auto_name;
    }

    public void setAuto_name(String auto_name) {
        this.auto_name = auto_name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getCarStyleId() {
        return carStyleId;
    }

    public void setCarStyleId(int carStyleId) {
        this.carStyleId = carStyleId;
    }

    public String getCarStyleName() {
        return carStyleName;
    }

    public void setCarStyleName(String carStyleName) {
        this.carStyleName = carStyleName;
    }

    public String getPlate_numbers() {
        return plate_numbers;
    }

    public void setPlate_numbers(String plate_numbers) {
        this.plate_numbers = plate_numbers;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getBuy_date() {
        return buy_date;
    }

    public void setBuy_date(String buy_date) {
        this.buy_date = buy_date;
    }

    public String getInsure_time() {
        return insure_time;
    }

    public void setInsure_time(String insure_time) {
        this.insure_time = insure_time;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public int getCert_status() {
        return cert_status;
    }

    public void setCert_status(int cert_status) {
        this.cert_status = cert_status;
    }

    public int getCertification() {
        return certification;
    }

    public String getLicense() {
        return license;
    }

    public float getAll_consume_money() {
        return all_consume_money;
    }

    public boolean isDefault() {
        return isdefault == 1;
    }
}
