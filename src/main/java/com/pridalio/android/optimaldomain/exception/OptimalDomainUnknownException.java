/*
 * Marks a failure that fits no narrower category; its constructors pass the message or cause
 * straight to OptimalDomainException without adding anything.
 */
package com.pridalio.android.optimaldomain.exception;

/**
 * Description: Optimal domain module Unknown exception class
 */
public class OptimalDomainUnknownException extends OptimalDomainException {

  public OptimalDomainUnknownException() {
    super();
  }

  public OptimalDomainUnknownException(String message) {
    super(message);
  }

  public OptimalDomainUnknownException(Throwable cause) {
    super(cause);
  }
}
