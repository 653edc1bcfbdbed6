/*
 * Marks a socket-level failure; it is unchecked, and a catch of OptimalDomainException also
 * catches it, because it adds nothing beyond its type.
 */
package com.pridalio.android.optimaldomain.exception;

/**
 * Description: Optimal domain module socket exception class
 */
public class OptimalDomainSocketException extends OptimalDomainException {

  public OptimalDomainSocketException() {
    super();
  }

  public OptimalDomainSocketException(String message) {
    super(message);
  }

  public OptimalDomainSocketException(Throwable cause) {
    super(cause);
  }
}
