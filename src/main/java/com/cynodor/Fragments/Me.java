/*
 * Shows the signed-in user's profile page and lets the user change it. It loads the profile record
 * from the server and fills the text views and the round head image. Rows open edit dialogs, other
 * screens, or a popup for taking or picking a head picture, which is then cropped, saved, shown
 * and uploaded. Every server reply comes back through the single handler: the msg.what code tells
 * it which request is answering. After an edit or an upload succeeds, the page reloads the whole
 * profile, so the views end up matching the server. Fields cached from the last load (pic, qrcode,
 * nickname, address, ishaved) are passed to ReCode when the QR row is tapped.
 */
package com.cynodor.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.old.main.MainActivity;
import com.old.tools.Contons;
import com.old.tools.EditTextListener;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyDialog;
import com.old.tools.MyToast;
import com.old.tools.Preferences;
import com.old.tools.SexListener;
import com.cynodor.R;
import com.cynodor.activity.Agent;
import com.cynodor.activity.Message;
import com.cynodor.activity.Myinfo_Detail_Area;
import com.cynodor.activity.ReCode;
import com.cynodor.customview.GlideCircleTransform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的详细信息 界面
 * 
 */
public class Me extends Fragment implements OnClickListener {

	private TextView sex, realnametv;
	private ImageView img;
	private TextView phone;
	private PopupWindow pop;
	private ImageView ivQrCodeShow;
	private PopupWindow pwQrCode;
	private TextView name;
	private TextView area;
	private RelativeLayout rlHeadPic,rlNickname,rlPhone,rlAddress,rlSex;
	/**
	 * Parsed records from the last profile load; only the first record is read. It stays null
	 * until a load reply with code 00000 arrives, and setMeArea writes into data.get(0), so that
	 * method needs a successful load first.
	 */
	private List<Map<String, Object>> data;
	/**
	 * Path of the cropped head image last written to external storage, set after the crop result
	 * is saved.
	 */
	private String picPath;
	private Button btExit;
	/**
	 * Values cached from the last profile load and handed to ReCode as extras; nickname is also
	 * replaced after a successful nickname edit.
	 */
	private String qrcode , nickname , address , valueName,pic;
	private String realname;
	private Dialog dialog;
	/**
	 * Becomes true once a QR image URL has been handed to Glide (reply 1 or 4), and nothing here
	 * sets it back to false. ReCode receives it to know whether a QR image exists.
	 */
	private boolean ishaved;


	/**
	 * Takes every network reply, with the JSON text in msg.obj and the request kind in msg.what: 1
	 * profile load, 2 message only, 3 field update, 4 QR URL, 5 head picture upload. Whatever the
	 * case, the progress dialog is dismissed at the end.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// A reply that lands after the app has left this page finds no activity, and is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();

				if (Methods.stringJudge(json)) {

					String msgs = JsonParsing.returncode(json, "code");

					if (Methods.stringJudge(msgs)) {

						// Only a reply whose code is 00000 touches the views; any other code
						// leaves the screen as it was.
						if (msgs.equals("00000")) {
							data = JsonParsing.JsonObject(json, "records");
							// 如果存在才给控件赋值
							if (Methods.listJudge(data)) {
								// The head image loads through Glide with a circular transform,
								// and the launcher icon shows until the real image arrives.
								pic = data.get(0).get("pic").toString();
								if (Methods.stringJudge(pic))
									Glide.with(getActivity()).load(pic).transform(new GlideCircleTransform(getActivity())).placeholder(R.drawable.ic_launcher).into(img);
								qrcode = data.get(0).get("qrcode").toString();
								// A QR URL ending in one of these image types is loaded into the
								// popup's image view, so tapping the QR row later finds it already
								// present.
								if (Methods.stringJudge(qrcode)&& qrcode.contains(".PNG")||qrcode.contains(".png")||qrcode.contains(".JPEG")||qrcode.contains(".jpg")) {//判断图片路径格式
									Glide.with(getActivity())
										.load(qrcode)
										.into(ivQrCodeShow);
									ishaved = true;
								}

								// Each field follows the same pattern: when the key is missing or
								// its value fails stringJudge, the view is cleared, so text from
								// an earlier load does not remain.
								if (data.get(0).containsKey("sex")) {
									String ssex = data.get(0).get("sex").toString();
									if (Methods.stringJudge(ssex)) {
										sex.setText(ssex);
									} else {
										sex.setText("");
									}
								} else {
									sex.setText("");
								}

								if (data.get(0).containsKey("nickname")) {
									String nickname = data.get(0).get("nickname").toString();
									if (Methods.stringJudge(nickname)) {
										name.setText(nickname);
									} else {
										name.setText("");
									}
								} else {
									name.setText("");
								}

								if (data.get(0).containsKey("address")) {
									String address = data.get(0).get("address").toString();
									if (Methods.stringJudge(address)) {
										area.setText(address);
									} else {
										area.setText("");
									}
								} else {
									area.setText("");
								}

								// This pass also stores the nickname in the field that ReCode
								// receives; the block above writes only a local variable.
								if (data.get(0).containsKey("nickname")) {
									nickname = data.get(0).get("nickname").toString();
									if (Methods.stringJudge(nickname)) {
										name.setText(nickname);

									} else {
										name.setText("");
									}
								} else {
									name.setText("");
								}

								if (data.get(0).containsKey("realname")) {
									realname = data.get(0).get("realname").toString();
									if (Methods.stringJudge(realname)) {
										realnametv.setText(realname);
									} else {
										realnametv.setText("");
									}

								} else {
									realnametv.setText("");
								}
								// Keeps the address in the field, where the QR row and setMeArea
								// read it.
								if (data.get(0).containsKey("address")) {
									address = data.get(0).get("address").toString();
									if (Methods.stringJudge(address)) {
										area.setText(address);
									} else {
										area.setText("");
									}
								} else {
									area.setText("");
								}
								// Unlike the other fields, a missing mobile key leaves the phone
								// view unchanged rather than clearing it.
								if (data.get(0).containsKey("mobile")) {
									String mobile = data.get(0).get("mobile").toString();
									if (Methods.stringJudge(mobile)) {
										phone.setText(mobile);
									} else {
										phone.setText("");
									}
								}
							}
						}
					}

				}
				break;

			case 2:

				String json2 = msg.obj.toString();

				if (Methods.stringJudge(json2)) {
					MyToast.showToast(getActivity(), JsonParsing.returncode(json2, "msg"), Toast.LENGTH_SHORT);
				}

				break;

			case 3:
				String json3 = msg.obj.toString();

				if (Methods.stringJudge(json3)) {

					String msgCode = JsonParsing.returncode(json3, "code");
					// On success the profile is reloaded so every view shows the server's values.
					// valueName keeps its last value, so once a nickname has been edited, any
					// later successful update pushes that nickname to the chat profile again.
					if ("00000".equals(msgCode)) {

						// 刷新界面
						internet(Preferences.getUId(getActivity()));

						if (Methods.stringJudge(valueName)) {
							// 更新环信端昵称
							((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().updateParseNickName(valueName);
							nickname = valueName;
						}
					}

					// The server's msg is shown for success and failure alike.
					MyToast.showToast(getActivity(), JsonParsing.returncode(json3, "msg"), Toast.LENGTH_SHORT);
				}

				break;

			case 4:

				String json4 = msg.obj.toString();

				if (Methods.stringJudge(json4)) {
					// The records field holds the QR image URL; when it is non-empty the image
					// loads and the full-screen popup opens centred on the page.
					String url = JsonParsing.returncode(json4, "records");

					if (Methods.stringJudge(url)) {
						Glide.with(getActivity())
								.load(url)
								.into(ivQrCodeShow);
						ishaved = true;

						pwQrCode.showAtLocation(ivQrCodeShow, Gravity.CENTER, 0, 0);
					}
				}

				if (dialog != null && dialog.isShowing())
					dialog.dismiss();

				break;

			case 5:
				// The page reloads even when the upload failed, so the head image goes back to
				// whatever the server holds.
				String json5= msg.obj.toString();
				if(Methods.stringJudge(json5)){
					MyToast.showToast(getActivity(),JsonParsing.returncode(json5,"msg"),Toast.LENGTH_SHORT);
				}
				internet(Preferences.getUId(getActivity()));
				break;

			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.me, container, false);
		// init must run before the first load, because the reply handler writes into the views
		// that init binds.
		init(view);
		dialog = MyDialog.progressDialog(getActivity());

		internet(Preferences.getUId(getActivity()));

		return view;
	}

	/**
	 * Binds the views, makes this fragment the click listener for each row and for the
	 * head-picture popup's buttons, and builds the two full-screen popups with a partly
	 * transparent black background.
	 */
	private void init(View view) {
		rlHeadPic = (RelativeLayout) view.findViewById(R.id.me_myinfo_head_relativeLayout);
		rlNickname = (RelativeLayout) view.findViewById(R.id.me_myinfo_name_relativeLayout);
		view.findViewById(R.id.me_myinfo_realname_relativeLayout).setOnClickListener(this);
		rlPhone = (RelativeLayout) view.findViewById(R.id.me_myinfo_phone_relativeLayout);
		rlAddress = (RelativeLayout) view.findViewById(R.id.me_myinfo_address_relativeLayout);
		rlSex = (RelativeLayout) view.findViewById(R.id.me_myinfo_sex_relativeLayout);

		view.findViewById(R.id.me_myinfo_version_relativeLayout).setOnClickListener(this);
		view.findViewById(R.id.me_myinfo_code_relativeLayout).setOnClickListener(this);

		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		btExit = (Button) view.findViewById(R.id.me_myinfo_exit_button);
		title_tv.setText("我的");
		img = (ImageView) view.findViewById(R.id.me_myinfo_headimg);
		name = (TextView) view.findViewById(R.id.me_name_textview);
		realnametv = (TextView) view.findViewById(R.id.me_realname_textview);
		phone = (TextView) view.findViewById(R.id.me_phone_textview);
		area = (TextView) view.findViewById(R.id.me_area);
		sex = (TextView) view.findViewById(R.id.me_sex);
		TextView version = (TextView) view.findViewById(R.id.version);

		btExit.setOnClickListener(this);
		rlHeadPic.setOnClickListener(this);
		rlNickname.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rlSex.setOnClickListener(this);

		view.findViewById(R.id.me_myinfo_message_relativeLayout).setOnClickListener(this);
		view.findViewById(R.id.me_myinfo_agent).setOnClickListener(this);

		// The head-picture popup holds three choices: camera, gallery, cancel; onClick routes them
		// by view id.
		pop = new PopupWindow(rlHeadPic, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		View v = LinearLayout.inflate(getActivity(), R.layout.select_headimg, null);
		TextView head_quxiao = (TextView) v.findViewById(R.id.head_quxiao);
		TextView camera = (TextView) v.findViewById(R.id.camera);
		TextView phone_self = (TextView) v.findViewById(R.id.phone_self);
		pop.setContentView(v);
		camera.setOnClickListener(this);
		phone_self.setOnClickListener(this);
		head_quxiao.setOnClickListener(this);
		//显示二维码部分
		pwQrCode = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		View vQr = LinearLayout.inflate(getActivity(), R.layout.qr_code_layout, null);
		ivQrCodeShow = (ImageView) vQr.findViewById(R.id.imageView_QrCode);

		pwQrCode.setContentView(vQr);
		pwQrCode.setFocusable(true);
		pwQrCode.setTouchable(true);// 必须设置setTouchable为true,监听才有效

		// A background drawable is set so that outside touches can close the popup.
		pwQrCode.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		pwQrCode.setOutsideTouchable(true);
		// 获取当前版本号
		version.setText(getVersionName());

		// A tap anywhere on the QR layout closes the popup.
		vQr.findViewById(R.id.linearLayout_QrCode).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (pwQrCode != null && pwQrCode.isShowing())
							pwQrCode.dismiss();
					}
				});

	}

	/**
	 * Reads versionName from the package manager; if the lookup throws, it returns an empty
	 * string.
	 */
	public String getVersionName() {
		String version = "";
		try {
			// ---get the package info---
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
			version = pi.versionName;

		} catch (Exception e) {
		}

		return version;
	}

	@Override
	public void onClick(View view) {
		// One Intent is created up front and reused by the rows that open another activity.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.me_myinfo_head_relativeLayout: //点击头像上传
			pop.setAnimationStyle(R.style.personset_pop);
			pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.me_myinfo_code_relativeLayout:
			// Before any load reply has arrived these extras are null and ishaved is false.
			intent.setClass(getActivity(), ReCode.class);
			intent.putExtra("ishaved", ishaved);
			intent.putExtra("qrcode", qrcode);
			intent.putExtra("name", nickname);
			intent.putExtra("city", address);
			intent.putExtra("pic", pic);
			startActivity(intent);
			break;
		case R.id.me_myinfo_realname_relativeLayout: //真实姓名修改
			MyDialog.showEditTextDialog(getActivity(), "真实姓名修改", "", new EditTextListener() {
				@Override
				public void EditTextDialogClick(EditText editText) {
					// The real-name view is set at once; the reload after reply 3 then overwrites
					// it with the server's value.
					realname = editText.getText().toString().trim();
					if (Methods.stringJudge(realname)) {
							updateInfo("realname", realname);//调用修改接口
							realnametv.setText(realname);
					} else {
						MyToast.showToast(getActivity(), "真实姓名不能为空", Toast.LENGTH_SHORT);
					}

				}
			});
			break;
		case R.id.me_myinfo_name_relativeLayout: //昵称修改
			MyDialog.showEditTextDialog(getActivity(), "昵称修改", "", new EditTextListener() {
				@Override
				public void EditTextDialogClick(EditText editText) {
					// Kept in a field so reply 3 can push the new nickname to the chat profile.
					valueName = editText.getText().toString().trim();
					if (Methods.stringJudge(valueName)) {
						updateInfo("nickname", valueName);
						name.setText(valueName);
					} else {
						MyToast.showToast(getActivity(), "昵称不能为空", Toast.LENGTH_SHORT);
					}
				}
			});
			break;
		case R.id.me_myinfo_phone_relativeLayout: //电话号码修改
			MyDialog.showEditTextDialog(getActivity(), "手机号修改", "", new EditTextListener() {
				@Override
				public void EditTextDialogClick(EditText editText) {
					String value = editText.getText().toString().trim();
					if (Methods.stringJudge(value)) {
						// The phone view is not set here; it changes only through the reload after
						// reply 3.
						updateInfo("mobile", value);
					} else {
						MyToast.showToast(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT);
					}
				}
			});
			break;

		case R.id.me_myinfo_sex_relativeLayout: //性别修改
			// A request is sent only when the choice differs from the current text: 男 is sent as 1
			// and any other choice as 2. For example, text 女 with choice 男 sends sex=1, while
			// choice 女 sends nothing.
			MyDialog.showSexDialog(getActivity(), "性别修改", sex.getText().toString().trim(), new SexListener() {
				@Override
				public void setSexListener(String se) {
					if (se.equals("男")) {
						if (!sex.getText().toString().trim().equals("男")) {
							updateInfo("sex", "1");
						}
					} else {
						if (!sex.getText().toString().trim().equals("女")) {
							updateInfo("sex", "2");
						}
					}
				}
			});
			break;

		case R.id.me_myinfo_address_relativeLayout:
			startActivity(new Intent(getActivity(), Myinfo_Detail_Area.class));
			break;
		case R.id.me_myinfo_message_relativeLayout:
			intent.setClass(getActivity(), Message.class);
			startActivity(intent);
			break;
		case R.id.me_myinfo_agent:
			intent.setClass(getActivity(), Agent.class);
			startActivity(intent);
			break;
		case R.id.me_myinfo_version_relativeLayout: //调用新版本操作
			// Sets isshow on the shared MainActivity instance before calling its version().
			MainActivity.maActivity.isshow = true;
			MainActivity.maActivity.version();
			break;
		case R.id.me_myinfo_exit_button:
			logout();
			break;
		case R.id.camera:
			// The camera writes the full photo straight to head.jpg in the old folder through
			// EXTRA_OUTPUT. Request codes: 100 gallery, 200 camera, 300 crop.
			File files = new File(Environment.getExternalStorageDirectory(),"old");
			if(!files.exists()){
				files.mkdirs();
			}
			File file = new File(files,"head.jpg");
			Intent intentCamera = new Intent();
			// 指定开启系统相机的Action
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intentCamera, 200);
			if (pop != null && pop.isShowing())
				pop.dismiss();
			break;
		case R.id.phone_self:
			Intent intentSelf = new Intent();
			intentSelf.setAction(Intent.ACTION_PICK);
			intentSelf.setType("image/*");
			startActivityForResult(intentSelf, 100);
			if (pop != null && pop.isShowing())
				pop.dismiss();
			break;
			case R.id.head_quxiao:
				if (pop != null && pop.isShowing())
					pop.dismiss();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (data != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			break;
		case 200:
			// The camera result carries no data because the photo went to the file, so the same
			// path is rebuilt here to feed the crop.
			if (resultCode == getActivity().RESULT_OK) {
				File files = new File(Environment.getExternalStorageDirectory(),"old");
				if(!files.exists()){
					files.mkdirs();
				}
				File file = new File(files,"head.jpg");
				Uri uri = Uri.fromFile(file);
				startPhotoZoom(uri);
			}
			break;
		case 300:
			if (data != null) {
				// With return-data set, the crop activity returns the bitmap itself in the data
				// extra.
				Bundle extras = data.getExtras();
				Bitmap bitmap = null;
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					if (bitmap != null) {
						try {
							File files = new File(Environment.getExternalStorageDirectory(),"old");
							if(!files.exists()){
								files.mkdirs();
							}
							File file = new File(files,"head.jpg");
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// The bitmap is written as JPEG at quality 100 over head.jpg,
							// replacing the camera's full-size photo.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							FileOutputStream o = new FileOutputStream(file);
							try {
								o.write(stream.toByteArray());
							} finally {
								o.close();
							}
							picPath = file.getPath();
							// A local round preview shows right away; the upload reply (5) then
							// reloads the profile.
							img.setImageBitmap(getRoundedCornerBitmap(bitmap));
						if (file != null) {
							Internet.uploadpic(file.getAbsolutePath(), handler, Contons.editUserPic, Preferences.getUId(getActivity()), 5);
						}
						if (pop.isShowing()) {
							pop.dismiss();
						}
							} catch (Exception e) {
								MyToast.showToast(getActivity(), "头像保存失败", Toast.LENGTH_SHORT);
			                }
					}	
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);	
	}

	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 square scaled to 200 by 200 pixels and returned inline,
		// with result code 300.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 300);
	}

	private void logout() {
		// The progress dialog cannot be closed by touching outside it, so it stays up until the
		// logout callback answers.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The callbacks run through runOnUiThread because they touch views and start activities.
		// On success the host activity finishes and the login screen opens; finish only schedules
		// the close, so getActivity still works for the startActivity that follows.
		DemoHXSDKHelper.getInstance().logout(true, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						getActivity().finish();
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(getActivity(), "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	/**
	 * 判断popwindow是否已经弹出
	 * 
	 * @return
	 */
	public boolean popDismissFlag() {
		// pop is null until init runs, so this and popDismiss check it before calling isShowing.
		if (pop != null && pop.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * 如果popwindow弹出，则消失
	 */
	public void popDismiss() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	/**
	 * Posts one column and value pair for the user id; the reply comes back as message 3. For
	 * example, updateInfo("sex", "2") sends col=sex and val=2.
	 */
	private void updateInfo(String parameterName, String val) {

		List<NameValuePair> listParameter = new ArrayList<NameValuePair>();
		listParameter.add(new BasicNameValuePair("channel", "YOUR_CHANNEL"));
		listParameter.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		listParameter.add(new BasicNameValuePair("id",Preferences.getUId(getActivity())));
		listParameter.add(new BasicNameValuePair("col", parameterName));
		listParameter.add(new BasicNameValuePair("val", val));
		Internet.http_post(Contons.editUser, handler, 3, listParameter);
	}

	/**
	 * Requests the profile for uid; the reply comes back as message 1 and refills every view.
	 */
	public void internet(String uid) {

		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "YOUR_CHANNEL"));
		listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		listmedia.add(new BasicNameValuePair("uid",uid));

		Internet.http_post(Contons.userinfo, handler, 1, listmedia);

	}
	/**
	 * Updates the view, the first record and the cached address so the QR screen gets the new city
	 * without a reload.
	 */
	public void setMeArea(String areas){
		area.setText(areas);
		data.get(0).put("address",areas);
		address = areas;
	}

	/*
	 * 将裁剪后的照片显示出来
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

		Bitmap roundCornerBitmap = null;
		if (bitmap != null) {

			// Draws a filled rounded rectangle, then draws the photo with SRC_IN so only pixels
			// inside that shape stay. The radius is half the width, using integer division: a 200
			// by 200 crop gets a radius of 100, a full circle.
			roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Config.ARGB_8888);

			Canvas canvas = new Canvas(roundCornerBitmap);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPX = bitmap.getWidth() / 2;

			paint.setAntiAlias(true);
			// Clears the canvas to transparent so pixels outside the shape stay transparent after
			// SRC_IN.
			canvas.drawARGB(0, 0, 0, 0);
			// Only the alpha of this opaque colour matters, because SRC_IN keeps source pixels
			// where the destination is opaque.
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPX, roundPX, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} else {
			// A null bitmap is returned as null.
			roundCornerBitmap = bitmap;
		}
		return roundCornerBitmap;
	}
}
