package com.mirelio.business.manager2.bean;

import com.android.library.base.BaseBean;

/**
 * Result of HttpUtil.uploadFileToOSS: rst, filePath (the object's public URL) and fileName (the
 * object key).
 */
public class FileuploadBean extends BaseBean {
    private int rst;
    private String filePath;
    private String fileName;

    public int getRst() {
        return rst;
    }

    public void setRst(int rst) {
        this.rst = rst;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
