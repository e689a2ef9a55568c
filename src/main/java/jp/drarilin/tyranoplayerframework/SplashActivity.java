/*
 * Shows a splash layout, then after a five-second delay launches the activity whose class name
 * comes from the application's manifest meta-data and closes itself. onCreate schedules the launch
 * on a main-thread Handler, and onDestroy cancels it through that same handler. getJumpActivity
 * supplies the target class name to game_StartMainActivity, which builds the explicit intent.
 */
package jp.drarilin.tyranoplayerframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds before the game activity is launched, so 5000 gives five seconds.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 5000;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_3839);
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A Handler created here binds to the main looper, so the delayed launch runs on
                // the UI thread.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                	public void run() {
                		Log.d("SplashLauncherActivity", "Loading completed.");
                		game_StartMainActivity();
                	}
                }, SPLASH_DISPLAY_LENGTH);
            }
        });
	}
	@Override
	protected void onDestroy() {
		// A splash destroyed before the delay, e.g. by a rotation, must not start the game too.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed while the splash screen is shown
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}	
	
	/**
	 * Opens the asset at image_path, decodes it into a bitmap and sets it on the view, then closes
	 * the stream. Any exception is printed rather than thrown.
	 */
	public void getImageResource(String image_path, ImageView im_view){
		try {
			AssetManager as = getAssets();
			InputStream is = null;
			try {
				is = as.open(image_path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap image = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
			im_view.setImageBitmap(image);
			if (is != null) {
				is.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void reqPermissions(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestPermission(SplashActivity.this);
			}
		});
	}
	/**
	 * Builds an explicit ACTION_MAIN intent restricted to this package. If no target is
	 * configured, the method returns without finishing, so the splash stays on screen. If the
	 * class cannot be found, the splash finishes without launching anything.
	 */
	private void game_StartMainActivity() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.setPackage(getPackageName());
			String jumpActivity = getJumpActivity();
			if (jumpActivity == null) {
				return;
			}
			// Class.forName needs the fully qualified class name, so the meta-data value must
			// include its package.
			intent.setClass(SplashActivity.this, Class.forName(jumpActivity));
			// finish is called before startActivity, so the splash is not left on the back stack
			// behind the game.
			finish();
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			finish();
		}
	}
	/**
	 * Reads the launch target from the application's manifest meta-data. Returns null if the
	 * package lookup fails or the application declares no meta-data.
	 */
	private String getJumpActivity() {
		String strValue = null;
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				strValue = appInfo.metaData.getString("gameworks_jump_activity");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return strValue;
	}

	/**
	 * Posts the toast to the given activity's UI thread, so it can be called from any thread. A
	 * null activity or null text is ignored.
	 */
	private void showToast(Activity context, CharSequence text) {
		if (context == null || text == null) {
			return;
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Instance state is intentionally not saved
	}
	private void requestPermission(final Activity context){
	}
	public void showPermissionSettings(Context context){
		
	}
}
