/*
 * Lets the user take a photo or choose one from the gallery, then returns a file path. In the
 * camera flow, takePhoto creates a target file and remembers photoPath, which survives activity
 * recreation through the saved state; onActivityResult then checks that file. In the gallery flow,
 * the returned content Uri is copied into the same photo directory, so the caller always gets a
 * plain path. Both flows end in returnPhoto; errors show a toast and keep the page open.
 */
package com.velneren.logistics.driver.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选一张图片，把本地文件路径返回给调用方。
 * 返回的 Intent 带回传入的 "msg"，并以 "url" 给出图片文件的绝对路径；取消时不返回数据。
 */
public class PhotoupActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_PICK_PHOTO = 2;

	private String msg;
	/** 拍照时相机写入的文件 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoup);
		msg = getIntent().getStringExtra("msg");
		if (savedInstanceState != null) {
			// 相机界面期间本页可能被回收，要记住照片路径
			photoPath = savedInstanceState.getString("photo_path");
		}
		findViewById(R.id.take_photo).setOnClickListener(this);
		findViewById(R.id.pick_photo).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", photoPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo:
			takePhoto();
			break;
		case R.id.pick_photo:
			pickPhoto();
			break;
		case R.id.cancel:
			// Cancel returns RESULT_CANCELED with no Intent, so the caller's data argument is
			// null.
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		// The millisecond timestamp keeps names distinct, so an earlier photo is not overwritten.
		File file = new File(getPhotoDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		photoPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
		// thumbnail in the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			// With no camera app, startActivityForResult throws ActivityNotFoundException, and the
			// page stays open.
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			startActivityForResult(intent, REQUEST_PICK_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			// 相机或相册里取消了，留在本页重新选择
			return;
		}
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			// RESULT_OK alone is not relied on: a missing or empty file has length 0 and shows the
			// failure toast instead.
			if (photoPath != null && new File(photoPath).length() > 0) {
				returnPhoto(photoPath);
			} else {
				Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUEST_PICK_PHOTO:
			// The gallery answers with a content Uri, which copyToLocal turns into a file path; no
			// data or no Uri counts as failure.
			String path = data == null || data.getData() == null ? null : copyToLocal(data.getData());
			if (path != null) {
				returnPhoto(path);
			} else {
				Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void returnPhoto(String path) {
		Intent intent = new Intent();
		// msg is echoed back unchanged, and is null if none was passed in.
		intent.putExtra("msg", msg);
		intent.putExtra("url", path);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 照片目录：外存卡上的 Util.BASEPATH；建不出来时用应用自己的外部文件目录，再不行用缓存目录
	 */
	private File getPhotoDir() {
		// Each candidate must be a usable directory before it is returned; the cache directory is
		// the last resort and is private to the app.
		Util.createPath();
		String sdPath = Util.getSDPath();
		if (sdPath != null) {
			File dir = new File(sdPath + Util.BASEPATH);
			if (dir.isDirectory() && dir.canWrite()) {
				return dir;
			}
		}
		// getExternalFilesDir returns null when external storage is unavailable, and mkdirs covers
		// a directory not yet created.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
			return dir;
		}
		return getCacheDir();
	}

	/**
	 * 把相册返回的内容复制成本地文件，返回其绝对路径；失败返回 null
	 */
	private String copyToLocal(Uri uri) {
		// The copy is given a .jpg name whatever the source format is.
		File file = new File(getPhotoDir(), "pick_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// openInputStream can return null; checking before the output stream is opened avoids
			// leaving an empty file behind.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			// A partial copy is deleted so no truncated image stays in the photo folder.
			file.delete();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
