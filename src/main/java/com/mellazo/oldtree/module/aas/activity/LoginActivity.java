/*
 * Lets the user log in with an account and password. Both must be non-empty; the password goes
 * through IMD5Util.encode, and the service's login is called with this activity as listener. The
 * reply arrives under action 3000, where success closes the screen and failure leaves it open with
 * a message. A progress dialog spans the request and is dismissed in both cases. A link opens
 * RegisterActivity, and the back image finishes the activity.
 */
package com.mellazo.oldtree.module.aas.activity;

import android.content.Intent;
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
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements ServiceListener {

    private EditText mAccountEdit;
    private EditText mPasswordEdit;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login_layout);
    }

    @Override
    public void findView() {
        ((TextView) findViewById(R.id.title_txt)).setText("登录");
        findViewById(R.id.left_img).setOnClickListener(this);
    }

    @Override
    public void initData() {

        // The input fields and the login and register buttons are bound here in initData, so
        // onClick can only use them once initData has run.
        mAccountEdit = (EditText) findViewById(R.id.account_edit);
        mPasswordEdit = (EditText) findViewById(R.id.password_edit);

        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_txt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn: {

                String account = mAccountEdit.getText().toString();
                String password = mPasswordEdit.getText().toString();

                // An empty account or empty password stops here with a prompt; no dialog is shown
                // and nothing is sent.
                if (!IStringUtil.isNullOrEmpty(account) && !IStringUtil.isNullOrEmpty(password)) {
                    showProgressDialog("登录中...");
                    // Only the encoded form of the password is passed to the service.
                    password = IMD5Util.encode(password);
                    OldTreeController.getInstance().getServiceManager().getMyService().login(account, password, this);
                } else {
                    showToast("请输入用户名和密码!");
                }

                break;
            }
            case R.id.register_txt: {
                startActivity(new Intent(this, RegisterActivity.class));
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
            // 登录
            case 3000: {
                dismissProgressDialog();
                showToast("登录成功！");
                // Finishing returns to whichever screen opened the login page.
                finish();
                break;
            }
        }
    }

    @Override
    public void serviceFailure(int actionType, int errorType, Object sendObj) {
        switch (actionType) {
            // 登录
            case 3000: {
                dismissProgressDialog();
                // The dialog is dismissed here as well, so a failed login does not leave the
                // progress dialog on screen.
                showToast("登录失败，请检查用户名和密码是否正确！");
                break;
            }
        }
    }
}
