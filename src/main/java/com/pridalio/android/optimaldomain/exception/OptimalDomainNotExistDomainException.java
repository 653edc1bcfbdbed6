package com.pridalio.android.optimaldomain.exception;

/**
 * Description: Optimal domain module Not exist domain exception class
 */
public class OptimalDomainNotExistDomainException extends OptimalDomainException {

  public OptimalDomainNotExistDomainException() {
    super();
  }

  public OptimalDomainNotExistDomainException(String message) {
    super(message);
  }

  public OptimalDomainNotExistDomainException(Throwable cause) {
    super(cause);
  }
}
