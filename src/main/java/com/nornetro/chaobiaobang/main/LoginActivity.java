/*
 * Drives the login screen: it restores the remember-password and auto-login choices from the
 * APPALLCONFIGINFO preferences, checks the account and password fields, and posts a "login"
 * request through WebRequest. On code 200 it stores token, operator name, id and role in the
 * login_info preferences and clears XiansunInfo rows. It then either opens MainFragmentActivity
 * directly or first calls syncDeviceInfo, which replaces the DriverInfo rows with the server's
 * device list. The two checkbox flags are shared by initView, the click handlers and loginClick,
 * and each toggle writes them back to preferences. One LoadingDialog is created lazily and reused
 * by both requests.
 */
package com.nornetro.chaobiaobang.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.dialog.LoadingDialog;
import com.nornetro.chaobiaobang.driverdb.DriverInfo;
import com.nornetro.chaobiaobang.driverdb.RecordDriver;
import com.nornetro.chaobiaobang.driverdb.XiansunInfo;
import com.nornetro.chaobiaobang.tool.WebRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class LoginActivity extends BaseActivity  implements OnClickListener { // 登录

	/**
	 * Account and password inputs; their text reaches input_username and input_userpwd through
	 * checkinputtext or the restore step in initView.
	 */
	private EditText al_dlzh_et, al_dlmm_et;
	private Button login_btn;
	private LinearLayout al_jzmm_btn,al_zddl_btn;
	private ImageView al_jzmm_img,al_zddl_img;

	/**
	 * Each flag is 1 when selected and 0 otherwise; enabling auto-login also selects
	 * remember-password, and clearing remember-password also clears auto-login.
	 */
	private int isSeljzmm_login, isSelzddl_login; // 是否选中记住密码 / 自动登录
	/**
	 * Taken from the launching Intent's version extra and sent as the version parameter of the
	 * login request; it is null if the extra is absent.
	 */
	private String appVersion;

	private String input_username, input_userpwd;
	/**
	 * Filled from a successful login response and reused by syncDeviceInfo as its token and
	 * oper_id parameters, so syncDeviceInfo depends on a login having succeeded first.
	 */
	private String loginToken, loginOpername, loginOperid;

	/**
	 * Created on first use by loginClick or syncDeviceInfo and kept for later requests.
	 */
	private LoadingDialog mLoadingDialog;

	private TextView bqsy_click, wx_click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Log.d("loginAct","-----onCreate----");

		// Read before initView because an auto-login started there already sends appVersion.
		appVersion = getIntent().getStringExtra("version");
		Log.d("appVersion","-----登录界面版本号----||"+ appVersion+"||----");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("loginAct","-----onResume----");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("loginAct","-----onStart----");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("loginAct","-----onRestart----");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("loginAct","-----onPause----");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("loginAct","-----onStop----");

		// Closes the dialog when the screen is hidden, for example after navigating to the main
		// screen while a request was pending.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("----登录页面销毁---","-----LoginActivity.this.finish()-----");
		LoginActivity.this.finish();
	}

	private void initView() {

		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);

		al_dlzh_et = (EditText) findViewById(R.id.al_dlzh_et);
		al_dlmm_et = (EditText) findViewById(R.id.al_dlmm_et);

		al_jzmm_btn = (LinearLayout) findViewById(R.id.al_jzmm_btn);
		al_jzmm_btn.setOnClickListener(LoginActivity.this);
		al_jzmm_img = (ImageView) findViewById(R.id.al_jzmm_img);

		al_zddl_btn = (LinearLayout) findViewById(R.id.al_zddl_btn);
		al_zddl_btn.setOnClickListener(LoginActivity.this);
		al_zddl_img = (ImageView) findViewById(R.id.al_zddl_img);

		bqsy_click = (TextView) findViewById(R.id.bqsy_click);
		bqsy_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(LoginActivity.this, WebViewActivity.class);
				String pageflag = "gzwzxx";
				mIntent.putExtra("pageflag",pageflag);
				startActivityForResult(mIntent, 19);
			}
		});

		wx_click = (TextView) findViewById(R.id.wx_click);
		wx_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(LoginActivity.this, WeixinImageActivity.class);
				startActivityForResult(mIntent, 29);
			}
		});

		//从本地取出上一次存储的数据。
		clearViewData();

		// Fields and checkboxes were reset just above, so the stored flags are the only source of
		// restored state; both default to 0 when never saved.
		SharedPreferences sharedPreferences = getSharedPreferences("APPALLCONFIGINFO", Context.MODE_PRIVATE);
		isSeljzmm_login = sharedPreferences.getInt("isSeljzmm_login", 0);
		isSelzddl_login = sharedPreferences.getInt("isSelzddl_login", 0);

		// Auto-login takes precedence over remember-password: it fills both fields from the stored
		// credentials and submits at once, so opening this screen sends the login request without
		// a tap. If the stored values are empty, checkinputtext stops the attempt with a prompt.
		if (isSelzddl_login == 1) {
			Log.d("---开始自动登录---","------");
			al_jzmm_img.setImageResource(R.drawable.login_fx_sel);
			al_zddl_img.setImageResource(R.drawable.login_fx_sel);
			input_username = sharedPreferences.getString("login_input_username", "");
			input_userpwd = sharedPreferences.getString("login_input_userpwd", "");
			al_dlzh_et.setText(input_username);
			al_dlmm_et.setText(input_userpwd);

			loginClick();
		} else if (isSeljzmm_login == 1) {
			al_jzmm_img.setImageResource(R.drawable.login_fx_sel);
			input_username = sharedPreferences.getString("login_input_username", "");
			input_userpwd = sharedPreferences.getString("login_input_userpwd", "");
			al_dlzh_et.setText(input_username);
			al_dlmm_et.setText(input_userpwd);
		}

	}

	/**
	 * Resets both inputs and both checkboxes in the UI and in memory only; the saved preferences
	 * are not touched here.
	 */
	private void clearViewData() {
		al_dlzh_et.setText("");
		al_dlmm_et.setText("");

		al_jzmm_img.setImageResource(R.drawable.login_fx_item);
		isSeljzmm_login = 0;

		al_zddl_img.setImageResource(R.drawable.login_fx_item);
		isSelzddl_login = 0;

	}

	@Override
	public void onClick(View v) {

		// Handles the three views registered with this listener in initView; the two text links
		// have their own anonymous listeners.
		switch (v.getId()) {

		case R.id.al_jzmm_btn: // 记住密码
			saveLoginpwdClick();
			break;
		case R.id.al_zddl_btn: // 自动登录
			autoLoginClick();
			break;

		case R.id.login_btn:
			loginClick();
		default:
			break;
		}

	}

	/**
	 * Copies the current field text into input_username and input_userpwd, then returns whether
	 * both are non-empty. The account is checked before the password, and only the first empty
	 * field gets a toast and the focus.
	 */
	private boolean checkinputtext() {
		boolean checkflag = true;

		input_username = al_dlzh_et.getText().toString();
		input_userpwd = al_dlmm_et.getText().toString();

		if (input_username == null || input_username.length() == 0) {
			Toast.makeText(LoginActivity.this, "请输入登录帐号！", Toast.LENGTH_SHORT)
					.show();
			al_dlzh_et.requestFocus();
			checkflag = false;

		} else if (input_userpwd == null || input_userpwd.length() == 0) {
			Toast.makeText(LoginActivity.this, "请输入登录密码！", Toast.LENGTH_SHORT)
					.show();
			al_dlmm_et.requestFocus();
			checkflag = false;
		}
		return checkflag;
	}

	private void loginClick() {
		if (!checkinputtext()) {
			return;
		}
		// Credentials are saved before the request is sent, so with remember-password on they are
		// stored whatever the server answers.
		if (isSeljzmm_login == 1) {
			SharedPreferences sharedPreferences = getSharedPreferences("APPALLCONFIGINFO", Context.MODE_PRIVATE);
			sharedPreferences.edit().putString("login_input_username", input_username).commit();
			sharedPreferences.edit().putString("login_input_userpwd", input_userpwd).commit();
		}

		// The operator id from the previous successful login is read before the request and
		// captured as a final copy for the callback, where it decides whether the local device
		// table belongs to this user.
		SharedPreferences sharedUserInfo = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		String old_operid = "";
		if (sharedUserInfo != null) {
			old_operid = sharedUserInfo.getString("oper_id", "");
		}

		Map<String, Object> params = new HashMap<>();

		params.put("oper_user",input_username);
		params.put("oper_passwd",input_userpwd);
		params.put("version",appVersion);

		Log.d("|登录参数输出|","username:"+input_username);

		if (mLoadingDialog == null) {
			mLoadingDialog = LoadingDialog.showDialog(LoginActivity.this, "");
		}
		mLoadingDialog.show();

		final String finalOld_operid = old_operid;
		WebRequest.init(this).setMETHOD_NAME("login")
									.setQueryParamsMap(params)
									.setPostExecuteListener(new WebRequest.PostExecuteListener(){
			@Override
			public void getResult(String result) {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				Log.d("----reqLogin响应结果----", result);

				JSONObject mJsonObj;
				try {
					mJsonObj = new JSONObject(result);
					// The data object must contain token, oper_name, oper_id and role; any missing
					// key throws JSONException and ends in the generic interface-error toast
					// below.
					if (mJsonObj.getInt("code") == 200) {
						//data中的token
						String data_jb = mJsonObj.getString("data");
						JSONObject mJsonobj_data_jb = new JSONObject(data_jb) ;

						loginToken = mJsonobj_data_jb.getString("token");
						loginOpername = mJsonobj_data_jb.getString("oper_name");
						loginOperid = mJsonobj_data_jb.getString("oper_id");

						int login_role = mJsonobj_data_jb.getInt("role");

						SharedPreferences mUserInfo = getSharedPreferences("login_info", Context.MODE_PRIVATE);
						SharedPreferences.Editor edtor = mUserInfo.edit();
						edtor.putString("token", loginToken);
						// Falls back to the typed account name when oper_name is empty.
						edtor.putString("oper_name",loginOpername!=null&&loginOpername.length()>0?loginOpername:input_username);
						edtor.putString("oper_id", loginOperid);
						edtor.putInt("role",login_role);
						edtor.commit();

						// XiansunInfo rows are cleared on every successful login, whichever user
						// logs in.
						LitePal.deleteAll(XiansunInfo.class);

						// The sync is skipped only when the same operator logs in again and a
						// saved DriverInfo row has a positive dev_id. For example, stored oper_id
						// 7, returned oper_id 7 and a saved device with dev_id 12 go straight to
						// the main screen; a different id, an empty table or dev_id 0 all go
						// through syncDeviceInfo.
						if (finalOld_operid.equals(loginOperid)) {
							DriverInfo mDriverInfo= LitePal.findFirst(DriverInfo.class);
	
							if (mDriverInfo!=null && mDriverInfo.getDev_id()>0) {
								Log.d("LoginActivity--","---设备信息存在，不需要同步---");
	
								Intent mIntent = new Intent();
								mIntent.setClass(LoginActivity.this, MainFragmentActivity.class);
								startActivity(mIntent);
	
								// Finishing removes the login screen, so pressing back on the main
								// screen does not return here.
								LoginActivity.this.finish();
	
							}else{
	
								syncDeviceInfo();
							}
						}else{
							syncDeviceInfo();
						}
					} else if (mJsonObj.getInt("code") == 41017
								|| mJsonObj.getInt("code") == 41018) {
						// Codes 41017 and 41018 are shown as a disabled or locked account, and the
						// local DriverInfo and RecordDriver tables are wiped.
						Toast.makeText(LoginActivity.this, "您的帐号被禁用或者锁定！", Toast.LENGTH_SHORT).show();
						Log.d("----reqLogin响应----", "-----帐号被禁用或者锁定-----");
						LitePal.deleteAll(DriverInfo.class);
						LitePal.deleteAll(RecordDriver.class);
					}else{
						// getString throws when message is absent, which leads to the catch
						// block's toast rather than this fallback text.
						String message = mJsonObj.getString("message");
						if (message == null || message.length() == 0) {
							message = "登录失败，请联系管理员！";
						}
						Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LoginActivity.this, "登录接口发生错误，请联系管理员！", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(String errMsg) {
				// On a request failure only the dialog is closed and a generic toast is shown; no
				// stored data changes.
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				Log.d("----reqLogin响应失败----",errMsg);
				Toast.makeText(LoginActivity.this,"登录失败，请联系管理员！",Toast.LENGTH_SHORT).show();

			}
		}).execute();

	}

	// =================================记住密码和自动登录===============================
	private void saveLoginpwdClick() {
		if (!checkinputtext()) {
			return;
		}

		if (isSeljzmm_login == 1) {
			al_jzmm_img.setImageResource(R.drawable.login_fx_item);
			isSeljzmm_login = 0;

			al_zddl_img.setImageResource(R.drawable.login_fx_item);
			isSelzddl_login = 0;
		} else {
			al_jzmm_img.setImageResource(R.drawable.login_fx_sel);
			isSeljzmm_login = 1;

		}

		SharedPreferences sharedPreferences = getSharedPreferences("APPALLCONFIGINFO", Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt("isSeljzmm_login", isSeljzmm_login).putInt("isSelzddl_login", isSelzddl_login).commit();
		if (isSeljzmm_login == 0) {
			sharedPreferences.edit().remove("login_input_userpwd").commit();
		}

	}

	private void autoLoginClick() {
		if (!checkinputtext()) {
			return;
		}

		if (isSelzddl_login == 1) {
			al_zddl_img.setImageResource(R.drawable.login_fx_item);
			isSelzddl_login = 0;

		} else {
			al_zddl_img.setImageResource(R.drawable.login_fx_sel);
			isSelzddl_login = 1;

			al_jzmm_img.setImageResource(R.drawable.login_fx_sel);
			isSeljzmm_login = 1;
		}

		SharedPreferences sharedPreferences = getSharedPreferences("APPALLCONFIGINFO", Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt("isSelzddl_login", isSelzddl_login).putInt("isSeljzmm_login", isSeljzmm_login).commit();

	}


	// =============================同步设备信息====================================
	public void syncDeviceInfo() {

		// Asks for the device list of the logged-in operator, using the token and id that
		// loginClick's success path stored in the fields.
		Map<String, Object> mParamsMap = new HashMap<>();

		mParamsMap.put("token",loginToken);
		mParamsMap.put("oper_id",loginOperid);
		Log.d("LoginActivity--","---开始同步设备信息---用户ID："+loginOperid);
		if (mLoadingDialog == null) {
			mLoadingDialog = LoadingDialog.showDialog(LoginActivity.this, "");
		}
		// loginClick's callback has already dismissed the dialog before calling here, so it is
		// shown again unless something else left it visible.
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}

		WebRequest.init(this).setMETHOD_NAME("syncDevice")
									.setQueryParamsMap(mParamsMap)
									.setPostExecuteListener(new WebRequest.PostExecuteListener() {

			@Override
			public void getResult(String result) {
				Log.d("----同步设备参数接口响应结果----", result);

				String message;

				try {
					JSONObject mJsonObj = new JSONObject(result);
					if (mJsonObj.getInt("code") == 200) {

						// The data value must parse as a JSON array. The table is emptied only
						// after parsing succeeds, so a malformed list leaves the old rows in
						// place.
						String infoList_data = mJsonObj.get("data").toString();
						JSONArray infoArray_jb = new JSONArray(infoList_data);
						LitePal.deleteAll(DriverInfo.class);

						for (int i = 0; i < infoArray_jb.length(); i++) {
							JSONObject infoArray_jb_1 = infoArray_jb.getJSONObject(i);

							// optInt and optString give 0 or an empty string for absent keys, so,
							// for example, an element without dev_id is saved with dev_id 0.
							int dev_id = infoArray_jb_1.optInt("dev_id");
							String dev_num = infoArray_jb_1.optString("dev_num");
							int dev_type = infoArray_jb_1.optInt("dev_type");
							String dev_addr = infoArray_jb_1.optString("dev_addr");
							String building = infoArray_jb_1.optString("building");
							String unit_num = infoArray_jb_1.optString("unit_num");
							String room_num = infoArray_jb_1.optString("room_num");
							String dev_name = infoArray_jb_1.optString("dev_name");
							String dev_mem = infoArray_jb_1.optString("dev_mem");
							Double last_value = infoArray_jb_1.optDouble("last_value", 0.00);

							String last_date_str = infoArray_jb_1.optString("last_date");
							int dev_order = infoArray_jb_1.optInt("dev_order");

							Double leftover_money = infoArray_jb_1.optDouble("leftover_money", 0.00);
							Double leftover_value = infoArray_jb_1.optDouble("leftover_value", 0.00);
							// Zero or negative amounts and readings are stored as 0.0; the two
							// leftover values are stored as strings by concatenation, e.g. 12.5
							// becomes "12.5".
							if (leftover_money == null || leftover_money <= 0) {
								leftover_money = 0.00;
							}

							if (leftover_value == null || leftover_value <= 0) {
								leftover_value = 0.00;
							}

							if (last_value <= 0) {
								last_value = 0.00;
							}

							// A date string longer than 10 characters has dashes, spaces, colons
							// and the Chinese year, month and day marks removed and is parsed as a
							// number, so the form yyyy-MM-dd HH:mm:ss becomes the digits
							// yyyyMMddHHmmss. Shorter values, such as a date without a time, leave
							// last_date at 0.
							long last_date = 0;
							if (last_date_str != null && last_date_str.length() > 10) {
								last_date_str = last_date_str.replace("-", "").replace(" ", "").replace("年", "").replace("月", "").replace("日", "").replace(":", "");
								last_date = Long.valueOf(last_date_str);
							}

							// Each array element becomes one saved DriverInfo row, with absent
							// text fields stored as empty strings.
							DriverInfo mDriverInfo =new DriverInfo();

							mDriverInfo.setDev_id(dev_id);
							dev_num=dev_num==null?"":dev_num;
							mDriverInfo.setDev_num(dev_num);
							mDriverInfo.setDev_type(dev_type);

							dev_addr=dev_addr==null?"":dev_addr;
							mDriverInfo.setDev_addr(dev_addr);
							building=building==null?"":building;
							mDriverInfo.setBuilding(building);
							unit_num=unit_num==null?"":unit_num;
							mDriverInfo.setUnit_num(unit_num);
							room_num=room_num==null?"":room_num;
							mDriverInfo.setRoom_num(room_num);
							dev_name=dev_name==null?"":dev_name;
							mDriverInfo.setDev_name(dev_name);
							dev_mem=dev_mem==null?"":dev_mem;
							mDriverInfo.setDev_mem(dev_mem);

							mDriverInfo.setLeftover_money(""+leftover_money);
							mDriverInfo.setLeftover_value(""+leftover_value);
							mDriverInfo.setLast_value(last_value);
							mDriverInfo.setLast_date(last_date);

							mDriverInfo.setDev_order(dev_order);
							mDriverInfo.save();
						}

						// The dialog is closed before navigating, and finishing keeps the login
						// screen out of the back stack.
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}

						Intent mIntent = new Intent();
						mIntent.setClass(LoginActivity.this, MainFragmentActivity.class);
						startActivity(mIntent);

						LoginActivity.this.finish();

					} else {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}

						// As in the login callback, a missing message key throws and is reported
						// by the catch block instead.
						message = mJsonObj.getString("message");
						if (message == null || message.length() == 0) {
							message = "数据同步失败！";
						}

						Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}

					Toast.makeText(LoginActivity.this, "数据同步错误，请联系管理员！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(String errMsg) {
				// On failure the dialog closes with only a log entry, leaving the user on the
				// login screen while the new token and operator id stay saved in login_info.
				Log.d("----同步设备参数接口响应失败----", errMsg);

				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}

			}
		}).execute();

	}

}
