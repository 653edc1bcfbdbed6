package com.ixrorio.hsp.core;

/**
 * UI thread에서 결과를 받는 HSPHttpResHandler.
 */
public interface HSPUiHttpResHandler extends HSPHttpResHandler {
}
