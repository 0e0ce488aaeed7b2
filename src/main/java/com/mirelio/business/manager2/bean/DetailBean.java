/*
 * Data holder for one detailed record: flat scalar fields plus a list of Window entries, each
 * holding its own list of Dishs entries, giving two levels of nesting and no logic.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

import java.util.List;

public class DetailBean extends BaseBean {
    public String address;
    public String cno;
    public String ctime;
    public String devnum;
    public int isrefund;
    public String mdepart;
    public String mname;
    public int odstatus;
    public String odstatusmark;
    public String paytypemark;
    public long pamount;
    public String payorderid;
    public String phone;
    public long price;
    public int coupontype;
    public long cost;
    public long integralcost;
    public String ptime;
    public String remark;
    public String rsvdate;
    public String shopname;
    public String text;
    public String timename;
    public int type;
    public String unitname;
    public String userphone;
    public String username;
    public String utime;
    public String uname;
    public List<Window> windows;
   /**
    * Declared as a non-static inner class, so each instance needs an enclosing DetailBean, and
    * outside code must create one with outer.new Window().
    */
   public class Window extends BaseBean{
       public List<Dishs> dishs;
       public String orderid;
       public String tkcode;
       public int windowid;
       public String windowname;
   }
   /**
    * Also a non-static inner class, declared at DetailBean level rather than inside Window even
    * though Window's list holds it.
    */
   public class Dishs extends BaseBean{
       public long cost;
       public String dishname;
       public long price;
       public int num;
       public long wprice;
       public long weight;
       public long wunit;
   }
}
