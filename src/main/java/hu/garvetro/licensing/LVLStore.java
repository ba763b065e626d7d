package hu.garvetro.licensing;

/**
 * Implementations of this interface holds and persist licensed state.
 */
public interface LVLStore {

    public boolean isLicensed();

    public void setLincensed(boolean licenced);

}
