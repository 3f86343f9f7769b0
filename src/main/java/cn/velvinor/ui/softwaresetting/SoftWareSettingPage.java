/*
 * Builds the software-settings tab from an inflated layout and ties each control to a value in the
 * CloudSettings object it gets from CloudSyncManager2. The controls are the backup mode, hit,
 * shelf and cloud-update switches. Each setting has an init method that reads the saved value and
 * a refresh method that redraws the controls and writes the value back. Small listener classes
 * change the package-private fields and call those refresh methods. initView must fetch
 * cloudService before initViews runs, because every init method reads it.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.cloud.sync.BasePage;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.thememgr.ThemeManager;
import cn.velvinor.service.update2.UpdateManager;
import com.velvinor.cloud.CloudSettings;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.user.GrapeGridview;
import com.miverel.sunshinereader.logo.BookPaths;

public class SoftWareSettingPage extends BasePage {
    private CloudSettings cloudService = null;
    public GrapeGridview gridView = null;
    Context context = null;
    
    public static final String shelfCustomBgPath = BookPaths.coverCacheDir
            + "shelf_custom_bg.png";
 
    private static SoftWareSettingPage instance;
    
	private Button autoButton;
	private Button wifiButton;
	private Button manualButton;

	private boolean syncing = false;
	
	private TextView titleText;
	private TextView toggleText;
	TextView lastSyncText;
	private TextView modeText;

	/**
	 * Holds "auto", "wifi", "manual" or whatever getCloudOption returned; the mode listeners set
	 * it before calling refreshMode.
	 */
	String mode;
	
	private ImageButton shelfButton;
	private ImageButton cloudButton;
	private ImageButton hitButton;	
	private ImageView shelfOnIcon;
	private ImageView shelfOffIcon;
	private ImageView cloudOnIcon;
	private ImageView cloudOffIcon;	
	ImageView hitOnIcon;
	ImageView hitOffIcon;
	
	boolean shelfOpen;
	boolean cloudEnabled;
	boolean hitSwitch;	
	boolean dirty = false;
	
	/**
	 * Registered with CloudSyncManager2 in initView so that sync-status messages update
	 * lastSyncText.
	 */
	private Handler messageHandler = new CloudTimeHandler(this);

    public SoftWareSettingPage(Activity activity, Bundle bundle) {
        super(activity, bundle);
        context = activity;
        initView();
    }

    /**
     * toggleText must already be assigned, since refreshShelf writes to it; initViews looks it up
     * before calling this.
     */
    private void initShelf() {
        shelfOnIcon = (ImageView) findView(R.id.softwaresetting_shelf_open_on_iv);
        shelfOffIcon = (ImageView) findView(R.id.softwaresetting_shelf_open_off_iv);
        shelfButton = (ImageButton) findView(R.id.softwaresetting_shelf_open_but);
        
        shelfOpen = this.cloudService.isAuthority();
        refreshShelf();
    	
        shelfButton.setOnClickListener(new ShelfToggleListener(this));
    }

    /**
     * Every call, the first one included, writes shelfOpen back through setAuthority. The on-icon
     * background is reloaded from the theme each time.
     */
    final void refreshShelf() {
        shelfOnIcon.setBackgroundDrawable(ThemeManager.loadDrawable("setting_but_open.png"));
        if (shelfOpen) {
            shelfOnIcon.setVisibility(View.VISIBLE);
            shelfOffIcon.setVisibility(View.GONE);
            toggleText.setText(R.string.open);
        } else {
            shelfOnIcon.setVisibility(View.GONE);
            shelfOffIcon.setVisibility(View.VISIBLE);
            toggleText.setText(R.string.close);
        }
        
        this.cloudService.setAuthority(shelfOpen);
    }
    
    /**
     * With a null mode nothing changes and nothing is saved. Any other value is saved through
     * setCloudOption, but only the three known values highlight a button. Example: "wifi" gives
     * the wifi button the "down" color, gives the other two the "up" color, and shows the wifi
     * mode text.
     */
    final void refreshMode() {
		if (mode != null){
			if ("auto".equals(mode)) {
				autoButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_down"));		
				wifiButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_up"));	
				manualButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_up"));
				modeText.setText(R.string.setting_sunnada_cloud_bak_auto);
			} else if ("wifi".equals(mode)) {
				autoButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_up"));			
				wifiButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_down"));		
				manualButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_up"));
				modeText.setText(R.string.setting_sunnada_cloud_bak_wifi);	
			} else if ("manual".equals(mode)) {
				autoButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_up"));			
				wifiButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_up"));		
				manualButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_down"));
				modeText.setText(R.string.setting_sunnada_cloud_bak_manual);	
			}
			
			this.cloudService.setCloudOption(mode);
		}
	}
    
    private void initMode() {
		autoButton = (Button) findView(R.id.cloud_bar_auto_ub);
		wifiButton = (Button) findView(R.id.cloud_bar_wifi_ub);
		manualButton = (Button) findView(R.id.cloud_bar_manual_ub);
		modeText = (TextView) findView(R.id.cloud_bar_mode_text);
		
		// Sets a neutral color first, so the buttons keep it when the saved mode is null or
		// unknown and refreshMode highlights none.
		autoButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_title1"));			
	    wifiButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_title1"));			
	    manualButton.setTextColor(ThemeManager.readThemeValue("theme_text_common_title1"));
        
		autoButton.setOnClickListener(new AutoModeListener(this));
		wifiButton.setOnClickListener(new WifiModeListener(this));
		manualButton.setOnClickListener(new ManualModeListener(this));
		
		mode = this.cloudService.getCloudOption();
		refreshMode();
	}
	
	/**
	 * Keeps cloud settings and the "DeviceToken" preferences in step with hitSwitch.
	 */
	final void applyHit() {
		this.cloudService.setPushOption(hitSwitch);
		saveHitPrefs();
	}
	
    private void initHit() {
        hitOnIcon = (ImageView) findView(R.id.softwaresetting_hit_check_open_on_iv);
        hitOffIcon = (ImageView) findView(R.id.softwaresetting_hit_check_open_off_iv);
        hitButton = (ImageButton) findView(R.id.softwaresetting_hit_check_open_but);
    	
        hitButton.setOnClickListener(new HitToggleListener(this));
        
    	refreshHit();
    	// Run at creation, right after the saved value is read, so the preferences match cloud
    	// settings even if the user never touches the switch.
    	applyHit();
    }

    /**
     * Reloads hitSwitch from cloudService before redrawing, so it shows the saved value rather
     * than the field.
     */
    private void refreshHit() {
    	hitSwitch = cloudService.isPushOption();
    	
        hitOnIcon.setBackgroundDrawable(ThemeManager.loadDrawable("setting_but_open.png"));
        if (hitSwitch) {
        	hitOnIcon.setVisibility(View.VISIBLE);
            hitOffIcon.setVisibility(View.GONE);
        } else {
            hitOnIcon.setVisibility(View.GONE);
            hitOffIcon.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Turning the switch on writes showHit = 0 and isSendApp = 0. Turning it off writes only
	 * isSendApp = 1 and leaves showHit as it was. commit() writes synchronously.
	 */
	private void saveHitPrefs() {
		SharedPreferences prefs = activity.getSharedPreferences( "DeviceToken",  Context.MODE_PRIVATE);
		
		SharedPreferences.Editor edit = prefs.edit();
		
		if (hitSwitch) {//开启点亮
			edit.putInt("showHit", 0);		
			edit.putInt("isSendApp", new Integer(0));
			edit.commit();
		} else {   //关闭点亮
			edit.putInt("isSendApp", new Integer(1));
			edit.commit();
		}
	}

    private void initCloud() {
    	cloudButton = (ImageButton) findView(R.id.softwaresetting_cloud_check_open_but);    	
    	cloudOnIcon = (ImageView) findView(R.id.softwaresetting_cloud_check_open_on_iv);
    	cloudOffIcon = (ImageView) findView(R.id.softwaresetting_cloud_check_open_off_iv);
    	
    	// The cloud switch shows and edits the wifi-only update flag.
    	cloudEnabled = this.cloudService.isWifiUpdateOnly();
    	refreshCloud();
    	
    	cloudButton.setOnClickListener(new CloudToggleListener(this));
    }

    final void refreshCloud() {
        cloudOnIcon.setBackgroundDrawable(ThemeManager.loadDrawable("setting_but_open.png"));
        if (cloudEnabled) {
        	cloudOnIcon.setVisibility(View.VISIBLE);
        	cloudOffIcon.setVisibility(View.GONE);
        } else {
        	cloudOnIcon.setVisibility(View.GONE);
        	cloudOffIcon.setVisibility(View.VISIBLE);
        }        
        
        this.cloudService.setWifiUpdateOnly(cloudEnabled);
    }
    
    final void stopCloudService() {
    	UpdateManager.getInstance(context).stop();
    }
    
    /**
     * Registers with module 102, the module that CloudResultCallback checks, and passes the app
     * id, the app code and the update cache directory.
     */
    final void startCloudSync() {
	    CloudResultCallback callback = new CloudResultCallback(this);
        String updateAppId = InfoFacade.getAppId(activity);
        int updateSource = InfoFacade.getAppCode(activity);
        UpdateManager.getInstance(activity).registerConnectivityReceiver(
                102, updateAppId,updateSource, BookPaths.updateCacheDir, callback);
    }

    private void initViews() {	

		// The text views are looked up before the init calls below, because the refresh methods
		// write to them.
		titleText = (TextView) findView(R.id.softwaresetting_page_title);
		toggleText = (TextView) findView(R.id.setting_other_shelf_wrap_text);
		lastSyncText = (TextView) findView(R.id.softwaresetting_last_sync_text);
		findView(R.id.softwaresetting_skin_layout).setOnClickListener(new SkinClickListener(this));
		
		titleText.setTextColor(context.getResources().getColor(R.color.setting_page_title_textcolor));
		titleText.setBackgroundDrawable(ThemeManager.loadDrawable("title_bg.png"));

		initMode();
		initHit();
		initShelf();	
		initCloud();
    }

    @Override
    public void onHide() {
    }

    public void initView() {
        // The layout is inflated first, because the find calls in initViews come after it.
        rootView = (ViewGroup) View.inflate(activity, R.layout.softwaresetting_page, null);
        instance = this;
        this.cloudService = CloudSyncManager2.getInstance().getSettingSync();
        CloudSyncManager2.getInstance().setHandler(messageHandler);
		
		initViews();
		
		// Marks the page ready; TabController and TabPageListener call onHide only on pages that
		// are not ready.
		setReady(true);
    }
    
    @Override
    public void reloadTheme() {
        if (!getReady()){
        }
    }
}
