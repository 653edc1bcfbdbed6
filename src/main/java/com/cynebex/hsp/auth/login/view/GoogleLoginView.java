/*
 * Screen that hands Google sign-in to GoogleLoginActivity and turns its activity result into an
 * HSPResult for HSPSilosService. The constructor starts the activity with request code 9003.
 * onActivityResult matches that code and maps the result code to a status and message. It then
 * adds detail_code and detail_message from the returned intent, reports the result and closes all
 * views.
 */
package com.cynebex.hsp.auth.login.view;

import android.content.Intent;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.GoogleLoginActivity;

public class GoogleLoginView extends ToastLoginView {
    private static final String TAG = GoogleLoginView.class.getSimpleName();

    public GoogleLoginView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, "GoogleLoginView( " + uri + " )");

        // Launched from the current activity so that the result comes back to this view's
        // onActivityResult under 9003.
        Intent intent = new Intent(ResourceUtil.getContext(), GoogleLoginActivity.class);
        ResourceUtil.getActivity().startActivityForResult(intent, 9003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        Log.d(TAG, "onActivityResult : " + requestCode + " : " + resultCode);

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if (requestCode == 9003) {

            // These defaults apply to any result code not listed in the switch below.
            int resultStatus = 16385;
            String message = "RESULT_CODE_ERROR_GOOGLE_LOGIN";

            switch(resultCode) {
                // Returns before setLoginResult and closeAllView, so on this code the view stays
                // open and this method reports nothing.
                case 7101:
                    Log.d(TAG, "Google Login Result :" + " RESULT_CODE_SUCCEEDED");

                    // In case of RESULT_CODE_SUCCEEDED, we don't do any action.

                    return;
                case 7103:
                    message = "RESULT_CODE_ERROR_USER_CANCELED";
                    resultStatus = 16389;

                    break;
                case 7105:
                    message = "RESULT_CODE_ERROR_ACTIVITY_DESTROYED";
                    resultStatus = 16393;

                    break;
                case 7106:
                    message = "RESULT_CODE_ERROR_GOOGLE_CONNECTION";
                    // Codes 7106, 7107 and 7108 share this one status and differ only in message.
                    resultStatus = -2130653182;

                    break;
                case 7107:
                    message = "RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_UNAVAILABLE";
                    resultStatus = -2130653182;

                    break;
                case 7108:
                    message = "RESULT_CODE_ERROR_GOOGLE_CONNECTION_RETRY_COUNT";
                    resultStatus = -2130653182;

                    break;
                case 7104:
                    message = "RESULT_CODE_ERROR_GOOGLE_PERMISSION";
                    resultStatus = 16401;
                    break;
            }

            int internalCode = 0;
            String internalErrorMessage = "";
            // Guards against a null intent, in which case the code stays 0 and the suffix stays
            // empty. A missing detail_message extra instead yields the suffix " :: null".
            try {
                // internal code와 message를 가져옵니다.
                 internalCode = imageReturnedIntent.getIntExtra("detail_code",0);
                 internalErrorMessage = " :: " + imageReturnedIntent.getStringExtra("detail_message");;
            } catch(Exception e) {
                Log.w(TAG, "An error from getting intent : " + e.getMessage());
            }

            // HSPResult 를 만듭니다.
            HSPResult result = HSPResult.getResult("LOGINSERVICE", resultStatus, internalCode, message + internalErrorMessage);

            // HSPResult를 호출합니다.
            HSPSilosService.setLoginResult(result);

            // view를 닫습니다.
            closeAllView();
        }
    }
}
