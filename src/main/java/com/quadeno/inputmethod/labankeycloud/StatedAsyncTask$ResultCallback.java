/*
 * A generic callback type tied to a task's result type; it declares no methods.
 */
package com.quadeno.inputmethod.labankeycloud;

	public interface StatedAsyncTask$ResultCallback<Result> {
	}
