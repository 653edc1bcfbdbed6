/*
 * Carries a request outcome in two public fields, both null until set.
 */
package com.pridalio.android.optimaldomain.http;

/*************************************************************
 * <pre>
* DEFINE REQUEST RESULT
 * </pre>
 *************************************************************/
public class RequestResult<T> {
  public T data = null;
  public Exception error = null;

  /**
   * Package-private, so only code in this package creates results.
   */
  RequestResult() {
  }
}
