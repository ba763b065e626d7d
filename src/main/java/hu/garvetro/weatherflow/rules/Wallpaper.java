/*
 * Serializable wallpaper entry that pairs a name with a flag marking it as a night variant.
 */
package hu.garvetro.weatherflow.rules;

import java.io.Serializable;

public class Wallpaper implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String name;
    public final boolean night;

    /**
     * Defaults to a day wallpaper.
     */
    public Wallpaper(String name) {
        this(name, false);
    }

    public Wallpaper(String name, boolean night) {
        this.name = name;
        this.night = night;
    }

    @Override
    public String toString() {
        return name;
    }
}
