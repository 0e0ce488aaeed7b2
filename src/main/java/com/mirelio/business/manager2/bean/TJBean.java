/*
 * Data holder with two parallel groups of long and int fields, one group prefixed with l, plus an
 * int type.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class TJBean extends BaseBean {
    public long lreceive;
    public int lreceivec;
    public long lrefund;
    public int lrefundc;
    public long receive;
    public int receivec;
    public long refund;
    public int refundc;
    public int type;
}
