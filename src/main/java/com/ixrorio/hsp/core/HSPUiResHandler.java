package com.ixrorio.hsp.core;

/**
 * UI thread에서 결과를 받는 HSPResHandler.
 */
public interface HSPUiResHandler extends HSPResHandler {
}
