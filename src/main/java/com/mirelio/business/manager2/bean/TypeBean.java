/*
 * Data holder of a type, a name and two int drawable values; the three-argument constructor
 * delegates with drawable2 set to 0.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class TypeBean extends BaseBean {

    public TypeBean(int type, int drawable, String name) {
        this(type,drawable,0,name);
    }
    public TypeBean(int type, int drawable, int drawable2,String name) {
        this.type = type;
        this.drawable = drawable;
        this.name = name;
        this.drawable2 = drawable2;
    }

    public int type;
    public int drawable;
    public String name;
    public int drawable2;
}
