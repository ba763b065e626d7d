/*
 * Static helpers for list adapters: one maps a wind bearing in degrees to one of eight
 * compass-direction string resources, and the other builds the fallback current-weather effect, a
 * partly cloudy effect sized from the device's effect dimensions. The class holds no state and
 * cannot be instantiated.
 */
package hu.garvetro.weatherflow.widget;

import android.content.Context;

import hu.garvetro.weatherflow.R;
import hu.garvetro.weatherflow.device.DeviceType;
import hu.garvetro.weatherflow.effects.EffectBase;
import hu.garvetro.weatherflow.effects.PartlyCloudyEffect;

public final class AdapterUtil {
  private AdapterUtil() { };
  
  /**
   * Each direction owns a band of 40 or 50 degrees, and north wraps around zero. The input is not
   * normalised, so 10 and -90 both give north through the first test, 400 gives north because it
   * is at least 335, and 100 gives east.
   */
  public static int getWindDirectionKey(final int degree) {
    final int strId;
    if ((degree >= 335) || (degree < 25)) {
      strId = R.string.main_winddir_north;
    } else if ((degree >= 25) && (degree < 65)) {
      strId = R.string.main_winddir_northeast;
    } else if ((degree >= 65) && (degree < 115)) {
      strId = R.string.main_winddir_east;
    } else if ((degree >= 115) && (degree < 165)) {
      strId = R.string.main_winddir_southeast;
    } else if ((degree >= 165) && (degree < 205)) {
      strId = R.string.main_winddir_south;
    } else if ((degree >= 205) && (degree < 245)) {
      strId = R.string.main_winddir_southwest;
    } else if ((degree >= 245) && (degree < 295)) {
      strId = R.string.main_winddir_west;
    } else if ((degree >= 295) && (degree < 335)) {
      strId = R.string.main_winddir_northwest;
    } else {
      strId = R.string.main_winddir_north;
    }
    return strId;
  }

  /**
   * Used to get the default current effect, depends on if it's night-time. 
   * @param context the application context
   * @param night whether it's night currently or not
   * @return a {@link hu.garvetro.weatherflow.effects.PartlyCloudyEffect}
   */
  public static EffectBase getCurrentDefault(final Context context, final boolean night) {
    // The entry at index 1 is passed before the entry at index 0, and no attribute or listener
    // arguments are supplied, so those two are null.
    final int[] deviceDim = DeviceType.getEffectsDimension();
    return new PartlyCloudyEffect(context, null, null, deviceDim[1], deviceDim[0], night);
  }

}
