/*
 * Runs a headless Google sign-in flow that also performs sign-out and access revocation, and
 * reports the outcome to its caller through setResult extras and the shared LoginUtil result
 * object. onCreate builds an auto-managed GoogleApiClient. It then either starts the sign-in
 * intent, after a GET_ACCOUNTS check on API 23–25, or records a LOGOUT or WITHDRAW state that
 * onConnected replays once the client connects. A successful sign-in hands the server auth code to
 * LoginUtil, and its GoogleCB callback closes the activity. The static logout and withdraw entry
 * points reuse the live instance held in INSTANCE or launch a new one. requestDestroy is the
 * deliberate exit, and onDestroy treats any other exit as a cancellation and triggers a logout.
 */
package com.cynebex.hsp.auth.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GoogleLoginActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener{
	private static final String TAG = GoogleLoginActivity.class.getSimpleName();

	/**
	 * Intent extra key carrying an OperatingState name; when the extra is absent, the launch is
	 * treated as a sign-in.
	 */
	private static final String BUNDLE_KEY_OPERATING_STATE = OperatingState.class.getSimpleName();
	
	/**
	 * INSTANCE is the activity currently alive, used by logout and withdraw to reuse its client
	 * instead of launching another activity; onCreate sets it and onDestroy clears it under LOCK.
	 */
	private static final Object LOCK = new Object();
	private static GoogleLoginActivity INSTANCE = null;
	
	private static final int REQUEST_CODE_PERMISSIONS_GET_ACCOUNTS = 9001;
	private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 9002;
	
	public static final int REQUEST_CODE_HSP_GOOGLE_ACTIVITY = 9003;
	public static final int REQUEST_CODE_GOOGLE_API_START_RESOLUTION = 9004;
	public static final int REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG = 9005;
	
	public static final String INTENT_KEY_ERROR_DETAIL_CODE = "detail_code";
	public static final String INTENT_KEY_ERROR_DETAIL_MESSAGE = "detail_message";
	
	/**
	 * Result codes passed to setResult; RESULT_CODE_ERROR_ACTIVITY_DESTROYED is the default
	 * installed in onCreate, so any exit that skips requestDestroy reports it.
	 */
	public static final int RESULT_CODE_SUCCEEDED = 7101;
	public static final int RESULT_CODE_ERROR_GOOGLE_LOGIN = 7102;
	public static final int RESULT_CODE_ERROR_USER_CANCELED = 7103;
	public static final int RESULT_CODE_ERROR_GOOGLE_PERMISSION = 7104;
	public static final int RESULT_CODE_ERROR_ACTIVITY_DESTROYED = 7105;
	public static final int RESULT_CODE_ERROR_GOOGLE_CONNECTION = 7106;
	public static final int RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE = 7107;
	public static final int RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT = 7108;
	
	/**
	 * Availability code captured in onCreate; when it is not SUCCESS, onConnectionFailed reports
	 * it instead of the connection error.
	 */
	private int mGooglePlayAvailableResult;
	
	private GoogleApiClient mGoogleApiClient = null;
	
	/**
	 * Pending operation to run once the client is connected; it stays null only when the Play
	 * services check in onCreate failed.
	 */
	private OperatingState mOperatingState = null;
	
	/**
	 * Counts consecutive failures to launch a resolution intent; it is reset in onCreate and on
	 * each successful connection, and reaching MAX_COUNT_RESOLUTION_FAIL ends the activity.
	 */
	private int mResolutionFailCount = 0;
	private static final int MAX_COUNT_RESOLUTION_FAIL = 3;
	
	/**
     * 기타 작업 수행 값(logout 또는 withdraw)
     */
	private enum OperatingState{
		NONE, LOGOUT, WITHDRAW
	}
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        
        synchronized(LOCK) {
        	INSTANCE = this;
        }
        
        mCalledRequestDestroy = false;
        resetResolutionCount();
        // Installs a default result so that a finish without requestDestroy, for example a back
        // press, returns ACTIVITY_DESTROYED with the launching intent.
        setResult(RESULT_CODE_ERROR_ACTIVITY_DESTROYED, getIntent());
        
        initialize();
        
        // When this is not SUCCESS, no request is started here; if the client's connection then
        // fails, onConnectionFailed ends the activity with this code.
        mGooglePlayAvailableResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if( mGooglePlayAvailableResult != ConnectionResult.SUCCESS) {
        	//Failed.
        } else {
        	
        	try {
        		Class<OperatingState> c = OperatingState.class;
				// A launch without the extra yields null, and Enum.valueOf then throws, so the
				// catch branch below performs the sign-in; an unknown name throws
				// IllegalArgumentException with the same outcome.
				String operatingState = getIntent().getStringExtra(BUNDLE_KEY_OPERATING_STATE);
        		mOperatingState = Enum.valueOf(c, operatingState);
        		if( mOperatingState == null) {
        			mOperatingState = OperatingState.NONE;
        		}
        		
        		// During onCreate the auto-managed client is usually not connected yet, so this
        		// calls connect() and onConnected replays the stored state.
        		invokeSignInApiByState(mOperatingState);
	        }
	        catch( Exception e) {
	        	mOperatingState = OperatingState.NONE;
	        	// On API 23–25 without GET_ACCOUNTS this returns false, and the sign-in resumes
	        	// from onRequestPermissionsResult.
	        	if( checkPermission()) {
	        		googleSignIn();
	        	}
	        }
        }
	}
	
	private void resetResolutionCount() {
		mResolutionFailCount = 0;
	}
	
	private void initialize() {
		Log.d(TAG, "initialize");
		// Builds the client only once per activity object; enableAutoManage ties connect and
		// disconnect to the activity lifecycle and routes unresolved failures to
		// onConnectionFailed.
		boolean googleApiClientExist = mGoogleApiClient != null;
		if( !googleApiClientExist) {
			// The server client id comes from the "google" IdP entry, and requestServerAuthCode
			// makes a successful sign-in return an auth code that tokenLogin sends to the backend.
			String clientId = LncInfoManager.getIdpInfo("google").getId();
			GoogleSignInOptions gso =
					new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
							.requestServerAuthCode(clientId).build();
			
			mGoogleApiClient = new GoogleApiClient.Builder(this)
			        .enableAutoManage(this  , this)
			        .addConnectionCallbacks(this)
			        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
			        .build();
		}
	}
	
	private boolean checkPermission() {
		Log.d(TAG, "checkPermission");
        // The runtime check applies only from API 23 through 25; on any other version the method
        // returns true without asking.
        if (Build.VERSION.SDK_INT >= 23
        		&& Build.VERSION.SDK_INT < 26) {
        	int hasPermission = PackageManager.PERMISSION_GRANTED;
    		hasPermission = this.checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            	Log.d(TAG, "We need 'GET_ACCOUNTS' permission to sign in Google.");
            	Log.d(TAG, "Request permission : GET_ACCOUNTS");
            	this.requestPermissions(new String[] {Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_PERMISSIONS_GET_ACCOUNTS);
                return false;
            }
        }
        return true;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onRequestPermissionsResult requestCode " + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_GET_ACCOUNTS: {
            	// An empty grantResults array, as from an interrupted request, counts as denial
            	// and reports PERMISSION_DENIED as the detail code; otherwise the first grant
            	// result is reported.
            	if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            		Log.d(TAG, "Permission granted");
            		googleSignIn();
                } else {
                	Log.w(TAG, "Permission denied");
                	requestDestroy(RESULT_CODE_ERROR_GOOGLE_PERMISSION,
                			grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED, "we fail to get google permission");
                }
            	break;
            }
            default:
            	break;
        }
    }
	
	/**
	 * 
	 * @param operatingState null 인 경우 로그인 수행
	 */
	private static void startGoogleLoginActivity(OperatingState operatingState) {
		Context context = ResourceUtil.getContext();
		// The context is not necessarily an activity, so FLAG_ACTIVITY_NEW_TASK is required;
		// CLEAR_TOP with SINGLE_TOP removes activities stacked above an existing instance in its
		// task.
		Intent intent = new Intent(context, GoogleLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A null state leaves the extra out, which onCreate treats as a sign-in request.
		if( operatingState != null) {
			intent.putExtra(BUNDLE_KEY_OPERATING_STATE, operatingState.toString());
		}
		context.startActivity(intent);
	}
	
	public static void logout() {
		Log.d(TAG, "logout");
		
		// A live instance already owns a client, so only its state is switched; otherwise a new
		// activity is started carrying the state.
		if(INSTANCE != null) {
        	INSTANCE.invokeSignInApiByState(OperatingState.LOGOUT);
        }else {
        	startGoogleLoginActivity(OperatingState.LOGOUT);
        }
	}

	public static void withdraw() {
		Log.d(TAG, "withdraw");
		
		if(INSTANCE != null) {
        	INSTANCE.invokeSignInApiByState(OperatingState.WITHDRAW);
        }else {
        	startGoogleLoginActivity(OperatingState.WITHDRAW);
        }
	}
	
	private void invokeSignInApiByState(OperatingState operatingState) {
		Log.d(TAG, "invokeSignInApiByState(" + operatingState + ")");
		
		// Stored before connecting so onConnected can replay it; NONE does nothing once connected.
		mOperatingState = operatingState;
		
		if(!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		} else {
			switch(mOperatingState) {
			case LOGOUT:
				googleSignOut();
				break;
			case WITHDRAW:
				googleRevokeAccess();
				break;
			default:
				break;
			}
		}
	}
	
	private void googleSignIn() {
		Log.d(TAG, "googleSignIn");
		
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN);
	}
	
	private void googleSignOut() {
		Log.d(TAG, "googleSignOut");
		
		// The activity closes with RESULT_CODE_SUCCEEDED whatever status comes back, and the
		// status is only logged. Resetting the state to NONE before disconnecting keeps a later
		// onConnected from signing out again.
		Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
			
			@Override
			public void onResult(Status status) {
				Log.d(TAG, "googleSignOut.onResult(" + ( status != null ? status.getStatusCode() : "null") + ", "
						+ ( status != null ? status.getStatusMessage() : "null") + ")");
				
				//sign out request has been requested.
				mOperatingState = OperatingState.NONE;
				mGoogleApiClient.disconnect();
				
				requestDestroy(RESULT_CODE_SUCCEEDED, 0, null);
			}
		});
	}
	
	private void googleRevokeAccess() {
		Log.d(TAG, "googleRevokeAccess");
		
		// Completes like googleSignOut: after revoking, any returned status is treated as success.
		Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				Log.d(TAG, "googleRevokeAccess.onResult(" + ( status != null ? status.getStatusCode() : "null") + ", "
						+ ( status != null ? status.getStatusMessage() : "null") + ")");
				
				mOperatingState = OperatingState.NONE;
				mGoogleApiClient.disconnect();
				
				requestDestroy(RESULT_CODE_SUCCEEDED, 0, null);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		String requestCodeText = requestCode + "";
		
		if( requestCode == REQUEST_CODE_GOOGLE_SIGN_IN ) {
			requestCodeText = "REQUEST_CODE_GOOGLE_SIGN_IN";
			
			// Cleared so that a later onConnected does not replay a logout or withdraw.
			mOperatingState = OperatingState.NONE;
			
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			
			handleSignInResult(result);
		} else if ( requestCode == REQUEST_CODE_GOOGLE_API_START_RESOLUTION) {
			requestCodeText = "REQUEST_CODE_GOOGLE_API_START_RESOLUTION";
		} else if ( requestCode == REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG) {
			requestCodeText = "REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG";
		}
		
		Log.d(TAG, "onActivityResult : requestCode : " + requestCodeText + " resultCode : " + resultCode);
	}
	
	private void handleSignInResult(GoogleSignInResult result) {
		Log.d(TAG, "handleSignInResult()");
		
		// User cancellation maps to RESULT_CODE_ERROR_USER_CANCELED and any other failure to
		// RESULT_CODE_ERROR_GOOGLE_LOGIN, each with the Google status code as the detail code.
		if( result.isSuccess()) {
			
			GoogleSignInAccount acct = result.getSignInAccount();
			String authCode = acct.getServerAuthCode();
			
			tokenLogin(authCode);
			
		} else {
			if(GoogleSignInStatusCodes.SIGN_IN_CANCELLED == result.getStatus().getStatusCode()) {
				
				String errorLog = "User canceled : (" + result.getStatus().getStatusCode() + ", "
						+ result.getStatus().getStatusMessage() + ")";
				
				Log.w(TAG, errorLog);
				requestDestroy(RESULT_CODE_ERROR_USER_CANCELED, result.getStatus().getStatusCode(), errorLog);
			} else {
				
				String errorLog = "Google sign-in failed : (" + result.getStatus().getStatusCode() + ", "
						+ result.getStatus().getStatusMessage() + ")";
				
				Log.w(TAG, errorLog);
				requestDestroy(RESULT_CODE_ERROR_GOOGLE_LOGIN, result.getStatus().getStatusCode(), errorLog);
			}
		}
	}
	
	public void tokenLogin(String authCode) {
		Log.d(TAG, "tokenLogin");

		// A null or empty code ends the activity at once with detail code 0; otherwise the
		// activity stays open until GoogleCB reports back.
		if(TextUtils.isEmpty(authCode)){
			requestDestroy(RESULT_CODE_ERROR_GOOGLE_LOGIN, 0, "Google auth code is empty.");
		}else {
			Map<String, String> data = new HashMap<String, String>();
			data.put("code", authCode);

			// The auth code travels under the key "code" in the map that StringUtil turns into the
			// token URL.
			String tokenUrl = StringUtil.getToastLoginUrl("google", data);
			LoginUtil.loginByOAuthWithTokenUrl(tokenUrl, new GoogleCB());
		}
	}
	
	/**
	 * Set by requestDestroy so that onDestroy can tell a deliberate finish from any other exit.
	 */
	private boolean mCalledRequestDestroy = false;
	private void requestDestroy(int resultCode, int detailCode, String detailMessage) {
		Log.d(TAG, "requestDestroy");
		
		// The detail code always overwrites the shared result object, while a null or empty
		// message leaves its previous detail text in place.
		LoginUtil.mResultObj.setDetailCode(detailCode);
		if(!TextUtils.isEmpty(detailMessage)) {
			LoginUtil.mResultObj.setDetail(detailMessage);
		}
		
		// Details are added to the launching intent, which is then returned as the result data.
		Intent intent = getIntent();
		intent.putExtra(INTENT_KEY_ERROR_DETAIL_CODE, detailCode);
		intent.putExtra(INTENT_KEY_ERROR_DETAIL_MESSAGE, detailMessage);
		setResult(resultCode, intent);
		
		mCalledRequestDestroy =  true;
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		
		// Any exit without requestDestroy is reported to HSPSilosService as a canceled sign-in.
		if(!mCalledRequestDestroy) {
			Log.w(TAG, "RequestDestroy has not been called.");
			
			HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389, "Sign in canceled.");
	        HSPSilosService.setLoginResult(result);
			
	        synchronized(LOCK) {
	        	// Cleared only if it still points here, so a newer instance registered in the
	        	// meantime is kept.
	        	if(INSTANCE == this) {
	        		INSTANCE = null;
	        	}
	        }
	        // With INSTANCE cleared, logout normally launches a fresh activity in LOGOUT state to
	        // sign out of Google.
	        logout();
		} else {
			mCalledRequestDestroy = false;
			synchronized(LOCK) {
				INSTANCE = null;
			}
		}
	}
	
	public class GoogleCB extends LoginUtilCB {
		private static final String TAG = "GoogleCB";
	
		@Override
		protected void onOAuthLoginListener(HSPResult result) {
			Log.d(TAG, "onOAuthLoginListener");
			
			// The HSPResult is not inspected; this callback always finishes the activity as
			// succeeded.
			GoogleLoginActivity.this.requestDestroy(RESULT_CODE_SUCCEEDED, 0, null);
		}

		@Override
		protected void onIdpLogout() {
			Log.d(TAG, "onIdpLogout");
			// Routed through the static entry point, so it reuses this activity's client while
			// INSTANCE still points here.
			GoogleLoginActivity.logout();
		}
		
	}
	
	//GoogleApiClient.ConnectionCallbacks
	//called when all required google api connected.
	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "onConnected(" + ( mOperatingState != null ? mOperatingState.toString() : "null") + ")");
		
		resetResolutionCount();
		
		// A null state means onCreate skipped setup because Play services were reported
		// unavailable, so a connection that succeeds anyway starts a sign-in; otherwise the stored
		// state is replayed.
		if(mOperatingState == null) {
			mOperatingState = OperatingState.NONE;
			if( checkPermission()) {
				googleSignIn();
			}
		} else {
			invokeSignInApiByState(mOperatingState);
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "onConnectionSuspended(" + cause + ")");
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
		//implement to solve the problem if you don't have google play service.
		if( mGooglePlayAvailableResult != ConnectionResult.SUCCESS) {
			Log.w(TAG, "Google Services is not available.");
			requestDestroy(RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE,
					mGooglePlayAvailableResult, "Google Services is not available.");
		} else {
			final String errorLog = "onConnectionFailed(" + result.getErrorCode() + ", " + result.getErrorMessage() + ")";
			Log.d(TAG, errorLog);
			
			// A resolvable failure launches Google's resolution UI; its result only reaches the
			// logging in onActivityResult.
			if (result.hasResolution()) {
		        try {
		        	Log.d(TAG, "Start resolution for result.");
		            result.startResolutionForResult(this, REQUEST_CODE_GOOGLE_API_START_RESOLUTION);
		        } catch (IntentSender.SendIntentException e) {
		        	Log.v(TAG, "There was an error with the resolution intent. Try again.");
		        	// Reconnects while the count stays below MAX_COUNT_RESOLUTION_FAIL (3): the
		        	// first and second send failures retry, and the third ends the activity with
		        	// RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT.
		        	mResolutionFailCount++;
		        	if( mResolutionFailCount < MAX_COUNT_RESOLUTION_FAIL) {
		        		mGoogleApiClient.connect();
		        	} else {
		        		final String additionalErrorLog = "Resolution failed over " + MAX_COUNT_RESOLUTION_FAIL + " times.";
		        		
		        		Log.w(TAG, additionalErrorLog);
		        		Log.w(TAG, "IntentSender.SendIntentException : " + e.getMessage());
		        		e.printStackTrace();
		        		requestDestroy(RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT, result.getErrorCode(),
		        				errorLog + ", " + additionalErrorLog);
		        	}
		        }
		    } else{
				Log.d(TAG, "There is no resolution in 'onConnectionFailed.result' argument.");
		    	
				// User-resolvable errors show Google's error dialog and end the activity only if
				// the user cancels it; other errors end it straight away.
				if (GoogleApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
					GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(),
							REQUEST_CODE_GOOGLE_API_GET_ERROR_DIALOG, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {requestDestroy(RESULT_CODE_ERROR_GOOGLE_CONNECTION, result.getErrorCode(),
										errorLog + ", There is no resolution in 'onConnectionFailed.result' argument.");}
							}).show();
				} else {
					String additionalResolveErrorLog = "This error is not user resolvable.";
					Log.w(TAG, additionalResolveErrorLog);
					requestDestroy(RESULT_CODE_ERROR_GOOGLE_CONNECTION, result.getErrorCode(), errorLog + ", "+ additionalResolveErrorLog);
				}
			}
			
			// Reached on every branch except unavailable Play services, so any pending logout or
			// withdraw is dropped after a connection failure.
			mOperatingState = OperatingState.NONE;
		}
	}
}
