/*
 * Immutable, serializable description of a particle effect: its name plus thunder, shower and
 * freezing flags. The Builder collects values through chained setters. A name that is never set
 * stays null, and flags that are never set stay false.
 */
package hu.garvetro.weatherflow.rules;

import java.io.Serializable;

public final class ParticleEffect implements Serializable {
    public final String name;
    public final boolean thunder;
    public final boolean shower;
    public final boolean freezing;

    /**
     * Each setter returns the same Builder so calls can be chained. build can be called more than
     * once, and each call makes a new instance from the current values.
     */
    public static class Builder {
        private String bldName;
        private boolean bldThunder;
        private boolean bldShower;
        private boolean bldFreezing;

        public Builder name(String name) {
            bldName = name;
            return this;
        }

        public Builder thunder(boolean thunder) {
            bldThunder = thunder;
            return this;
        }

        public Builder shower(boolean shower) {
            bldShower = shower;
            return this;
        }

        public Builder freezing(boolean freezing) {
            bldFreezing = freezing;
            return this;
        }

        public ParticleEffect build() {
            return new ParticleEffect(bldName, bldThunder, bldShower, bldFreezing);
        }
    }

    @Override
    public String toString() {
        return "ParticleEffect [name=" + name + ", thunder=" + thunder + ", shower=" + shower
                + ", freezing=" + freezing + "]";
    }

    public ParticleEffect(String name, boolean thunder, boolean shower, boolean freezing) {
        this.name = name;
        this.thunder = thunder;
        this.shower = shower;
        this.freezing = freezing;
    }
}
