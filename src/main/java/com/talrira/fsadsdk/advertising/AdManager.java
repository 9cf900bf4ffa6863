/*
 * Shows rotating banner ads inside this RelativeLayout, cycles interstitial providers, records
 * analytics page views and keeps startup counters in shared preferences. Callers chain the with...
 * methods, then call manage(), which sorts providers by a stored priority string, starts analytics
 * and runs ProviderLoader in the background to fetch fresh priorities and settings for the next
 * launch. Banner rotation uses one waiting thread that sleeps until the next provider is past
 * REFRESH_LIMIT, then posts to mHandler, which closes the old provider and creates the new one.
 * onResume, onPause and onDestroy start and stop rotation, analytics and the counters.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.Comparators.AdProviderComparator;
import com.talrira.fsadsdk.advertising.Comparators.InterstitialProviderComparator;
import com.talrira.fsadsdk.advertising.analytics.AnalyticsProviderFactory;
import com.talrira.fsadsdk.advertising.analytics.IAnalyticsProvider;
import com.talrira.fsadsdk.advertising.analytics.ITrackingStrategy;
import com.talrira.fsadsdk.advertising.analytics.NativeTrackingStrategy;
import com.talrira.fsadsdk.advertising.json.EmptyJsonResultContainer;
import com.talrira.fsadsdk.advertising.json.IResultContainer;
import com.talrira.fsadsdk.advertising.json.JsonResponseHandler;
import com.talrira.fsadsdk.advertising.json.SettingCollection;
import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialProvider;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * the manager view of the SDK. It runs in a RelativeLayout to display the ads in.
 * It's capable of showing interstitial and normal advertisement views.
 * 
 */
public class AdManager extends RelativeLayout {
	public static final String TAG = "fsad-sdk";
	static final String PREFS_NAME = "ADMANAGER_SETTINGS";
	private static String sdkVersion = "1.0";

	/**
	 * Static, so withMarketVariation changes it for every AdManager instance; it selects the
	 * default priorities, the platform name and whether rating prompts appear.
	 */
	private static int mMarketVariation = MarketVariation.GOOGLE_PLAY;

	/**
	 * Fallback priority string when nothing is stored; manage() replaces it with a country- and
	 * market-specific default before any read that happens there.
	 */
	static String DEFAULT_AD_PRIORITY = "madvertise=NOT_SET,mobfox=NOT_SET,admob=NOT_SET";
	/**
	 * Banner providers in display order; manage() replaces this list with a sorted one, so
	 * providers must be added before manage() runs.
	 */
	List<AdProvider> mAdProviders = new ArrayList<AdProvider>();
	List<InterstitialProvider>	mInterstitialProviders		= new ArrayList<InterstitialProvider>();

	Activity	  mActivity = null;
	/**
	 * Starts true, so a waiting thread in viewNextAd keeps sleeping until startAdView or enableAds
	 * clears it.
	 */
	private boolean mPaused = true;
	/**
	 * Set only by enableAds and cleared by disableAds; onResume restarts ad viewing only while it
	 * is true.
	 */
	private boolean mAdsEnabled = false;
	/**
	 * Bound to the looper of the constructing thread, normally the UI thread, so the posted
	 * runnables may touch views.
	 */
	final Handler mHandler = new Handler();
	final Runnable mOnViewNextAdvertiser = new Runnable() {
		public void run() {
			viewNextAdExecute();
		}
	};
	final Runnable mStartAdView = new Runnable() {
		public void run() {
			startAdViewInternal();
		}
	};
	
	//indicates if we enable the testing 
	private boolean TEST_MODE = false;

    //the unique ID given by the provider
	private String analyticsId = "";


	//the list of ad providers used in test mode
	private String testAdProviderList = "";

	/*
	 * After an advertisment has been used for the first time it cannot be reused until 60000 ms have passed
	*/
	final long REFRESH_LIMIT = 60000;

	/* Member variables */
	int mCurrentAdProviderIdx = 0;
	/**
	 * Index into mInterstitialProviders used by showInterstitial; wrapped back to 0 whenever it
	 * reaches the list size.
	 */
	int mCurrentAdInterstitialIdx = 0;
	AdProvider mCurrentProvider = null;
	LinkListener mLinkListener = null;
	private int analyticsProvider = 1;
	private IAnalyticsProvider mTracker = null;
	final int ACTION_SLEEP_30SEC = 0;
	final int ACTION_VIEW_NEXT_AD = 1;

	/**
	 * The one background thread waiting to show the next banner; volatile because it is cleared by
	 * that thread and by stopAdView while viewNextAd checks it. Interrupting it is how stopAdView
	 * cancels a pending switch.
	 */
	volatile Thread mWaitingThread = null;
	/**
	 * An AsyncTask can be executed only once, so manage(), which executes it, can run only once
	 * per AdManager.
	 */
	ProviderLoader	mProviderLoader = new ProviderLoader();
	boolean mReceivedPriorities = false;
	boolean mAdViewStarted = false;
	boolean	mPopupDialogsDisabled = false;
	CrossPromotionDialog mCrossPromotionDialog = null;
	AppRatingDialog mAppRatingDialog = null;
	
	private String baseAddress = "http://ads2.adcrest-server.example:3000/";
	private String mAdditionalRequestParams = "";
	/**
	 * Parsed startup response; null until getJsonFromServer parses a reply, and replaced by an
	 * empty container on a non-OK status. hasPromotions and getContainer read it.
	 */
	private IResultContainer container = null;
	private ITrackingStrategy trackingStrategy = null;

	/*
	 * used for startup/currentversion counter handling
	 */
	int mStartupCount = 0;
	/**
	 * Both counters are read in the constructor, refreshed by increaseStartupCounter and sent with
	 * the startup request.
	 */
	int mStartupCountWithCurrentVersion = 0;
	int mCurrentVersionCode = 0;
	private boolean reorderByServer = false;
	private boolean useAutomaticAskRating = true;
	
	/**
	 * AdUtils.logEnabled is static, so this turns on logging for all SDK code, not just this
	 * instance.
	 */
	public AdManager withLogging(){
		AdUtils.logEnabled = true;
		return this;
	}
	
	/**
	 * The provider gets a reference to this manager before it is queued; order of calls sets the
	 * order before sorting.
	 */
	public AdManager withAdProvider(AdProvider adProvider){
		adProvider.setAdManager(this);
		mAdProviders.add(adProvider);
		return this;
	}
	public AdManager withInterstitialProvider(InterstitialProvider adProvider){
		adProvider.setAdManager(this);
		this.mInterstitialProviders.add(adProvider);
		return this;
	}
	
	/**
	 * Writes the static field, so every instance uses the new variation.
	 */
	public AdManager withMarketVariation(int marketVariationId){
		mMarketVariation = marketVariationId;
		return this;
	}

	/**
	 * enables the testing mode.
	 */
	public AdManager inTestMode() {
		TEST_MODE = true;
		return this;
	}
	/**
	 * if true, the user is asked to rate the application automatically on resume.
	 * @param value
	 * @return
	 */
	public AdManager useAutomaticAskRating(boolean value) {
		this.useAutomaticAskRating = value;
		return this;
	}
	/**
	 * sets the testing mode. Note that this function also calls <b>inTestMode</b> underneath.
	 * 
	 * @param adProviderList
	 *            defines the ad provider list that the SDK should use. If the
	 *            adProviderList is an empty string, the provider list from
	 *            the preferences will still be used.
	 */
	public AdManager inTestMode(String adProviderList) {
		testAdProviderList = adProviderList;
		return inTestMode();
	}
	/**
	 * defines additional request parameters. This is useful if you want to send some custom identifiers to the start request.
	 * @param requestParams	
	 * @return
	 */
	public AdManager withRequestParameters(String requestParams){
		this.mAdditionalRequestParams = requestParams;
		return this;
	}
	
	/**
	 * A value already ending in a slash is kept; any other gets one appended, e.g. "api" becomes
	 * "api/", before the startup request URL is built from it.
	 */
	public AdManager withBaseServerAddress(String baseAddress){
		if (!baseAddress.endsWith("/")){
			baseAddress += "/";
		}
		this.baseAddress = baseAddress;
		AdUtils.log("Setting base server address to: "+this.baseAddress);
		return this;
	}
	/**
	 * sets the used analytics provider ( see {@link FSTrackingConsts} ) and an id string that can be used for the selected provider.
	 * @param providerIdString
	 * @param strategy defines the used tracking strategy. Send null or {@link NativeTrackingStrategy} for default tracking. Use your own implementation for custom usage.
	 * @return
	 */
	public AdManager withAnalyticsProvider(int analyticsProviderId, String providerIdString, ITrackingStrategy strategy){
		this.analyticsProvider = analyticsProviderId;
		this.analyticsId = providerIdString;
		if (strategy == null){
			trackingStrategy = new NativeTrackingStrategy();
		} else {
			trackingStrategy = strategy;
		}
		return this;
	}
	
	public int getStartUpCount(){
		return mStartupCount;
	}
	public int getStartCountWithVersion(){
		return mStartupCountWithCurrentVersion;
	}

	public String getAdditionalParameters() {
		return mAdditionalRequestParams;
		
	}

	public int getCurrentVersionCode() {
		return mCurrentVersionCode;
	}

	/**
	 * Any failure, including an out-of-range index when no interstitial providers were added, is
	 * logged and swallowed.
	 */
	public void showInterstitial(){
		try{
			AdUtils.log("calling show interstitial");
			mInterstitialProviders.get(this.mCurrentAdInterstitialIdx).show();
		}catch(Exception ex){
			AdUtils.log("Error showing interstitial: "+ex.getMessage());
		}
		
	}
	/**
	 * if activated, the AdManager reorders the interstitial providers based on the server response.
	 * @return
	 */
	public AdManager reorderInterstitials(){
		this.reorderByServer  = true;
		return this;
	}
	/**
	 * start advertising manager. We assume you call it after specifying the ad providers
	 */
	public void manage() {
		AdUtils.log("Using Adcrest SDK Version "+sdkVersion);
		DeviceCapabilities.detectCapabilities(mActivity);
		// Kept if the package lookup fails; mCurrentVersionCode then stays 0.
		String versionId = "VERSION_NA";
		try {
			PackageInfo pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			versionId = pi.versionCode+"/"+pi.versionName;
			mCurrentVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		//get country from device
		String country = mActivity.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
		DEFAULT_AD_PRIORITY = MarketVariation.getDefaultAdPriority(country, mMarketVariation);
		AdUtils.log("DEFAULT AD PRIORITY: " + DEFAULT_AD_PRIORITY);
		
		// fetch the last priority info from the local preference
		String providerPriorities = getPrefValueString(mActivity,"providerpriority", DEFAULT_AD_PRIORITY);

		// if testing mode is set, use the specified ad provider list. But if it
		// is empty, don't override the list.
		if (TEST_MODE && testAdProviderList.length() > 0)
			providerPriorities = testAdProviderList;
		
		AdProviderComparator comparator = new AdProviderComparator(providerPriorities);
		this.mAdProviders = comparator.sort(this.mAdProviders);

		// Interstitials keep their registration order unless reorderInterstitials() was called.
		if (reorderByServer){
			InterstitialProviderComparator interstitialComparator = new InterstitialProviderComparator(providerPriorities);
			this.mInterstitialProviders = interstitialComparator.sort(mInterstitialProviders);
		}
		
		// Analytics must start before trackPageView below, or the startup page view is dropped
		// because mTracker is null.
		startAnalyticsSession();
		mProviderLoader.execute(this);
		mAppRatingDialog = new AppRatingDialog(this, mMarketVariation);
		trackPageView("appStartup/"+versionId);
	}

	/**
	 * Creates a tracker only when none exists and an id was given, so repeated onResume calls
	 * don't open duplicate sessions; any failure leaves mTracker null, which trackPageView treats
	 * as no analytics.
	 */
	private void startAnalyticsSession() {
		try{
			if ((mTracker == null) && 
					(this.analyticsId.length() != 0)) {
				mTracker = AnalyticsProviderFactory.create(this.analyticsProvider, trackingStrategy);
				mTracker.startTracking(analyticsId, mActivity);	
			}

		}catch(Exception ex){
			mTracker = null;
		}
	}
	public String getBaseAddress(){
		return this.baseAddress;
	}

	/**
	 * mTracker is cleared even when stopTracking throws, so the next start creates a fresh
	 * tracker.
	 */
	private void stopAnalyticsSession() {
		try {
			if (mTracker != null) {
				mTracker.stopTracking();
				mTracker = null;
			}
		}catch(Exception ex){
			mTracker = null;
		}
	}

	/**
	 * starts advertising views
	 */
	public void startAdView() {
		if (!mAdViewStarted){
			mHandler.post(mStartAdView);
		}
		mPaused = false;
	}

	/**
	 * stops advertising views
	 */
	public void stopAdView(){
		if (mWaitingThread != null) {
			mWaitingThread.interrupt();
			mWaitingThread = null;
		}
		
		if (mCurrentProvider != null) {
			mCurrentProvider.adProviderClose();
			mCurrentProvider = null;
		}
		
		//reset all providers
		removeAllViews();
		for (AdProvider ad : mAdProviders) {
			ad.resetUsage();
		}
		
		mAdViewStarted = false;
	}

	/**
	 * Acts only when not paused; setting mPaused makes any waiting thread loop in its one-second
	 * sleep instead of posting the next ad.
	 */
	public void disableAds() {

		mAdsEnabled = false;
		if (!mPaused) {
			this.setVisibility(View.GONE);
			this.setEnabled(false);
			if (mCurrentProvider != null)
				mCurrentProvider.adPause();
			mPaused = true;
		}
	}

	/**
	 * Acts only when paused; startAdView already clears mPaused, and adResume then resumes the
	 * provider paused by disableAds.
	 */
	public void enableAds() {
		mAdsEnabled = true;

		if (mPaused) {
			this.setVisibility(View.VISIBLE);
			this.setEnabled(true);
			startAdView();
			
			if (mCurrentProvider != null)
				mCurrentProvider.adResume();
			mPaused = false;
		}
	}

	/**
	 * Runs on the handler thread. Example: with 3 providers the index becomes 2 and the thread's
	 * first (2 + 1) % 3 gives 0, the highest-priority provider. With no providers it is -1, but
	 * the thread returns before using it.
	 */
	private void startAdViewInternal(){
		synchronized(this){
			mAdViewStarted = true;
			mCurrentAdProviderIdx = mAdProviders.size() - 1;
			viewNextAd();
		}
		
	}

	/**
	 * constructor of the class.
	 * 
	 * @param activity
	 *            defines the Android Activity the SDK runs into.
	 * @param linkListener
	 *            the link listener used by the cross promotion dialog.
	 */
	public AdManager(Activity activity,LinkListener linkListener) {
		super(activity);

		mActivity = activity;
		mLinkListener = linkListener;
		
		//get the start up counter
		mStartupCount = AdManager.getPrefValueInt(mActivity,"startup_counter",0);
		mStartupCountWithCurrentVersion = AdManager.getPrefValueInt(mActivity,"startup_counter_currentversion",0);
	}

	public List<Reward> getPendingInstallRewards(){
		return Reward.getPendingInstallRewards(mActivity);
	}
	public void updateRewardsStatus(List<Reward> rewards){
		Reward.updateRewardsStatus(rewards, mActivity);
	}
	/**
	 * Runs on ProviderLoader's background thread. Tries the JSON startup request and falls back to
	 * the old endpoint when it yields null; a null result means no answer to onPostExecute. The
	 * country is passed as the locale returns it, not uppercased as in manage().
	 */
	String getAdProviderPriorities() {
		String priorities = null;

		try {
			// Get the country code
			String country = mActivity.getResources().getConfiguration().locale
					.getCountry();
			String packageName = mActivity.getPackageName();
			
			String platformName = MarketVariation.derivePlatformName(mMarketVariation);
			priorities = getJsonFromServer(packageName, country, String.valueOf(mCurrentVersionCode), platformName);
			
			//if the new server doesn't return a result, fall back to the old server
			AdUtils.log("Priorities are "+((priorities == null) ? "NULL" : priorities));
			if (priorities == null){
				priorities = getPrioritiesFromOldServer(packageName, country, String.valueOf(mCurrentVersionCode), platformName);	
			}
			
			AdUtils.log("Priority list: " + priorities);
			final AdManager manager = this;
			// Scheduled whenever no exception occurred, even if both requests returned null, so
			// reward checks and the cross-promotion dialog still run on the UI thread.
			getActivity().runOnUiThread(new Runnable(){
				public void run(){
					updatePendingRewards();
					mCrossPromotionDialog = new CrossPromotionDialog(manager,mLinkListener);
					
					// The counter is read from preferences, not mStartupCount, so it includes the
					// increment increaseStartupCounter stored, which the field lacks.
					mCrossPromotionDialog.execute(10000L, AdManager.getPrefValueInt(manager.getActivity(), "startup_counter",0));	
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			priorities = null;
		}

		return priorities;
	}

	/**
	 * False when no response was parsed or when reading the promotions throws.
	 */
	public boolean hasPromotions(){
		boolean ret = false;
		try{
			if (container != null){
				ret = container.getPromotions().hasPromotions();		
			}
		}catch (Exception ex){
			
		}
		return ret;
	}
	/**
	 * Reads settings saved by saveSettingsFromContainer and adds a pending reward only when the
	 * flag is 1, target and positive amount are set, and the target isn't installed. Example:
	 * target "a.b" reads key "reward.install.a.b.amount".
	 */
	private void updatePendingRewards(){
		int rewardInstallState = ApplicationSettings.getValueInt(mActivity.getApplicationContext(), "reward.install.on", 0);
		String rewardInstallTarget = ApplicationSettings.getValueString(mActivity.getApplicationContext(), "reward.install.package", null);
		int rewardInstallAmount = ApplicationSettings.getValueInt(mActivity.getApplicationContext(), "reward.install."+rewardInstallTarget+".amount", 0);
		
		if (rewardInstallState == 1){
			if ((rewardInstallTarget != null) && (!rewardInstallTarget.equals("")) && (rewardInstallAmount > 0)){
				if (!isPackageInstalled(rewardInstallTarget)){
					Reward.addPendingReward(rewardInstallTarget, rewardInstallAmount, this.mActivity);
				}
			}
		}
	}
	/**
	 * Only the first body line is parsed as JSON. A non-OK status sets an empty container and
	 * returns null; any exception returns null. Settings are saved before the priority list is
	 * returned, and the finally block shuts the client down on every path.
	 */
	private String getJsonFromServer(String packageName, String country, String version, String platformName) {
		
		String priorityList = null;
		
		String requestUrl = ApiHelper.getStartUpRequestUrl(this.baseAddress, packageName, country, version, platformName, mStartupCount, mStartupCountWithCurrentVersion, this.getAdditionalParameters());
		AdUtils.log("Starting request = "+requestUrl);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
		    URI url = new URI(requestUrl);
		    HttpGet getMethod = new HttpGet(url);
		    HttpResponse response = client.execute(getMethod);
		    AdUtils.log("Response code is "+response.getStatusLine().getStatusCode());
		    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
		    	this.container = new EmptyJsonResultContainer();	
		    	return null;	
		    }
		    
		    BufferedReader rd = new BufferedReader(
		    		new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

		    JsonResponseHandler handler = new JsonResponseHandler(rd.readLine());
		    container = handler.getResultContainer();
		    
			priorityList = container.getApplicationInfo().getPriorityList();
		    this.saveSettingsFromContainer();

		} catch (Exception e) {
			AdUtils.log("error: "+e.getMessage());
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return priorityList;
	}
	 
	/**
	 * Copies each server setting into ApplicationSettings by name, overwriting earlier values.
	 */
	private void saveSettingsFromContainer(){
		if (container != null){
			List<SettingCollection.Setting> settings = container.getSettings().getSettings();
			for (SettingCollection.Setting s: settings){
				ApplicationSettings.setValue(this.mActivity.getApplicationContext(), s.getName(), s.getValue());
			}	
		}
		
	}
	/**
	 * Keeps the text before the first "=" of each body line, joining them with commas. Example:
	 * lines "admob=5" and "mobfox" give "admob,mobfox,". An empty body returns "" rather than
	 * null, which onPostExecute stores.
	 */
	private String getPrioritiesFromOldServer(String packageName, String country, String version, String platformName){
		String requestUrl = "http://ads.adcrest-server.example/mobile/providerpriority?clientid=" + packageName
				+ "&locale=" + country + "&version="
				+ version +"&platform="+platformName;
		AdUtils.log("url called: "+ requestUrl);
		String providerList = "";
		DefaultHttpClient client = new DefaultHttpClient();
		
		try {
		    URI url = new URI(requestUrl);
		    HttpGet getMethod = new HttpGet(url);
		    HttpResponse response = client.execute(getMethod);
		    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
		    	return null;
			 
			BufferedReader rd = new BufferedReader(
			  new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			
			String partialList = "";
			do {
				partialList = rd.readLine();
				if (partialList == null) break;
				if (partialList.contains("=")) {
					String[] split = partialList.split("=");
					providerList += split[0]+",";
				}
				else {
					providerList += partialList + ",";
				}
			} while (true);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		return providerList;
	}
	
	public IResultContainer getContainer() {
		return this.container;
	}




	/**
	 * fetches a preferences value from shared preferences.
	 * 
	 * @param context
	 * @param key
	 * @param deflt
	 * @return the default value if the value isn't stored there or the real
	 *         stored value
	 */
	public static int getPrefValueInt(Context context, String key, int deflt) {
		int tmpValue = deflt;
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			tmpValue = settings.getInt(key, deflt);
		} catch (Exception e) {

		}
		return tmpValue;
	}

	/**
	 * sets an integer value in the preferences data.
	 * 
	 * @param context
	 *            the context where data is accessed
	 * @param key
	 *            the key name for the given value
	 * @param val
	 *            the value which should be stored
	 */
	public static void setPrefValueInt(Context context, String key, int val) {
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(key, val);
			editor.commit();
		} catch (Exception ex) {

		}
	}

	/**
	 * fetches a preference string from the shared preferences.
	 * 
	 * @param context
	 *            the context where data is accessed.
	 * @param key
	 * @param deflt
	 * @return
	 */
	public static String getPrefValueString(Context context, String key,
			String deflt) {
		String tmpValue = deflt;
		try {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			tmpValue = settings.getString(key, deflt);
		} catch (Exception ex) {

		}
		return tmpValue;
	}

	/**
	 * sets a string value into the preferences data.
	 * 
	 * @param context
	 *            the context where data is accessed
	 * @param key
	 *            the key name for the given value
	 * @param val
	 *            the value which should be stored
	 */
	public static void setPrefValueString(Context context, String key, String val) {
		try {
			SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, val);
			editor.commit();
		} catch (Exception ex) {

		}
	}

	/**
	 * Does nothing without a tracker, and tracker exceptions are swallowed so analytics never
	 * break callers.
	 */
	public void trackPageView(String pagename) {
		try{
			if (null != mTracker) {
				mTracker.trackPageView(pagename);
			}
		}catch(Exception ex){
			
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * mActivity is cleared last; methods that use it, such as onResume or manage, must not run
	 * afterwards.
	 */
	public void onDestroy() {
		stopAnalyticsSession();
		stopAdView();
		mActivity = null;
	}

	public void onAdViewSuccess() {

	}

	/**
	 * Moves to the next provider through the waiting thread, still honouring REFRESH_LIMIT; if a
	 * thread is already waiting, the call only logs.
	 */
	public void onAdViewFailed() {
 
		viewNextAd();
	}
	public void onIntersitialViewSuccess(){
		
	}
	/**
	 * Only wraps an out-of-range index back to 0; it neither advances nor shows anything.
	 */
	public void loadNextInterstitial() {
		try{
			if (this.mCurrentAdInterstitialIdx >= this.mInterstitialProviders.size()) {
				mCurrentAdInterstitialIdx = 0;
			}
		}catch(Exception ex){
			
		}	
	}
	
	
	public void onInterstitialViewFailed() {
		try{
			viewNextInterstitial();
		}catch(Exception ex){
			AdUtils.log("Error getting interstitial: "+ex.getMessage());
		}
	}
	/**
	 * Advances round-robin and shows at once. Example: with 3 providers index 2 becomes 3, which
	 * wraps to 0; with none, index 0 makes showInterstitial's get fail, which it logs.
	 */
	private void viewNextInterstitial() {
		synchronized (this) {
			mCurrentAdInterstitialIdx++;
			if (this.mCurrentAdInterstitialIdx >= this.mInterstitialProviders.size()) {
				mCurrentAdInterstitialIdx = 0;
			}
			showInterstitial();
			
		}
	}

	
	/**
	 * At most one waiting thread exists; calls while one runs only log. The thread sleeps in
	 * one-second steps while paused, picks the next provider round-robin, waits out its refresh
	 * limit, then posts viewNextAdExecute unless paused meanwhile, in which case it loops and
	 * picks the following provider.
	 */
	public void viewNextAd() {
		synchronized (this) {
			if (mWaitingThread != null)
				AdUtils.log("AdManager: AdThread - thread already running");
			else {
				mWaitingThread = new Thread() {
					public void run() {

						boolean viewIsPrepared = false;
						try {
							if (mAdProviders.size() == 0){
								AdUtils.log("No provider list");
								return;
							}
							while (viewIsPrepared == false) {
								while (AdManager.this.mPaused == true) {
									Thread.sleep(1000);
								}
								mCurrentAdProviderIdx = (mCurrentAdProviderIdx + 1) % mAdProviders.size();
								long dt = mAdProviders.get(mCurrentAdProviderIdx).getTimeSinceLastUsed();

								// is it possible to display the ad already?
								if (dt < REFRESH_LIMIT) {
									Thread.sleep(REFRESH_LIMIT - dt);
								}

								if (AdManager.this.mPaused == false) {
									AdUtils.log("get next ad view");
									mHandler.post(mOnViewNextAdvertiser);
									viewIsPrepared = true;
								}
							}
						} catch (InterruptedException e) {
							// sleeping thread is interrupted in stopAdView()
						}
						// Cleared only if it still refers to this thread, so a newer thread
						// started after stopAdView dropped this one keeps its reference.
						if (mWaitingThread == this)
							mWaitingThread = null;
					}
				};
				mWaitingThread.start();
			}
		}
	}

	/**
	 * Runs on the handler thread with the index chosen by the waiting thread; the old provider is
	 * closed before the next is created, so only one provider's views are attached.
	 */
	private void viewNextAdExecute() {
		removeAllViews();

		if (mCurrentProvider != null)
			mCurrentProvider.adProviderClose();

		mCurrentProvider = mAdProviders.get(mCurrentAdProviderIdx);
		mCurrentProvider.adProviderCreate(this.TEST_MODE);
		mCurrentProvider.markUsage();

	}
	
	
	
	/**
	 * Since mAdViewStarted becomes false, the next startAdView posts a fresh start.
	 */
	public void onPause() {
		stopAdView();
		stopAnalyticsSession();
	}

	/**
	 * Analytics starts first so later tracking works; ads restart only after enableAds, and the
	 * rating prompt is skipped for market variation values 5 and 6.
	 */
	public void onResume() {
		startAnalyticsSession();

		increaseStartupCounter();

		if (mAdsEnabled)
			startAdView();
		
		if (useAutomaticAskRating){
			if (mMarketVariation != 5 && (mMarketVariation != 6)){
				askRating();	
			}
				
		}
		
	}

	/**
	 * Fields hold the previous starts while preferences hold the new totals. Example: stored 4
	 * gives field 4 and stores 5. On a version change the per-version counter is stored as 1 and
	 * the field set to 0; otherwise stored 2 gives field 2 and stores 3.
	 */
	private void increaseStartupCounter(){
		//update the startup counters
		mStartupCount = AdManager.getPrefValueInt(mActivity,"startup_counter",0);
		AdManager.setPrefValueInt(mActivity, "startup_counter", mStartupCount + 1);

		int savedVerCode = AdManager.getPrefValueInt(mActivity,"last_versioncode",-1);
		if (savedVerCode != mCurrentVersionCode){
			AdManager.setPrefValueInt(mActivity, "last_versioncode", mCurrentVersionCode);
			AdManager.setPrefValueInt(mActivity, "startup_counter_currentversion", 1);
			mStartupCountWithCurrentVersion = 0;
		} else {
			mStartupCountWithCurrentVersion = AdManager.getPrefValueInt(mActivity,"startup_counter_currentversion",0);

			AdManager.setPrefValueInt(mActivity, "startup_counter_currentversion", mStartupCountWithCurrentVersion + 1);
		}
	}

	/**
	 * Skipped for market variation 8. The counter rises on every call and the dialog shows on
	 * calls 8, 16, 24 and so on while APP_RATED is 0.
	 */
	public void askRating() {
		if (mMarketVariation != 8) {
			int count = getPrefValueInt(this.mActivity.getApplicationContext(),"RATE_COUNTER", 0);
			count++;
			setPrefValueInt(this.mActivity.getApplicationContext(),"RATE_COUNTER", count);

			int done = getPrefValueInt(this.mActivity.getApplicationContext(),"APP_RATED", 0);

			if ((count % 8 == 0) && (done == 0)) {
				mAppRatingDialog.showDialog();
			}
		}
	}

	/**
	 * Test mode always returns false, so updatePendingRewards adds the reward even when the target
	 * is present; a NameNotFoundException also means not installed.
	 */
	public boolean isPackageInstalled(String targetPackage){
		if (TEST_MODE){
			return false;
		}
	     PackageManager pm = mActivity.getPackageManager();
	     try {
	        pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
	     }catch (PackageManager.NameNotFoundException e)
	     {
	         return false;
	     }
	     return true;
	}
	
	/**
	 * The flag is set only once a cross-promotion dialog exists; a call before the server response
	 * leaves it false.
	 */
	public void disablePopupDialogs(){
		try{
			if ((!this.mPopupDialogsDisabled) && (null != this.mCrossPromotionDialog)){
				this.mPopupDialogsDisabled = true;
			}		
		}catch(Exception ex){
			
		}
		
	}


	//loads the provider priorities from the server in the background and stores them in the preferences
	private class ProviderLoader extends AsyncTask<AdManager, Void, Void> {

		AdManager mAdManager = null;
		/**
		 * Initialised when AdManager is constructed, before manage() replaces DEFAULT_AD_PRIORITY;
		 * doInBackground overwrites it anyway.
		 */
		String mProviderPriorities = DEFAULT_AD_PRIORITY;

		/**
		 * Runs off the UI thread; null marks a failed fetch for onPostExecute.
		 */
		@Override
		protected Void doInBackground(AdManager... params) {
			try {
				mAdManager = params[0];
				mProviderPriorities = getAdProviderPriorities();
			} catch (Exception e) {
				mProviderPriorities = null;
			}

			return null;
		}

		/**
		 * Runs on the UI thread. A failure keeps the stored priorities; a result, even an empty
		 * one, is saved for the next manage(). mReceivedPriorities is set in both cases.
		 */
		@Override
		protected void onPostExecute(Void unused) {
			// We use the already existing priorities the app got from the
			// local preference.
			if (mProviderPriorities == null) {
				mProviderPriorities = AdManager.getPrefValueString(mActivity, "providerpriority",
						DEFAULT_AD_PRIORITY);

				trackPageView("providerpriority/didnt_receive");

			} else {
				AdManager.setPrefValueString(mActivity, "providerpriority",
						mProviderPriorities);

				// track whether the priorities arrived after or before the ad view was started
				if (AdManager.this.mAdViewStarted){
					trackPageView("providerpriority/received_after_viewad");
				} else {
					trackPageView("providerpriority/received_before_viewad");
				}
			}

			AdManager.this.mReceivedPriorities = true;
		}
	}
	/**
	 * The same platform name sent with both server requests.
	 */
	public String getPlatformName() {
		return MarketVariation.derivePlatformName(mMarketVariation);
	}
}
