/*
 * Pairs an int id with a name; UnitAdapter shows the name and matches on the id.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class StrIdBean extends BaseBean {
    public int id;
    public String name;

    public StrIdBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
