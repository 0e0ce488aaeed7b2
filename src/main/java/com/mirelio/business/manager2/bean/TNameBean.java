/*
 * Groups a list of StrIdBean options under a type and a name, with choicelist and an isMultiple
 * flag stored alongside; the constructor keeps the passed lists by reference without copying them.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

import java.util.List;

public class TNameBean extends BaseBean {


    public TNameBean(boolean isMultiple, int type, String name, List<StrIdBean> list, List<Integer> choicelist) {
        this.type = type;
        this.name = name;
        this.list = list;
        this.isMultiple = isMultiple;
        this.choicelist = choicelist;
    }

    public int type;
    public String name;
    public List<StrIdBean> list;
    public List<Integer> choicelist;
    public boolean isMultiple;
}
