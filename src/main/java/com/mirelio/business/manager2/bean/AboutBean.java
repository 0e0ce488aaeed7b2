package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

/**
 * One row of the settings list: type is the switch value SetFragment acts on, drawable the icon.
 */
public class AboutBean extends BaseBean {
    public AboutBean(int type, String name, int drawable) {
        this.type = type;
        this.name = name;
        this.drawable = drawable;
    }

    public int type;
    public String name;
    public int drawable;
}
