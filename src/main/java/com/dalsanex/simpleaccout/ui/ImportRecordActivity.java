/*
 * Shows every saved import record in a swipe list and lets the user delete one record together
 * with all the bills that came in with it. onCreate wires up the list and its delete callback,
 * then getImportRecordData fills mFiles from ImportRecordManager. Confirming a delete gathers the
 * record's bills from the local store by id and builds an LCObject of class "Bill" for each one
 * from its stored object id. If any exist, they are deleted remotely in one batch. When the batch
 * succeeds, the local bills are deleted by id. When it fails, each local bill is flagged with
 * sysStatus -1 and a cleared sysTime instead. If no bills are found locally, the ids are simply
 * deleted from the local store. In every path the import record is then removed locally and
 * dropped from the list.
 */
package com.dalsanex.simpleaccout.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.BillManager;
import com.dalsanex.simpleaccout.manager.ImportRecordManager;
import com.dalsanex.simpleaccout.model.BillModel;
import com.dalsanex.simpleaccout.model.ImportFileModel;
import com.dalsanex.simpleaccout.ui.adapter.ImportRecordAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入记录Activity
 */
public class ImportRecordActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so they stay null until
     * setContentView and bind have both run.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.srcv_import_record)
    SwipeRecyclerView mSrcvImportRecord;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.rl_empty)
    RelativeLayout mRlEmpty;

    private ImportRecordAdapter mAdapter;
    /**
     * This same list instance is handed to the adapter; later changes to it are made in place and
     * followed by notifyDataSetChanged.
     */
    private List<ImportFileModel> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_record);
        // Must come after setContentView, because binding looks up the ids in the inflated layout.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("导入记录");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter = new ImportRecordAdapter(mFiles,ImportRecordActivity.this);
        mSrcvImportRecord.setLayoutManager(new LinearLayoutManager(this));
        // Automatic load-more is turned off because getImportRecordData loads every record at
        // once.
        mSrcvImportRecord.setAutoLoadMore(false);
        mSrcvImportRecord.setAdapter(mAdapter);
        //列表item监听
        mAdapter.setmOnItemListener(new ImportRecordAdapter.OnItemListener() {
            @Override
            public void onDeleteClick(final int position) {
                // The position is captured here and reused inside the confirm callback, and later
                // inside the remote delete callback, to remove the row from mFiles.
                final ImportFileModel fileModel = mFiles.get(position);
                // The count in the dialog comes from the model's stored sizes, not from the id
                // lists. For example, 3 income/outcome bills plus 2 transfers shows 5.
                int billSize = fileModel.getIncomeOutcomeBillSize() + fileModel.getTransferBillSize();
                new MaterialDialog.Builder(ImportRecordActivity.this).title("确定删除该笔导入记录")
                        .content("删除后，所导入的" + billSize + "笔账单也将会被删除")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).negativeText("取消").
                        positiveColor(Color.parseColor("#000000"))
                        .positiveText("确定删除").
                        onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                //确定删除需要删除所有的收入支出账单和转账账单
                                final List<Long> ieIds = fileModel.getIeIds();
                                // These locals are final so the asynchronous delete callback below
                                // can still read them after this method returns.
                                final List<Long> transferIds = fileModel.getTransferIds();
                                final List<BillModel> bills = new ArrayList<>();
                                final List<LCObject> objects = new ArrayList<>();


                                //从本地数据库中获取收入支出账单
                                if (ieIds != null && ieIds.size() > 0){
                                    // Only bills that are still in the local store come back, so
                                    // bills can end up with fewer entries than there are ids.
                                    List<BillModel> ieBills = BillManager.getInstance(ImportRecordActivity.this).getBillsByBillIds(ieIds);
                                    if (ieBills != null && ieBills.size() > 0) {
                                        bills.addAll(ieBills);
                                    }
                                }
                                //从本地数据库中获取转账账单
                                if (transferIds != null && transferIds.size() > 0){
                                    List<BillModel> transferBills = BillManager.getInstance(ImportRecordActivity.this).getBillsByBillIds(transferIds);
                                    if (transferBills != null && transferBills.size() > 0) {
                                        bills.addAll(transferBills);
                                    }
                                }

                                if (bills.size() > 0){
                                    //遍历LCObject id
                                    for (int i = 0; i < bills.size(); i++) {
                                        // An LCObject that carries only the class name and object
                                        // id is enough to identify the remote row for a batch
                                        // delete.
                                        LCObject billObject = new LCObject("Bill");
                                        billObject.setObjectId(bills.get(i).getBillObjectId());
                                        objects.add(billObject);
                                    }
                                }
                                // objects gets one entry per gathered bill, so it is empty exactly
                                // when no local bills were found for either id list.
                                if (objects.size() > 0){
                                    //远程删除
                                    LCObject.deleteAllInBackground(objects)
                                            .subscribe(ObserverBuilder.buildSingleObserver(new DeleteCallback() {
                                                @Override
                                                public void done(LCException e) {
                                                    // A null exception means the whole batch delete
                                                    // finished without error.
                                                    if (e == null){
                                                        //删除成功，删除的是本地所导入的账单
                                                        //删除本地所有的收支账单
                                                        if (ieIds != null && ieIds.size() > 0){
                                                            // Deleting by the original id lists also removes ids
                                                            // that were not found earlier.
                                                            BillManager.getInstance(ImportRecordActivity.this).deleteBillIds(ieIds);
                                                        }
                                                        if (transferIds != null && transferIds.size() > 0){
                                                            BillManager.getInstance(ImportRecordActivity.this).deleteBillIds(transferIds);
                                                        }

                                                    } else {
                                                        //删除远程有些失败修改数据状态为修改和删除
                                                        for (int i = 0; i < bills.size(); i++) {
                                                            // On failure, no bill is deleted locally. Every
                                                            // gathered bill is rewritten with sysStatus -1 and a
                                                            // null sysTime and saved back through updateBill.
                                                            BillModel localBill = bills.get(i);
                                                            localBill.setSysStatus(-1);
                                                            localBill.setSysTime(null);
                                                            BillManager.getInstance(ImportRecordActivity.this).updateBill(localBill);
                                                        }
                                                    }
                                                    //更新本地删除
                                                    ImportRecordManager.getInstance(ImportRecordActivity.this).deleteImportFile(fileModel);
                                                    //更新界面
                                                    mFiles.remove(fileModel);
                                                    mAdapter.notifyDataSetChanged();
                                                    if (mFiles.size() == 0) {
                                                        // The empty view is only shown here, never hidden;
                                                        // only getImportRecordData hides it again.
                                                        mRlEmpty.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }));
                                } else {
                                    //所有是本地，则将所有的ids 删除即可
                                    if (ieIds != null && ieIds.size() > 0){
                                        // No remote objects were built on this path, so the ids
                                        // are deleted locally without any network call.
                                        BillManager.getInstance(ImportRecordActivity.this).deleteBillIds(ieIds);
                                    }
                                    //删除所有的转账账单
                                    if (transferIds != null && transferIds.size() > 0){
                                        BillManager.getInstance(ImportRecordActivity.this).deleteBillIds(transferIds);
                                    }
                                    //更新本地删除
                                    ImportRecordManager.getInstance(ImportRecordActivity.this).deleteImportFile(fileModel);
                                    //更新界面
                                    mFiles.remove(position);
                                    mAdapter.notifyDataSetChanged();
                                    if (mFiles.size() == 0) {
                                        mRlEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }).build().show();
            }
        });
        // Runs after the adapter and its listener are in place, so the first notifyDataSetChanged
        // reaches a fully wired list.
        getImportRecordData();
    }

    /**
     * 获取列表数据
     */
    public void getImportRecordData(){
        // Clearing first means calling this again replaces the list rather than adding duplicate
        // records.
        mFiles.clear();
        List<ImportFileModel> files = ImportRecordManager.getInstance(this).getImportFileModels();
        // A null or empty result from the manager shows the empty placeholder and leaves mFiles
        // empty.
        if (files != null && files.size() > 0) {
            mFiles.addAll(files);
            mRlEmpty.setVisibility(View.GONE);
        } else {
            mRlEmpty.setVisibility(View.VISIBLE);
        }
        // The adapter is notified in both branches, so rows left over from an earlier load are
        // also cleared from the screen.
        mAdapter.notifyDataSetChanged();
    }

}
