/*
 * Shows a bottom sheet listing a fixed set of bookkeeping sources to import from, and hands the
 * chosen source to a caller-supplied listener. The constructor inflates the layout, wires up the
 * recycler list and the cancel label, and attaches the adapter. It then fills the shared list
 * through getSources, which tells the adapter to refresh. A tap on a row looks up the model at the
 * same position in mSources, so the list order and the row order must agree.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.ImportSourceModel;
import com.dalsanex.simpleaccout.ui.adapter.ImportSourceAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectImportSourceBottomSheetDialog extends QMUIBottomSheet {


    private SwipeRecyclerView mRcvImportSource;
    private TextView mTvCancel;
    /**
     * Backing list handed to the adapter at construction. The click handler indexes into it
     * directly, so rows and entries must stay in the same order.
     */
    private List<ImportSourceModel> mSources=new ArrayList<>();
    private ImportSourceAdapter mImportSourceAdapter;

    /**
     * Stays null until setmOnSourceItemClickListener is called. While it is null, tapping a row
     * does nothing and the sheet stays open.
     */
    private OnSourceItemClickListener mOnSourceItemClickListener;

    public void setmOnSourceItemClickListener(OnSourceItemClickListener mOnSourceItemClickListener) {
        this.mOnSourceItemClickListener = mOnSourceItemClickListener;
    }

    public SelectImportSourceBottomSheetDialog(Context context) {
        super(context);
        // Inflated without a parent, then attached through addContentView so the sheet hosts it.
        View contentView = View.inflate(context, R.layout.dialog_import_source, null);
        mRcvImportSource = (SwipeRecyclerView) contentView.findViewById(R.id.rcv_import_source);
        mTvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        addContentView(contentView);

        mImportSourceAdapter=new ImportSourceAdapter(mSources,context);

        mRcvImportSource.addItemDecoration(new DividerDecoration(context));

        mRcvImportSource.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The listener receives the model before dismiss runs, so the caller reacts to the
                // choice while the sheet is still open.
                if (mOnSourceItemClickListener!=null){
                    ImportSourceModel sourceModel=mSources.get(position);
                    mOnSourceItemClickListener.onItemClick(sourceModel);
                    dismiss();
                }
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The list needs a layout manager before it can lay out the adapter's rows.
        mRcvImportSource.setLayoutManager(new LinearLayoutManager(context));
        mRcvImportSource.setAdapter(mImportSourceAdapter);
        // Filling runs last, after the adapter is attached, so the notifyDataSetChanged at the end
        // of getSources reaches a bound adapter.
        getSources();
    }

    /**
     * Rebuilds the list from scratch. Clearing first means a second call yields the same eight
     * entries rather than duplicates. Each entry pairs a display name, an icon resource and a
     * short lowercase tag that is separate from the shown name.
     */
    private void getSources(){
        mSources.clear();
        ImportSourceModel importSourceModel=new ImportSourceModel();
        importSourceModel.setImportName("极简记账");
        importSourceModel.setDrawableId(R.mipmap.ic_simple_acount);
        importSourceModel.setTag("simpleaccount");
        mSources.add(importSourceModel);

        ImportSourceModel importSourceModel1=new ImportSourceModel();
        importSourceModel1.setImportName("支付宝");
        importSourceModel1.setDrawableId(R.mipmap.ic_alipay);
        importSourceModel1.setTag("alipay");
        mSources.add(importSourceModel1);

        ImportSourceModel importSourceModel2=new ImportSourceModel();
        importSourceModel2.setImportName("微信");
        importSourceModel2.setDrawableId(R.mipmap.ic_import_weixin);
        importSourceModel2.setTag("wechat");
        mSources.add(importSourceModel2);

        ImportSourceModel importSourceModel3=new ImportSourceModel();
        importSourceModel3.setImportName("鲨鱼记账");
        importSourceModel3.setDrawableId(R.mipmap.ic_shayu_icon);
        importSourceModel3.setTag("shayu");
        mSources.add(importSourceModel3);

        ImportSourceModel importSourceModel4=new ImportSourceModel();
        importSourceModel4.setImportName("随手记");
        importSourceModel4.setDrawableId(R.mipmap.ic_suishouji_icon);
        importSourceModel4.setTag("suishouji");
        mSources.add(importSourceModel4);

        ImportSourceModel importSourceModel5=new ImportSourceModel();
        importSourceModel5.setImportName("一木记账");
        importSourceModel5.setDrawableId(R.mipmap.ic_yimu_icon);
        importSourceModel5.setTag("yimu");
        mSources.add(importSourceModel5);

        ImportSourceModel importSourceModel6=new ImportSourceModel();
        importSourceModel6.setImportName("喵喵记账");
        importSourceModel6.setDrawableId(R.mipmap.ic_miaomiao_icon);
        importSourceModel6.setTag("miaomiao");
        mSources.add(importSourceModel6);

        ImportSourceModel importSourceModel7=new ImportSourceModel();
        importSourceModel7.setImportName("钱迹");
        importSourceModel7.setDrawableId(R.mipmap.ic_qianji_icon);
        importSourceModel7.setTag("qianji");
        mSources.add(importSourceModel7);

        ImportSourceModel importSourceModel8=new ImportSourceModel();
        importSourceModel8.setImportName("微记账");
        importSourceModel8.setDrawableId(R.mipmap.ic_weijizhang);
        importSourceModel8.setTag("weijizhang");
        mSources.add(importSourceModel8);

        // The list was changed in place, so the adapter must be told to redraw.
        mImportSourceAdapter.notifyDataSetChanged();



    }

    /**
     * Receives the full model of the tapped row, not its position.
     */
    public interface OnSourceItemClickListener{
        void  onItemClick(ImportSourceModel importSourceModel);
    }


}
