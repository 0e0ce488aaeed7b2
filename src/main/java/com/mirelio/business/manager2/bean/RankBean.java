/*
 * Data holder pairing a name with an int paidin value; no logic.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class RankBean extends BaseBean {
    public String name;
    public int paidin;
}
