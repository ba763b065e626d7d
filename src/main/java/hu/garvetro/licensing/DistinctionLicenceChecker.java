package hu.garvetro.licensing;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

/**
 * This checker wraps the standard {@link LicenseChecker} and make it more
 * convinient to startchecking the LVL.
 */
public class DistinctionLicenceChecker extends LicenseChecker implements LicenseCheckerCallback {

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0 };
    private static final String TAG = DistinctionLicenceChecker.class.getSimpleName();

    private LVLStore mStore;

    /**
     * This flag shows if the checker actually had a check.
     */
    private volatile boolean mChecked = false;

    /**
     * This flag shows if we are currently checking the licence.
     */
    private volatile boolean mChecking = false;

    public DistinctionLicenceChecker(Context context, Policy policy, String publicKey, LVLStore store) {
        super(context, policy, publicKey);
        mStore = store;
    }

    public static DistinctionLicenceChecker create(Context context, LVLStore store) {
        // Device ID
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        return new DistinctionLicenceChecker(context, new ServerManagedPolicy(context, new AESObfuscator(SALT,
                context.getPackageName(), deviceId)), BASE64_PUBLIC_KEY, store);
    }

    /**
     * Called when the application is allowed to run. You should then allow the
     * user to access the application features.
     */
    @Override
    public void allow(int reason) {
        onCheckCompleted();

        switch (reason) {
        case Policy.RETRY:
            // A retry response leaves the stored licence state untouched.
            break;
        case Policy.NOT_LICENSED:
            dontAllow(reason);
            break;
        case Policy.LICENSED:
        default:
            Log.i(TAG, "License check response: LICENSED");
            mStore.setLincensed(true);
        }

    }

    /**
     * Called when the application is not allowed to run. You should either
     * retry contacting the licensing server ( {@link #checkAccess(LicenseCheckerCallback)},
     * allow full access or block access.
     */
    @Override
    public void dontAllow(int reason) {
        onCheckCompleted();

        switch (reason) {
        case Policy.LICENSED:
            allow(reason);
            break;
        case Policy.RETRY:
            // A retry response leaves the stored licence state untouched.
            break;
        case Policy.NOT_LICENSED:
        default:
            Log.i(TAG, "License check response: NOT_LICENSED");
            mStore.setLincensed(false);
            break;
        }
    }

    public boolean isChecking() {
        return mChecking;
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void applicationError(int errorCode) {
        onCheckCompleted();

        mStore.setLincensed(true);
    }

    /**
     * This method handles a license check reply. It removes flags and updates
     * other data.
     */
    private void onCheckCompleted() {
        mChecking = false;
        mChecked = true;
    }

    /**
     * Starts checking itself. The result handled by this object.
     */
    public void checkAccess() {
        checkAccess(this);
    }

    /**
     * Marks the checker as checking and starts the license check; the result
     * is delivered to the given callback.
     */
    @Override
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        Log.i(TAG, "License check requested");

        mChecking = true;
        super.checkAccess(callback);
    }
}
