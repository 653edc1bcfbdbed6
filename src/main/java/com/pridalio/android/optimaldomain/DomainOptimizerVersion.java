/*
 * Holds the library version string that getVersion returns.
 */
package com.pridalio.android.optimaldomain;

public class DomainOptimizerVersion
{
    public static final String BUILD = "1.0.0";
}
