/*
 * Shows the signed-in user's avatar and nickname, lets the user replace the avatar with a picked
 * image, and opens separate screens for changing the nickname and phone number. Both values are
 * read from MainApplication on every resume. A picked image goes from onActivityResult through the
 * chooser to onImageChosen. It is then posted to the handler, shown in the round avatar view and
 * uploaded with the token read in onCreate. onActivityResult relies on the chooser that a
 * showDialog option created, so showDialog must come first.
 */
package com.norteren.dadedynasty.my.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.utils.PhoneNumberVerify;
import com.norteren.dadedynasty.utils.RequestUpload;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.CircleImageView;
import com.norteren.dadedynasty.view.TopActivity;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.exceptions.ChooserException;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PersonalSettingActivity extends TopActivity implements
		ImageChooserListener {
	private final static int CALL_GALLERY = 1;
	private ImageChooserManager imageChooserManager;
	private static final int ON_IMAGE_CHOSEN = 16837;
	private Context context;
	private SPUtils spUtils;
	private CircleImageView photoCiv;
	/**
	 * Read once in onCreate, so an upload sends the token the app held when this screen opened.
	 */
	private String Token_id;
	/**
	 * Kept so the handler, the cancel item and onBackPressed close the dialog that showDialog
	 * opened; it is null until the first showDialog.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		context = this;
		Token_id = MainApplication.getInstance().getUserToken();
		spUtils = SPUtils.getInstance(context);
		initTopbar("个人设置");
		photoCiv = (CircleImageView) findViewById(R.id.civ_personal_setting_photo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Avatar and nickname are read again from MainApplication on every resume, so edits made on
		// screens opened from here show up on return.
		initView();
	}

	/**
	 * Picasso is asked for the avatar only when a network is available and the URL is non-empty;
	 * otherwise the view keeps the image it already shows, and a failed load shows load_data_erro.
	 */
	private void initView() {
		// 设置头像
		if (PhoneNumberVerify.isNetworkAvailable(this)
				&& !TextUtils.isEmpty(MainApplication.getInstance()
						.getAvatar())) {
			Picasso.with(PersonalSettingActivity.this)
					.load(MainApplication.getInstance()
							.getAvatar())
					.error(R.mipmap.load_data_erro)
					.into(photoCiv);
		}

		// 设置用户昵称
		((TextView) findViewById(R.id.tv_personal_setting_nickname))
				.setText(MainApplication.getInstance().getNickName());
	}

	public void personalSettingClicks(View view) {
		switch (view.getId()) {
		case R.id.rl_personnal_setting_photo: // 点击修改头像
			showDialog();
			break;
		case R.id.rl_personnal_setting_nickname: // 点击修改会员名称
			startActivity(new Intent(PersonalSettingActivity.this,
					ModifyTheNicknameActivity.class));
			break;
		case R.id.tv_personal_setting_phone: // 点击修改安全手机号
			startActivity(new Intent(PersonalSettingActivity.this,
					ChangeMoblieNumberActivity.class));
			break;
		}
	}

	protected void showDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.avatar_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.AlertDialog);
		builder.setView(view);
		// Not cancelable, so tapping outside does nothing; the dialog closes only through its
		// cancel item, a chosen image or the back key.
		builder.setCancelable(false);
		dialog = builder.show();
		LinearLayout photo = (LinearLayout) view.findViewById(R.id.photo);
		TextView picture = (TextView) view.findViewById(R.id.picture);
		TextView cancle = (TextView) view.findViewById(R.id.cancle);
		// 相机
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Each tap builds a new chooser with its own request code in the shared field, so
				// onActivityResult submits to the option tapped last.
				imageChooserManager = new ImageChooserManager(
						PersonalSettingActivity.this, 294);
				imageChooserManager
						.setImageChooserListener(PersonalSettingActivity.this);
				try {
					imageChooserManager.choose();
				} catch (ChooserException e) {
					e.printStackTrace();
				}
			}
		});
		// 相册
		picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				imageChooserManager = new ImageChooserManager(
						PersonalSettingActivity.this, 291);
				imageChooserManager
						.setImageChooserListener(PersonalSettingActivity.this);
				try {
					imageChooserManager.choose();
				} catch (ChooserException e) {
					e.printStackTrace();
				}
			}
		});
		// 取消
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are passed on, so a backed-out picker never reaches
		// onImageChosen; the request code goes back to the chooser with the data.
		if (resultCode == RESULT_OK) {
			imageChooserManager.submit(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void uploadFile(File file) {
		// The server's reply text is toasted whether or not success is true.
		new RequestUpload(new RequestUpload.UploadCallBack() {
			@Override
			public void onResponse(boolean success, String content) {
				Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			}
		}).upload(file, Token_id);
	}

	/**
	 * Created without a Looper while the activity is built on the main thread, so handleMessage
	 * runs there, where the view and dialog are touched.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_IMAGE_CHOSEN:
				ChosenImage image = (ChosenImage) msg.obj;
				// The thumbnail file, not the full-size image, is both shown and uploaded.
				File file = new File(image.getFileThumbnail());
				Picasso.with(PersonalSettingActivity.this).load(file)
						.error(R.mipmap.load_data_erro)
						.into(photoCiv);
				uploadFile(file);
				dialog.dismiss();
				break;
			}
		}

	};

	@Override
	public void onImageChosen(ChosenImage image) {
		// 交给主线程用getFileThumbnail()显示并上传照片
		Message msg = new Message();
		msg.what = ON_IMAGE_CHOSEN;
		msg.obj = image;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(String arg0) {
	}

	@Override
	public void onImagesChosen(ChosenImages arg0) {
	}

	@Override
	public void onBackPressed() {
		// The screen is finished first, then any open dialog is dismissed so it does not stay
		// attached to the closing window.
		super.onBackPressed();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
