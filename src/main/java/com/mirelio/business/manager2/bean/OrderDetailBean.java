/*
 * Key and value pair with display flags; the constructors set key, vaule and either showLine or
 * showNum, leaving the other flags at their defaults of false or 0.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class OrderDetailBean extends BaseBean {
    public OrderDetailBean(String key, String vaule) {
        // Delegates with showLine false, and showNum stays 0.
        this(key,vaule,false);
    }
    public OrderDetailBean(String key, String vaule, boolean showLine) {
        this.key = key;
        this.vaule = vaule;
        this.showLine=showLine;
    }
    public OrderDetailBean(String key, String vaule,int showNum) {
        this.key = key;
        this.vaule = vaule;
        this.showNum=showNum;
    }
    public String key;
    public String vaule;
    public int showNum;
    public boolean showLine;
    public boolean showItem;
    public boolean showTotal;
}
