/*
 * Lets a logged-in user attach pictures from the camera or gallery, fill in a hotel's name,
 * address, phone and description, and send them all to the server. Each picture is first written
 * as a file into a cache folder on external storage. reloadPictures then rebuilds both the
 * thumbnail strip and picList from whatever files that folder holds, so the folder decides what is
 * shown. Upload runs in two stages: the first picture goes alone, and the infoId in its response
 * is then attached to the remaining pictures and to the hotel info request. cropPictureFile is
 * shared between getImageFileName and onActivityResult and survives recreation through the saved
 * state.
 */
package com.dortezo.hotel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.FindHotelInfoRequest;
import com.dortezo.hotel.business.FindHotelInfoResponse;
import com.dortezo.hotel.business.FindHotelPicRequest;
import com.dortezo.hotel.business.FindHotelPicResponse;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.widget.StatefulButton;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UploadPicturesActivity extends BaseActivity {
	/**
	 * Joined in onCreate as external root + "/Android/data/" + package name + SAVE_PATH_IN_CACHE
	 * to form the picture folder path.
	 */
	private static final String ANDROID_ROOT = "/Android/data/";
	/**
	 * Dialog ids are stored in the fragment's arguments by newInstance and switched on in
	 * onCreateDialog.
	 */
	private static final int DIALOG_UPLOAD = 12289;
	private static final int DIALOG_SELECT_PIC = 12290;
	/**
	 * Request codes for startActivityForResult; doCropPhoto also uses PHOTO_PICKED_WITH_DATA, so a
	 * crop result is handled the same way as a gallery pick.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 4098; // 上传本地图片
	private static final int CAMERA_WITH_DATA = 4097;// 上传拍照图片
	public static final String SAVE_PATH_IN_CACHE = "/cache/pictures/";
	/**
	 * Stays null when external storage is not mounted; reloadPictures then shows no pictures and
	 * getImageFileName creates no file.
	 */
	private File picsFolder;
	private LinearLayout pictures;
	private Button addPicture;
	/**
	 * Thumbnail layout; its 8-pixel left margin is set in onCreate and is in raw pixels, not dp.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public static final String IMAGE_CAPTURE_NAME = "pictureTemp";
	private TextView pictureCount;
	private EditText hotelName;
	private EditText hotelAddress;
	private EditText hotelDesc;
	private EditText hotelTel;
	private LinearLayout.LayoutParams addPictureParams;
	/**
	 * Decoded thumbnails in the order listFiles returned their files; index 0 is the picture sent
	 * in the first upload stage.
	 */
	private ArrayList<Bitmap> picList;
	/**
	 * Server id returned for the first picture, which ties the later pictures and the hotel info
	 * to the same entry.
	 */
	private String infoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// For example, with package com.dortezo.hotel this yields <external
			// root>/Android/data/com.dortezo.hotel/cache/pictures/.
			String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + ANDROID_ROOT + getPackageName() + SAVE_PATH_IN_CACHE;
			picsFolder = new File(path);
			if (!picsFolder.exists()) {
				picsFolder.mkdirs();
			}
		}
		// Files left from an earlier visit are deleted, so the screen always starts with no
		// pictures; a screen restored from its saved state keeps them and the pending capture file.
		if (savedInstanceState != null && savedInstanceState.getString("cropPictureFile") != null) {
			// Restores the capture target so that a camera result arriving after the activity was
			// recreated still finds its file.
			cropPictureFile = new File(savedInstanceState.getString("cropPictureFile"));
		}
		if (picsFolder != null && savedInstanceState == null) {
			File files[] = picsFolder.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					f.delete();
				}
			}
		}
		setContentView(R.layout.upload_picture_content);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		picList = new ArrayList<Bitmap>();
		hotelName = (EditText) findViewById(R.id.hotel_name);
		hotelAddress = (EditText) findViewById(R.id.hotel_address);
		hotelTel = (EditText) findViewById(R.id.hotel_tel);
		hotelDesc = (EditText) findViewById(R.id.hotel_desc);
		pictures = (LinearLayout) findViewById(R.id.pictures);
		params.setMargins(8, 0, 0, 0);
		addPicture = new StatefulButton(this, R.drawable.bg_add_picture);
		addPicture.setOnClickListener(listener);
		pictureCount = (TextView) findViewById(R.id.text_picture_count);
		findViewById(R.id.upload).setOnClickListener(uploadListener);
		// Converts 100 dp to pixels for the square add button; on a display with density 2.0 this
		// gives 200 px.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm);
		addPictureParams = new LinearLayout.LayoutParams(width, width);
		addPictureParams.setMargins(8, 0, 0, 0);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_kzts);
		getSupportActionBar().setTitle("上传客栈");
		// Shows whatever files remain in the folder; after recreation these are the pictures added
		// before.
		reloadPictures();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 is the value onOptionsItemSelected matches to open MyHotelActivity.
		menu.add(1, 2, 0, "我上传的客栈").setIcon(R.drawable.add_picture).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 2) {
			launchActivity(this, MyHotelActivity.class);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Discards the current thumbnails and views, then decodes every file in the folder again.
	 * Files that fail to decode are skipped but left on disk. An example is the empty file created
	 * before a camera capture that was cancelled.
	 */
	public void reloadPictures() {
		if (picsFolder != null) {
			File[] files = picsFolder.listFiles();
			picList.clear();
			pictures.removeAllViews();
			if (files != null) {
				for (final File file : files) {
					final Bitmap bm = compressBitmap(file.getAbsolutePath());
					if (bm != null) {
						picList.add(bm);
						final View v = getLayoutInflater().inflate(R.layout.upload_pictrue_item, null);
						ImageView img = (ImageView) v.findViewById(R.id.image);
						img.setImageBitmap(bm);
						v.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v2) {
								// The file is deleted along with the view, so a later reload does
								// not bring the picture back. The add button is re-added if it had
								// been dropped because five pictures were showing.
								file.delete();
								picList.remove(bm);
								bm.recycle();
								pictures.removeView(v);
								pictureCount.setText(Integer.toString(picList.size()));
								if (addPicture.getParent() == null) {
									pictures.addView(addPicture, addPictureParams);
								}
							}
						});
						pictures.addView(v, params);
					}
				}
			}
		}
		pictureCount.setText(Integer.toString(picList.size()));
		// The add button is appended after the thumbnails only while fewer than five are shown; at
		// five or more it is left out.
		if (picList.size() < 5) {
			pictures.addView(addPicture, addPictureParams);
		}
	}

	private View.OnClickListener uploadListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The upload starts only after every check in checkValue passes.
			if (checkValue()) {
				uploadHotelPic();
			}
		}

	};
	/**
	 * Target file for the next camera capture or gallery copy; getImageFileName replaces it each
	 * time with a new file.
	 */
	private File cropPictureFile;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shows the two-item chooser whose handler calls doTakePhoto or doSelectPicture.
			AlertDialogFragment frag = AlertDialogFragment.newInstance(DIALOG_SELECT_PIC);
			frag.show(getSupportFragmentManager(), "selectPicDialog");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// With storage mounted, the camera wrote the full image into cropPictureFile
				// through EXTRA_OUTPUT; without it, only the small bitmap in the "data" extra is
				// available, and that is saved instead if a picture file could be made.
				if (hasSdcard()) {
					compressBitmap(cropPictureFile.getAbsolutePath());
					// The reload picks up the file the camera wrote.
					reloadPictures();
				} else if (data != null && cropPictureFile != null) {
					// The "data" extra carries only the camera's small preview bitmap.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(cropPictureFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 99, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					reloadPictures();
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				if (data != null) {
					Uri selectedImageUri = data.getData();
					// Copies the picked image into a new file in the picture folder, so it is
					// listed like a camera picture.
					compressBitmap(selectedImageUri);
					reloadPictures();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Decodes in two passes. The first pass reads only the bounds; the second decodes with a
	 * sample size chosen by the longest side: above 2400 gives 4, 1801 to 2400 gives 3, 1201 to
	 * 1800 gives 2, and anything else gives 1. For example, a 3264x2448 photo has a longest side
	 * of 3264 and is sampled by 4, to about 816x612.
	 */
	public Bitmap compressBitmap(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int sampleWidth = 1;
		// A file that cannot be decoded reports no size above 1200, so the sample size stays 1 and
		// the second decode returns null.
		int inSampleWidth = Math.max(opt.outWidth, opt.outHeight);
		if (inSampleWidth > 2400) {
			sampleWidth = 4;
		} else if ((inSampleWidth > 1800) && (inSampleWidth <= 2400)) {
			sampleWidth = 3;
		} else if ((inSampleWidth > 1200) && (inSampleWidth <= 1800)) {
			sampleWidth = 2;
		}
		opt.inSampleSize = sampleWidth;
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opt);
	}

	/**
	 * Applies the same sample thresholds as the path version. The stream is opened twice because
	 * the bounds pass consumes the first one. The decoded image is then written as a JPEG at
	 * quality 99 into a freshly named file.
	 */
	private void compressBitmap(Uri uri) {
		ContentResolver cr = getContentResolver();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		try {

			BitmapFactory.decodeStream(cr.openInputStream(uri), null, opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		int sampleWidth = 1;
		int inSampleWidth = Math.max(opt.outWidth, opt.outHeight);
		if (inSampleWidth > 2400) {
			sampleWidth = 4;
		}
		else if ((inSampleWidth > 1800) && (inSampleWidth <= 2400)) {
			sampleWidth = 3;
		} else if ((inSampleWidth > 1200) && (inSampleWidth <= 1800)) {
			sampleWidth = 2;
		}
		opt.inSampleSize = sampleWidth;
		opt.inJustDecodeBounds = false;
		// Creates the new destination file before writing, so a gallery pick never overwrites an
		// earlier picture.
		getImageFileName();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, opt);
			FileOutputStream fos = new FileOutputStream(cropPictureFile);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 99, fos);
				// Only the file is kept; reloadPictures decodes it again for display.
				bitmap.recycle();
				bitmap = null;
				System.gc();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		}
	}

	final void doSelectPicture() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_pic)), PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks a crop activity to crop the current capture file. The result returns under
	 * PHOTO_PICKED_WITH_DATA, so onActivityResult copies the returned data Uri into a new file.
	 */
	public void doCropPhoto() {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(cropPictureFile), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 800);
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Names the file pictureTemp-<current millis> inside the folder, so captures made at different
	 * milliseconds get distinct names. It creates the file empty and passes its path to
	 * pageCache.saveBitmapPath.
	 */
	private void getImageFileName() {
		if (picsFolder != null) {
			long time = System.currentTimeMillis();
			cropPictureFile = new File(picsFolder, IMAGE_CAPTURE_NAME + "-" + time);
			try {
				cropPictureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			pageCache.saveBitmapPath(cropPictureFile.getAbsolutePath());
		}
	}

	/**
	 * @Title: doTakePhoto
	 * @Description: 调用系统相机拍照
	 */
	final void doTakePhoto() {

		// The file is made before the camera starts so the camera can write the full-size image
		// into it. Without storage no EXTRA_OUTPUT is set, and the camera returns only a preview
		// bitmap.
		getImageFileName();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (cropPictureFile != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropPictureFile));
		}
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * Static with an empty constructor, so the framework can recreate it; the dialog id lives in
	 * its arguments and reaches the activity through getActivity.
	 */
	public static class AlertDialogFragment extends DialogFragment {
		public AlertDialogFragment() {
		}

		public static AlertDialogFragment newInstance(int id) {
			AlertDialogFragment frag = new AlertDialogFragment();
			Bundle args = new Bundle();
			args.putInt("id", id);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int id = getArguments().getInt("id");
			Dialog dialog;
			switch (id) {
			case DIALOG_UPLOAD:
				dialog = new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.alert).setMessage(R.string.upload_success).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming a successful upload opens MyHotelActivity and closes this
						// screen.
						Intent intent = new Intent(getActivity(), MyHotelActivity.class);
						startActivity(intent);
						getActivity().finish();
					}

				}).create();
				break;
			case DIALOG_SELECT_PIC:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("选择图片");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setItems(R.array.array_select_pic_type, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 takes a photo and index 1 picks from the gallery, following the
						// order of the array_select_pic_type items.
						switch (which) {
						case 0:
							((UploadPicturesActivity) getActivity()).doTakePhoto();
							break;
						case 1:
							((UploadPicturesActivity) getActivity()).doSelectPicture();
							break;
						}
					}
				});
				dialog = builder.create();
				break;
			default:
				// Unknown ids fall back to the default DialogFragment dialog.
				dialog = super.onCreateDialog(savedInstanceState);
				break;
			}
			return dialog;
		}
	}

	/**
	 * Checks in order: at least one picture, then name, phone and description, and stops at the
	 * first failure. Only an exactly empty string is rejected, so text made of spaces passes. The
	 * address is never checked.
	 */
	private boolean checkValue() {
		boolean valid = false;
		Resources res = getResources();
		if (picList.size() == 0) {
			showErrorDialog(R.string.alert_no_pic);
		} else {
			String name = hotelName.getText().toString();
			if ("".equals(name)) {
				hotelName.setError(res.getString(R.string.alert_no_hotel_name));
			} else {
				String tel = hotelTel.getText().toString();
				if ("".equals(tel)) {
					hotelTel.setError(res.getString(R.string.alert_no_hotel_tel));
				} else {
					String desc = hotelDesc.getText().toString();
					if ("".equals(desc)) {
						hotelDesc.setError(res.getString(R.string.alert_no_hotel_desc));
					} else {
						valid = true;
					}
				}
			}
		}
		return valid;
	}
	/**
	 * First upload stage: sends picture 0 as Base64 with an empty infoId, using request bean 25
	 * from BusinessFactory. The response is fetched from BusinessFactory by class name, not passed
	 * to the handler.
	 */
	private void uploadHotelPic() {
		showProgressDialog(R.string.upload_hotel);
		LoginUserModel userModel = DortezoApplication.getUserInfo();
		Bitmap bm = picList.get(0);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 60 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 60, baos);
		String picData = new String(Base64.encode(baos.toByteArray()));
		final AsyncHttpClient client = AsyncHttpClient.getInstance();
		final FindHotelPicRequest picRequest = (FindHotelPicRequest) BusinessFactory.getRequestBeanById(25);
		picRequest.setUserName(userModel.getLoginName());
		picRequest.setUid(userModel.getUid());
		picRequest.setInfoId("");
		picRequest.setPicData(picData);
		client.excuteRequest(this, picRequest, new ResponseHandler() {

			@Override
			public void onSuccess() {
				// Drops the large Base64 string once the request has been sent.
				picRequest.picData = null;
				dismissProgressDialog();
				FindHotelPicResponse reponse = (FindHotelPicResponse) BusinessFactory.getResponseBeanByName(FindHotelPicResponse.class.getName());
				// Only "F" counts as failure here; any other result moves on to the second stage.
				if ("F".equalsIgnoreCase(reponse.getResult())) {
					showErrorDialog(R.string.upload_pic_failed);
				} else {
					infoId = reponse.getInfoId();
					uploadHotelInfo();
				}
			}

			@Override
			public void onFailed(String error) {
				dismissProgressDialog();
				showErrorDialog(error);
			}

			@Override
			public void onCanceled() {
				dismissProgressDialog();
			}
		});
	}
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Second stage: pictures 1 onward are sent with infoId, and their handlers only drop the
	 * picture data. The info request is sent without waiting for those replies. With three
	 * pictures, picture 0 went in the first stage, pictures 1 and 2 go here, and then the info
	 * request follows. The progress dialog from the first stage stays visible until the info reply
	 * arrives.
	 */
	private void uploadHotelInfo() {
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		LoginUserModel userModel = DortezoApplication.getUserInfo();
		String picData;
		if (picList.size() > 1) {
			for (int i = 1; i < picList.size(); i++) {
				// Each picture needs its own request: the XML is built only when the request is sent.
				final FindHotelPicRequest picRequest = new FindHotelPicRequest();
				Bitmap bm = picList.get(i);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 60, baos);
				picData = new String(Base64.encode(baos.toByteArray()));
				picRequest.setUserName("");
				picRequest.setInfoId(infoId);
				picRequest.setPicData(picData);
				picRequest.setUid(userModel.getUid());
				client.excuteRequest(this, picRequest, new ResponseHandler() {

					@Override
					public void onSuccess() {
						picRequest.picData = null;
					}

					@Override
					public void onFailed(String error) {

					}

					@Override
					public void onCanceled() {

					}
				});
			}
		}
		// Request bean 9 is the hotel info request; it carries the same infoId as the pictures.
		FindHotelInfoRequest request = (FindHotelInfoRequest) BusinessFactory.getRequestBeanById(9);
		request.setHotelName(hotelName.getText().toString());
		request.setHotelAddress(hotelAddress.getText().toString());
		request.setHotelTel(hotelTel.getText().toString());
		request.setHotelDesc(hotelDesc.getText().toString());
		request.setInfoId(infoId);
		request.setUid(userModel.getUid());
		client.excuteRequest(this, request, new ResponseHandler() {

			@Override
			public void onSuccess() {
				dismissProgressDialog();
				FindHotelInfoResponse response = (FindHotelInfoResponse) BusinessFactory.getResponseBeanByName(FindHotelInfoResponse.class.getName());
				// Unlike the picture check, only "T" counts as success here; any other result
				// shows the server's notice.
				if ("T".equalsIgnoreCase(response.getResult())) {
					AlertDialogFragment frag = AlertDialogFragment.newInstance(DIALOG_UPLOAD);
					frag.show(getSupportFragmentManager(), "uploadfinishedDialog");
				} else {
					showErrorDialog(response.getNotice());
				}
			}

			@Override
			public void onFailed(String error) {
				dismissProgressDialog();
				showErrorDialog(error);
			}

			@Override
			public void onCanceled() {
				dismissProgressDialog();
			}
		});
	}
	/**
	 * Recycles every live bitmap and then drops the list. This happens only when the list is
	 * non-empty, so an empty list stays non-null.
	 */
	private void recycleBitmaps() {
		if (picList != null && picList.size() > 0) {
			for (Bitmap bmp : picList) {
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			picList.clear();
			picList = null;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the capture path so onCreate can restore it if the activity is recreated while the
		// camera is open.
		if (cropPictureFile != null) {
			outState.putString("cropPictureFile", cropPictureFile.getAbsolutePath());
		}
	}
	@Override
	protected void onDestroy() {
		recycleBitmaps();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Frees the bitmaps before the default back handling; the null check in recycleBitmaps
			// turns the later onDestroy call into a no-op.
			recycleBitmaps();
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
