package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

import java.util.List;

/**
 * Reply of merchant/tree/list: the nodes in "nlist", each with its shops in "shoplist" (same
 * fields as the node).
 */
public class TreeBean extends BaseBean {
    private List<NlistBean> nlist;

    public List<NlistBean> getNlist() {
        return nlist;
    }

    public void setNlist(List<NlistBean> nlist) {
        this.nlist = nlist;
    }

    public static class NlistBean extends BaseBean {
        private String ctime;
        private int id;
        private int ndid;
        private int pid;
        private String ndname;
        private int rootid;
        private int status;
        private int type;

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNdid() {
            return ndid;
        }

        public void setNdid(int ndid) {
            this.ndid = ndid;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getNdname() {
            return ndname;
        }

        public void setNdname(String ndname) {
            this.ndname = ndname;
        }

        public int getRootid() {
            return rootid;
        }

        public void setRootid(int rootid) {
            this.rootid = rootid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private List<ShoplistBean> shoplist;

        public List<ShoplistBean> getShoplist() {
            return shoplist;
        }

        public void setShoplist(List<ShoplistBean> shoplist) {
            this.shoplist = shoplist;
        }

        public static class ShoplistBean extends BaseBean {
            private String ctime;
            private int id;
            private int ndid;
            private int pid;
            private String ndname;
            private int rootid;
            private int status;
            private int type;

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getNdid() {
                return ndid;
            }

            public void setNdid(int ndid) {
                this.ndid = ndid;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public String getNdname() {
                return ndname;
            }

            public void setNdname(String ndname) {
                this.ndname = ndname;
            }

            public int getRootid() {
                return rootid;
            }

            public void setRootid(int rootid) {
                this.rootid = rootid;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

        }
    }
}
