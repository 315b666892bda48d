/*
 * Shows a fixed catalogue of account kinds in a sticky-header list, and when one is tapped, starts
 * the screen that creates that account. onCreate wires the toolbar, adapter, header decoration and
 * click handling, then initData fills mAccountModels with hard-coded entries and notifies the
 * adapter. Tapping a bank card kind goes to ChooseBankActivity first. Every other kind goes
 * straight to AddPropertyActivity with its icon, category and type. Both screens are started for a
 * result under REQUEST_CHOOSE_ACCOUNT, and onActivityResult closes this screen once either reports
 * success, so the user lands back past the chooser.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.ui.adapter.AccountTypeAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择账目的类别。
 */
public class ChooseAccountTypeActivity extends BaseActivity {

    /**
     * Views are injected by ButterKnife.bind in onCreate and are null until that call, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.rcv_account_type) SwipeRecyclerView mRcvAccountType;

    /**
     * This list is handed to the adapter in onCreate and filled by initData. The click handler
     * reads it by list position, so the order of adds here is the order the handler assumes.
     */
    private List<AccountModel> mAccountModels = new ArrayList<>();
    private AccountTypeAdapter mAccountTypeAdapter;

    /**
     * Both launches in the click handler share this request code, and onActivityResult matches on
     * it to know a creation screen has reported back.
     */
    public static final int REQUEST_CHOOSE_ACCOUNT = 1200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_account_type);
        // This must run right after setContentView and before the toolbar and list are used,
        // because it is what assigns the view fields.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("选择资产类型");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAccountTypeAdapter = new AccountTypeAdapter(mAccountModels, this);
        // The decoration draws section headers from the adapter. It is final so the anonymous
        // observer below can reach it.
        final StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration = new StickyRecyclerHeadersDecoration(mAccountTypeAdapter);
        mRcvAccountType.addItemDecoration(stickyRecyclerHeadersDecoration);
        // When the adapter reports a full data change, the decoration's cached headers are dropped
        // so they are rebuilt for the new rows. initData's notifyDataSetChanged is what fires
        // this, which is why the observer is registered before initData runs.
        mAccountTypeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                stickyRecyclerHeadersDecoration.invalidateHeaders();
            }
        });
        mRcvAccountType.setLayoutManager(new LinearLayoutManager(this));
        // The tapped position is used directly as an index into mAccountModels, so this relies on
        // the adapter showing items in the same order as the list.
        mRcvAccountType.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //选择了某种账户类型了，直接创建该账户。
                AccountModel model = mAccountModels.get(position);
                Intent intent;
                // Bank cards are recognised by their category text, so these two strings must stay
                // identical to the ones set in initData. For example, the savings card entry has
                // type 0 and the credit card entry has type 1, so ChooseBankActivity receives
                // bank_card_type 0 or 1 respectively.
                if("信用卡".equals(model.getAccountCategory()) ||
                        "储蓄卡".equals(model.getAccountCategory())) {
                    //银行卡类别，先让用户选择银行
                    intent = new Intent(ChooseAccountTypeActivity.this, ChooseBankActivity.class);
                    intent.putExtra("bank_card_type", model.getAccountType());
                }else {
                    // Any other category, including the catch-all entries of each group, goes
                    // straight to AddPropertyActivity carrying the three fields of the chosen
                    // model.
                    intent = new Intent(ChooseAccountTypeActivity.this, AddPropertyActivity.class);
                    intent.putExtra("account_icon", model.getAccountIcon());
                    intent.putExtra("account_category", model.getAccountCategory());
                    intent.putExtra("account_type", model.getAccountType());
                }
                // Both branches are launched for a result so that a successful creation further
                // along can also close this chooser.
                startActivityForResult(intent, REQUEST_CHOOSE_ACCOUNT);
            }
        });
        // The adapter is set and the observer registered before initData, so the notify at its end
        // both redraws the list and resets the headers.
        mRcvAccountType.setAdapter(mAccountTypeAdapter);
        initData();
    }

    /**
     * Builds the catalogue in display order. accountType groups the entries: 0 for the first
     * block, then 1 through 5 for the later blocks, with each value's entries added one after
     * another. The category string serves both as the display label and as the key the click
     * handler checks. The icon is given as a resource name string, not an id. The list is never
     * cleared here, so a second call would append duplicates.
     */
    private void initData() {
        //资产类型
        AccountModel accountModel_cash = new AccountModel();
        accountModel_cash.setAccountType(0);
        accountModel_cash.setAccountCategory("现金");
        accountModel_cash.setAccountIcon("ic_account_type_cash");
        mAccountModels.add(accountModel_cash);

        AccountModel accountModel_bank_saving_card = new AccountModel();
        accountModel_bank_saving_card.setAccountType(0);
        accountModel_bank_saving_card.setAccountCategory("储蓄卡");
        accountModel_bank_saving_card.setAccountIcon("ic_account_type_bank_card");
        mAccountModels.add(accountModel_bank_saving_card);

        AccountModel accountModel_zhifubao = new AccountModel();
        accountModel_zhifubao.setAccountType(0);
        accountModel_zhifubao.setAccountCategory("支付宝");
        accountModel_zhifubao.setAccountIcon("ic_account_type_zhifubao");
        mAccountModels.add(accountModel_zhifubao);

        AccountModel accountModel_wechat = new AccountModel();
        accountModel_wechat.setAccountType(0);
        accountModel_wechat.setAccountCategory("微信钱包");
        accountModel_wechat.setAccountIcon("ic_account_type_weixin");
        mAccountModels.add(accountModel_wechat);

        AccountModel accountModel_qq = new AccountModel();
        accountModel_qq.setAccountType(0);
        accountModel_qq.setAccountCategory("QQ钱包");
        accountModel_qq.setAccountIcon("ic_account_type_qq");
        mAccountModels.add(accountModel_qq);

        AccountModel accountModel_jd = new AccountModel();
        accountModel_jd.setAccountType(0);
        accountModel_jd.setAccountCategory("京东");
        accountModel_jd.setAccountIcon("ic_account_type_jd");
        mAccountModels.add(accountModel_jd);

        AccountModel accountModel_hpf = new AccountModel();
        accountModel_hpf.setAccountType(0);
        accountModel_hpf.setAccountCategory("住房公积金");
        accountModel_hpf.setAccountIcon("ic_account_type_hpf");
        mAccountModels.add(accountModel_hpf);

        AccountModel accountModel_medical = new AccountModel();
        accountModel_medical.setAccountType(0);
        accountModel_medical.setAccountCategory("医保卡");
        accountModel_medical.setAccountIcon("ic_account_type_medical");
        mAccountModels.add(accountModel_medical);

        AccountModel accountModel_other_property = new AccountModel();
        accountModel_other_property.setAccountType(0);
        accountModel_other_property.setAccountCategory("其他");
        accountModel_other_property.setAccountIcon("ic_account_type_other_property");
        mAccountModels.add(accountModel_other_property);

        //信用负债
        AccountModel accountModel_credit_card = new AccountModel();
        // Credit card is the only type-1 entry the click handler routes to bank selection; the
        // rest of this block goes to AddPropertyActivity.
        accountModel_credit_card.setAccountType(1);
        accountModel_credit_card.setAccountCategory("信用卡");
        accountModel_credit_card.setAccountIcon("ic_account_type_credit_card");
        mAccountModels.add(accountModel_credit_card);

        AccountModel accountModel_huabei = new AccountModel();
        accountModel_huabei.setAccountType(1);
        accountModel_huabei.setAccountCategory("花呗");
        accountModel_huabei.setAccountIcon("ic_account_type_huabei");
        mAccountModels.add(accountModel_huabei);

        AccountModel accountModel_baitiao = new AccountModel();
        accountModel_baitiao.setAccountType(1);
        accountModel_baitiao.setAccountCategory("白条");
        accountModel_baitiao.setAccountIcon("ic_account_type_baitiao");
        mAccountModels.add(accountModel_baitiao);

        AccountModel accountModel_jiebei = new AccountModel();
        accountModel_jiebei.setAccountType(1);
        accountModel_jiebei.setAccountCategory("借呗");
        accountModel_jiebei.setAccountIcon("ic_account_type_jiebei");
        mAccountModels.add(accountModel_jiebei);

        AccountModel accountModel_other_credit = new AccountModel();
        accountModel_other_credit.setAccountType(1);
        accountModel_other_credit.setAccountCategory("其他信用");
        accountModel_other_credit.setAccountIcon("ic_account_type_other_credit");
        mAccountModels.add(accountModel_other_credit);

        //储值账户
        AccountModel accountModel_bus_card = new AccountModel();
        accountModel_bus_card.setAccountType(2);
        accountModel_bus_card.setAccountCategory("交通卡");
        accountModel_bus_card.setAccountIcon("ic_account_type_bus");
        mAccountModels.add(accountModel_bus_card);

        AccountModel accountModel_fan_card = new AccountModel();
        accountModel_fan_card.setAccountType(2);
        accountModel_fan_card.setAccountCategory("饭卡");
        accountModel_fan_card.setAccountIcon("ic_account_type_eat");
        mAccountModels.add(accountModel_fan_card);

        AccountModel accountModel_tel_card = new AccountModel();
        accountModel_tel_card.setAccountType(2);
        accountModel_tel_card.setAccountCategory("话费");
        accountModel_tel_card.setAccountIcon("ic_account_type_phone");
        mAccountModels.add(accountModel_tel_card);

        AccountModel accountModel_vip_card = new AccountModel();
        accountModel_vip_card.setAccountType(2);
        accountModel_vip_card.setAccountCategory("会员卡");
        accountModel_vip_card.setAccountIcon("ic_account_type_vip");
        mAccountModels.add(accountModel_vip_card);

        AccountModel accountModel_yajin_card = new AccountModel();
        accountModel_yajin_card.setAccountType(2);
        accountModel_yajin_card.setAccountCategory("押金");
        accountModel_yajin_card.setAccountIcon("ic_account_type_deposit");
        mAccountModels.add(accountModel_yajin_card);

        AccountModel accountModel_other_csk = new AccountModel();
        accountModel_other_csk.setAccountType(2);
        accountModel_other_csk.setAccountCategory("其他充值卡");
        accountModel_other_csk.setAccountIcon("ic_account_type_other_deposit");
        mAccountModels.add(accountModel_other_csk);

        //理财投资
        AccountModel accountModel_stock = new AccountModel();
        accountModel_stock.setAccountType(3);
        accountModel_stock.setAccountCategory("股票");
        accountModel_stock.setAccountIcon("ic_account_type_other_deposit");
        mAccountModels.add(accountModel_stock);

        AccountModel accountModel_fund = new AccountModel();
        accountModel_fund.setAccountType(3);
        accountModel_fund.setAccountCategory("基金");
        accountModel_fund.setAccountIcon("ic_account_type_fund");
        mAccountModels.add(accountModel_fund);

        AccountModel accountModel_gold = new AccountModel();
        accountModel_gold.setAccountType(3);
        accountModel_gold.setAccountCategory("黄金");
        accountModel_gold.setAccountIcon("ic_account_type_gold");
        mAccountModels.add(accountModel_gold);

        AccountModel accountModel_other_finacial = new AccountModel();
        accountModel_other_finacial.setAccountType(3);
        accountModel_other_finacial.setAccountCategory("其他理财");
        accountModel_other_finacial.setAccountIcon("ic_account_type_other_financing");
        mAccountModels.add(accountModel_other_finacial);

        //应收款人
        AccountModel accountModel_get_money = new AccountModel();
        accountModel_get_money.setAccountType(4);
        accountModel_get_money.setAccountCategory("借出");
        accountModel_get_money.setAccountIcon("ic_account_type_income");
        mAccountModels.add(accountModel_get_money);

        AccountModel accountModel_other_get = new AccountModel();
        accountModel_other_get.setAccountType(4);
        accountModel_other_get.setAccountCategory("其他应收");
        accountModel_other_get.setAccountIcon("ic_account_type_other_get");
        mAccountModels.add(accountModel_other_get);

        //应付款人
        AccountModel accountModel_go_to_settlement = new AccountModel();
        accountModel_go_to_settlement.setAccountType(5);
        accountModel_go_to_settlement.setAccountCategory("借入");
        accountModel_go_to_settlement.setAccountIcon("ic_account_type_outcome");
        mAccountModels.add(accountModel_go_to_settlement);

        AccountModel accountModel_other_pay = new AccountModel();
        accountModel_other_pay.setAccountType(5);
        accountModel_other_pay.setAccountCategory("其他应付");
        accountModel_other_pay.setAccountIcon("ic_account_type_other_pay");
        mAccountModels.add(accountModel_other_pay);

        // The entries are added after setAdapter, so without this call the RecyclerView is not
        // told about them and the header observer registered in onCreate would not run.
        mAccountTypeAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加资产账户成功，返回Intent
        if(requestCode == REQUEST_CHOOSE_ACCOUNT && resultCode == RESULT_OK) {
            // Only a RESULT_OK for this request code finishes the activity. A cancelled or
            // backed-out child leaves the user here to pick again.
            finish();
        }
    }
}
