/*
 * Marks a rejected parameter; each constructor only forwards to OptimalDomainException, so message
 * and cause behave exactly as they do in RuntimeException.
 */
package com.pridalio.android.optimaldomain.exception;

/**
 * Description: Optimal domain module Invalid parameter exception class
 */
public class OptimalDomainInvalidParameterException extends OptimalDomainException {

  public OptimalDomainInvalidParameterException() {
    super();
  }

  public OptimalDomainInvalidParameterException(String message) {
    super(message);
  }

  public OptimalDomainInvalidParameterException(Throwable cause) {
    super(cause);
  }
}
