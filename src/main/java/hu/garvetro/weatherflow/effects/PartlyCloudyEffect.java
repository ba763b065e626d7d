/*
 * Cloud-based effect that creates no particles and only passes its arguments up to the superclass.
 */
package hu.garvetro.weatherflow.effects;

import android.content.Context;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class PartlyCloudyEffect extends CloudBasedEffect implements Observer {

	public PartlyCloudyEffect(Context context, Intensity intensity, Map<String, Integer> graphics, int huge, int big, boolean isNight) {
		// The three flags sit where HailEffect passes showThunder, partialCloudy and icyCloud, so
		// thunder and icy are false and partial is true.
		super(context, intensity, graphics, false, true, false, huge, big, isNight);
	}

	@Override
	protected int getParticleImageRes() {
		throw new IllegalStateException("Invalid call to getParticleImageRes. PartlyCloudyEffect should have no particle.");
	}

	@Override
	public void update(Observable observable, Object data) {
		mHandler.obtainMessage(Handler.ADD_PARTICLE).sendToTarget();
		
	}

	
}
