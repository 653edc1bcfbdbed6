/*
 * Unity player activity that keeps the newest intent when an existing instance is brought back.
 */
package com.milevo.hsp.unity;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class HspUnityActivity extends UnityPlayerActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent); // so getIntent() returns the new intent
	}
}
