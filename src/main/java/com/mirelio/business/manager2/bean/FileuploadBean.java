package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

/**
 * Result of HttpUtil.uploadFileToOSS: filePath is the object's public URL.
 */
public class FileuploadBean extends BaseBean {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
