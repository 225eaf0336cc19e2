/*
 * Fills a shared LoadingDialog with an account-and-password registration form, prefilled with
 * random values. The register button runs attemptRegister's checks and then calls
 * AccountApi.registerAccount. On success the code may show a tip, closes the dialog, clears
 * Constants.firstRegister and logs in through AccountManager. The back and phone buttons load the
 * login or phone registration form into the same dialog, and the tip opens the protocol page.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvalix.api.AccountApi;
import com.ralvalix.constant.Constants;
import com.ralvalix.util.DialogUtil;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.ToastUtil;
import com.ralvalix.sdk.AccountManager;
import com.ralvalix.sdk.callback.RegisterCallback;
import com.ralvalix.ui.view.WebPageDialog;

/**
 * 注册界面
 * 
 * 
 */
public class RegisterDialog implements View.OnClickListener {
	private Context context;
	private Button backButton, registerButton;
	private TextView tipText;
	private EditText accountEdit, pwdEdit;
	private CheckBox agreeCheckBox;
	private Button phoneButton;

	private LoadingDialog dialog;

	/**
	 * The context must be an Activity because attemptRegister casts it. Each form replaces the
	 * dialog's content, so the views found here are valid only until another form is built on the
	 * dialog.
	 */
	public RegisterDialog(Context context, LoadingDialog dialog) {
		this.dialog = dialog;
		this.context = context;
		
		if(Constants.isLandscape){
			dialog.setContentView(ResourceUtil.getLayout(context, "yyrh_register_dialog"));
		}else{
			dialog.setContentView(ResourceUtil.getLayout(context, "yyrh_register_dialog_protrait"));
		}

		
		backButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_back_btn"));
		registerButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_compete_btn"));
		accountEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "reg_account_edit"));
		pwdEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "reg_pwd_edit"));
		agreeCheckBox = (CheckBox) dialog.findViewById(ResourceUtil.getId(context, "cb_register"));
		tipText = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_tip"));
		tipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tipText.getPaint().setAntiAlias(true);

		phoneButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "reg_phone_btn"));
		
		// If randomString(7) returns seven characters, the account is 13 long and the password 7.
		// Both fall inside the 6 to 20 range that attemptRegister enforces, so the prefilled pair
		// passes unchanged.
		accountEdit.setText("player"+StringUtil.randomString(7));
		pwdEdit.setText(StringUtil.randomString(7));

		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		tipText.setOnClickListener(this);
		phoneButton.setOnClickListener(this);

	}

	// 用户注册
	private void attemptRegister(final String account, final String pwd) {

		// The checks run in order: agreement, account empty, account all digits, password empty,
		// account length 6 to 20, password length 6 to 20. The first failure shows a toast and
		// stops; "12345678" is rejected as all digits even though its length fits.
		if ((!agreeCheckBox.isChecked())) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "yyrh_pls_checked_reg_tip")));
			return;
		}
		if (StringUtil.isEmpty(account)) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "yyrh_band_need_account")));
			return;
		}
		if (StringUtil.isAllDigits(account)) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "yyrh_acount_not_only_number")));
			return;
		}
		if (StringUtil.isEmpty(pwd)) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "yyrh_band_need_pwd")));
			return;
		}
		if(account.length() < 6 || account.length() > 20){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "yyrh_regist_account_error")));
			return;
		}
		
		if(pwd.length() < 6 || pwd.length() > 20){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "yyrh_regist_pwd_error")));
			return;
		}
        // 开始注册
		AccountApi.registerAccount((Activity) context, account, pwd, new RegisterCallback() {
			@Override
			public void onRegisterFailed(String msg) {
				//注册失败
				ToastUtil.show(context, msg);
			}
			
			@Override
			public void onRegisterSuccess(final String accessToken) {
				//注册成功
				if(DialogUtil.shouldShowTip(context, dialog)){
					 
					ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "yyrh_register_screen_tip")));
				}
				
				//当前登录成功
				dialog.dismiss();
				// Cleared before AccountManager runs so code reached from onLoginSuccess sees the
				// new value.
				Constants.firstRegister = false;
				AccountManager.getInstance(context).onLoginSuccess(context, account, pwd, accessToken);
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == ResourceUtil.getId(context, "reg_compete_btn")) {// 正式注册
			String account = accountEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();

			attemptRegister(account, pwd);
		}else if (id == ResourceUtil.getId(context, "reg_back_btn")) {// 返回登录
			// Back loads the login form into this same dialog rather than opening a new one.
			new LoginDialog(context, dialog);
		}else if(id == ResourceUtil.getId(this.context,"tv_tip")){//协议
			String serviceLicense = Constants.baseUrl + "/protocol.html";
			new WebPageDialog(context, ResourceUtil.getStyleId(context, "yyrh_base_dialog"), "用户协议", serviceLicense).show();
		}else if(id == ResourceUtil.getId(context, "reg_phone_btn")){//手机号注册
			// Hands the same dialog to the phone form, whose close button builds this form again.
			new PhoneRegisterDialog(context, dialog);
		}

	}
	
}
