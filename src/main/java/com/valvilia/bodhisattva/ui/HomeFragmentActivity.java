/*
 * Hosts the app's three main tabs in a FragmentTabHost and pushes extra fragments over them on a
 * back stack, hiding the tab bar while any are stacked. onCreate builds the tabs at once. About
 * 500 ms later it styles the window, installs a launcher shortcut once, and checks login status
 * and upgrades on a worker thread. showFragment and a back-stack listener share backStackLevel and
 * currentFragment to track which overlay is showing, and at the root onKeyDown closes the app only
 * after two back presses within five seconds. Picked or cropped photos come back through
 * onActivityResult and are rebroadcast as JPEG bytes.
 */
package com.valvilia.bodhisattva.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.caldenex.foundation.android.core.lang.Closure;
import com.caldenex.foundation.android.manager.UpgradeManager;
import com.caldenex.foundation.android.ui.view.dialog.SweetDialog;
import com.caldenex.foundation.android.utils.BitmapUtils;
import com.caldenex.foundation.android.utils.DeviceUtils;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.NameCardStore;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.service.SessionStore;
import com.valvilia.bodhisattva.share.ShareService;
import com.valvilia.bodhisattva.model.response.ActionResponse;
import com.valvilia.bodhisattva.model.response.UserStatusResponse;
import com.valvilia.bodhisattva.ui.activity.LoginActivity;
import com.valvilia.bodhisattva.ui.fragment.BaseFragment;
import com.valvilia.bodhisattva.ui.fragment.chat.ChatListFragment;
import com.valvilia.bodhisattva.ui.fragment.product.ProductListFragment;
import com.valvilia.bodhisattva.ui.fragment.setting.SettingFragment;
import com.valvilia.bodhisattva.utils.CalendarUtils;
import com.caldenex.foundation.android.utils.FileUtils;
import com.valvilia.bodhisattva.utils.PhotoUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

public class HomeFragmentActivity extends FragmentActivity {

    protected FragmentTabHost tabHost;

    /**
     * Back-stack depth recorded by showFragment; the listener compares it with the live entry
     * count to detect pops and lowers it by one each time it does.
     */
    private int backStackLevel;

    /**
     * Fragment last shown or returned to; every showFragment call sets it, and the back-stack
     * listener refreshes it after a pop.
     */
    private Fragment currentFragment;

    /**
     * These services are taken from the AppServices singleton when the activity object is
     * constructed, before onCreate runs.
     */
    protected SessionStore sessionManager = AppServices.getInstance().getCoreService();

    protected UpgradeManager upgradeManager = AppServices.getInstance().getUpgradeManager();

    protected PreferenceStore settings = AppServices.getInstance().getConfigService();

    protected ShareService dataStore = AppServices.getInstance().getDataStore();

    protected NameCardStore userManager = AppServices.getInstance().getAccountService();

    /**
     * Created on the main thread during construction, so runnables posted to it run on the UI
     * thread.
     */
    protected Handler handler = new Handler();

    /**
     * Time of the first back press at the root; 0 means no press is pending.
     */
    public long lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.scheduleStartupTasks();

        this.initViews();
    }

    private void scheduleStartupTasks() {
        // run the startup work after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applySystemBarStyle();
                createLauncherShortcut();
                checkLoginAndUpgrade();
            }
        }, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void applySystemBarStyle() {
        // Hands dataStore the activity together with the window's decor view.
        dataStore.init(this, (ViewGroup) getWindow().getDecorView());
    }

    private void checkLoginAndUpgrade() {
        // queryHomeInfo runs on a plain thread off the UI thread; anything that touches views is
        // sent back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                final UserStatusResponse userStatus = userManager.queryHomeInfo();
                if (userStatus.isSuccess()) {
                    // Another device holds the session, so a dialog tells the user. Confirming
                    // logs out, opens LoginActivity and dismisses the dialog, while this activity
                    // stays open.
                    if (userStatus.isLogonOtherDevice()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new com.caldenex.foundation.android.ui.view.dialog.SweetDialog(HomeFragmentActivity.this, 0).
                                        setTitleText(R.string.message_relogin).
                                        setConfirmClickListener(new SweetDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetDialog sDialog, int which) {
                                                userManager.logout();
                                                startActivity(new Intent(HomeFragmentActivity.this, LoginActivity.class));
                                                sDialog.dismiss();
                                            }
                                        }).show();
                            }
                        });

                    } else {
                        // Only when the user is logged in here is the server login time refreshed
                        // and the saved session resumed.
                        refreshLoginTimestamp();
                        restoreSession();
                    }
                }
                // This flag is read even when the status query failed. The thread has no Looper,
                // so one is prepared for the Handler, the check is posted 800 ms later, and
                // Looper.loop keeps the thread serving that queue.
                if (userStatus.isNeedUpgradeVersion()) {
                    Looper.prepare();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkUpgrade();
                        }
                    }, 800);
                    Looper.loop();
                }
            }

            private void restoreSession() {
				// The session is resumed only when a saved id exists; an empty or null value
				// leaves it untouched.
				final String ssid = settings.getUserMid().get();
				if(StringUtils.isNotEmpty(ssid)){
					sessionManager.resume(ssid);
				}
            }

            private void refreshLoginTimestamp() {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(HomeFragmentActivity.this.settings.getLastLoginTime().get());
                // When CalendarUtils.differ of now against the stored time is zero or more, the
                // server is told. On success the stored time becomes now plus one day, so a
                // success at 09:00 stores 09:00 of the next day.
                if (CalendarUtils.differ(new Date(), calendar.getTime()) >= 0) {
                    userManager.updateLastLoginTime(new Closure<ActionResponse>() {
                        @Override
                        public void execute(ActionResponse o) {
                            if (o.isSuccess()) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(new Date());
                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                                HomeFragmentActivity.this.settings.getLastLoginTime().set(calendar.getTimeInMillis());
                            }
                        }
                    });
                }
            }

            private void checkUpgrade(){
                // Starts a silent upgrade with the notification icon, an update descriptor address
                // and a download folder; its callback collapses the status bar.
                HomeFragmentActivity.this.upgradeManager.silenceUpgrade(HomeFragmentActivity.this, R.drawable.logo_notify, "http://update.example:7788/static/update/pocketUpdate.xml", "packetkobo/downloads", new Closure<Void>() {
                    @Override
                    public void execute(Void o) {
                        DeviceUtils.collapseStatusBar(HomeFragmentActivity.this);
                    }
                });
            }

        }.start();
    }

    public void createLauncherShortcut() {
        // The stored flag makes this run only while it is false. It is set before broadcasting, so
        // a broadcast the launcher ignores is not retried.
        Boolean isAppInited = settings.isShortcut().get();  //只创建一次
        if (!isAppInited) {
            settings.isShortcut().set(true);

            // the intent to start the SplashActivity when the shortcut is clicked
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setClassName(getApplicationContext(),
                    "com.valvilia.bodhisattva.ui.SplashActivity");
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Intent intent = new Intent();
            // Launcher broadcast that requests a home-screen shortcut; "duplicate" set to false
            // asks the launcher not to add a second copy.
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // The intent that asks the launcher to install the shortcut
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            String title = getResources().getString(R.string.app_name);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            Parcelable icon = Intent.ShortcutIconResource.fromContext(
                    getApplicationContext(), R.drawable.logo);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            intent.putExtra("duplicate", false);
            getApplicationContext().sendBroadcast(intent);
        }
    }

    private void initViews() {
        setContentView(R.layout.fragment_tabhost);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments and showFragment overlays share the realtabcontent container.
        tabHost.setup(this, this.getSupportFragmentManager(), R.id.realtabcontent);

		// The tabs must exist before handleLaunchExtras selects one by index.
		addTabs();
		handleLaunchExtras();
		registerBackStackListener();
    }

	private void handleLaunchExtras(){
		// Optional deep link. EXTRA_TARGET_TAB picks the tab, and EXTRA_TARGET_FRAGNAME names a
		// fragment class to push on top, which receives EXTRA_TARGET_SECONDARY_FRAGTAB in its
		// arguments.
		final String targetFragmentName = this.getIntentString("EXTRA_TARGET_FRAGNAME");
		final int secondaryTab = this.getIntentInt("EXTRA_TARGET_SECONDARY_FRAGTAB",0);
		int currentTab = this.getIntentInt("EXTRA_TARGET_TAB",0);
		this.setCurrentTab(currentTab);

		if (StringUtils.isNotBlank(targetFragmentName)) {
			// Posted so the push runs after initViews returns. A class name that fails to load or
			// to show throws, and the exception is printed and ignored, leaving the chosen tab
			// showing.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						final Class<?> fragClass = Class.forName(targetFragmentName);
						Bundle args = new Bundle();
						args.putInt("EXTRA_TARGET_SECONDARY_FRAGTAB",secondaryTab);
						showFragment((Class<? extends Fragment>) fragClass, targetFragmentName, args);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 10);
		}
	}

	private void addTabs(){
		// The call order sets the tab indexes: home 0, messages 1, settings 2, which is the index
		// hiddenTabMessageIcon(2) expects.
		addTab(R.drawable.bar_home_selector, this.getString(R.string.home_home), "TAB_HOME", ProductListFragment.class);
		addTab(R.drawable.bar_message_selector, this.getString(R.string.home_message), "TAB_MESSAGES", ChatListFragment.class);
		addTab(R.drawable.bar_settings_selector, getString(R.string.home_personal), "TAB_SETTINGS", SettingFragment.class);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabTag) {
				// Opening settings clears the first-ask flag in stored settings and hides the
				// badge, so addTab will not show it on later launches.
				if (StringUtils.equals(tabTag, "TAB_SETTINGS")) {
					settings.isFirstAskQuestion().set(false);
					hiddenTabMessageIcon(2);
				}
			}
		});
	}

    private void addTab(int tabIconResId, String tabTitle, String tabTag, Class tabFragment) {
        // Inflated without a parent because the tab host attaches it as the indicator.
        View view = getLayoutInflater().inflate(R.layout.tabitem, null);
		TextView itemText = (TextView) view.findViewById(R.id.tabitem);
		itemText.setText(tabTitle);

        // The tab icon and newmessage icon
        ImageView icon = (ImageView) view.findViewById(R.id.tabicon);
        ImageView newMsg = (ImageView) view.findViewById(R.id.newmsgicon);

        icon.setBackgroundResource(tabIconResId);

        // The new-message badge starts visible only on the settings tab, and only while the
        // first-ask flag is still set.
        if (StringUtils.equals(tabTag, "TAB_SETTINGS") && settings.isFirstAskQuestion().get()) {
            newMsg.setVisibility(View.VISIBLE);
        }

        tabHost.addTab(tabHost.newTabSpec(tabTag)
                .setIndicator(view), tabFragment, null);

    }

    public void hiddenTabMessageIcon(int tabIndex) {
		// getChildTabViewAt returns null for an index outside the tab range, so a bad index does
		// nothing.
		View tabView = tabHost.getTabWidget().getChildTabViewAt(tabIndex);
		if (tabView != null) {
			tabView.findViewById(R.id.newmsgicon).setVisibility(View.GONE);
		}
    }

    public void showTabMessageIcon(int tabIndex) {
		View tabView = tabHost.getTabWidget().getChildTabViewAt(tabIndex);
		if (tabView != null) {
			tabView.findViewById(R.id.newmsgicon).setVisibility(View.VISIBLE);
		}
    }

    public void setCurrentTab(int tabIndex) {
        tabHost.setCurrentTab(tabIndex);
    }

    /**
     * The class name serves as both fragment tag and back-stack name, so a second call finds the
     * existing instance.
     */
    public void changeFragment(final Class<? extends Fragment> fragmentClass) {
        showFragment(fragmentClass, fragmentClass.getName(), null);
    }

	private void registerBackStackListener(){
		final FragmentManager manager = getSupportFragmentManager();
		manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				int value = manager.getBackStackEntryCount();
				Fragment tmpFragment = manager.findFragmentById(R.id.realtabcontent);
				// A count below backStackLevel, or an empty stack, counts as a pop. The level goes
				// down by one, and the fragment now in realtabcontent becomes current and has
				// onResume called directly.
				if (backStackLevel > value || value == 0) {
					backStackLevel--;
					currentFragment = tmpFragment;
					currentFragment.onResume();
				}
				// The tab bar shows only at the root; any stacked overlay hides it.
				tabHost.setVisibility(manager.getBackStackEntryCount() > 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public void showFragment(final Class<? extends Fragment> fragmentClass, String name, Bundle args) {
		// execute stays true only when a fragment with this tag already exists; a new instance
		// clears it so the add branch runs.
		boolean execute = true;
		final FragmentManager fm = this.getSupportFragmentManager();

		Fragment fg = fm.findFragmentByTag(name);
		if (fg == null) {
			try {
				fg = Fragment.instantiate(this, fragmentClass.getName());
				fg.setArguments(new Bundle());
				execute = false;
			} catch (Exception ex) {
				ex.printStackTrace();
				execute = false;
			}
		}

		// Extra arguments are merged into the fragment's bundle, so a reused fragment keeps
		// earlier keys unless they are overwritten.
		if (args != null && !args.isEmpty()) {
			fg.getArguments().putAll(args);
		}

		final FragmentTransaction trans = fm.beginTransaction();

		// A new fragment is added over the content, pushed under its name and executed at once, so
		// the entry count already includes it. For example, from the root the count becomes 1, and
		// if currentFragment is of another class the level is set to 2.
		if (!fg.isAdded() && !execute) {
			trans.add(R.id.realtabcontent, fg, name);
			trans.addToBackStack(name);
			trans.commit();
			fm.executePendingTransactions();
			if (currentFragment != null) {
				if (!StringUtils.equals(currentFragment.getClass().getName(), name)) {
					backStackLevel = fm.getBackStackEntryCount() + 1;
				}
			}
			currentFragment = fg;
		} else {
			// An existing fragment is shown and the top back-stack entry is popped. popBackStack
			// is asynchronous, so the count read next still includes the entry being popped, and
			// the level is set one below it.
			trans.show(fg).commit();
			fm.popBackStack();
			backStackLevel = fm.getBackStackEntryCount() - 1;
			currentFragment = fg;
		}
	}


    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean result;
        // At the root, back first shows a toast and finishes only on a second press within 5 s.
        // Presses at 0 s and 3 s exit; presses at 0 s and 6 s just show the toast again.
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastBackPressTime > 5 * 1000) {
				ToastUtils.info(getString(R.string.message_exit_system_again));
				lastBackPressTime = System.currentTimeMillis();
			} else {
				lastBackPressTime = 0;
				finish();
			}
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Fragment fg = this.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			// With overlays stacked, a BaseFragment whose allowBackPress returns false consumes
			// the key; otherwise default handling takes it.
			if (fg instanceof BaseFragment) {
				BaseFragment bs = (BaseFragment) fg;
				result = !bs.allowBackPress();
				if(!result){
					result = super.onKeyDown(keyCode, event);
				}
			}else{
				result = super.onKeyDown(keyCode, event);
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
    }

	protected String getIntentString(final String key) {
		// Returns "" when the intent has no extras; with extras, a missing key gives whatever
		// Bundle.getString returns.
		String result = "";
		final Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			result = extras.getString(key);
		}
		return result;
	}

	protected int getIntentInt(final String key, int defaultValue) {
		// defaultValue is used only when the intent carries no extras at all.
		int result = defaultValue;
		final Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			result =  extras.getInt(key);
		}
		return result;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 returns a gallery pick, and request 2 returns a file path under "path". Both
        // end by broadcasting INTENT_RECEIVER_PICTURE with JPEG bytes at quality 90 in
        // EXTRA_PICTURE_GET.
        switch (requestCode) {
            // 相册
            case 0:
                if(data != null && resultCode == RESULT_OK && data.getData() != null) {
                    // Stops with a warning when external storage is not mounted, before any file
                    // path is read.
                    if(!FileUtils.isCardMounted()) {
                        ToastUtils.warn("SD卡不可用,请检查");
                        break;
                    }
                    Uri uri = data.getData();
                    // The picked Uri is resolved to a file path through the MediaStore DATA
                    // column.
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null) {
                        try {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                String picturePath = cursor.getString(column_index);
                                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                                // Images that PhotoUtils judges large go to cropping instead of
                                // being sent; smaller ones are auto-compressed and broadcast now.
                                if (PhotoUtils.bitmapIsLarge(bitmap)) {
                                    PhotoUtils.cropPhoto(HomeFragmentActivity.this,this, picturePath);
                                } else {
                                    bitmap = BitmapUtils.autoCompressImage(bitmap);
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                    byte[] b = stream.toByteArray();
                                    Intent iv = new Intent("INTENT_RECEIVER_PICTURE").putExtra("EXTRA_PICTURE_GET", b);
                                    sendBroadcast(iv);
                                }
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2:
                // The broadcast is skipped when the path is missing or the file does not decode.
                if(resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    if(path != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                            byte[] b = stream.toByteArray();

                            Intent iv = new Intent("INTENT_RECEIVER_PICTURE").putExtra("EXTRA_PICTURE_GET", b);
                            sendBroadcast(iv);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
