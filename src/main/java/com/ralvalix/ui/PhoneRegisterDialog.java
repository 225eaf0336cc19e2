/*
 * Turns a shared LoadingDialog into a phone-number registration form and routes every click to
 * onClick. The get-code button sends a "register" captcha request, and only when that succeeds
 * does a 60-second countdown lock the button. The register button checks the input, encrypts the
 * phone and password together and sends them with the code. On success the dialog closes and the
 * phone, password and token go to AccountManager. Close puts the account registration form back in
 * the same dialog, and the tip opens the protocol page in a separate dialog.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalix.api.AccountApi;
import com.ralvalix.constant.Constants;
import com.ralvalix.util.ParamEncoder;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.ToastUtil;
import com.ralvalix.sdk.AccountManager;
import com.ralvalix.ui.view.WebPageDialog;

public class PhoneRegisterDialog implements View.OnClickListener {
	private Context context;
	
	private EditText phoneEdit,codeEdit,passwordEdit;
	private Button 
		getCodeButton,registerButton,closeButton;
	private ImageView eyeButton;
	private CheckBox agreeCheckBox;
	private TextView tipText;
	private LoadingDialog dialog;
	
	/**
	 * True while the password is shown as plain text; only the eye button flips it.
	 */
	private boolean isShow =false;//密码是否显示
	
	/**
	 * The context must be an Activity because onClick casts it. Replacing the dialog's content
	 * means the views looked up below belong to this form; the constructor never calls show.
	 */
	public PhoneRegisterDialog(Context context,LoadingDialog dialog){
		this.context = context;
		this.dialog =dialog;
		
		if(Constants.isLandscape){
			dialog.setContentView(ResourceUtil.getLayout(context, "yyrh_phone_register_dialog"));
		}else{
			dialog.setContentView(ResourceUtil.getLayout(context, "yyrh_phone_register_dialog_protrait"));
		}
		
		phoneEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "et_user_phone"));
		codeEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "et_user_code"));
		passwordEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "et_user_pwd"));
		
		getCodeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "btn_get_code"));
		registerButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "et_reg_compete_btn"));
		eyeButton = (ImageView) dialog.findViewById(ResourceUtil.getId(context, "down_eye_btn"));
		agreeCheckBox = (CheckBox) dialog.findViewById(ResourceUtil.getId(context, "cb_register"));
		closeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, "close_btn"));
		tipText = (TextView) dialog.findViewById(ResourceUtil.getId(context, "tv_tip"));
		
		// setFlags replaces every paint flag with underline alone, so antialiasing is switched
		// back on just after.
		tipText.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
		tipText.getPaint().setAntiAlias(true);
		
		eyeButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		tipText.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}
	
	/**
	 * Runs only from a successful captcha callback, so a failed request leaves the button usable.
	 */
	private void startCountDown(){
		getCodeButton.setEnabled(false);
		getCodeButton.setText("60s");
		getCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "yyrh_radius_grey_3dp"));
		// 60000 ms in 1000 ms ticks. onTick shows whole seconds by integer division: 59500 / 1000
		// gives "59s".
		new CodeCountDownTimer(60000, 1000).start();
	}
	
	class CodeCountDownTimer extends CountDownTimer{

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			// Restores the enabled state, the green background and the default label once the 60
			// seconds are over.
			getCodeButton.setEnabled(true);
			getCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(context, "yyrh_radius_green_3dp"));
			getCodeButton.setText(ResourceUtil.getStringId(context, "yyrh_get_phone_code"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
			getCodeButton.setText(millisUntilFinished/1000+"s");
			
		}
		
	}
	
	
	private void register(Activity activity){
		final String code = codeEdit.getText().toString();
		final String phone = phoneEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		
		String unamePwd = "";
		
		// The checks run in order: phone at least 10 characters, password at least 6, code at
		// least 4, then the agreement box. The first failure shows a toast and stops. For example,
		// phone "12345" is rejected before the password is read. An empty field already fails its
		// length test.
		if(phone.length() < 10 || StringUtil.isEmpty(phone)){
			ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "yyrh_pls_input_right_phone")));
			return;
		}
		if(password.length() < 6 || StringUtil.isEmpty(password)){
			ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "yyrh_pwd_limit_6")));
			return;
		}
		
		if(code.length() < 4 || StringUtil.isEmpty(code)){
			ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "yyrh_pls_input_right_code")));
			return;
		}
		if(!agreeCheckBox.isChecked()){
			ToastUtil.show(this.context, this.context.getString(ResourceUtil.getStringId(this.context, "yyrh_pls_checked_reg_tip")));
			return;
		}
		
		
		// Phone and password are joined as "phone|password" and RSA-encrypted with the embedded
		// key. If encryption throws, only the stack trace is printed, and unamePwd keeps its
		// initial value when it is sent.
		try {
			unamePwd = ParamEncoder.rsaEncrypt("MIGfMA0GCSgTYNg1EUYABSNKQ6QKWAFTfMPGrYP4zLe1CljMbc7b4UHYicKddxP4NdQF23jCN6Z+LvDvLTBlFUtPS82jiAss5sNzM7YOblfBAjAErgP5eOM8055fAsONMVSS4VQyQTFsqukFcCotOyS+GLBbgcGVteD1q2Gjxmi59ceJFwpy+Itql1naINJMByAE7WeFmzgpT5E+hhDBPPEM",phone+"|"+password);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		AccountApi.registerByPhone(activity, code, unamePwd, new RegisterResultCallback() {
			
			@Override
			public void onSuccess(String accessToken) {
				// On success the form closes first, then the plain phone and password are handed
				// to AccountManager with the token.
				dialog.dismiss();
				AccountManager.getInstance(PhoneRegisterDialog.this.context).onLoginSuccess(PhoneRegisterDialog.this.context, phone, password, accessToken);
			}

			@Override
			public void onFailure(String msg) {
				ToastUtil.show(PhoneRegisterDialog.this.context, msg);
			}
		});
	}
	
	/**
	 * The type string is passed through unchanged; onClick always supplies "register".
	 */
	private void sendCode(Activity activity,String phone,String type){
		AccountApi.requestPhoneCaptcha(activity, phone, type, new SendCodeCallback() {
			
			@Override
			public void onSuccess(String msg) {
				startCountDown();
				ToastUtil.show(PhoneRegisterDialog.this.context, "验证码发送成功");
			}
			
			@Override
			public void onFailure(String msg) {
				ToastUtil.show(PhoneRegisterDialog.this.context, msg);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResourceUtil.getId(context, "btn_get_code")){//获取验证码
			String phone = phoneEdit.getText().toString();
			// Only the phone length is checked before the code is requested; the agreement box is
			// not consulted.
			if(phone.length() < 10){
				ToastUtil.show(this.context, context.getString(ResourceUtil.getStringId(this.context, "yyrh_pls_input_right_phone")));
				return;
			}
			sendCode((Activity)this.context, phone, "register");
		}else if(id == ResourceUtil.getId(context, "et_reg_compete_btn")){//注册按钮
			register((Activity)this.context);
		}else if (id == ResourceUtil.getId(this.context,"close_btn")){//返回账号注册界面
			// Rebuilds the account registration form inside the same dialog, replacing this form's
			// content.
			new RegisterDialog(context, dialog);
		}else if(id == ResourceUtil.getId(this.context,"tv_tip")){//协议
			String serviceLicense = Constants.baseUrl + "/protocol.html";
			new WebPageDialog(context, ResourceUtil.getStyleId(context, "yyrh_base_dialog"), "用户协议", serviceLicense).show();
		}else if(id == ResourceUtil.getId(context, "down_eye_btn")){
			if(!isShow){
				isShow = true;
				// HideReturnsTransformationMethod shows the password as plain text, and the icon
				// changes to offer hiding it again.
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); 
				eyeButton.setImageResource(ResourceUtil.getDrawableId(context,"yyrh_hide_pwd"));
			}else{
				isShow = false;
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				
				eyeButton.setImageResource(ResourceUtil.getDrawableId(context,"yyrh_show_pwd"));
			}
		}
		
	}
	
	public interface SendCodeCallback{
		public void onSuccess(String msg);
		public void onFailure(String msg);
	}
	
	public interface RegisterResultCallback{
		public void onSuccess(String accessToken);
		public void onFailure(String msg);
	}

	
}
