/*
 * Base for responses that may carry an Error; hasError is true once a non-null error is set.
 */
package hu.garvetro.wundergroundapi.model;

import java.io.Serializable;

public abstract class WGRequest implements Serializable {
	private Error mError;

	public boolean hasError() {
		return this.mError != null;
	}

	public Error getError() {
		return this.mError;
	}

	public void setError(Error error) {
		this.mError = error;
	}

}
