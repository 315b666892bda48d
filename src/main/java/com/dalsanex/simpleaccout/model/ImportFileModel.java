package com.dalsanex.simpleaccout.model;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 已导入文件类
 */

public class ImportFileModel {

    @Id(autoincrement = true)
    private Long importFileId;

    private String userId;

    //文件路径
    private String path;

    private String fileName;

    //账单数量 包括收入、支出
    private int incomeOutcomeBillSize;

    //转账账单数量
    private int transferBillSize;

    //导入时间
    private Date importDate;

    //文件修改日期
    private Date fileDate;

    //导入的账单id集合，如果有的话
    private List<Long> ieIds;

    //导入的转账账单id集合 如果有的话
    private List<Long> transferIds;

    //导入来源。参见ImportMainPresenter：导入来源
    private int source;

    @Generated(hash = 859812848)
    public ImportFileModel(Long importFileId, String userId, String path,
            String fileName, int incomeOutcomeBillSize, int transferBillSize,
            Date importDate, Date fileDate, List<Long> ieIds,
            List<Long> transferIds, int source) {
        this.importFileId = importFileId;
        this.userId = userId;
        this.path = path;
        this.fileName = fileName;
        this.incomeOutcomeBillSize = incomeOutcomeBillSize;
        this.transferBillSize = transferBillSize;
        this.importDate = importDate;
        this.fileDate = fileDate;
        this.ieIds = ieIds;
        this.transferIds = transferIds;
        this.source = source;
    }

    @Generated(hash = 266877130)
    public ImportFileModel() {
    }

    public Long getImportFileId() {
        return importFileId;
    }

    public void setImportFileId(Long importFileId) {
        this.importFileId = importFileId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getIncomeOutcomeBillSize() {
        return incomeOutcomeBillSize;
    }

    public void setIncomeOutcomeBillSize(int incomeOutcomeBillSize) {
        this.incomeOutcomeBillSize = incomeOutcomeBillSize;
    }

    public int getTransferBillSize() {
        return transferBillSize;
    }

    public void setTransferBillSize(int transferBillSize) {
        this.transferBillSize = transferBillSize;
    }

    public Date getImportDate() {
        return importDate;
    }

    public void setImportDate(Date importDate) {
        this.importDate = importDate;
    }


    public Date getFileDate() {
        return fileDate;
    }

    public void setFileDate(Date fileDate) {
        this.fileDate = fileDate;
    }

    public List<Long> getIeIds() {
        return ieIds;
    }

    public void setIeIds(List<Long> ieIds) {
        this.ieIds = ieIds;
    }

    public List<Long> getTransferIds() {
        return transferIds;
    }

    public void setTransferIds(List<Long> transferIds) {
        this.transferIds = transferIds;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
