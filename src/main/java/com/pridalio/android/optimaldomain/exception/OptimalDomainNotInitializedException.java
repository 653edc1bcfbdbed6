/*
 * Marks use of the module before it is set up; it adds no state of its own, so callers tell it
 * apart by its type.
 */
package com.pridalio.android.optimaldomain.exception;

/**
 * Description: Optimal domain module not initialized exception class
 */
public class OptimalDomainNotInitializedException extends OptimalDomainException {

  public OptimalDomainNotInitializedException() {
    super();
  }

  public OptimalDomainNotInitializedException(String message) {
    super(message);
  }

  public OptimalDomainNotInitializedException(Throwable cause) {
    super(cause);
  }
}
