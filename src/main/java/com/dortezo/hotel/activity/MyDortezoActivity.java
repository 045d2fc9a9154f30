/*
 * Shows the logged-in user's account page and lets the user replace their profile picture. Each
 * time the screen starts, GetUserInfo fetches the profile through AsyncHttpClient, and loadingData
 * fills the text views and the head image from the stored UserInfoResponse. Tapping the head image
 * opens a chain of AlertDialogFragment dialogs that ends in doTakePhoto or doSelectPicture.
 * onActivityResult then makes sure the picture sits as one file in a per-package folder on
 * external storage. After that, loadPicture decodes it downsampled, shows it, caches it in
 * pageCache and uploads it with updateUserPic. The static folder and picFile fields are shared by
 * every step and need onCreate to have run first, and the upload uses the userCode that
 * loadingData stored.
 */
package com.dortezo.hotel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.UpdateUserRequest;
import com.dortezo.hotel.business.UpdateUserResponse;
import com.dortezo.hotel.business.UserInfoRequest;
import com.dortezo.hotel.business.UserInfoResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyDortezoActivity extends BaseActivity {
	
	/**
	 * Ids passed to AlertDialogFragment.newInstance to pick which dialog onCreateDialog builds;
	 * DIALOG_LOGOUT is also used as the options menu item id.
	 */
	private static final int DIALOG_LOGOUT = 24577;
	private static final int DIALOG_UPDATEINFO = 24578;
	private static final int DIALOG_SELECT_PIC = 24579;
	private TextView txtname;
	private TextView txtrzcount;
	private TextView txtwzfcount;
	private TextView txtredfee;
	private TextView txtyuer;
	private ImageView imghead;
	private Button logout_btn;
	
	private LinearLayout lineorder;
	private LinearLayout lineredfee;
	private LinearLayout linexianjin;
	private LinearLayout linefeedback;
	
	private UserInfoResponse response;
	private ImageManager imageManager;
	private ImageTagFactory imageTagFactory;
	
	//用于上传用户头像
	private String userCode;
	private static final String ANDROID_ROOT = "/Android/data/";
	public static final String SAVE_PATH_IN_SDCARD = "/user_head_pic/";
	public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	public static final String PICTURE_NAME = "headpic";
	
	/**
	 * Static so the static getImgeFileName can reach them; folder is assigned in onCreate, and
	 * picFile is null until getImgeFileName first runs.
	 */
	private static File folder;
	private static File picFile;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult to tell a camera
	 * result from a gallery pick.
	 */
	private static final int CAMERA_WITH_DATA = 4097;
	private static final int PHOTO_PICKED_WITH_DATA = 4098;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.my_dortezo_layout);
	    
	    //检查本地用户头像图片文件
	    folder = new File(SDCARD_ROOT_PATH+ANDROID_ROOT+getPackageName()+SAVE_PATH_IN_SDCARD);
	    if (!folder.exists()) {
	        folder.mkdirs();
	    } else{
	    	File[] fs = folder.listFiles();
			if(fs!=null && fs.length>0){
				for(File f : fs){
					f.delete();
				}
			}
	    }
	    
	    //设置订单提交红包为0
	    pageCache.setOrderPayRedMoney(0);
	    
	    
	    txtname = (TextView)findViewById(R.id.txtnewusername);
	    txtrzcount = (TextView)findViewById(R.id.txtrzcount);
	    txtwzfcount = (TextView)findViewById(R.id.txtwzfcount);
	    txtredfee = (TextView)findViewById(R.id.txtredfee);
	    txtyuer = (TextView)findViewById(R.id.txtyuer);
	    imghead = (ImageView)findViewById(R.id.imghead);
	    logout_btn = (Button)findViewById(R.id.logout_btn);
	    lineorder = (LinearLayout)findViewById(R.id.lineorder);
	    lineredfee = (LinearLayout)findViewById(R.id.lineredfee);
	    linexianjin = (LinearLayout)findViewById(R.id.linexianjin);
	    linefeedback = (LinearLayout)findViewById(R.id.linerfeedback);
	    linefeedback.setVisibility(View.GONE);
	    
	    lineorder.setOnClickListener(listener);
	    lineredfee.setOnClickListener(listener);
	    linexianjin.setOnClickListener(listener);
	    linefeedback.setOnClickListener(listener);
	    
	    imghead.setOnClickListener(updateListener);
	    
	    logout_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogFragment df = AlertDialogFragment.newInstance(DIALOG_LOGOUT);
				df.show(getSupportFragmentManager(), "logoutDialog");
			}
		});
	    
	    // onCreate goes on after launching IndexActivity; GetUserInfo checks the login state again
	    // and sends no request when logged out.
	    if (!DortezoApplication.isUserLogined()) {
			launchActivity(this, IndexActivity.class);
		}
	    
		imageManager = DortezoApplication.getImageLoader();
		imageTagFactory = DortezoApplication.getImageTagFactory(120, 120);
	    
	    getSupportActionBar().setBackgroundDrawable(
	    		getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
	    getSupportActionBar().setTitle(R.string.my_info_title);
	    getSupportActionBar().setIcon(R.drawable.icon_mysongguo);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	//点击用户头像
	private View.OnClickListener updateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialogFragment df = AlertDialogFragment.newInstance(DIALOG_UPDATEINFO);
			df.show(getSupportFragmentManager(), "updateinfoDialog");
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item id is DIALOG_LOGOUT, so onOptionsItemSelected can hand item.getItemId()
		// straight to AlertDialogFragment.newInstance.
		menu.add(Menu.NONE, DIALOG_LOGOUT, Menu.FIRST, R.string.quit)
		.setIcon(R.drawable.icon_logout)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
			case DIALOG_LOGOUT:
				AlertDialogFragment df = AlertDialogFragment.newInstance(item.getItemId());
				df.show(getSupportFragmentManager(), "logoutDialog");
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Keeps the dialog id in its arguments bundle rather than a field, so the FragmentManager can
     * rebuild the same dialog later; it reaches the host by casting getActivity().
     */
    public static class AlertDialogFragment extends DialogFragment {
        public static AlertDialogFragment newInstance(int id) {
            AlertDialogFragment frag = new AlertDialogFragment();
            Bundle args = new Bundle();
            args.putInt("id", id);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Assumes the fragment came from newInstance; any other id falls through to the
            // default DialogFragment dialog.
            int id = getArguments().getInt("id");
            switch (id) {
            case DIALOG_LOGOUT:
            	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.logout_alert);
                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            	((DortezoApplication)getActivity().getApplicationContext()).setLoginStatus(false, null);
                            	Intent intent = new Intent(getActivity(),IndexActivity.class);
								startActivity(intent);
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();               
                            }
                        });
                return builder.create();
            case DIALOG_UPDATEINFO:
                return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_update_user_info)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setItems(R.array.array_update_user, new DialogInterface.OnClickListener() {
                	@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the position of the tapped entry in R.array.array_update_user,
						// so the cases depend on that array's order.
						switch(which){
						case 0://修改照片
							AlertDialogFragment df = AlertDialogFragment.newInstance(DIALOG_SELECT_PIC);
							df.show(getActivity().getSupportFragmentManager(), "selectPicDialog");
							break;
						case 1://修改用户其它信息
							Intent intent = new Intent(getActivity(),UpdateUserInfoActivity.class);
							startActivity(intent);
							break;
						}
					}
				})
				.create();
            case DIALOG_SELECT_PIC:
            	AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
            	builder2.setTitle(R.string.title_update_user_pic);
            	builder2.setIcon(android.R.drawable.ic_dialog_info);
            	builder2.setItems(R.array.array_select_pic_type, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0://拍照
							 ((MyDortezoActivity)getActivity()).doTakePhoto();
							break;
						case 1://从图库中选择
							 ((MyDortezoActivity)getActivity()).doSelectPicture(); 
							break;
						}
					}
				});
            	return builder2.create();
            default:
                return super.onCreateDialog(savedInstanceState);
            }
        }
    }
	
	
	@Override
	protected void onStart() {
		// Runs on every start, not only the first, so coming back from UpdateUserInfoActivity or
		// the order screens reloads the counts and balances.
		super.onStart();
		//页面初始化的时候加载用户数据
		GetUserInfo();
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.lineorder)
			{
				launchActivity(MyDortezoActivity.this, MyOrderListActivity.class);
			}
			else if(id == R.id.lineredfee)
			{
				launchActivity(MyDortezoActivity.this, RedFeeActivity.class);
			}
			else if(id == R.id.linexianjin)
			{
				
			}
			else if(id == R.id.linerfeedback)
			{
				launchActivity(MyDortezoActivity.this, MyFeedBackListActivity.class);
			}
		}
	};
	
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		// A cancelled camera or gallery screen returns without touching the folder or the
		// displayed image.
		if (resultCode != RESULT_OK)  return;
		
		switch (requestCode) {
		case CAMERA_WITH_DATA://拍照
			// With storage mounted, doTakePhoto passed EXTRA_OUTPUT, so the camera already wrote
			// picFile and the image only needs loading. Otherwise the camera returns a small
			// bitmap under the "data" extra, which is written to picFile as JPEG at quality 99
			// first.
			if(hasSdcard()){
				loadPicture();
			}else {
				if (data == null) {
					return;
				}
				getImgeFileName();
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");//data是返回的数据，
				try {
					FileOutputStream fos = new FileOutputStream(picFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 99, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				loadPicture();
			}
			break;
		case PHOTO_PICKED_WITH_DATA://图库选择后
			// For a gallery pick, the returned URI is decoded downsampled into picFile, then
			// loadPicture shows and uploads it.
			if(data!=null){
				Uri selectedImageUri = data.getData();
				compressBitmap(selectedImageUri);
				loadPicture();
			}
			
			break;
		}
	}
	
	private void loadPicture(){
		// Takes files[0], which relies on getImgeFileName keeping only the single "headpic" file
		// in the folder.
		File[] files = folder.listFiles();
		if(files!=null && files.length>0){
			Bitmap bm = this.compressBitmap(files[0].getAbsolutePath());
			if(bm!=null){
				imghead.setImageBitmap(bm);
				// The bitmap is cached in pageCache as well as shown, and it is uploaded only when
				// decoding succeeded.
				pageCache.setHeadImage(bm);
				
				//开始上传头像
				updateUserPic(bm);
			}
		}
	}
	
	private void GetUserInfo() {
		// The progress dialog shown below is dismissed in loadingData on success, or in onFailed
		// or onCanceled.
		UserInfoRequest userInfoRequest =(UserInfoRequest)BusinessFactory.getRequestBeanById(24);
		if (DortezoApplication.isUserLogined()) {
			showProgressDialog(R.string.loading_get_user_info);
			LoginUserModel userModel = DortezoApplication.getUserInfo();
			userInfoRequest.setUid(userModel.getUid());
			userInfoRequest.setUserName(userModel.getLoginName());
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.excuteRequest(this, userInfoRequest, new ResponseHandler() {
				@Override
				public void onSuccess() {
					loadingData();//加载
				}
				@Override
				public void onFailed(String error) {
					dismissProgressDialog();
					showErrorDialog(R.string.get_user_info_failed);
				}	
				@Override
				public void onCanceled() {
					dismissProgressDialog();
				}
			});
		}
	}
	
	
	private void loadingData()
	{
		// The parsed reply is fetched from BusinessFactory by class name, not passed into the
		// callback; a null result shows a toast instead of filling the views.
		response = (UserInfoResponse) BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.UserInfoResponse");
		dismissProgressDialog();
		if (response != null) {
			userCode = response.getUserCode();
			String tName = response.getTrueName();
			// The display name falls back to the login name when the true name is null or empty.
			if(tName == null || "".equals(tName)){
				tName = response.getLoginName();
			}
			txtname.setText(tName);
			// Appending "" turns the counts into strings; passing an int to setText would be read
			// as a string resource id.
			txtrzcount.setText(response.getUnCheckCount()+"");
			txtwzfcount.setText(response.getUnPayCount()+"");
			txtredfee.setText(response.getSgMoney());
			txtyuer.setText(response.getMoney());
			
			// With an empty photo URL the ImageView keeps its layout image; otherwise the tag
			// built by the 120x120 tag factory tells the loader what to fetch into imghead.
			if(!response.getPhotoUrl().equalsIgnoreCase("")){
				imghead.setTag(imageTagFactory.build(response.getPhotoUrl()));
				imageManager.getLoader().load(imghead);
			}
			
			
		} else {
			Toast.makeText(this, R.string.get_weibo_info_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Deletes and recreates an empty "headpic" file so each capture or pick writes into a fresh
	 * file of the same name; a failed createNewFile is only printed.
	 */
	private static void getImgeFileName(){
		picFile = new File(folder,PICTURE_NAME);
		if(picFile.exists()){
			picFile.delete();
		}
		try {
			picFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	final void doTakePhoto() {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		getImgeFileName();
		
		// EXTRA_OUTPUT is set only when storage is mounted; without it the camera returns a
		// thumbnail bitmap, which onActivityResult saves itself.
		if (hasSdcard()) {
			 intent.putExtra("outputFormat", "JPEG");
			 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		}
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}
	
	public static boolean hasSdcard() {
		// True only for MEDIA_MOUNTED; a read-only mount or missing card gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
	}
	
	final void doSelectPicture() {
		getImgeFileName();
		try {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			i.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(picFile));
			i.putExtra("outputFormat","JPEG");
			startActivityForResult(Intent.createChooser(i, "选择图片"),PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes in two passes: the first reads only the size, then the longest side picks
	 * inSampleSize. Over 2400 gives 4, 1801 to 2400 gives 3, 1201 to 1800 gives 2, and anything
	 * else keeps the default of 1. For example, a 3264x2448 photo has a longest side of 3264, so
	 * it is sampled by 4 to about 816x612. BitmapFactory may round 3 down to 2.
	 */
	public Bitmap compressBitmap(String filePath){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opt);
		int mWidth = opt.outWidth; 
		int mHeight = opt.outHeight;
		int longestSide = Math.max(mWidth, mHeight);
		if(longestSide>2400)
		{
			opt.inSampleSize=4;
		}
		else if(longestSide>1800 && longestSide<=2400)
		{
			opt.inSampleSize=3;
		}
		else if(longestSide>1200 && longestSide<=1800)
		{
			opt.inSampleSize=2;
		}
		// Must be reset before the second decode, or decodeFile would again return null with only
		// the size filled in.
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, opt);
	}
	
	/**
	 * Uses the same size thresholds as the file version, but opens the URI stream twice, because
	 * the size-only pass uses up the first stream. The decoded image is re-encoded as JPEG at
	 * quality 99 into picFile. If the size pass fails, outWidth and outHeight stay -1 and no
	 * sampling is applied.
	 */
	private void compressBitmap(Uri originalUri){
		if (originalUri != null) {
			//获得uri对象之后，就可以获得bitmap对象，并进行相关处理
			ContentResolver resolver = this.getContentResolver();
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
    		opt.inJustDecodeBounds = true;
    		try {
				BitmapFactory.decodeStream(resolver.openInputStream(originalUri), null, opt);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    		int mWidth = opt.outWidth; 
    		int mHeight = opt.outHeight;
			int longestSide = Math.max(mWidth, mHeight);
			if(longestSide>2400)
			{
				opt.inSampleSize=4;
			}
			else if(longestSide>1800 && longestSide<=2400)
			{
				opt.inSampleSize=3;
			}
			else if(longestSide>1200 && longestSide<=1800)
			{
				opt.inSampleSize=2;
			}
			opt.inJustDecodeBounds = false;
			
			// Recreates picFile right before writing, so whatever the picker may have put there is
			// replaced by the compressed copy.
			getImgeFileName();
			Bitmap originalBitmap = null;
			try {
				originalBitmap = BitmapFactory.decodeStream(resolver.openInputStream(originalUri), null, opt);
				FileOutputStream fos = new FileOutputStream(picFile);
				if(originalBitmap != null){
					originalBitmap.compress(Bitmap.CompressFormat.JPEG, 99, fos);
					// The bitmap is recycled once written, since loadPicture decodes the file
					// again rather than reusing this object.
					originalBitmap.recycle();
					System.gc();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上传用户修改头像
	 */
	private void updateUserPic(final Bitmap bm){
		
		// Only the user code and picture carry data; email, mobile and name go as empty strings.
		// userCode comes from loadingData, so it is still null if the user info has not loaded
		// yet.
		UpdateUserRequest requset = (UpdateUserRequest)BusinessFactory.getRequestBeanById(32);
        requset.setEmail("");
        requset.setMobile("");
        requset.setName("");
        requset.setUserCode(userCode);
        requset.setPic(bm);
        AsyncHttpClient client = AsyncHttpClient.getInstance();
        client.excuteRequest(MyDortezoActivity.this, requset, new ResponseHandler() {
			@Override
			public void onSuccess() {
				UpdateUserResponse response = (UpdateUserResponse)BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.UpdateUserResponse");
				// A result of "T", in any case, counts as success and removes the local picFile;
				// any other result shows the server's notice text.
				if("T".equalsIgnoreCase(response.getResult())){
					if(picFile!=null){
						picFile.delete();
					}
					dismissProgressDialog();
					MyDortezoActivity.this.showErrorDialog(R.string.update_pic_successed);
				}else {
					dismissProgressDialog();
					MyDortezoActivity.this.showErrorDialog(response.getNotice());
				}
			}
			@Override
			public void onFailed(String error) {
				// The error text from AsyncHttpClient is shown as is.
				dismissProgressDialog();
				MyDortezoActivity.this.showErrorDialog(error);
			}
			@Override
			public void onCanceled() {
				dismissProgressDialog();
			}
        });
		
	}

}
