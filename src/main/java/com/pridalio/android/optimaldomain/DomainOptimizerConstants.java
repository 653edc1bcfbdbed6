/*
 * Shared constants: the database file name, the WebSocket scheme check value and a float
 * tolerance.
 */
package com.pridalio.android.optimaldomain;

public class DomainOptimizerConstants
{
    public static final String DB_NAME = "toast_optimalnetwork.db";
    public static final String URI_SCHEME_WEB_SOCKET = "wss";

    public static final float EPSILON = 0.0001f;
}
