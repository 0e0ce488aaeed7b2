package com.mirelio.business.manager2.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.library.util.SharedUtil;
import com.mirelio.business.manager2.R;
import com.mirelio.business.manager2.bean.LoginBean;
import com.mirelio.business.manager2.bean.TypeBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Utils {

    /**
     * Stores what the screens read back later: B_TOKEN (also kept in Contanst.tokenid),
     * B_SHOP_USERTYPE, B_SHOP_ID, B_NDID, B_SHOP_NAME and B_SHOP_REFUND. A reply without a token
     * (login/detail) keeps the saved one.
     */
    public static void saveUserInfo(Context context, LoginBean bean) {
        if (bean == null) return;
        SharedUtil sharedUtil = SharedUtil.getInstance(context);
        if (!TextUtils.isEmpty(bean.tokendid)) {
            Contanst.tokenid = bean.tokendid;
            sharedUtil.putString("B_TOKEN", bean.tokendid);
        }
        sharedUtil.putInt("B_SHOP_USERTYPE", bean.rtype);
        sharedUtil.putInt("B_NDID", bean.ndid);
        sharedUtil.putInt("B_SHOP_REFUND", bean.isrefund);
        if (bean.shop != null) {
            sharedUtil.putInt("B_SHOP_ID", bean.shop.id);
            sharedUtil.putString("B_SHOP_NAME", bean.shop.name);
        }
    }

    /**
     * Role name of rtype: 1 管理员, 2 店长, 3 财务, 4 收银员.
     */
    public static String getNtype(int rtype) {
        switch (rtype) {
            case 1:
                return "管理员";
            case 2:
                return "店长";
            case 3:
                return "财务";
            case 4:
                return "收银员";
            default:
                return "";
        }
    }

    /**
     * Order (POS) type name: 1 POS, 2 自助点餐, 3 扫码点餐, 4 外卖.
     */
    public static String getOrderType(int type) {
        switch (type) {
            case 1:
                return "POS";
            case 2:
                return "自助点餐";
            case 3:
                return "扫码点餐";
            case 4:
                return "外卖";
            default:
                return "";
        }
    }

    /**
     * Coupon type name: 0 无, 1 满减券, 2 折扣券, 3 代金券.
     */
    public static String getDiscontType(int coupontype) {
        switch (coupontype) {
            case 0:
                return "无";
            case 1:
                return "满减券";
            case 2:
                return "折扣券";
            case 3:
                return "代金券";
            default:
                return "";
        }
    }

    /**
     * Number of days of a month; month is 1-based (1 = January).
     */
    public static int getDaysInMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * v1 / v2 rounded half up to two decimals, e.g. div(12345, 100) = 123.45.
     */
    public static double div(long v1, int v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The four POS types with their icons; drawable2 is the icon of the chosen one (MenuPopu).
     */
    public static List<TypeBean> getList() {
        List<TypeBean> list = new ArrayList<>();
        list.add(new TypeBean(1, R.mipmap.pos_1, R.mipmap.pos_1_select, getOrderType(1)));
        list.add(new TypeBean(2, R.mipmap.pos_2, R.mipmap.pos_2_select, getOrderType(2)));
        list.add(new TypeBean(3, R.mipmap.pos_3, R.mipmap.pos_3_select, getOrderType(3)));
        list.add(new TypeBean(4, R.mipmap.pos_4, R.mipmap.pos_4_select, getOrderType(4)));
        return list;
    }
}
