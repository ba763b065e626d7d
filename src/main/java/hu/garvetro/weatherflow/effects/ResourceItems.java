/*
 * Gives effect-level names to drawable ids from R, so the effect classes refer to images through
 * these constants.
 */
package hu.garvetro.weatherflow.effects;

import hu.garvetro.particles.R;

public class ResourceItems {
	/**
	 * All 21 values come from R.drawable, so renaming a drawable file breaks compilation here.
	 */
	public static final int RAIN_DROP = R.drawable.raindrop;
	public static final int HAIL_DROP =  R.drawable.haildrop;
	public static final int HAIL_DROP_RAIN = R.drawable.haildrop_rain;
	public static final int RAIN_DROP_DRIZZLE = R.drawable.raindrop_drizzle;
	public static final int SNOW_DROP =  R.drawable.snowdrop;
	public static final int CLOUD = R.drawable.cloud;
	public static final int CLOUD_FREEZING = R.drawable.cloud_freezing;
	public static final int CLOUD_SMALL = R.drawable.cloud_small;
	public static final int CLOUD_SMALL_SCATTERED = R.drawable.cloud_small_scattered;
	public static final int CLOUD_SECONDARY = R.drawable.cloud_secondary;
	public static final int FREEZING_ICON_BIG = R.drawable.freezing_icon_big;
	public static final int SUN_BIG = R.drawable.sun_big;;
	public static final int SUN_SMALL = R.drawable.sun_small;
	public static final int SUN_SMALLEST = R.drawable.sun_smallest;
	public static final int MOON_BIG = R.drawable.moon_big;
	public static final int MOON_SMALL = R.drawable.moon_small;
	public static final int MOON_SMALLEST = R.drawable.moon_smallest; 
	/**
	 * FogEffect maps Light, Normal and Heavy to these three; Normal uses the drawable without a
	 * strength prefix.
	 */
	public static final int FOG_LIGHT = R.drawable.light_fog_item;
	public static final int FOG_HEAVY = R.drawable.heavy_fog_item;
	public static final int FOG_NORMAL = R.drawable.fog_item;
	public static final int THUNDER = R.drawable.thunder;
	
	
}
