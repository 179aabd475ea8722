/*
 * Holds one shipping address as plain values with getters and setters, without parsing or checking
 * them. It is Serializable, so a whole address can be put into an Intent extra or Bundle and
 * rebuilt on the other side.
 */
package com.quavovik.freesheep.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressInfoBean implements Serializable {
    private String mId;
    /** 收货人 */
    private String mName;
    /**
     * Kept as a string, so leading zeros and symbols stay exactly as given.
     */
    private String mPhone;
    /**
     * Province, city and county are stored as three separate strings, not as one combined region.
     */
    private String mProvince;
    private String mCity;
    private String mCounty;
    /** 详细地址 */
    private String mDetail;
    /** 邮编 */
    private String mZipCode;
    private String mCountry;
    private String mCreateTime;
    private String mModifyTime;
    /** 是否默认地址 */
    private boolean mDefaultAddress;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCounty() {
        return mCounty;
    }

    public void setCounty(String county) {
        mCounty = county;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }

    /**
     * A string too, so a zip code with leading zeros is not altered.
     */
    public String getZipCode() {
        return mZipCode;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public void setModifyTime(String modifyTime) {
        mModifyTime = modifyTime;
    }

    /**
     * Backed by a primitive, so a new bean is not the default address until
     * setDefaultAddress(true) is called.
     */
    public boolean isDefaultAddress() {
        return mDefaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        mDefaultAddress = defaultAddress;
    }
}
