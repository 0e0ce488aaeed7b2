/*
 * Data holder with scalar fields plus a nested Shop object; it carries no logic.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class LoginBean extends BaseBean {
    public int ndtype;
    public String name;
    public int userid;
    public int isrefund;
    public String phone;
    public int rtype;
    public Shop shop;
    public String rjsite;
    public int ndid;
    public String ndname;
    public String tokendid;
    /**
     * Non-static inner class, so a Shop instance is tied to an enclosing LoginBean and cannot be
     * created without one.
     */
    public class Shop  extends BaseBean{
        public String address;
        public int id;
        public String logo;
        public String name;
        public int open;
        public String phone;
    }
}
