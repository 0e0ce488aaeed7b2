/*
 * Data holder of strings, ints, longs and one double; unlike the other Bean classes it does not
 * extend BaseBean, and it has no constructor or logic.
 */
package com.mirelio.business.manager2.bean;

public class OrderListBean {
    public long cost;
    public String ctime;
    public int isrefund;
    public String mark;
    public double discount;
    public String mname;
    public int odstagroup;
    public int paytype;
    public long price;
    public String ptime;
    public String rsvdate;
    public String sname;
    public String timename;
    public String paymark;
    public int orderstatus;
    public int type;
    public String utime;
    public String payorderid;
    public String odstatusmark;
}
