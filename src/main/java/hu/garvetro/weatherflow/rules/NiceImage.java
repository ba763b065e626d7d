/*
 * Immutable, serializable record of an image name plus optional freezing and thunder variant
 * names. It is built directly or through the chained Builder, and any field left unset stays null.
 * getSecondary picks one variant name, and thunder takes priority over freezing.
 */
package hu.garvetro.weatherflow.rules;

import java.io.Serializable;

public final class NiceImage implements Serializable {
    public final String name;

    public final String freezing;

    public final String thunder;

    /**
     * Thunder wins when both are set: freezing "a" with thunder "b" returns "b". Returns null when
     * neither is set.
     */
    public String getSecondary() {
        if (thunder != null) {
            return thunder;
        } else if (freezing != null) {
            return freezing;
        } else {
            return null;
        }
    }

    /**
     * True exactly when getSecondary would return non-null.
     */
    public boolean hasSecondary() {
        return freezing != null || thunder != null;
    }

    public static class Builder {
        private String bldName;
        private String bldFreezing;
        private String bldThunder;

        public Builder name(String name) {
            bldName = name;
            return this;
        }

        public Builder freezing(String freezing) {
            bldFreezing = freezing;
            return this;
        }

        public Builder thunder(String thunder) {
            bldThunder = thunder;
            return this;
        }

        public NiceImage build() {
            return new NiceImage(bldName, bldFreezing, bldThunder);
        }
    }

    @Override
    public String toString() {
        return "NiceImage [name=" + name + ", freezing=" + freezing + ", thunder=" + thunder + "]";
    }

    public NiceImage(String name, String freezing, String thunder) {
        this.name = name;
        this.freezing = freezing;
        this.thunder = thunder;
    }
}
