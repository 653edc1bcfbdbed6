/*
 * Unchecked base exception for the optimal domain module, because it extends RuntimeException; the
 * module's other exception types extend it.
 */
package com.pridalio.android.optimaldomain.exception;

/**
 * Description: Optimal domain module exception class
 */
public class OptimalDomainException extends RuntimeException {

  public OptimalDomainException() {
    super();
  }

  public OptimalDomainException(String message) {
    super(message);
  }

  public OptimalDomainException(Throwable cause) {
    super(cause);
  }
}
