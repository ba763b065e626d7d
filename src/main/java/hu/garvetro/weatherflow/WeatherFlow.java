/*
 * Application object that wires up Guice with ProductionModule and, at start, records the screen
 * size, loads the configuration, turns on ACRA toast crash reports outside development builds and
 * sets the Flurry key from that configuration. It also exposes itself through the static APP
 * field, which getSignature relies on.
 */
package hu.garvetro.weatherflow;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.android.vending.licensing.util.a;
import com.google.inject.Inject;

import hu.garvetro.weatherflow.annotation.Development;
import hu.garvetro.weatherflow.configurator.Configurator;
import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.modules.ProductionModule;

import java.util.List;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import roboguice.application.RoboInjectableApplication;

@ReportsCrashes(
        forceCloseDialogAfterToast = false,
        formKey = "YOUR_ACRA_FORM_KEY",
        resToastText = R.string.crash_toast_text,
        mode = ReportingInteractionMode.TOAST)

public class WeatherFlow extends RoboInjectableApplication {

    public static Application APP;

    public static int SCREEN_SIZE;

    @Development
    @Inject
    public boolean mDevelopment;

    @Inject
    Configurator mConfigurator;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so APP is already set while the superclass runs.
        APP = this;
        super.onCreate();
        SCREEN_SIZE = DeviceType.identifyScreen();
        // The configuration is loaded here before get supplies the Flurry key below.
        mConfigurator.load();
        if (!mDevelopment) {
            ACRA.init(this);
        }
        FlurryEvents.setFlurryApiKey(mConfigurator.get().getFlurryKey());
    }

    @Override
    protected void addApplicationModules(List<com.google.inject.Module> modules) {
        modules.add(new ProductionModule());
    }

    /**
     * Returns the hashCode of the first entry in the signatures array obtained for this package
     * with GET_SIGNATURES. It returns 0 when NameNotFoundException is thrown or the array is null
     * or empty. APP must already be set by onCreate.
     */
    public static int getSignature() {
        Signature[] sigs;
        try {
            sigs = a.getPackageInfo(
                    APP.getPackageManager(),
                    APP.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
        if (sigs == null || sigs.length == 0)
            return 0;
        return sigs[0].hashCode();
    }

}
