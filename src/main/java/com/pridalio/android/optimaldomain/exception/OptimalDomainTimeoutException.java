package com.pridalio.android.optimaldomain.exception;

/**
 * Description: Optimal domain module HTTP timeout exception class
 */
public class OptimalDomainTimeoutException extends OptimalDomainException {

  public OptimalDomainTimeoutException() {
    super();
  }

  public OptimalDomainTimeoutException(String message) {
    super(message);
  }

  public OptimalDomainTimeoutException(Throwable cause) {
    super(cause);
  }
}
