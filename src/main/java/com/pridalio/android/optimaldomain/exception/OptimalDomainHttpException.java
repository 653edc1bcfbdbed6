/*
 * Marks a failure tied to HTTP; since it extends OptimalDomainException, it stays unchecked and is
 * caught by any handler of that base type.
 */
package com.pridalio.android.optimaldomain.exception;

/**
 * Description: Optimal domain module HTTP exception class
 */
public class OptimalDomainHttpException extends OptimalDomainException {

  public OptimalDomainHttpException() {
    super();
  }

  public OptimalDomainHttpException(String message) {
    super(message);
  }

  public OptimalDomainHttpException(Throwable cause) {
    super(cause);
  }
}
