/*
 * Runs the splash launch: onCreate checks external storage, records install and deep-link events,
 * and starts copy_resource on a background thread. That thread moves resources from the old folder
 * on external storage into the app's external files folder while a progress dialog is shown. It
 * then copies the font, logo video and BGM assets and posts message 0. All UI work goes through
 * handler on the main thread: message 0 plays the logo video, and its completion (message 1000)
 * opens DivineComedyMain and finishes this activity. The other codes are progress (2000), show
 * dialog (3000), low space (4000) and storage error (105).
 */
package com.belrevex.divinecomedy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.AdX.tag.AdXConnect;
import com.kabam.wartune.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

public class DivineComedyLogin extends Activity
{

	public static final String TAG = "DivineComedyLogin";

	/**
	 * Set in onCreate and used as the Context by the handler and the download helpers; it refers
	 * to the most recently created instance.
	 */
	public static DivineComedyLogin myContext;
	public static boolean isSandbox = false;
	private RelativeLayout fl_logo_video;
	private VideoView videoView;
	public String  sPackageName;   
	public String  sd_path = "";
	/**
	 * Playback position in milliseconds, saved by onPause and restored by onRestart.
	 */
	int currpoint = 0;
	/**
	 * total and cur are doubles so cur / total in copyFolder is not integer division. total is the
	 * file count from getFolderNum, and cur is the number of files copied so far.
	 */
	private double total = 0;
	private double cur = 0;
	/**
	 * Set by copyFolder on any exception. After the copy it decides the stored completion flag and
	 * whether the old folder is deleted.
	 */
	private boolean copy_failed = false;
	ProgressDialog dialog = null;
	/**
	 * Handler code for a missing external files directory; the handler shows an alert and exits
	 * the process.
	 */
	private final int SYS_ERROR_CODE = 105;
	
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 

		super.onCreate(savedInstanceState);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		onNewIntent(getIntent());

		myContext = this;
		
		// Clears the message list kept by GcmIntentService, so the next notification starts a
		// fresh inbox count.
		GcmIntentService.resetMessageBox();		

		setContentView(R.layout.divinecomedy_login);
		// Builds the progress dialog without showing it, so dialog is non-null before any handler
		// message arrives. showDialog(0) later calls onCreateDialog again and replaces the field
		// with the dialog actually shown.
		onCreateDialog(0);
		
		fl_logo_video = findViewById(R.id.fl_logo_video);
		videoView = findViewById(R.id.logo_video_view);
		String fbApp = getString(R.string.facebook_app_id);
		SharedPreferences appPreferences = myContext.getSharedPreferences("appIntall", MODE_PRIVATE);
		String isAppIntalled = appPreferences.getString("isAppIntall", "unIntalled");
	
		// The "appIntall" preference tells the first launch from later ones: the first launch
		// stores "intalled" and passes false to AdXConnect, and later launches pass true.
		if(isAppIntalled.equals("unIntalled"))
		{
			AdXConnect.getAdXConnectInstance(this.getApplicationContext(),			
					false,0);
			SharedPreferences.Editor appEditor = appPreferences.edit();
			appEditor.putString("isAppIntall", "intalled");
			appEditor.commit();
		}
		else
		{
			AdXConnect.getAdXConnectInstance(this.getApplicationContext(),			
					true,0);
		}
		
		// external storage is required
		if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))  
		{
			// Without mounted storage nothing is copied, and the activity closes when the button
			// is pressed.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.tc_login_tip01));
			builder.setTitle(getString(R.string.tc_login_tip02));
			builder.setPositiveButton(getString(R.string.tc_login_tip03),new  DialogInterface.OnClickListener()   
			{  
				
			    public  void  onClick(DialogInterface dialog,  int  which) 
			    {  
			    	dialog.dismiss(); 
			    	finish();
			    } 
			});
			builder.create().show();
		}
		else
		{
			// Only a warning, so the launch goes on; copy_resource checks the same 800 threshold
			// again.
			if (ZipUtil.getAvailaleSize() < 800)
			{
				Toast.makeText(myContext, myContext.getString(R.string.tc_login_tip09), Toast.LENGTH_SHORT).show();
			}
			
			sPackageName = getApplicationInfo().packageName;			
			// Old resource folder <external storage>/<package>/data/, created here if missing;
			// sd_path below holds the same path.
			String sFileDirectory = ( Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator+ sPackageName+File.separator+"data"+File.separator);
			System.out.println("sFileDirectory=="+sFileDirectory);
			File f = new File(sFileDirectory);			
			if(!f.exists())
			{
				f.mkdirs();
			}
	
			Uri data = getIntent().getData();
			if(data != null) 
			{
				data.getScheme();
				data.getHost();
				// A deep link carrying a non-empty ADXID query parameter is reported as a
				// DeepLinkLaunch event.
				String recordFriendsId_encode = data.getQueryParameter("ADXID");
				if(recordFriendsId_encode != null && recordFriendsId_encode.length()>0)
				{
					AdXConnect.getAdXConnectEventInstance(this.getApplicationContext(),			
						"DeepLinkLaunch",recordFriendsId_encode,"");
				}	
			}	
			sd_path = Environment.getExternalStorageDirectory().getAbsolutePath() +  File.separator+  this.getApplicationInfo().packageName+File.separator+"data"+File.separator;
			// Runs on its own thread, so onCreate returns at once and handler messages drive the
			// rest of the launch.
			copy_resource();
		}
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Each call replaces the dialog field; the max of 100 matches the percentages copyFolder
		// sends.
		dialog = new ProgressDialog(this);
		
		dialog.setTitle(R.string.tc_login_tip02);
		dialog.setMessage(getString(R.string.loading_msg));
	    dialog.setIndeterminate(false);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.setMax(100);
	    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    dialog.setCancelable(true);
	    dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	
		return dialog;
    }
	/**
	 * Copies an asset only when path+fileName does not exist, so an existing file is kept whatever
	 * its size or content. Any exception is printed and swallowed, and a file cut short is
	 * deleted so that the next launch copies it again.
	 */
	private void copy_resource_to_sd(String path, String fileName)
	{
		File file = new File(path + fileName);
		boolean file_existed = file.exists();
		FileOutputStream fos = null;
		InputStream is = null;
		try 
		{
			if (!file_existed)
			{	
				fos = new FileOutputStream(file);                      
				is = getAssets().open(fileName);                
				byte[] buffer = new byte[20480];
				int len;
			
				while ((len = is.read(buffer)) != -1)
				   fos.write(buffer, 0, len);
			
				is.close();
				fos.flush();                    
				fos.close();                    
			}
		} 
		catch (Exception e) 
		{
		  e.printStackTrace();          
		  try { if (is != null) is.close(); if (fos != null) fos.close(); } catch (IOException e1) {}
		  if (!file_existed) file.delete();
		}              
	}
	
	 /**
	  * Counts regular files under folder_path recursively. Directories themselves add nothing,
	  * and a missing path gives 0. The result is the progress denominator for copyFolder.
	  */
	 public  long  getFolderNum(String folder_path) 
	 {
     	    long count = 0;
     	    try 
     	    {
	     	    File folder = new  File(folder_path);
	     	    if  ( ! folder.exists()) 
	     	    {
	     	    	count = 0;
	     	    }
	     	    else
	     	    {
	     	    	// If folder_path is a regular file, list() returns null and the resulting
	     	    	// exception is caught, so the result stays 0.
	     	    	String[] file = folder.list();
	     	    	int leng = file.length;
	     	    	for  ( int  i =  0 ; i < leng; i++)  {
	     	    		File temp =  null ;
	     	    		// Adds a separator only when folder_path lacks a trailing one, so both
	     	    		// ".../data/" and ".../data" give correct child paths.
	     	    		if (folder_path.endsWith(File.separator)) 
	     	    		{
	     	    			temp =  new  File(folder_path + file[i]);
	     	    		} 
	     	    		else  
	     	    		{
	     	    			temp =  new  File(folder_path + File.separator + file[i]);
	     	    		}
	         
	     	    		if  (temp.isFile()) 
	     	    		{
	     	    			count++;
	     	    		}
	     	    		else if  (temp.isDirectory()) 
	     	    		{
	     	    			// A subfolder adds its own file count; 3 files at the top and 5 in one
	     	    			// subfolder give 8.
	     	    			count += getFolderNum(temp.getAbsolutePath());
	     	    		}
	     	    	}
	     	    }              
     	    } 
     	    catch  (Exception e) 
     	    {
			System.out.println( "复制整个文件夹内容操作出错" );
			e.printStackTrace();
     	    }
     	    return  count; 
	 }
	 
	 /**
	  * Recursively copies oldPath into newPath, creating directories as needed; a missing oldPath
	  * copies nothing. Each copied file raises cur and posts message 2000 with a percentage. An
	  * exception stops the remaining entries of the directory being walked and sets copy_failed.
	  */
	 public  void  copyFolder(String oldPath, String newPath) 
	 {
	     	 FileInputStream input =  null;
	     	 FileOutputStream output =  null;
	     	 try 
	     	 {
	     	    File file_old = new  File(oldPath);
	     	    if  (file_old.exists()) 
	     	    {
	     	    	File file_new = new  File(newPath);
	     	    	if  ( ! file_new.exists()) 
	     	    	{
	     	    		file_new.mkdirs();
	     	    	}
	     	    	String[] file = file_old.list();
	     	    	
	     	    	for  ( int  i =  0 ; i < file.length; i++) 
	     	    	{
	     	    		File temp =  null ;
	     	    		if  (oldPath.endsWith(File.separator)) 
	     	    		{
	     	    			temp =  new  File(oldPath + file[i]);
	     	    		} 
	     	    		else  
	     	    		{
	     	    			temp =  new  File(oldPath + File.separator + file[i]);
	     	    		}
	
	     	    		if  (temp.isFile()) 
	     	    		{  
	     	    			input =  new  FileInputStream(temp);
	     	    			// Each file keeps its name under newPath and overwrites any existing
	     	    			// file there.
	     	    			output =  new  FileOutputStream(newPath + "/" + temp.getName());
	     	    			byte [] b =  new  byte [ 1024  *  5 ];
	     	    			int  len;
	     	    			while  (( len = input.read(b)) != - 1 ) 
	     	    			{
	     	    				output.write(b, 0 , len);
	     	    			}
	     	    			// Progress is the share of files done: with total 40, the tenth file
	     	    			// gives (10 / 40) * 100 = 25.
	     	    			cur++;
	     	    			int progress = (int) ( (cur / total) * 100);
	     	    			Message msg = new Message();
							msg.what = 2000;
							msg.obj = progress;
							handler.sendMessage(msg);
	     	    			output.flush();
	     	    			output.close();
	     	    			input.close();
	         
	     	    		}
	     	    		if  (temp.isDirectory()) 
	     	    		{
	     	    			// The nested call has its own catch, so a failure inside a subfolder
	     	    			// sets copy_failed but this loop goes on with the next entry.
	     	    			copyFolder(oldPath +  "/"  + file[i], newPath +  "/"  + file[i]);
	     	    		}
	     	    	}
	     	    }
	     	 } 
	     	 catch  (Exception e) 
	     	 {
	     		 System.out.println( "复制整个文件夹内容操作出错" );
	     		 e.printStackTrace();
	     		 copy_failed = true;
	     		 try { if (input != null) input.close(); if (output != null) output.close(); } catch (IOException e1) {}
	     	 }
	 }
	
	private void copy_resource()
	{
		Thread thread = new Thread(new Runnable() {
	        public void run()
	        {
	        	File sd_Path_File = new File(sd_path);
	        	
	        	String new_path;
	        	if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))  	
	        	{				
	        		// With little free space and the old folder present, the user gets the message
	        		// 4000 toast and MainJniHelper.deleteOldRecourceFolder runs. The migration
	        		// below needs more than 800, so it is skipped.
	        		if(ZipUtil.getAvailaleSize() < 800 && sd_Path_File.exists())
					{
	        			handler.sendEmptyMessage(4000);
	        			MainJniHelper.deleteOldRecourceFolder(DivineComedyLogin.this);		        			
					}
	        		File file_dir = getExternalFilesDir(null);
					// getExternalFilesDir(null) can return null when storage is not available; the
					// launch then stops with the SYS_ERROR_CODE alert.
					if(file_dir == null)
					{
			    		Log.e("cxl", "getExternalFilesDir(null) === " + file_dir);
			    		handler.sendEmptyMessage(SYS_ERROR_CODE);	
			    		return;
					}

        			// Target folder <external files dir>/data/, the same place show_video reads
        			// the logo video from.
        			new_path = file_dir.getAbsolutePath() +File.separator+"data"+File.separator;	        			
				    Log.d("cxl", "getExternalFilesDir(null) ===" + file_dir.getAbsolutePath());

		        	if(sd_Path_File.exists() && ZipUtil.getAvailaleSize() > 800)
		        	{
			        	SharedPreferences settings = getSharedPreferences("dc_login", MODE_PRIVATE);
			        	SharedPreferences.Editor editor = settings.edit();
			        	// The flag is set to true only when copyFolder succeeds. A copy cut short is
			        	// therefore redone on the next launch, after the partly filled target is
			        	// deleted.
			        	boolean is_rescouce_copy_end = settings.getBoolean("is_rescouce_copy_end", false);
			        	if(!is_rescouce_copy_end)
			        	{
			        		File data_file = new File(new_path);

			        		// Removes any partly filled target left by an earlier copy that was
			        		// cut short.
			        		if (data_file.exists())
			        			MainJniHelper.deleteFile(data_file);
			        		// Queued before any progress message, so the handler shows the dialog
			        		// before the first 2000 arrives.
			        		handler.sendEmptyMessage(3000);
				        	// Counted before copying because every progress message divides by it.
				        	total = getFolderNum(sd_path);
				        	copyFolder(sd_path, new_path);
				        	
				        	// A final 100 closes the dialog even when total was 0 and copyFolder
				        	// sent nothing.
				        	Message msg = new Message();
							msg.what = 2000;
							msg.obj = 100;
							handler.sendMessage(msg);
				        	editor.putBoolean("is_rescouce_copy_end", !copy_failed);
				        	editor.commit();
			        	}
			        	// Runs unless this launch's copy failed, so the old folder goes away once
			        	// migration is marked done.
			        	if (!copy_failed)
			        		MainJniHelper.deleteOldRecourceFolder(DivineComedyLogin.this);  
		        	}		        		        	
	        	}
	        	else
	        	{
	        		new_path = sd_path;
	        	}
	        	
	        	// In the mounted branch this folder may already exist; mkdir creates only the last
	        	// path level.
	        	File new_file = new File(new_path);
	        	if(!new_file.exists())
	        	{
	        		new_file.mkdir();
	        	}
	        	
	   	      	// Both assets are copied only when absent, so an existing font or video file is
	   	      	// kept.
	   	      	copy_resource_to_sd(new_path,"MSYH_kabam.hlf");
	   	      	copy_resource_to_sd(new_path,"logo_gaea.mp4");
	   	      	// The BGM assets are copied only when the BGM folder is absent; an existing folder
	   	      	// is left as it is.
	   	      	File bgm_folder = new File(new_path+"BGM");
	   	      	if (!bgm_folder.exists())
	   	      	{
	   		 		System.out.println("文件不存在");
	   		 		if (!new File(new_path+"BGM/601.mp3").exists() ||
	   		 			 !new File(new_path+"BGM/farm.mp3").exists()|| 
	   		 			 !new File(new_path+"BGM/BGM000.mp3").exists()|| 
	   		 			 !new File(new_path+"BGM/boss.mp3").exists()|| 
	   		 			 !new File(new_path+"BGM/innercity.mp3").exists())
	   		 		{
	   		 	        CopyAssets("BGM", new_path+"BGM");
	   		 	     System.out.println("文件拷贝成功");
	   		 		}

	   	      	}
	        	

	        	// Sent only after all copying has run, so the video is played once its file has
	        	// been written.
	        	handler.sendEmptyMessage(0);
	        }
		});
		thread.start();
	}
	
	/**
	 * Copies an assets folder into the given directory, recursing into subfolders.
	 * @param assetDir folder inside assets
	 * @param dir target directory
	 */
	private void CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			// If the asset list can't be read, nothing is created or copied.
			files = getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File mWorkingPath = new File(dir);
		// if this directory does not exists, make one.
		if (!mWorkingPath.exists()) {
			mWorkingPath.mkdirs();
		}

		for (int i = 0; i < files.length; i++) {
			InputStream in = null;
			OutputStream out = null;
			try {
				String fileName = files[i];
				// names without '.' are treated as folders
				if (!fileName.contains(".")) {
					if (0 == assetDir.length()) {
						CopyAssets(fileName, dir + fileName + "/");
					} else {
						CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
					}
					continue;
				}
				File outFile = new File(mWorkingPath, files[i]);
				// Unlike copy_resource_to_sd, this replaces an existing target file.
				if (outFile.exists())
					outFile.delete();
				if (0 != assetDir.length())
					in = getAssets().open(assetDir + "/" + files[i]);
				else
					in = getAssets().open(files[i]);
				out = new FileOutputStream(outFile);
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// A failure on one file is caught inside the loop, so the remaining files are
				// still copied.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				try { if (in != null) in.close(); if (out != null) out.close(); } catch (IOException e1) {}
			}
		}

	}


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every action falls through to the default handling; nothing is done here.
		switch(event.getAction())
		{
	        case MotionEvent.ACTION_DOWN:
	            break;  
	        case MotionEvent.ACTION_UP:
	        {
	        	break;
	        }
	        default:
	            break;
         }
         return super.onTouchEvent(event); 
	}
	
	private void start_main_activity()
	{	
		System.out.println("start_main_activity11");

		Intent i= new Intent(DivineComedyLogin.this,DivineComedyMain.class);
		startActivity(i);
		// finish() removes this activity, so Back from the main screen does not return to the
		// splash.
		finish();

	}

	@Override
	public void onNewIntent(Intent intent)
	{
		intent.getExtras();
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
    	if (videoView!=null)
    	{
    		videoView.pause();
        	currpoint = videoView.getCurrentPosition();
    	}
        super.onPause();
    }
	@Override
	protected void onRestart() {
		if (videoView!=null)
    	{
	        // Resumes the logo video from the position saved in onPause rather than from the
	        // start.
	        videoView.seekTo(currpoint);
	        videoView.start();
    	}
		super.onRestart();
	}

	private void show_video()
	{
		// Path of the copied logo video under Android/data/<package>/files/data/, the folder
		// copy_resource fills when storage is mounted.
		Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() +
				File.separator+ "Android" + File.separator + "data" + File.separator
				+ this.getApplicationInfo().packageName + File.separator + "files" + File.separator+  "data" + File.separator + "logo_gaea.mp4");

		// hidden, transparent media controls
		MediaController mc = new MediaController(this);
		mc.setVisibility(View.INVISIBLE);
		mc.setBackgroundColor(Color.TRANSPARENT);

		if (videoView!=null)
		{
			videoView.setMediaController(mc);
			videoView.setVideoURI(uri);
			videoView.start();
			videoView.requestFocus();
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
			  public void onCompletion(MediaPlayer mp) {
				  // Message 1000 is what moves the launch on to the main activity.
				  handler.sendEmptyMessage(1000);
			  }
		    });

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				Log.e(TAG,"arg0=="+arg0.toString()+"arg1=="+arg1+"arg2=="+arg2);
				// Returning false makes MediaPlayer call the completion listener, so a playback
				// error still leads to message 1000 and the main activity.
				return false;
			}
		});
		}
	}
	/**
	 * Created on the main thread with the activity, so handleMessage runs there; the copy thread
	 * posts to it instead of touching views.
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
					show_video();
					break;
				case 2000:
					if (dialog!=null && dialog.isShowing())
					{
						// msg.obj carries a boxed int percentage, and the dialog closes once it
						// reaches 100.
						dialog.setProgress((Integer) msg.obj);
						if ((Integer) msg.obj >= 100)
							dialog.dismiss();
					}
					break;
				case 1000:
					if (dialog!=null && dialog.isShowing())
					{
						dialog.setProgress(100);
						dialog.dismiss();
					}					
					start_main_activity();
					break;
				case 3000:
					showDialog(0);
					break;
				case SYS_ERROR_CODE:
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(DivineComedyLogin.this);
						builder.setMessage(getString(R.string.android_file_os_error));
						builder.setTitle(getString(R.string.tc_login_tip02));
						builder.setPositiveButton(getString(R.string.tc_login_tip03),new  DialogInterface.OnClickListener()   
						{
						    public  void  onClick(DialogInterface dialog,  int  which) 
						    { 	 
						    	dialog.dismiss();
						    	finish();
						    	// System.exit ends the whole process, not just this activity.
						    	System.exit(0);
						    } 
					    });
					    builder.create().show();
					}
	
					break;
				case 4000:
	            	Toast.makeText(myContext, myContext.getString(R.string.tc_login_tip08), Toast.LENGTH_SHORT).show();	            	
	            	break;
				default:
					break;
			}
		}
	};
	private void showDialog(Context mcontext, String titles, String mess, final String url,int type)
	{
		// The positive button downloads from url, and the negative button finishes the activity
		// and exits the process.
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(titles)
				.setMessage(mess)
				.setPositiveButton(getString(R.string.tc_login_tip06), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadData(url);//下载最新版本
					}
				})
				.setNegativeButton(getString(R.string.tc_login_tip07),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						System.exit(0);
						return;
					}
				}).create();

		alertDialog.show();
	}

	@Override
	protected void onDestroy()
	{
		System.out.println("login_ondestroy");
		super.onDestroy();
	}
	private void downloadData(String apkUrl)
	{
		// The zip goes to <external storage>/<package>/divineComedy_data.zip with mode 0.
		// downloadAPK below differs only in its file name and mode 1.
		donwLoadApk loadapk = donwLoadApk.getDownLoader(handler,myContext);
		loadapk.showdownLoad(apkUrl,Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator+sPackageName+File.separator+"divineComedy_data.zip" ,0);
	}

	private void downloadAPK(String apkUrl)
	{
		donwLoadApk loadapk = donwLoadApk.getDownLoader(handler,myContext);
		loadapk.showdownLoad(apkUrl,Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator+sPackageName+File.separator+"divineComedy.apk" ,1);
	}
}
