package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

/**
 * Reply of merchant/ossfile/param: the upload parameters sit in "data".
 */
public class OSSBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String bucket;
        private String folder;
        /**
         * Base URL of the object store; the uploaded file's URL is cdn + "/" + key.
         */
        private String cdn;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getBucket() {
            return bucket;
        }

        public String getFolder() {
            return folder;
        }

        public String getCdn() {
            return cdn;
        }
    }
}
