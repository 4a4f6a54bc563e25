/*
 * Abstract base for the app's screens: it inflates the subclass layout, binds optional
 * content-state views and sets up the toolbar, then after creation builds the navigation drawer
 * and its student account box. onCreate runs setContentView (which also locates the toolbar), then
 * view injection and network-change registration; onPostCreate then fills the drawer and account
 * box, so drawer setup relies on the layout already being set. Drawer clicks pass through
 * onNavDrawerItemClicked to goToNavDrawerItem, which starts the matching activity and, for most
 * items, finishes this one. The showLoading, showContent, showError and showEmpty methods switch
 * visibility among the injected views on the UI thread. A local broadcast hides the no-connection
 * snackbar, and logout clears stored data before returning to the login screen.
 */
package br.com.calvaria.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calvaria.MixpannelTracker;
import br.com.calvaria.R;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.Student;
import br.com.calvaria.utils.ImageUtils;
import br.com.calvaria.utils.NetworkUtils;
import br.com.calvaria.utils.OneSignalUtils;
import br.com.calvaria.utils.ParseUtils;
import br.com.calvaria.utils.PrefUtil;
import br.com.calvaria.utils.StudentUtils;
import br.com.calvaria.utils.UserUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.samples.apps.iosched.util.LogUtils;
import com.google.samples.apps.iosched.util.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base activity providing the toolbar, the navigation drawer with its account box and helpers for the content states.
 */
public abstract class BaseActivity extends AppCompatActivity {

	private static final String TAG = LogUtils.makeLogTag(BaseActivity.class);
	public static String FILTER_NETWORK_CHANGE_ON = "br.com.calvaria.FILTER_NETWORK_CHANGE_ON";
	private static final int HEADER_HIDE_ANIM_DURATION = 300;
	/**
	 * Duration of each animator step in the account box toggle; an expand or collapse chains two
	 * steps, so it takes 400 ms in total.
	 */
	private static final int ACCOUNT_BOX_EXPAND_ANIM_DURATION = 200;
	/**
	 * Created in onCreate; it posts the delayed launch after a drawer item is clicked.
	 */
	protected Handler mHandler;
	/**
	 * Holds the application context, not the activity, and is set in onCreate; toasts, the
	 * goActivity intents and image loading use it.
	 */
	protected Context context;
	/**
	 * Set in setupNavDrawer; it stays null when the layout has no drawer_layout, and in that case
	 * no drawer items are built.
	 */
	private DrawerLayout mDrawerLayout;
	// The list of navigation drawer items which are actionable.
	private ArrayList<Integer> mNavDrawerItems = new ArrayList<>();
	// symbolic items
	protected static final int NAVDRAWER_ITEM_INVALID = -1;
	protected static final int NAVDRAWER_ITEM_SEPARATOR = -2;
	/**
	 * The non-negative item ids double as indices into NAVDRAWER_TITLE_RES_ID and
	 * NAVDRAWER_ICON_RES_ID, e.g. NAVDRAWER_ITEM_SCORES = 4 picks navdrawer_item_scores and
	 * ic_drawer_no_05. The order of adds in populateNavDrawer, not these values, sets the order of
	 * the drawer rows.
	 */
	protected static final int NAVDRAWER_ITEM_EVENTS = 2;
	protected static final int NAVDRAWER_ITEM_NOTIFICATION = 1;
	protected static final int NAVDRAWER_ITEM_HOME = 0;
	protected static final int NAVDRAWER_ITEM_SCHEDULE = 3;
	protected static final int NAVDRAWER_ITEM_SCORES = 4;
	protected static final int NAVDRAWER_ITEM_FREQUENCY = 5;
	protected static final int NAVDRAWER_ITEM_PAYMENT = 6;
	protected static final int NAVDRAWER_ITEM_CREDENTIAL = 7;
	protected static final int NAVDRAWER_ITEM_LOGOUT = 8;
	/**
	 * Found by getActionBarToolbar, which the setContentView override calls, so it is already set
	 * (or still null) by the time onCreate checks it.
	 */
	private Toolbar mActionBarToolbar;
	// titles for navdrawer items (indices must correspond to the above)
	private static final int[] NAVDRAWER_TITLE_RES_ID = new int[]{
			R.string.navdrawer_item_home,
			R.string.navdrawer_item_notification,
			R.string.navdrawer_item_event,
			R.string.navdrawer_item_schedule,
			R.string.navdrawer_item_scores,
			R.string.navdrawer_item_freq,
			R.string.navdrawer_item_payment,
			R.string.navdrawer_item_credential,
			R.string.navdrawer_item_logout,
	};
	// icons for navdrawer items (indices must correspond to above array)
	private static final int[] NAVDRAWER_ICON_RES_ID = new int[]{
			R.drawable.ic_drawer_no_01, // home
			R.drawable.ic_drawer_no_02, // notification
			R.drawable.ic_drawer_no_03, // event
			R.drawable.ic_drawer_no_04, // schedule
			R.drawable.ic_drawer_no_05, // scores
			R.drawable.ic_drawer_no_06, // frequency
			R.drawable.ic_drawer_no_07, // payment
			R.drawable.ic_drawer_no_08, // credential
			R.drawable.ic_drawer_no_09, // logout
	};
	// whether the list of other students in the drawer is expanded
	private boolean mAccountBoxExpanded = false;
	// delay to launch nav drawer item, to allow close animation to play
	protected static final int NAVDRAWER_LAUNCH_DELAY = 250;
	// fade in and fade out durations for the main content when switching between different Activities of the app through the Nav Drawer
	protected static final int MAIN_CONTENT_FADEOUT_DURATION = 150;
	protected static final int MAIN_CONTENT_FADEIN_DURATION = 250;
	// views that correspond to each nav drawer item
	private View[] mNavDrawerItemViews = null;
	// SnackBars
	private Snackbar mSnackBar;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it hides the snackbar when
	 * FILTER_NETWORK_CHANGE_ON is broadcast locally.
	 */
	private NetworkChangeOnReceiver mNetworkChangeOnReceiver;
	/**
	 * Bound by ButterKnife.inject in onCreate; each binding is optional, so a layout lacking an ID
	 * leaves its field null. The state methods below act only when innerContentResponse and
	 * innerContent are both present.
	 */
	@Optional @InjectView(R.id.edu_inner_content_progress) ProgressBar 					progressBar;
	@Optional @InjectView(R.id.edu_inner_content)          View								innerContent;
	@Optional @InjectView(R.id.edu_inner_content_empty)    View 							innerContentEmpty;
	@Optional @InjectView(R.id.edu_inner_content_response) View 							innerContentResponse;
	@Optional @InjectView(R.id.edu_inner_content_error)    ImageView 						innerContentError;
	@Optional @InjectView(R.id.edu_content_empty_subtitle) TextView 					innerContentEmptySubtitle;
	/**
	 * Account box views, set in setupAccountBox; the toggle animation reads the list container's
	 * height and translation.
	 */
	private LinearLayout mAccountListContainer;
	private ViewGroup mDrawerItemsListContainer;
	private ImageView mExpandAccountBoxIndicator;

	/**
	 * Layout resource that onCreate inflates; each subclass supplies its own.
	 */
	protected abstract int getLayoutResource();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before ButterKnife.inject and the toolbar check, because the overridden
		// setContentView also locates the toolbar and injection searches the inflated views.
		setContentView(getLayoutResource());
		context = getApplicationContext();
		ButterKnife.inject(this);
		mHandler = new Handler();

		if (mActionBarToolbar != null) {
			setSupportActionBar(mActionBarToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Shows the indefinite no-connection bar at startup when offline; only the network
		// receiver or an explicit hide call removes it later.
		if (!NetworkUtils.isNetworkAvaliable(context)) {
			showNoConnectionSnackBar();
		}
		mNetworkChangeOnReceiver = new NetworkChangeOnReceiver();
		LocalBroadcastManager.getInstance(context).registerReceiver(mNetworkChangeOnReceiver, new IntentFilter(FILTER_NETWORK_CHANGE_ON));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Returns true only when both a user token and an active student id are stored and non-empty.
	 * StringUtils.isEmpty treats null and zero-length strings alike, so a missing value fails the
	 * check.
	 */
	protected boolean checkCurrentUser() {
		// hard user session validation
		boolean isValid = true;
		boolean hasActiveUser = false;
		boolean hasActiveStudent = false;

		if (!StringUtils.isEmpty(UserUtils.getToken(this))) {
			hasActiveUser = true;
		}

		if (!StringUtils.isEmpty(StudentUtils.getActiveStudentId(this))) {
			hasActiveStudent = true;
		}

		// both a token and an active student are required
		if (!hasActiveUser || !hasActiveStudent) {
			isValid = false;
		}

		return isValid;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver no longer holds this activity
		// once it is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mNetworkChangeOnReceiver);
		super.onDestroy();
	}

	/**
	 * Shows at most one snackbar: while mSnackBar is non-null, further calls do nothing. Because
	 * the bar is LENGTH_INDEFINITE, it stays until hideNoConnectionSnackBar dismisses it.
	 */
	public synchronized void showNoConnectionSnackBar() {
		if (mSnackBar == null) {
			// A layout without a toolbar anchors the snackbar to the content view.
			mSnackBar = Snackbar.make(mActionBarToolbar != null ? mActionBarToolbar : findViewById(android.R.id.content),
					R.string.edu_no_connection, Snackbar.LENGTH_INDEFINITE);
			mSnackBar.show();
		}
	}

	public void hideNoConnectionSnackBar() {
		// Clearing the field lets the next showNoConnectionSnackBar build a new bar; calling this
		// while no bar is shown does nothing.
		if (mSnackBar != null) {
			mSnackBar.dismiss();
			mSnackBar = null;
		}
	}

	public void hideActionBar() {
		mActionBarToolbar.setVisibility(View.GONE);
	}

	public void showActionBar() {
		mActionBarToolbar.setVisibility(View.VISIBLE);
	}

	protected void setActionBarIcon(int icon) {
		mActionBarToolbar.setNavigationIcon(icon);
	}

	/**
	 * Posts to the UI thread, so it may be called from a background callback. It shows the
	 * response container with the spinner and hides the content, error and empty views.
	 */
	public void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (innerContentResponse != null && innerContent != null) {
					innerContentResponse.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					innerContentError.setVisibility(View.GONE);
					innerContent.setVisibility(View.GONE);
					innerContentEmpty.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Hides the response container and its children so that only innerContent is visible.
	 */
	public void showContent() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (innerContentResponse != null && innerContent != null) {
					innerContentResponse.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					innerContentError.setVisibility(View.GONE);
					innerContent.setVisibility(View.VISIBLE);
					innerContentEmpty.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Shows the error image inside the response container and attaches onClickListener to it, e.g.
	 * to retry a request. errorMsg appears only as a debug toast.
	 */
	public void showError(final String errorMsg, final View.OnClickListener onClickListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (innerContentResponse != null && innerContent != null) {
					_debugToast(errorMsg);
					innerContentResponse.setVisibility(View.VISIBLE);
					innerContentError.setVisibility(View.VISIBLE);
					innerContentError.setOnClickListener(onClickListener);
					progressBar.setVisibility(View.GONE);
					innerContent.setVisibility(View.GONE);
					innerContentEmpty.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * subtitleResource must be a string resource id; it is set on the subtitle, and the empty view
	 * is shown together with the response container.
	 */
	public void showEmpty(final int subtitleResource) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (innerContentResponse != null && innerContent != null) {
					innerContentResponse.setVisibility(View.VISIBLE);
					innerContentEmpty.setVisibility(View.VISIBLE);
					innerContentEmptySubtitle.setText(subtitleResource);
					innerContentError.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					innerContent.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with Calligraphy so that views inflated by this activity get its
		// configured fonts.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * ------------------------------------------------------------------------------------------------------------------------------
	 * METHODS UTILS
	 * ------------------------------------------------------------------------------------------------------------------------------
	 **/
	public void _debugLog(final String messageLog) {
		// Logs at error level under a fixed tag in every build, unlike _debugToast.
		Log.e("_CALVARIA", messageLog);
	}

	public void _debugToast(final String message) {
		// Debug toasts appear only when MyApplication.DEBUG is set, and they are prefixed with
		// [DEBUG].
		if (MyApplication.DEBUG) {
			Toast.makeText(this.context, "[DEBUG] " + message, Toast.LENGTH_SHORT).show();
		}
	}

	public void _debugToast(final int resId) {
		_debugToast(getString(resId));
	}

	public void _releaseToast(final String message) {
		// Shown in every build, for the long duration.
		Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
	}

	public void _releaseToast(final int resId) {
		_releaseToast(getString(resId));
	}

	/**
	 * Delegates to the three-argument form with a null value, so no extra is added.
	 */
	public void goActivity(Class activity) {
		goActivity(activity, null, null);
	}

	public void goActivity(Class activity, int flags) {
		Intent intent = new Intent(this.context, activity);
		// Zero means no flags; any other value is added to the intent's flags.
		if (flags != 0) {
			intent.addFlags(flags);
		}
		startActivity(intent);
	}

	public <T extends Serializable> void goActivity(Class activity, String param, T value) {
		Intent intent = new Intent(this.context, activity);
		// An extra is stored only when its value is non-null; with a null value, param is ignored.
		if (value != null) {
			intent.putExtra(param, value);
		}
		startActivity(intent);
	}

	/**
	 * Each of the two extras is added on its own, only when its value is non-null.
	 */
	public <T extends Serializable, K extends Serializable> void goActivity(Class activity, String param1, T value1, String param2, K value2) {
		Intent intent = new Intent(this.context, activity);
		if (value1 != null) {
			intent.putExtra(param1, value1);
		}
		if (value2 != null) {
			intent.putExtra(param2, value2);
		}
		startActivity(intent);
	}

	public <T extends Serializable> void goActivityForResult(Class activity, int requestCode) {
		goActivityForResult(activity, requestCode, null, null);
	}

	/**
	 * Starts the activity for a result under requestCode; the extra follows the same null rule as
	 * goActivity.
	 */
	public <T extends Serializable> void goActivityForResult(Class activity, int requestCode, String param, T value) {
		Intent intent = new Intent(this.context, activity);
		if (value != null) {
			intent.putExtra(param, value);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * ------------------------------------------------------------------------------------------------------------------------------
	 * ToolBar NavigationDrawer Implementation
	 * ------------------------------------------------------------------------------------------------------------------------------
	 **/
	protected int getSelfNavDrawerItem() {
		// Subclasses return their own NAVDRAWER_ITEM_* value, which marks that row as selected in
		// the drawer and enables the account box toggle; the default matches no drawer item.
		return NAVDRAWER_ITEM_INVALID;
	}

	protected Toolbar getActionBarToolbar() {
		// Looks the toolbar up once and installs it as the support action bar; later calls return
		// the cached field.
		if (mActionBarToolbar == null) {
			mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
			if (mActionBarToolbar != null) {
				setSupportActionBar(mActionBarToolbar); // ActionBar initialization
			}
		}
		return mActionBarToolbar;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		getActionBarToolbar();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The drawer and account box are built here, after the subclass onCreate has run.
		// setupNavDrawer must come first because the account box toggle reads mDrawerLayout.
		setupNavDrawer();
		setupAccountBox();

		View mainContent = findViewById(R.id.main_content);
		if (mainContent != null) {
			// Starts transparent and fades in over MAIN_CONTENT_FADEIN_DURATION (250 ms), matching
			// the fade-out done before a drawer navigation.
			mainContent.setAlpha(0);
			mainContent.animate().alpha(1).setDuration(MAIN_CONTENT_FADEIN_DURATION);
		} else {
			LogUtils.LOGW(TAG, "No view with ID main_content to fade in.");
		}
	}

	private void setupNavDrawer() {
		getSelfNavDrawerItem();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Without a drawer_layout nothing below runs, so no drawer rows or drawer icon are set up.
		if (mDrawerLayout != null) {
			if (mActionBarToolbar != null) {
				// Replaces the up arrow enabled in onCreate with the drawer icon, which opens the
				// drawer on tap.
				mActionBarToolbar.setNavigationIcon(R.drawable.ic_drawer);
				mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDrawerLayout.openDrawer(Gravity.START);
					}
				});
			}
			mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
				}

				@Override
				public void onDrawerOpened(View drawerView) {
				}

				// Closing the drawer collapses an expanded account list, so the list starts
				// collapsed the next time the drawer opens.
				@Override
				public void onDrawerClosed(View drawerView) {
					if (mAccountBoxExpanded) {
						mAccountBoxExpanded = false;
						setupAccountBoxToggle();
					}
				}

				@Override
				public void onDrawerStateChanged(int newState) {
				}
			});
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START | Gravity.LEFT);
			populateNavDrawer();
			// Opens the drawer once on the first run; the stored flag keeps it closed on later
			// launches.
			if (!PrefUtil.isWelcomeDone(this)) {
				PrefUtil.markWelcomeDone(this);
				mDrawerLayout.openDrawer(Gravity.START);
			}
		}
	}

	/**
	 * The order of these adds is the order of the drawer rows, with the separator just above
	 * logout.
	 */
	private void populateNavDrawer() {
		mNavDrawerItems.add(NAVDRAWER_ITEM_HOME);
		mNavDrawerItems.add(NAVDRAWER_ITEM_NOTIFICATION);
		mNavDrawerItems.add(NAVDRAWER_ITEM_EVENTS);
		mNavDrawerItems.add(NAVDRAWER_ITEM_SCHEDULE);
		mNavDrawerItems.add(NAVDRAWER_ITEM_SCORES);
		mNavDrawerItems.add(NAVDRAWER_ITEM_FREQUENCY);
		mNavDrawerItems.add(NAVDRAWER_ITEM_PAYMENT);
		mNavDrawerItems.add(NAVDRAWER_ITEM_CREDENTIAL);
		mNavDrawerItems.add(NAVDRAWER_ITEM_SEPARATOR);
		mNavDrawerItems.add(NAVDRAWER_ITEM_LOGOUT);
		createNavDrawerItems();
	}

	private void createNavDrawerItems() {
		mDrawerItemsListContainer = (ViewGroup) findViewById(R.id.navdrawer_items_list);
		if (mDrawerItemsListContainer != null) {
			// Row views are kept in the same order as mNavDrawerItems, so setSelectedNavDrawerItem
			// can pair view i with item i.
			mNavDrawerItemViews = new View[mNavDrawerItems.size()];
			// Removes any rows already present before rebuilding.
			mDrawerItemsListContainer.removeAllViews();
			int i = 0;
			for (int itemId : mNavDrawerItems) {
				mNavDrawerItemViews[i] = makeNavDrawerItem(itemId, mDrawerItemsListContainer);
				mDrawerItemsListContainer.addView(mNavDrawerItemViews[i]);
				++i;
			}
			// Debug builds append plain text rows with build details below the items.
			if(MyApplication.DEBUG){
				mDrawerItemsListContainer.addView(makeDebugTextView(" -- DebugVersion -- "));
				mDrawerItemsListContainer.addView(makeDebugTextView(" version: 1.0.32"));
				mDrawerItemsListContainer.addView(makeDebugTextView(" applicationId: br.com.calvaria.sampleschool"));
				mDrawerItemsListContainer.addView(makeDebugTextView(" api: "+getResources().getString(R.string.app_api_dev)));
			}
		}
	}

	private TextView makeDebugTextView(String text){
		TextView textDebug = new TextView(BaseActivity.this);
		textDebug.setText(text);
		return textDebug;
	}

	private View makeNavDrawerItem(final int itemId, ViewGroup container) {
		// An item is drawn selected when it equals the value this activity returns from
		// getSelfNavDrawerItem.
		boolean selected = getSelfNavDrawerItem() == itemId;
		int layoutToInflate = 0;
		if (itemId == NAVDRAWER_ITEM_SEPARATOR) {
			layoutToInflate = R.layout.navdrawer_separator;
		} else {
			layoutToInflate = R.layout.navdrawer_item;
		}
		View view = getLayoutInflater().inflate(layoutToInflate, container, false);
		// Separators get no icon, title, colouring or click listener, and they are hidden from
		// accessibility services.
		if (itemId == NAVDRAWER_ITEM_SEPARATOR) {
			// we are done
			UIUtils.setAccessibilityIgnore(view);
			return view;
		}
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		// Ids outside the arrays give 0, which hides the icon below. For example,
		// NAVDRAWER_ITEM_HOME = 0 maps to navdrawer_item_home and ic_drawer_no_01.
		int iconId = itemId >= 0 && itemId < NAVDRAWER_ICON_RES_ID.length ? NAVDRAWER_ICON_RES_ID[itemId] : 0;
		int titleId = itemId >= 0 && itemId < NAVDRAWER_TITLE_RES_ID.length ? NAVDRAWER_TITLE_RES_ID[itemId] : 0;
		// set icon and text
		iconView.setVisibility(iconId > 0 ? View.VISIBLE : View.GONE);
		if (iconId > 0) {
			iconView.setImageResource(iconId);
		}
		titleView.setText(getString(titleId));
		formatNavDrawerItem(view, itemId, selected);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNavDrawerItemClicked(itemId);
			}
		});
		return view;
	}

	private void formatNavDrawerItem(View view, int itemId, boolean selected) {
		// Separator rows have no icon or title to colour.
		if (itemId == NAVDRAWER_ITEM_SEPARATOR) {
			// not applicable
			return;
		}
		ImageView iconView = (ImageView) view.findViewById(R.id.icon);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		// Selected rows use the selected colour for both the title and the icon; unselected rows
		// use separate colours for the title and the icon tint.
		titleView.setTextColor(selected ? getResources().getColor(R.color.edu_navdrawer_item_selected) : getResources().getColor(R.color.edu_navdrawer_item));
		iconView.setColorFilter(selected ? getResources().getColor(R.color.edu_navdrawer_item_selected) : getResources().getColor(R.color.edu_navdrawer_item_image));
	}

	private void onNavDrawerItemClicked(final int itemId) {
		// Item clicks are ignored while the account list is expanded over the items.
		if (mAccountBoxExpanded) {
			return;
		}
		// Choosing the current screen only closes the drawer.
		if (itemId == getSelfNavDrawerItem()) {
			mDrawerLayout.closeDrawer(Gravity.START);
			return;
		}
		// Special items start at once, without the delay, the highlight or the fade. The
		// credential item also does not finish this activity.
		if (isSpecialItem(itemId)) {
			goToNavDrawerItem(itemId);
		} else {
			// launch the target Activity after a short delay, to allow the close
			// animation to play
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goToNavDrawerItem(itemId);
				}
			}, NAVDRAWER_LAUNCH_DELAY);
			// change the active item on the list so the user can see the item changed
			setSelectedNavDrawerItem(itemId);
			// fade out the main content
			View mainContent = findViewById(R.id.main_content);
			// The 150 ms fade-out finishes within the 250 ms delay before the posted launch runs.
			if (mainContent != null) {
				mainContent.animate().alpha(0).setDuration(MAIN_CONTENT_FADEOUT_DURATION);
			}
		}
		// The close is requested in both branches; in the delayed branch, the close animation
		// plays during the 250 ms wait.
		mDrawerLayout.closeDrawer(Gravity.START);
	}

	/**
	 * Return <code>true</code> if <code>itemId</code> is a special item, e.g., an item that
	 * doesn't need its activity recreated, but instead needs custom handling when it is selected
	 * by the user.
	 */
	protected boolean isSpecialItem(int itemId) {
		// Only the credential item is special by default; subclasses can override this to add
		// more.
		return itemId == NAVDRAWER_ITEM_CREDENTIAL;
	}

	/**
	 * Launches the Activity corresponding to the selected nav drawer item.
	 */
	protected void goToNavDrawerItem(int item) {
		Intent intent;
		// Each branch records an analytics event before acting. Every activity branch except the
		// credential one finishes this activity, so going back from the credential screen returns
		// here. Separator, invalid and unknown ids do nothing.
		switch (item) {
			case NAVDRAWER_ITEM_CREDENTIAL:
				MyApplication.trackMixpanel(MixpannelTracker.MENU_CARTEIRINHA);
				intent = new Intent(this, CredentialActivity.class);
				startActivity(intent);
				break;
			case NAVDRAWER_ITEM_NOTIFICATION:
				MyApplication.trackMixpanel(MixpannelTracker.MENU_NOTIFICACOES);
				intent = new Intent(this, NotificationActivity.class);
				startActivity(intent);
				finish();
				break;
			case NAVDRAWER_ITEM_HOME:
				MyApplication.trackMixpanel(MixpannelTracker.MENU_HOME);
				intent = new Intent(this, HomeActivity.class);
				startActivity(intent);
				finish();
				break;
			case NAVDRAWER_ITEM_PAYMENT:
				MyApplication.trackMixpanel(MixpannelTracker.MENU_PAGAMENTOS);
				intent = new Intent(this, PaymentActivity.class);
				startActivity(intent);
				finish();
				break;
			case NAVDRAWER_ITEM_EVENTS:
				MyApplication.trackMixpanel(MixpannelTracker.MENU_EVENTOS);
				intent = new Intent(this, EventActivity.class);
				startActivity(intent);
				finish();
				break;
			case NAVDRAWER_ITEM_SCORES:
				MyApplication.trackMixpanel(MixpannelTracker.MENU_NOTAS);
				intent = new Intent(this, ScoresActivity.class);
				startActivity(intent);
				finish();
				break;
			case NAVDRAWER_ITEM_FREQUENCY:
				MyApplication.trackMixpanel(MixpannelTracker.MENU_FREQUENCIA);
				intent = new Intent(this, AttendanceActivity.class);
				startActivity(intent);
				finish();
				break;
			case NAVDRAWER_ITEM_SCHEDULE:
				MyApplication.trackMixpanel(MixpannelTracker.MENU_HORARIO);
				intent = new Intent(this, ScheduleActivity.class);
				startActivity(intent);
				finish();
				break;
			case NAVDRAWER_ITEM_LOGOUT:
				MyApplication.trackMixpanel(MixpannelTracker.LOGOUT);
				logout();
				break;
			default:
				break;
		}
	}

	private void setSelectedNavDrawerItem(int itemId) {
		// Recolours every row so that only the row for itemId appears selected; the size check
		// guards against the list and the array differing in length.
		if (mNavDrawerItemViews != null) {
			for (int i = 0; i < mNavDrawerItemViews.length; i++) {
				if (i < mNavDrawerItems.size()) {
					int thisItemId = mNavDrawerItems.get(i);
					formatNavDrawerItem(mNavDrawerItemViews[i], thisItemId, itemId == thisItemId);
				}
			}
		}
	}

	private void setupAccountBox() {
		mAccountListContainer = (LinearLayout) findViewById(R.id.account_list);
		// Layouts without an account list skip the account box entirely.
		if (mAccountListContainer == null) {
			return;
		}

		View chosenAccountView = findViewById(R.id.chosen_account_view);
		Student chosenStudent = StudentUtils.getActiveStudent(this);
		// With no active student, both the header and the list are hidden.
		if (chosenStudent == null) {
			chosenAccountView.setVisibility(View.GONE);
			mAccountListContainer.setVisibility(View.GONE);
			return;
		}

		chosenAccountView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the list laid out, so its height is available when the
		// toggle computes the slide offset.
		mAccountListContainer.setVisibility(View.INVISIBLE);

		final Student[] studentsArray = StudentUtils.getStudents(context);

		// Arrays.asList returns a fixed-size list whose remove throws, so it is copied into an
		// ArrayList first. remove then drops the first element equal to chosenStudent by
		// Student.equals, leaving only the other students.
		List<Student> students = new ArrayList<>(Arrays.asList(studentsArray));
		students.remove(chosenStudent);

		TextView nameTextView = (TextView) chosenAccountView.findViewById(R.id.profile_name_text);
		TextView classTextView = (TextView) chosenAccountView.findViewById(R.id.profile_class_text);
		ImageView profileImageView = (ImageView) chosenAccountView.findViewById(R.id.profile_image);
		mExpandAccountBoxIndicator = (ImageView) findViewById(R.id.expand_account_box_indicator);
		final String name = chosenStudent.getName();
		final String _class = chosenStudent.get_class();
		final String imageUrl = chosenStudent.getPhotoUrl();
		nameTextView.setText(name);
		classTextView.setText(_class);
		ImageUtils.load(context, imageUrl, R.drawable.edu_student_placeholder, profileImageView);

		// With a single student there is nothing to switch to, so the expand indicator, the list
		// and the shadow are hidden and the header stops responding to clicks.
		if (students.isEmpty()) {
			mExpandAccountBoxIndicator.setVisibility(View.GONE);
			mAccountListContainer.setVisibility(View.GONE);
			chosenAccountView.setEnabled(false);
			findViewById(R.id.navdrawer_shadow).setVisibility(View.INVISIBLE);
		} else {
			chosenAccountView.setEnabled(true);
			mExpandAccountBoxIndicator.setVisibility(View.VISIBLE);
			chosenAccountView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mAccountBoxExpanded = !mAccountBoxExpanded;
					setupAccountBoxToggle();
				}
			});
			// Applies the current collapsed state right away, driving the list and the shadow to
			// hidden.
			setupAccountBoxToggle();
			populateAccountList(students);
		}
	}

	private void setupAccountBoxToggle() {
		int selfItem = getSelfNavDrawerItem();
		// Does nothing unless the activity has a drawer and declares its own drawer item.
		if (mDrawerLayout != null && selfItem != NAVDRAWER_ITEM_INVALID) {
			mExpandAccountBoxIndicator.setImageResource(
					mAccountBoxExpanded ? R.drawable.ic_drawer_accounts_collapse : R.drawable.ic_drawer_accounts_expand);
			// The offset is a quarter of the list height, upward: a 400 px list gives -100.
			// Expanding from rest first moves the list there at alpha 0, so it can slide down into
			// place.
			final int hideTranslateY = -mAccountListContainer.getHeight() / 4;
			if (mAccountBoxExpanded && mAccountListContainer.getTranslationY() == 0) {
				mAccountListContainer.setAlpha(0);
				mAccountListContainer.setTranslationY(hideTranslateY);
			}
			final View accountShadow = findViewById(R.id.navdrawer_shadow);
			AnimatorSet set = new AnimatorSet();
			// Both end and cancel set the final visibility from mAccountBoxExpanded, so an
			// interrupted animation still leaves the views matching the flag.
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					accountShadow.setVisibility(mAccountBoxExpanded ? View.VISIBLE : View.INVISIBLE);
					mAccountListContainer.setVisibility(mAccountBoxExpanded ? View.VISIBLE : View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					onAnimationEnd(animation);
				}
			});
			// Expanding makes the views visible first, fades the shadow in, then fades and slides
			// the list to its rest position; each step lasts 200 ms.
			if (mAccountBoxExpanded) {
				mAccountListContainer.setVisibility(View.VISIBLE);
				accountShadow.setVisibility(View.VISIBLE);
				AnimatorSet subSet = new AnimatorSet();
				subSet.playTogether(
						ObjectAnimator.ofFloat(mAccountListContainer, View.ALPHA, 1).setDuration(
								ACCOUNT_BOX_EXPAND_ANIM_DURATION),
						ObjectAnimator.ofFloat(mAccountListContainer, View.TRANSLATION_Y, 0).setDuration(
								ACCOUNT_BOX_EXPAND_ANIM_DURATION));
				set.playSequentially(ObjectAnimator.ofFloat(accountShadow, View.ALPHA, 1).setDuration(
						ACCOUNT_BOX_EXPAND_ANIM_DURATION), subSet);
				set.start();
			} else {
				// Collapsing runs the same steps in reverse order: the list fades out and moves
				// up, then the shadow fades out.
				AnimatorSet subSet = new AnimatorSet();
				subSet.playTogether(
						ObjectAnimator.ofFloat(mAccountListContainer, View.ALPHA, 0).setDuration(
								ACCOUNT_BOX_EXPAND_ANIM_DURATION),
						ObjectAnimator.ofFloat(mAccountListContainer, View.TRANSLATION_Y, hideTranslateY)
								.setDuration(ACCOUNT_BOX_EXPAND_ANIM_DURATION));
				set.playSequentially(subSet,
						ObjectAnimator.ofFloat(accountShadow, View.ALPHA, 0)
								.setDuration(ACCOUNT_BOX_EXPAND_ANIM_DURATION));
				set.start();
			}
		}
	}

	private void populateAccountList(List<Student> students) {
		// The list is rebuilt from scratch each time, with one row for each student other than the
		// active one.
		mAccountListContainer.removeAllViews();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		for (Student student : students) {
			final String studentId = student.getId();
			final String name = student.getName();
			final String _class = student.get_class();
			final String imageUrl = student.getPhotoUrl();

			View itemView = layoutInflater.inflate(R.layout.item_student, mAccountListContainer, false);
			((TextView) itemView.findViewById(R.id.profile_name_text)).setText(name);
			((TextView) itemView.findViewById(R.id.profile_class_text)).setText(_class);
			ImageView imageProfile = (ImageView) itemView.findViewById(R.id.profile_image);
			ImageUtils.load(context, imageUrl, R.drawable.edu_student_placeholder, imageProfile);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogUtils.LOGD(TAG, "User requested switch to account: " + studentId);
					// Stores the new active student, then navigates home, which starts
					// HomeActivity and finishes this activity. The remaining calls collapse the
					// list, close the drawer and refresh the header for the new student.
					StudentUtils.setActiveStudent(BaseActivity.this, studentId);
					goToNavDrawerItem(NAVDRAWER_ITEM_HOME);
					onAccountChangeRequested();
					mAccountBoxExpanded = false;
					setupAccountBoxToggle();
					mDrawerLayout.closeDrawer(Gravity.START);
					setupAccountBox();
				}
			});
			mAccountListContainer.addView(itemView);
		}

	}

	protected void onAccountChangeRequested() {
		/* Override this if you need to do something when the user selects a different account
		 from the drawer. */
	}

	protected void logout() {
		// Stored data is cleared before the login screen starts, and finish removes this activity.
		clearAllStorageData();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void clearAllStorageData() {
		MyApplication.clearAllSharedPreference(context);

		//Facebook logout
		if (FacebookSdk.isInitialized()) {
			LoginManager.getInstance().logOut();
		}

		// clear the application cache
		try {
			// A failed cache eviction is reported to Crashlytics and does not stop the remaining
			// cleanup steps.
			MyApplication.getCache().evictAll();
		} catch (IOException e) {
			Crashlytics.logException(e);
		}

		// clear ImageLoader cache
		ImageLoader.getInstance().clearDiskCache();

		ParseUtils.clearDataInCurrentInstalation(context);
		OneSignalUtils.clearOneSignalCurrentInstalation(context);

		// Firebase logout
		FirebaseAuth.getInstance().signOut();
	}

	/**
	 * A non-static inner class, so it can reach this activity's snackbar. Any broadcast matching
	 * FILTER_NETWORK_CHANGE_ON hides the bar, and the intent's contents are not read.
	 */
	public class NetworkChangeOnReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			hideNoConnectionSnackBar();
		}
	}
}
