/*
 * Registers a new account with the same flow as the login screen. Both fields must be non-empty,
 * the password is passed through IMD5Util.encode, and register is called with this activity as
 * listener. The answer comes back under action 3002: success shows a toast and closes the screen,
 * failure shows a toast and keeps it open, and the progress dialog is dismissed either way.
 */
package com.mellazo.oldtree.module.aas.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.common.utils.IMD5Util;
import com.framework.common.utils.IStringUtil;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree_gd.R;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements ServiceListener {

    private EditText mAccountEdit;
    private EditText mPasswordEdit;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register_layout);
    }

    @Override
    public void findView() {
        ((TextView) findViewById(R.id.title_txt)).setText("注册");
        findViewById(R.id.left_img).setOnClickListener(this);

        // Unlike LoginActivity, the input fields and button are bound in findView, and initData
        // stays empty.
        mAccountEdit = (EditText) findViewById(R.id.account_edit);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);
        findViewById(R.id.register_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn: {
                String account = mAccountEdit.getText().toString();
                String password = mPasswordEdit.getText().toString();

                // With either field empty, only a toast is shown; no dialog opens and no request
                // is made.
                if (!IStringUtil.isNullOrEmpty(account) && !IStringUtil.isNullOrEmpty(password)) {
                    showProgressDialog("注册中...");
                    password = IMD5Util.encode(password);
                    OldTreeController.getInstance().getServiceManager().getMyService().register(account, password, this);
                } else {
                    showToast("请输入用户名和密码!");
                }
                break;
            }

            case R.id.left_img: {
                finish();
                break;
            }
        }
    }

    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object sendObj) {
    }

    @Override
    public void serviceSuccess(int actionType, Object sendObj, Object returnObj) {
        switch (actionType) {
            // 注册
            case 3002: {
                dismissProgressDialog();
                showToast("注册成功！");
                // Closing returns to the screen that opened registration, for instance
                // LoginActivity through its register link; no login is performed here.
                finish();
                break;
            }
        }
    }

    @Override
    public void serviceFailure(int actionType, int errorType, Object sendObj) {
        switch (actionType) {
            // 注册
            case 3002: {
                dismissProgressDialog();
                showToast("注册失败！");
                break;
            }
        }
    }
}
