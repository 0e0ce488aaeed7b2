/*
 * Data holder pairing a time string with two long and two int values; it has no logic.
 */
package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

public class ChartBean extends BaseBean{
   public String time;
   public long  receive;
   public int receivec;
   public long refund;
   public int refundc;
}
