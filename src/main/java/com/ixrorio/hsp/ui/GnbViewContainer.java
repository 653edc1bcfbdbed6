package com.ixrorio.hsp.ui;

/**
 * Base of the GNB view registered under the action "gnb".
 */
public abstract class GnbViewContainer extends BaseViewContainer {
}
