package com.minebex.tjb;

import com.minebex.tjb.Util.Util;

/**
 * 绑定支付宝: the account and name typed in go with the withdrawal of the amount WithdrawalActivity
 * chose (extra "jine"); once the server takes it, they are kept on the user and RESULT_OK closes
 * WithdrawalActivity too.
 */
public class BindZhiFubaoActivity extends FormActivity {
    public BindZhiFubaoActivity() {
        super(R.layout.activity_bind_zhi_fubao, "http://192.168.2.135:9090/yiqnewwithdraw",
                new int[]{R.id.account, R.id.name}, "account", "name");
    }

    @Override
    protected void submit() {
        WithdrawalActivity.putWithdrawal(paramsMap, getIntent().getStringExtra("jine"));
        super.submit();
    }

    @Override
    protected void onSubmitted() {
        Util.user.setAlipayaccount(paramsMap.get("account"));
        Util.user.setAlipayname(paramsMap.get("name"));
        setResult(RESULT_OK);
        super.onSubmitted();
    }
}
