/*
 * Lets the user edit a profile: nickname, phone and sex through dialogs, and the head image
 * through the camera or the gallery. The dialogs report back through infoSettingListener and
 * sexSettingListener, which write the chosen value into the matching text view. For the head
 * image, a tap slides up a bottom sheet. Camera or gallery is started for a result, and
 * onActivityResult sends both to cutPicture. cutPicture starts a square crop that writes a JPEG to
 * a fixed path, and the crop result loads that file into the round image. initView must build the
 * dialogs before the click handlers in initEvent can use them.
 */
package com.quavovik.freesheep.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.address.Address;
import com.quavovik.freesheep.activity.base.BaseCompatActivity;
import com.quavovik.freesheep.bean.AddressInfoBean;
import com.quavovik.freesheep.bean.UserSettingType;
import com.quavovik.freesheep.common.AppConfig;
import com.quavovik.freesheep.dialog.UserSettingDialog;
import com.quavovik.freesheep.dialog.UserSettingDialog.OnInfoSettingListener;
import com.quavovik.freesheep.dialog.UserSexSettingDialog;
import com.quavovik.freesheep.dialog.UserSexSettingDialog.OnSexSettingListener;
import com.quavovik.freesheep.utils.BitmapUtils;
import com.quavovik.freesheep.views.RoundImageView;

import java.io.File;
import java.io.IOException;

/**
 * 个人信息设置
 */
public class UserInfoSettingActivity extends BaseCompatActivity implements OnInfoSettingListener, OnSexSettingListener {

	/**
	 * The sex text view is compared with this value to choose the code the sex dialog opens with.
	 */
	private static final String BOY = "男";

	// 选择相册
	private static final int SELECT_PHOTO_CODE = 1;
	// 去拍照
	private static final int TAKE_PHOTO_CODE = 2;
	// 裁剪图片
	private static final int CUT_PICTURE_CODE = 3;

	private RoundImageView mHeadImg;
	private MaterialRippleLayout mHeadLayout;

	private LinearLayout mNicknameLayout;
	private TextView mNicknameTv;

	private LinearLayout mSexLayout;
	private TextView mSexTv;

	private LinearLayout mPhoneLayout;
	private TextView mPhoneTv;

	/**
	 * mOutPhotoLayout is the whole photo overlay, mBlackView the area behind the sheet that closes
	 * it on tap, and mPhotoLayout the sheet that slides in.
	 */
	private LinearLayout mOutPhotoLayout;
	private LinearLayout mPhotoLayout;
	private View mBlackView;
	private TextView mTakePhotoTv;
	private TextView mSelectPhotoTv;
	private TextView mCancelTv;

	// 手机存储路径
	private String mTakePhotoTempPath = AppConfig.TAKE_PHOTO_FILE_PATH;
	// 裁剪图片的存储路径
	private String mTakePhotoName = AppConfig.TAKE_PHOTO_RESOURCE_FILE_PATH;

	private UserSettingDialog mDialog;
	private UserSexSettingDialog mSexDialog;

	/**
	 * Set only when a camera result arrives; it points at the file the camera wrote.
	 */
	private Uri mUri;

	@Override
	protected void create() {
		super.create();
		setContentView(R.layout.activity_user_info_setting);
	}

	@Override
	protected void initView() {
		super.initView();
		initTitleView();
		initRightText();
		mRightTv.setText(R.string.make_sure);
		mTitle.setText(R.string.info_setting_my_info);

		mHeadImg = (RoundImageView) findViewById(R.id.user_setting_my_head_img);
		mHeadLayout = (MaterialRippleLayout) findViewById(R.id.user_setting_my_head_layout);
		mNicknameTv = (TextView) findViewById(R.id.user_setting_nickname_tv);
		mNicknameLayout = (LinearLayout) findViewById(R.id.user_setting_nickname_layout);
		mSexTv = (TextView) findViewById(R.id.user_setting_my_sex_tv);
		mSexLayout = (LinearLayout) findViewById(R.id.user_setting_my_sex_layout);
		mPhoneTv = (TextView) findViewById(R.id.user_setting_my_phone_tv);
		mPhoneLayout = (LinearLayout) findViewById(R.id.user_setting_my_phone_layout);

		mOutPhotoLayout = (LinearLayout) findViewById(R.id.user_setting_photo_out_layout);
		mBlackView = findViewById(R.id.user_setting_photo_bg_view);
		mPhotoLayout = (LinearLayout) findViewById(R.id.user_setting_photo_layout);
		mTakePhotoTv = (TextView) findViewById(R.id.user_setting_take_photo_tv);
		mSelectPhotoTv = (TextView) findViewById(R.id.user_setting_select_picture_tv);
		mCancelTv = (TextView) findViewById(R.id.user_setting_cancel_tv);

		// The overlay starts GONE because showTakePhotoLayout only animates in from GONE, so the
		// first tap on the head image shows it.
		mOutPhotoLayout.setVisibility(View.GONE);

		mDialog = new UserSettingDialog(this);
		mDialog.setOnInfoSettingListener(this);
		mSexDialog = new UserSexSettingDialog(this);
		mSexDialog.setOnSexSettingListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获取地址信息
		AddressInfoBean bean = Address.getInstance().getDefaultAddress();
		if (bean != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(bean.getProvince());
			sb.append(bean.getCity());
			sb.append(bean.getCounty());
			sb.append(bean.getDetail());
			String s = sb.toString();
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mRightTextLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// 性别设置
		mSexLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current choice is passed in ("1" for boy) so the dialog can open with it.
				mSexDialog.show(BOY.equals(mSexTv.getText().toString()) ? "1" : "0");
			}
		});

		// 昵称设置
		mNicknameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.show(UserSettingType.NICKNAME, mNicknameTv.getText().toString());
			}
		});

		// 手机号设置
		mPhoneLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.show(UserSettingType.PHONE, mPhoneTv.getText().toString());
			}
		});

		// 选取图片或者拍照
		mHeadLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTakePhotoLayout();
			}
		});

		// 取消
		mBlackView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideTakePhotoLayout();
			}
		});

		// 取消拍照
		mCancelTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideTakePhotoLayout();
			}
		});

		// 开始拍照
		mTakePhotoTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Makes sure the image directory exists and that the photo file is there as a
				// target for the camera. An IOException is only logged, and the camera is still
				// launched.
				getFilePath();
				mTakePhotoTempPath = AppConfig.TAKE_PHOTO_FILE_PATH;
				File file = new File(mTakePhotoTempPath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// With EXTRA_OUTPUT the camera writes the full photo to the file instead of
				// returning it in data, which is why onActivityResult reads mTakePhotoTempPath.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, TAKE_PHOTO_CODE);
				hideTakePhotoLayout();
			}
		});

		// 从本地相册中选择图片
		mSelectPhotoTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getFilePath();
				mTakePhotoTempPath = AppConfig.TAKE_PHOTO_FILE_PATH;
				File file = new File(mTakePhotoTempPath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The picked image comes back as data.getData() under SELECT_PHOTO_CODE.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, SELECT_PHOTO_CODE);
				hideTakePhotoLayout();
			}
		});

		// 返回
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private String getFilePath() {
		String path = AppConfig.IMAGE_FILE_PATH_NAME;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * Closes the soft keyboard using the overlay's window token, then reveals the sheet if it is
	 * hidden.
	 */
	private void showTakePhotoLayout() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mOutPhotoLayout, InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(mOutPhotoLayout.getWindowToken(), 0);
		}
		// INVISIBLE keeps the overlay in layout, so mPhotoLayout gets measured. The posted
		// runnable runs after that pass, so getMeasuredHeight is real. For example, a 300px sheet
		// starts 300px below its place and slides up over 600 ms.
		if (mOutPhotoLayout.getVisibility() == View.GONE) {
			mOutPhotoLayout.setVisibility(View.INVISIBLE);
			mOutPhotoLayout.post(new Runnable() {

				@Override
				public void run() {
					mOutPhotoLayout.setVisibility(View.VISIBLE);
					Animation animation = new TranslateAnimation(0.0F, 0.0F,
							mPhotoLayout.getMeasuredHeight(), 0.0F);
					animation.setDuration(600);
					mPhotoLayout.startAnimation(animation);
				}
			});
		}
	}

	/**
	 * Hides at once with no animation; does nothing if the overlay is not visible.
	 */
	private void hideTakePhotoLayout() {
		if (mOutPhotoLayout.getVisibility() == View.VISIBLE) {
			mOutPhotoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Every branch needs RESULT_OK, so a cancelled camera, gallery or crop does nothing. Camera
	 * and gallery results both go on to cropping, and a gallery result with null data stops here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == TAKE_PHOTO_CODE) {
			mUri = Uri.parse("file:///" + mTakePhotoTempPath);
			cutPicture(mUri);
		} else if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PHOTO_CODE) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			cutPicture(uri);
		} else if (resultCode == Activity.RESULT_OK && requestCode == CUT_PICTURE_CODE) {
			// On models whose name, with spaces removed and lowercased, starts with "lenovo", the
			// crop result must also carry a data URI. For example "Lenovo K5" becomes "lenovok5"
			// and sets the flag. On other models non-null data is enough.
			boolean lenovoFlag = false;
			String phoneModel = Build.MODEL.replace(" ", "");
			if (phoneModel.toLowerCase().startsWith("lenovo")) {
				lenovoFlag = true;
			}
			if (data != null && (!lenovoFlag || data.getData() != null)) {
				// Loads the cropped file written to mTakePhotoName by cutPicture into the head
				// image.
				new BitmapUtils().getBitMap(mTakePhotoName, mHeadImg, this);
			}
		}
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 200x200 and saved as JPEG at the
	 * fixed resource path. The result comes back under CUT_PICTURE_CODE.
	 */
	private void cutPicture(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// The path is reset from AppConfig here so that the file given to the crop and the file
		// read in onActivityResult are the same.
		mTakePhotoName = AppConfig.TAKE_PHOTO_RESOURCE_FILE_PATH;
		Uri uriTempFile = Uri.parse("file:///" + mTakePhotoName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, CUT_PICTURE_CODE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null) {
			mDialog.cancel();
		}
	}

	/**
	 * Types other than NICKNAME and PHONE are ignored.
	 */
	@Override
	public void infoSettingListener(UserSettingType type, String input) {
		if (type == UserSettingType.NICKNAME) {
			mNicknameTv.setText(input);
		} else if (type == UserSettingType.PHONE) {
			mPhoneTv.setText(input);
		}
	}

	/**
	 * Any value but "1", null included, shows the girl text.
	 */
	@Override
	public void sexSettingListener(String sexType) {
		if ("1".equals(sexType)) {
			mSexTv.setText(R.string.info_setting_sex_boy);
		} else {
			mSexTv.setText(R.string.info_setting_sex_girl);
		}
	}
}
