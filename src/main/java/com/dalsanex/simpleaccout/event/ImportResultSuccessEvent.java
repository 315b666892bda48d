/*
 * Carries the bills parsed from an import file. The list is stored as given, not copied, so later
 * changes to it show through getmBills.
 */
package com.dalsanex.simpleaccout.event;

import com.dalsanex.simpleaccout.model.ImportResultBillModel;

import java.util.List;

/**
 * 导入文件解析完成，带上解析出的账单
 */
public class ImportResultSuccessEvent {

    private final List<ImportResultBillModel> mBills;

    public ImportResultSuccessEvent(List<ImportResultBillModel> bills) {
        mBills = bills;
    }

    public List<ImportResultBillModel> getmBills() {
        return mBills;
    }
}
