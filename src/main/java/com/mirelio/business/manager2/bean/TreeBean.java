package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

import java.util.List;

/**
 * Reply of merchant/tree/list: the nodes in "nlist", each with its shops in "shoplist" (same
 * fields as the node, those of NlistBean).
 */
public class TreeBean extends BaseBean {
    private List<NlistBean> nlist;

    public List<NlistBean> getNlist() {
        return nlist;
    }

    public static class NlistBean extends com.mirelio.business.manager2.bean.NlistBean {
        private List<ShoplistBean> shoplist;

        public List<ShoplistBean> getShoplist() {
            return shoplist;
        }

        public static class ShoplistBean extends com.mirelio.business.manager2.bean.NlistBean {
        }
    }
}
