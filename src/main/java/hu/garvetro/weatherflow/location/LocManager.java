package hu.garvetro.weatherflow.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.internal.Preconditions;

import hu.garvetro.util.Strings;
import hu.garvetro.weatherflow.FlurryEvents;
import hu.garvetro.weatherflow.log.WFLog;

import java.util.List;
import java.util.Observable;

/** Responsible for locating the user using location provider services */
public final class LocManager extends Observable {
	private static final String TAG = WFLog.generateTAG(LocManager.class);
	private static final boolean LOCAL_LOGD = false;
    private static final boolean LOCAL_LOGV = false;

	private static final int TIMEOUT_MINUTES = 5;
	private static final int MESSAGE_DELAY_SEC = 10;
	/**
	 * Location accuracy is in metres, so fixes less precise than 300 m are rejected.
	 */
	private static final float DEFAULT_ACCURACY_THRESHOLD = 300;
	/**
	 * 15 * 60 * 1000 = 900000 ms, which is 15 minutes. Fixes older than this are rejected.
	 */
	private static final float DEFAULT_TIME_THRESHOLD = 15 * 60 * 1000;

	private float mAccuracyThreshold = DEFAULT_ACCURACY_THRESHOLD;
	private float mTimeThreshold = DEFAULT_TIME_THRESHOLD;

	@Inject private LocationManager mManager;
	private Location mLocation;
	private boolean mGpsUpdating = false;
	private boolean mNetworkUpdating = false;
	private LocationListener mGPSListener = new MultipleLocationListener(LocationManager.GPS_PROVIDER);
	private LocationListener mNetworkListener = new MultipleLocationListener(LocationManager.NETWORK_PROVIDER);

	private class Handler extends android.os.Handler {
		public static final int TIMEOUT_MSG_WHAT = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 5 * 60 / 10 = 30 ticks. The first tick (arg1 0) fires 10 s after startTimeout, and
			// tick k at 10(k+1) s, so updates are cancelled about 310 s after starting.
			if (msg.arg1 >= (TIMEOUT_MINUTES * 60 / MESSAGE_DELAY_SEC)) {
				Log.i(TAG, "Damn! Location update timeout. Cancelling location updates.");
				cancelUpdates();
			} else {
				// A new message is obtained because the one being handled is recycled after
				// handleMessage returns. Its arg1 is copied and then incremented.
				Message newMessage = createTimeoutMsg(msg);
				newMessage.arg1++;
				sendMessageDelayed(newMessage, MESSAGE_DELAY_SEC * 1000);
			}
		}

		private Message createTimeoutMsg(Message original) {
			Message msg = obtainMessage(TIMEOUT_MSG_WHAT);
			msg.arg1 = (original != null ? original.arg1 : 0);
			return msg;
		}

		public void removeTimeout() {
			removeMessages(TIMEOUT_MSG_WHAT);
		}

		public void startTimeout() {
			sendMessageDelayed(createTimeoutMsg(null), MESSAGE_DELAY_SEC * 1000);
		}
	};

	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper. LocManager must
	 * therefore be created on a thread that has one.
	 */
	private Handler mHandler = new Handler();

	@Inject public LocManager() {}
	/**
	 * Initialization. Preferably you might want to invoke it from the
	 * background, because of the call to the LocationManager.
	 */
	public synchronized void init(){
		mLocation = getLastKnownLocation();
	}

	private synchronized Location getLastKnownLocation() {
		// With false, disabled providers are included too, so their cached fixes are also
		// considered.
		List<String> providers = mManager.getProviders(false);
		Location currentBest = null;
		for (int i = 0; i < providers.size(); i++) {
			Location l = mManager.getLastKnownLocation(providers.get(i));
			// The newest fix wins, whatever its accuracy.
			if (l != null && (currentBest == null || l.getTime() > currentBest.getTime())) {
				currentBest = l;
			}
		}
		return currentBest;
	}

	/** Starts location updates for all possible providers and starts a watchdog to cancel updates in a short time */
	public synchronized void startUpdates() {
		// The call does nothing while either provider is still updating, so listeners are not
		// registered twice and the watchdog is not restarted.
		if (!mGpsUpdating && !mNetworkUpdating) {
			// Indicating that we are updating, so the caller will know
			// if it should wait for results
			mNetworkUpdating = true;
			mGpsUpdating = true;

			// The watchdog starts before the requests. If a request throws, the flags stay true
			// until a fix from the other provider or the watchdog cancels them.
			mHandler.startTimeout();

			try {
				// Too small values drain the battery!
				final int minUpdateTimeInMillis = 30000;
				final int minUpdateDistanceInMeters = 0;

				try {
					mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minUpdateTimeInMillis, minUpdateDistanceInMeters, mGPSListener);
				} finally {
					// The network is asked even when the GPS request throws.
					mManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minUpdateTimeInMillis, minUpdateDistanceInMeters, mNetworkListener);
				}
			} catch (Exception e) {
			    // The reported error text is cut to at most 200 characters.
			    String message = Strings.nullToEmpty(e.getMessage());
	            if (message.length() > 200) {
	                message = message.substring(0, 200);
	            }
				FlurryEvents.error(message);
				WFLog.e(TAG, "Error occured while requesting location updates.", e);
			}
		}
	}

	/** @see #cancelUpdates(String) */
	public synchronized void cancelUpdates() {
		cancelUpdates(null);
	}

	/** Cancels location updates for a given String provider. If not provided, cancels an everything. */
	public synchronized void cancelUpdates(String provider) {
		// matches() treats the provider name as a regex. "gps" and "network" contain no special
		// characters, so this acts as an exact comparison.
		if (provider == null || provider.matches(LocationManager.GPS_PROVIDER)) {
			mManager.removeUpdates(mGPSListener);
			mGpsUpdating = false;
		}

		if (provider == null || provider.matches(LocationManager.NETWORK_PROVIDER)) {
			mManager.removeUpdates(mNetworkListener);
			mNetworkUpdating = false;
		}

		// Once both providers have stopped, the watchdog is removed and every observer is dropped.
		// Observers must register again for each startUpdates.
		if (!mNetworkUpdating && !mGpsUpdating) {
			mHandler.removeTimeout();
			deleteObservers();
		}
	}

	public synchronized Location getLocation() {
		return mLocation;
	}

	/** Returns whether the instance is still checking for updates */
	public boolean hasUpdates() {
		return mGpsUpdating || mNetworkUpdating;
	}

	/** Generic LocationListener implementation which incorporate timing and provider compatibility control filters
	 * to cancel location updates of acceptable values are received.
	 */
	private class MultipleLocationListener implements LocationListener {
	    private final String provider;

	    public MultipleLocationListener(String provider) {
	        this.provider = provider;
	    }
	    @Override
	    public synchronized void onLocationChanged(Location location) {
	        WFLog.sendLevel(TAG, String.format("%s-Listener: onLocationChanged(%s)", provider,location));
	        if(notLocationAcceptable(location)) {
	        	return;
	        }

	        WFLog.sendLevel(TAG, String.format("%s-Listener: A good location is received: %s. Notifying observers.", provider, location));
            // The first acceptable fix from either provider is stored and broadcast, and then both
            // providers are stopped.
            mLocation = location;
            Preconditions.checkNotNull(mLocation);
            setChanged();
            notifyObservers(mLocation);
            cancelUpdates();
	    }

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {
	    	// Only the status of this listener's own provider counts. Out of service or
	    	// temporarily unavailable stops just that provider.
	    	if (provider.matches(this.provider) && (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE)) {
	    		cancelUpdates(provider);
	    	}
	    }

	    @Override
	    public void onProviderEnabled(String provider) { }

	    @Override
	    public void onProviderDisabled(String provider) { 
	    	if (!provider.matches(this.provider)) {
	    	}
	    }

	    private boolean notLocationAcceptable(Location location) {
	        // A fix is rejected if it is null, has no accuracy, is less precise than the
	        // threshold, or is too old by the device clock. For example, a 250 m fix taken 20
	        // minutes ago is rejected for age.
	        return location == null ||
	        		!location.hasAccuracy() ||
	        		location.getAccuracy() > mAccuracyThreshold ||
	        		System.currentTimeMillis() - location.getTime() > mTimeThreshold;
	    }
	}
}
