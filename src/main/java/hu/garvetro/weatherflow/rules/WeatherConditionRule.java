/*
 * Serializable rule that ties one weather condition string to its wallpapers, particle effect and
 * nice image, and is assembled by its Builder. satisfy compares an incoming condition with the
 * rule's own, ignoring case. The two wallpaper getters filter the list by the night flag. When the
 * filter finds nothing, they return the whole list instead.
 */
package hu.garvetro.weatherflow.rules;

import com.google.inject.internal.Lists;

import hu.garvetro.util.Strings;

import java.io.Serializable;
import java.util.List;

public class WeatherConditionRule implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String condition;

    public final List<Wallpaper> wallpapers;

    public final ParticleEffect particleEffect;

    public final NiceImage niceImage;

    public static class Builder {
        private String bldCondition;
        private List<Wallpaper> bldWallpapers;
        private ParticleEffect bldParticleEffect;
        private NiceImage bldNiceImage;

        public Builder condition(String condition) {
            bldCondition = condition;
            return this;
        }

        public Builder wallpapers(List<Wallpaper> wallpapers) {
            // Stores the reference, not a copy, so items added later to the caller's list also
            // appear in the built rule.
            bldWallpapers = wallpapers;
            return this;
        }

        public Builder particleEffect(ParticleEffect particleEffect) {
            bldParticleEffect = particleEffect;
            return this;
        }

        public Builder niceImage(NiceImage niceImage) {
            bldNiceImage = niceImage;
            return this;
        }

        public WeatherConditionRule build() {
            return new WeatherConditionRule(bldCondition, bldWallpapers, bldParticleEffect,
                    bldNiceImage);
        }

        /**
         * Exposes the list being built so entries can be appended in place; null until wallpapers
         * has been called.
         */
        public List<Wallpaper> getWallpapers() {
            return bldWallpapers;
        }
    }

    public boolean satisfy(String condition) {
        return satisfyCondition(condition);
    }

    private boolean satisfyCondition(String weather) {
        // A rule with a null or empty condition never matches. Otherwise weather must be non-null,
        // and "rain" matches a rule condition of "Rain".
        if (Strings.isNullOrEmpty(this.condition)) {
            return false;
        }

        return weather.equalsIgnoreCase(this.condition);
    }

    /**
     * Returns the night wallpapers if there are any, otherwise all of them: [a, b(night)] gives
     * [b], and [a, c] gives [a, c]. wallpapers must be non-null.
     */
    public List<Wallpaper> getNightOrDayWallpaper() {
        final List<Wallpaper> results = Lists.newArrayList();
        for (final Wallpaper wallpaper : wallpapers) {
            if (wallpaper.night) {
                results.add(wallpaper);
            }
        }
        if (results.isEmpty()) {
            results.addAll(wallpapers);
        }
        return results;
    }

    /**
     * Mirror of the night getter: returns the day wallpapers, or the whole list when every entry
     * is a night one.
     */
    public List<Wallpaper> getDayWallpaper() {
        final List<Wallpaper> results = Lists.newArrayList();
        for (final Wallpaper wallpaper : wallpapers) {
            if (!wallpaper.night) {
                results.add(wallpaper);
            }
        }
        if (results.isEmpty()) {
            results.addAll(wallpapers);
        }
        return results;
    }

    @Override
    public String toString() {
        return "WeatherConditionRule [condition=" + condition + ", wallpapers=" + wallpapers
                + ", particleEffect=" + particleEffect + ", niceImage=" + niceImage + "]";
    }

    public WeatherConditionRule(String condition, List<Wallpaper> wallpapers,
            ParticleEffect particleEffect, NiceImage niceImage) {
        this.condition = condition;
        this.wallpapers = wallpapers;
        this.particleEffect = particleEffect;
        this.niceImage = niceImage;
    }

}
