/*
 * Shows a consent screen for terms of use, privacy items and ad push, and reports the user's
 * answer back to a caller. showTermsOfUseView either answers the callback with true at once, or
 * builds a UI URI whose four boolean parameters (chosen from the HSPTermsViewStyle) decide which
 * sections appear, launches it, and waits for a close-view event. The constructor loads the layout
 * and calls setViewEvent, which reads those parameters into static flags, shows or hides sections,
 * wires the checkbox and button listeners and restores the remembered checkbox values. On close,
 * closeCurrentView stores the result in AppBundle under RETURN_PARAM, and the close listener reads
 * it back and passes it to the callback on the UI thread. Views and checkbox state live in static
 * fields shared by every instance.
 */
package com.ixrorio.hsp.ui.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPTermsOfService;
import com.ixrorio.hsp.HSPTermsViewStyle;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TermsOfUseView extends ContentViewContainer {
    private static final String TAG = TermsOfUseView.class.getSimpleName();
    
	/**
	 * Keys for the section flags carried on the UI URI; showTermsOfUseView sets each to "true" or
	 * "false" and setViewEvent reads them back with Boolean.valueOf. RETURN_PARAM is instead the
	 * AppBundle key that carries the close result from closeCurrentView to the close-view
	 * listener.
	 */
	public static String TERMS_PARAM = "termsParam";
	public static String IXRORIO_PARAM = "ixrorioParam";
	public static String THIRDPARTY_PARAM = "thirdPartyParam";
	public static String AD_PUSH_PARAM = "adPushParam";
	public static String RETURN_PARAM = "returnParam";
	
	public static String SCREEN_WIDTH_PARAM_PORT = "screenWidthParamPort";
	public static String SCREEN_HEIGHT_PARAM_PORT = "screenHeightParamPort";
	public static String SCROLL_HEIGHT_PARAM_PORT = "scrollHeightParamPort";
	public static String LAYOUT_WIDTH_PARAM_PORT = "layoutWidthParamPort";
	
	public static String SCREEN_WIDTH_PARAM_LAND = "screenWidthParamLand";
	public static String SCREEN_HEIGHT_PARAM_LAND = "screenHeightParamLand";
	public static String SCROLL_HEIGHT_PARAM_LAND = "scrollHeightParamLand";
	public static String LAYOUT_WIDTH_PARAM_LAND = "layoutWidthParamLand";

	
    
	/**
	 * Root of the loaded layout. It is static, so each new instance replaces the root that any
	 * earlier instance set, and setViewEvent looks up every child view in it by tag.
	 */
	private static View mMainView;

    /**
     * Source of the section flags read in setViewEvent.
     */
    private HSPUiUri mUri;
    
    /**
     * mMainView must be loaded before setViewEvent runs, because every lookup and listener in
     * setViewEvent goes through it.
     */
    public TermsOfUseView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, "TermsOfUseView : " + uri);
        
        mUri = uri;
        
        mMainView = ResourceUtil.getLayout("hsp_terms_of_use");
	    setView(mMainView);
	    
	    // May close the view straight away if the URI parameters describe no section or cannot be
	    // read.
	    setViewEvent();
    }

    /**
     * The result is stored before closeView so that the close-view listener in showTermsOfUseView
     * can read it from AppBundle. The remembered checkbox values are then cleared so the next
     * opening starts with every remembered box unchecked; the widgets themselves are not touched.
     */
    private void closeCurrentView(boolean result) {
        Log.d(TAG, "close TermsOfUseView : " + result);
        AppBundle.setBundle(RETURN_PARAM, result);
        resetCheckBoxValues();
        closeView();
    }    
    
    /**
     * Leaving with the back button counts as not agreeing: the stored result is false.
     */
    @Override
    protected void onBackButtonPressed() {
        closeCurrentView(false);
    }
    
    /**
     * Entry point for callers. callback may be null; every place that would call it only logs an
     * error in that case. The answer arrives either synchronously (no agreement needed) or later
     * from the close-view listener.
     */
    public static void showTermsOfUseView(final Activity activity, final HSPTermsViewStyle termsViewStyle, final HSPUtil.HSPShowTermsViewCB callback) {
        Log.i(TAG, "showTermsOfUseView(" + termsViewStyle + ")");

        // When no ad-push agreement is needed, the callback gets true right away and nothing is
        // registered or launched.
        if(!HSPUtil.isCountryThatNeedsAdPushAgreement()) {
            Log.d(TAG, "showTermsView.callback.onCheckResult + true");
            Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
            
            if (callback == null) {
                Log.e(TAG, "showTermsView callback is null!");
            }
            else {
                callback.onCheckResult(true);
            }
        } else {
            
          // Both names are registered before getUiUri so that "terms.of.use.view" resolves to this
          // class, and the launcher then builds a TermsOfUseView from termsUrl, whose parameters
          // setViewEvent reads.
          HSPUiFactory.registerUiUri("topbar", TopBarViewToast.class.getName());
          HSPUiFactory.registerUiUri("terms.of.use.view", TermsOfUseView.class.getName(), "useHSPWebUiBase=true");
          final HSPUiUri termsUrl = HSPUiFactory.getUiUri("terms.of.use.view");			
          // These navigation parameters are read by the launcher and container, not by this class.
          termsUrl.setParameter("_gnbShow", "false");
          termsUrl.setParameter("_closecurrentview", "true");
          termsUrl.setParameter("_topbarShow", "false");
          termsUrl.setParameter("_history", "true");        
          termsUrl.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");
          
          // Maps the style to the four section flags. PUSH_ONLY is the only style with TERMS_PARAM
          // "false". For example, TERMS_IXRORIO_PUSH gives terms true, ixrorio true, third party
          // false, ad push true. A style not listed here sets none of the four keys.
          switch(termsViewStyle) {
              case PUSH_ONLY : 
                  termsUrl.setParameter(TERMS_PARAM, "false");
                  termsUrl.setParameter(IXRORIO_PARAM, "false");
                  termsUrl.setParameter(THIRDPARTY_PARAM, "false");
                  termsUrl.setParameter(AD_PUSH_PARAM, "true");
                  break;
              case TERMS_ONLY : 
                  termsUrl.setParameter(TERMS_PARAM, "true");
                  termsUrl.setParameter(IXRORIO_PARAM, "false");
                  termsUrl.setParameter(THIRDPARTY_PARAM, "false");
                  termsUrl.setParameter(AD_PUSH_PARAM, "false");
                  break;
              case TERMS_THIRDPARTY : 
                  termsUrl.setParameter(TERMS_PARAM, "true");
                  termsUrl.setParameter(IXRORIO_PARAM, "false");
                  termsUrl.setParameter(THIRDPARTY_PARAM, "true");
                  termsUrl.setParameter(AD_PUSH_PARAM, "false");
                  break;
              case TERMS_IXRORIO : 
                  termsUrl.setParameter(TERMS_PARAM, "true");
                  termsUrl.setParameter(IXRORIO_PARAM, "true");
                  termsUrl.setParameter(THIRDPARTY_PARAM, "false");
                  termsUrl.setParameter(AD_PUSH_PARAM, "false");
                  break;
              case TERMS_IXRORIO_THIRDPARTY : 
                  termsUrl.setParameter(TERMS_PARAM, "true");
                  termsUrl.setParameter(IXRORIO_PARAM, "true");
                  termsUrl.setParameter(THIRDPARTY_PARAM, "true");
                  termsUrl.setParameter(AD_PUSH_PARAM, "false");
                  break;
              case TERMS_PUSH : 
                  termsUrl.setParameter(TERMS_PARAM, "true");
                  termsUrl.setParameter(IXRORIO_PARAM, "false");
                  termsUrl.setParameter(THIRDPARTY_PARAM, "false");
                  termsUrl.setParameter(AD_PUSH_PARAM, "true");
                  break;
              case TERMS_THIRDPARTY_PUSH : 
                  termsUrl.setParameter(TERMS_PARAM, "true");
                  termsUrl.setParameter(IXRORIO_PARAM, "false");
                  termsUrl.setParameter(THIRDPARTY_PARAM, "true");
                  termsUrl.setParameter(AD_PUSH_PARAM, "true");
                  break;
              case TERMS_IXRORIO_PUSH : 
                  termsUrl.setParameter(TERMS_PARAM, "true");
                  termsUrl.setParameter(IXRORIO_PARAM, "true");
                  termsUrl.setParameter(THIRDPARTY_PARAM, "false");
                  termsUrl.setParameter(AD_PUSH_PARAM, "true");
                  break;
              case TERMS_IXRORIO_THIRDPARTY_PUSH : 
                  termsUrl.setParameter(TERMS_PARAM, "true");
                  termsUrl.setParameter(IXRORIO_PARAM, "true");
                  termsUrl.setParameter(THIRDPARTY_PARAM, "true");
                  termsUrl.setParameter(AD_PUSH_PARAM, "true");
                  break;
              default: break;
          }
          
          // The listener is added after launching and is matched by reference against termsUrl, so
          // only the close of this screen, or a close reported with a null URI, triggers it.
          HSPUiLauncher.getInstance().launch(termsUrl);
          ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
              @Override
              public void onCloseView(HSPUiUri uiUri) {
                  if(uiUri == null || uiUri == termsUrl) {
                      Log.d(TAG, "CloseViewEvent.onCloseView: " + uiUri);
                      Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                      // For PUSH_ONLY the callback always receives true, whatever the user chose,
                      // and the UI-thread runnable below skips PUSH_ONLY, so that style is
                      // answered exactly once.
                      if(termsViewStyle == HSPTermsViewStyle.PUSH_ONLY) {
                          if (callback == null) {
                              Log.e(TAG, "showTermsView callback is null!");
                          }
                          else {
                              callback.onCheckResult(true);
                          }
                      }
                      // The listener removes itself on its first match, so closes of later screens
                      // do not answer the callback again.
                      ViewEventManager.removeCloseViewEventListener(this);
                      
                      // ret stays false when nothing was stored or the stored value is not a
                      // Boolean, because the cast failure is caught. The entry is removed after
                      // reading so that a later showing does not pick up this result.
                      boolean ret = false;
                      Object retObj;
                      
                      try{
                          retObj = AppBundle.getBundle(RETURN_PARAM);
                          if (retObj != null) {
                              ret = (Boolean) retObj;
                              AppBundle.removeBundle(RETURN_PARAM);
                          }
                      }catch(Exception e) {
                      }
                      
                      final boolean finalRet = ret;
                      
                      // The callback is posted to the UI thread, so the caller may update views in
                      // it.
                      UiThreadUtil.runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              Log.i(TAG, "showTermsView.onCloseView().callback.onCheckResult + " + finalRet);
                              Log.i(TAG, "HSP Status : " + HSPCore.getInstance().getState());
                              
                              if (callback == null) {
                                  Log.e(TAG, "showTermsView callback is null!");
                              }
                              else if (termsViewStyle != HSPTermsViewStyle.PUSH_ONLY) {
                                  callback.onCheckResult(finalRet);
                              }
                          }
                      });
                  }
              }
          });
        }
    }
    
    /**
     * Static references to the layout widgets, filled by setViewEvent and used by the static
     * helpers and listeners.
     */
    private static View layout_mandatoryItems, layout_unfold_mandatoryItems;
    private static CheckBox checkBox_toggle_all, checkBox_unfold_mandatoryItems, checkBox_toggle_mandatoryItems, checkBox_termsOfUse, checkBox_privacyCollection, checkBox_ixrorioPrivacyProviding, checkBox_privacyProviding, checkBox_push_ad, checkBox_push_ad_night;
    private static Button button_agree;

    /**
     * Which sections are shown. The true defaults hold only until setViewEvent overwrites them
     * from the URI.
     */
    private static boolean mShowTerms = true;
    private static boolean mShowIxrorioPrivacyProviding = true;
    private static boolean mShowPrivacyProviding = true;
    private static boolean mShowPushAd = true;
    
    /**
     * Whether the "agree to all" checkbox is shown and takes part in updates. It is false when
     * neither the third-party item nor the push items are shown.
     */
    private static boolean mShowAllAgree = true;
    
    /**
     * Remembered checkbox states. The listeners update them, setViewEvent restores them onto the
     * widgets, and resetCheckBoxValues clears them. The terms-of-use, privacy-collection and
     * ixrorio boxes are not stored, because the mandatory toggle drives them.
     */
    private static boolean mToggleMandatoryItems = false;
    private static boolean mUnfoldMandatoryItems = false;
    private static boolean mPushAd = false;
    private static boolean mPushAdNight = false;
    private static boolean mPrivacyProviding = false;
    
    /**
     * Clears only the remembered values, not the widgets.
     */
    private static void resetCheckBoxValues() {
        mToggleMandatoryItems = false;
        mUnfoldMandatoryItems = false;
        mPrivacyProviding = false;
        mPushAd = false;
        mPushAdNight = false;
    }
    
    /**
     * Changes only the background colour. The button stays clickable, and its listener checks the
     * mandatory toggle itself before acting.
     */
    private static void setAgreeButtonEnabled(boolean enabled) {
        if(enabled) {
            button_agree.setBackgroundColor(ResourceUtil.getColor("hsp.toast.terms.btn.agree.background.enabled"));
        } else {
            button_agree.setBackgroundColor(ResourceUtil.getColor("hsp.toast.terms.btn.agree.background"));
        }
    }
    
    /**
     * Returns the visible boxes that must all be checked for the "agree to all" box to be checked,
     * or null when that box is not in use. Example: with terms and push shown but the ixrorio and
     * third-party items hidden, the list is the mandatory toggle, push_ad and push_ad_night.
     */
    private static List<CheckBox> getCheckBoxListForAllToggle() {
        List<CheckBox> list = null;
        
        if(!mShowAllAgree)
            return list;
        
        list = new ArrayList<CheckBox>();
        if(mShowTerms) {
            list.add(TermsOfUseView.checkBox_toggle_mandatoryItems);
            if(mShowPrivacyProviding) list.add(TermsOfUseView.checkBox_privacyProviding);
            if(mShowIxrorioPrivacyProviding) list.add(TermsOfUseView.checkBox_ixrorioPrivacyProviding);
        }

        if(mShowPushAd) {
            list.add(TermsOfUseView.checkBox_push_ad);
            list.add(TermsOfUseView.checkBox_push_ad_night);
        }
        
        return list;
    }
    
    /**
     * Sets the toggle unchecked at the first unchecked box in the list and otherwise checked. A
     * null or empty list has no unchecked box, so the toggle ends up checked. It uses setChecked
     * rather than a click, so the toggle's click listener does not cascade back.
     */
    private static void checkAllToggle(List<CheckBox> checkBoxLists, CheckBox checkBox_toggle) {
        if(!mShowAllAgree)
            return;
        
        if(checkBoxLists != null && checkBoxLists.size() > 0) {
            for(CheckBox checkBox : checkBoxLists) {
                if(!checkBox.isChecked()) {
                    checkBox_toggle.setChecked(false);
                    return;
                }
            }
        }
        
        checkBox_toggle.setChecked(true);
    }
    
    /**
     * Adds the given amounts to the view's existing padding instead of replacing it, so calling it
     * twice on one view adds the amounts twice.
     */
    private void modifyViewPadding(View v, int left, int top, int right, int bottom) {
        v.setPadding(v.getPaddingLeft() + left, v.getPaddingTop() + top, v.getPaddingRight() + right, v.getPaddingBottom() + bottom);
    }
    
    /**
     * Steps in order: read the flags, look up widgets, set visibility and margins, adjust padding
     * on old platforms, attach listeners, restore the remembered states, then wire the detail
     * links. Listeners are attached before the states are restored so that the restored values
     * cascade through them.
     */
    private void setViewEvent() {
        Log.d(TAG, "setViewEvent");
        
        try {
            // Boolean.valueOf returns true only for "true" (ignoring case); null or any other text
            // gives false.
            mShowTerms                      = Boolean.valueOf(mUri.getParameter(TERMS_PARAM));
            mShowIxrorioPrivacyProviding    = Boolean.valueOf(mUri.getParameter(IXRORIO_PARAM));
            mShowPrivacyProviding           = Boolean.valueOf(mUri.getParameter(THIRDPARTY_PARAM));
            mShowPushAd                     = Boolean.valueOf(mUri.getParameter(AD_PUSH_PARAM));
            
            // Exception case
            if(!mShowPrivacyProviding && !mShowPushAd) {
                // With terms, third party and push all hidden there is nothing to show, so the
                // view closes with false. The ixrorio flag is not considered here. When only terms
                // remain, the "agree to all" box is turned off.
                if(!mShowTerms) {
                    Log.e(TAG, "All items are 'false'. Something is wrong.");
                    closeCurrentView(false);
                    return;
                }
                
                mShowAllAgree = false;
            } else {
                mShowAllAgree = true;
            }
        } catch(Exception e) {
            Log.e(TAG, "Error : " + e.getMessage());
            closeCurrentView(false);
            return;
        }
        
        // Each lookup relies on the layout containing a view with exactly this tag.
        checkBox_toggle_all				= (CheckBox)mMainView.findViewWithTag("checkBox_toggle_all");
        checkBox_unfold_mandatoryItems	= (CheckBox)mMainView.findViewWithTag("checkBox_unfold_mandatoryItems");
        checkBox_toggle_mandatoryItems	= (CheckBox)mMainView.findViewWithTag("checkBox_toggle_mandatoryItems");
        checkBox_termsOfUse				= (CheckBox)mMainView.findViewWithTag("checkBox_termsOfUse");
        checkBox_privacyCollection		= (CheckBox)mMainView.findViewWithTag("checkBox_privacyCollection");
        checkBox_ixrorioPrivacyProviding		= (CheckBox)mMainView.findViewWithTag("checkBox_ixrorioPrivacyProviding");
        checkBox_privacyProviding		= (CheckBox)mMainView.findViewWithTag("checkBox_privacyProviding");
        checkBox_push_ad				= (CheckBox)mMainView.findViewWithTag("checkBox_push_ad");
        checkBox_push_ad_night			= (CheckBox)mMainView.findViewWithTag("checkBox_push_ad_night");
        button_agree					= (Button)mMainView.findViewWithTag("button_agree");        
        layout_mandatoryItems			= (View)mMainView.findViewWithTag("layout_mandatoryItems");
        layout_unfold_mandatoryItems	= (View)mMainView.findViewWithTag("layout_unfold_mandatoryItems");
        
        View layout_mandatoryItems_toggle_all = (View)mMainView.findViewWithTag("layout_mandatoryItems_toggle_all");
        View layout_ixrorioPrivacyProviding = (View)mMainView.findViewWithTag("layout_ixrorioPrivacyProviding");
        View layout_privacyProviding = (View)mMainView.findViewWithTag("layout_privacyProviding");
        
        // With terms shown, the mandatory block and its toggle are visible and the optional
        // privacy rows follow their flags.
        if(mShowTerms) {
            layout_mandatoryItems_toggle_all.setVisibility(View.VISIBLE);
            if(mShowIxrorioPrivacyProviding) layout_ixrorioPrivacyProviding.setVisibility(View.VISIBLE);
            else layout_ixrorioPrivacyProviding.setVisibility(View.GONE);
            
            if(mShowPrivacyProviding) layout_privacyProviding.setVisibility(View.VISIBLE);
            else layout_privacyProviding.setVisibility(View.GONE);
            
            if(mShowAllAgree) checkBox_toggle_all.setVisibility(View.VISIBLE);
            else checkBox_toggle_all.setVisibility(View.GONE);
            
            // ad/push의 상단 margin을 야간 push 항목의 상단 margin과 같게 맞춘다.
            ViewGroup.MarginLayoutParams pmp = (ViewGroup.MarginLayoutParams)checkBox_push_ad_night.getLayoutParams();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)checkBox_push_ad.getLayoutParams();
            lp.setMargins(lp.leftMargin, pmp.topMargin, lp.rightMargin, lp.bottomMargin);
            checkBox_push_ad.setLayoutParams(lp);
        } else {
            // With no mandatory items, nothing has to be ticked first, so the agree button starts
            // in its enabled colour; the agree listener also proceeds whenever terms are hidden.
            setAgreeButtonEnabled(true);
            
            layout_mandatoryItems_toggle_all.setVisibility(View.GONE);
            // The expandable list of mandatory items is hidden together with its toggle row.
            layout_mandatoryItems.setVisibility(View.GONE);
            
            layout_privacyProviding.setVisibility(View.GONE);
            
            // ad/push의 상단 margin을 0으로 설정한다.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)checkBox_push_ad.getLayoutParams();
            lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
            checkBox_push_ad.setLayoutParams(lp);
        }
        
        // These are the same push checkboxes as the static fields, looked up again by tag.
        View adPushView = mMainView.findViewWithTag("checkBox_push_ad");
        View adPushNightView = mMainView.findViewWithTag("checkBox_push_ad_night");
        if (mShowPushAd) {
            adPushView.setVisibility(View.VISIBLE);
            adPushNightView.setVisibility(View.VISIBLE);
            // When the push items are shown, the width of the checkbox root layout is switched to
            // WRAP_CONTENT.
            View layoutCheckbox = mMainView.findViewWithTag("layoutCheckboxRoot");
            ViewGroup.LayoutParams lp = layoutCheckbox.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            adPushView.setVisibility(View.GONE);
            adPushNightView.setVisibility(View.GONE);
        }
        
        // API 17 미만에서는 체크박스 이미지 폭만큼 왼쪽 padding을 더한다.
        if (Build.VERSION.SDK_INT < 17) {
            // The same widgets as the static fields, fetched again as plain Views for padding.
            View view_toggle_all            = (View)mMainView.findViewWithTag("checkBox_toggle_all");
            View view_unfold_mandatoryItems = (View)mMainView.findViewWithTag("checkBox_unfold_mandatoryItems");
            View view_toggle_mandatoryItems = (View)mMainView.findViewWithTag("checkBox_toggle_mandatoryItems");
            View view_termsOfUse            = (View)mMainView.findViewWithTag("checkBox_termsOfUse");
            View view_privacyCollection     = (View)mMainView.findViewWithTag("checkBox_privacyCollection");
            View view_ixrorioPrivacyProviding = (View)mMainView.findViewWithTag("checkBox_ixrorioPrivacyProviding");
            View view_privacyProviding      = (View)mMainView.findViewWithTag("checkBox_privacyProviding");
            View view_push_ad               = (View)mMainView.findViewWithTag("checkBox_push_ad");
            View view_push_ad_night         = (View)mMainView.findViewWithTag("checkBox_push_ad_night");
            
            // Each box gets extra left padding equal to the intrinsic width of its own image: the
            // "all" image for the toggle-all box, the fold arrow for the unfold box, the normal
            // image for the mandatory toggle and push boxes, and the dimmed image for the
            // individual mandatory items.
            int width_checkbox_all = ResourceUtil.getDrawable("hsp_toast_terms_agree_chk_all_btn_img").getIntrinsicWidth();
            int width_checkbox = ResourceUtil.getDrawable("hsp_toast_terms_agree_chk_btn_img").getIntrinsicWidth();
            int width_checkbox_dimmed = ResourceUtil.getDrawable("hsp_toast_terms_agree_chk_dimmed_btn_img").getIntrinsicWidth();
            int width_checkbox_fold = ResourceUtil.getDrawable("hsp_toast_terms_dropdown_fold").getIntrinsicWidth();
            
            modifyViewPadding(view_toggle_all, width_checkbox_all, 0, 0, 0);
            modifyViewPadding(view_unfold_mandatoryItems, width_checkbox_fold, 0, 0, 0);
            modifyViewPadding(view_toggle_mandatoryItems, width_checkbox, 0, 0, 0);
            modifyViewPadding(view_termsOfUse, width_checkbox_dimmed, 0, 0, 0);
            modifyViewPadding(view_privacyCollection, width_checkbox_dimmed, 0, 0, 0);
            modifyViewPadding(view_ixrorioPrivacyProviding, width_checkbox_dimmed, 0, 0, 0);
            modifyViewPadding(view_privacyProviding, width_checkbox_dimmed, 0, 0, 0);
            modifyViewPadding(view_push_ad, width_checkbox, 0, 0, 0);
            modifyViewPadding(view_push_ad_night, width_checkbox, 0, 0, 0);
        }
        
        // Ticking the mandatory toggle ticks terms of use, privacy collection and, when shown, the
        // ixrorio item; unticking clears them. It also recolours the agree button and re-syncs the
        // "agree to all" box. The third-party item is optional and is not cascaded.
        CompoundButton.OnCheckedChangeListener toggleMandatoryItemsListener  = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                Log.v(TAG, "toggleMandatoryItemsListener.onCheckedChanged(" + isChecked + ")");
                mToggleMandatoryItems = isChecked;
                
                setAgreeButtonEnabled(isChecked);
                
                checkBox_termsOfUse.setChecked(isChecked);
                checkBox_privacyCollection.setChecked(isChecked);
                if(mShowIxrorioPrivacyProviding) checkBox_ixrorioPrivacyProviding.setChecked(isChecked);
                
                checkAllToggle(getCheckBoxListForAllToggle(), checkBox_toggle_all);
            }
        };
        
        checkBox_toggle_mandatoryItems.setOnCheckedChangeListener(toggleMandatoryItemsListener);
        
        // Shows or hides the list of individual mandatory items.
        CompoundButton.OnCheckedChangeListener unfoldMandatoryItemsListener  = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                Log.v(TAG, "unfoldMandatoryItemsListener.onCheckedChanged(" + isChecked + ")");
                mUnfoldMandatoryItems = isChecked;
                
                if(isChecked) {
                    layout_mandatoryItems.setVisibility(View.VISIBLE);
                } else {
                    layout_mandatoryItems.setVisibility(View.GONE);
                }
            }
        };
        
        checkBox_unfold_mandatoryItems.setOnCheckedChangeListener(unfoldMandatoryItemsListener);
        
        // The third-party item only records its state and re-syncs the "agree to all" box.
        CompoundButton.OnCheckedChangeListener privacyProvidingListener  = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                Log.v(TAG, "privacyProvidingListener.onCheckedChanged(" + isChecked + ")");
                mPrivacyProviding = isChecked;
                
                checkAllToggle(getCheckBoxListForAllToggle(), checkBox_toggle_all);
            }
        };
        
        checkBox_privacyProviding.setOnCheckedChangeListener(privacyProvidingListener);
        
        // Night push depends on ad push: unticking ad push also unticks night push and makes it
        // unclickable, and ticking it makes night push clickable again without ticking it.
        CompoundButton.OnCheckedChangeListener pushAdListener  = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                Log.v(TAG, "pushAdListener.onCheckedChanged(" + isChecked + ")");
                mPushAd = isChecked;
                
                if(isChecked) {
                    checkBox_push_ad_night.setClickable(true);
                } else {
                    checkBox_push_ad_night.setChecked(false);
                    checkBox_push_ad_night.setClickable(false);
                }
                
                checkAllToggle(getCheckBoxListForAllToggle(), checkBox_toggle_all);
            }
        };
        
        checkBox_push_ad.setOnCheckedChangeListener(pushAdListener);
        
        // Records the night-push state and re-syncs the "agree to all" box.
        CompoundButton.OnCheckedChangeListener pushAdNightListener  = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                mPushAdNight = isChecked;
                
                checkAllToggle(getCheckBoxListForAllToggle(), checkBox_toggle_all);
            }
        };
        
        checkBox_push_ad_night.setOnCheckedChangeListener(pushAdNightListener);
        
        // A click on the row flips the unfold checkbox, whose change listener then shows or hides
        // the list.
        View.OnClickListener unfoldListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "unfoldListener.OnClickListener(" + !checkBox_unfold_mandatoryItems.isChecked() + ")");
                checkBox_unfold_mandatoryItems.setChecked(!checkBox_unfold_mandatoryItems.isChecked());
            }
        };
        
        layout_unfold_mandatoryItems.setOnClickListener(unfoldListener);
        
        // A click listener rather than a checked-change listener, so only a user click cascades;
        // the setChecked calls from checkAllToggle do not. By the time onClick runs the click has
        // already flipped the box, so isChecked is the new state.
        View.OnClickListener toggleAllListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mShowAllAgree) {
                    if(checkBox_toggle_all.isChecked()) {
                        if(mShowTerms) {
                            checkBox_toggle_mandatoryItems.setChecked(true);
                            if(mShowIxrorioPrivacyProviding) checkBox_ixrorioPrivacyProviding.setChecked(true);
                            if(mShowPrivacyProviding) checkBox_privacyProviding.setChecked(true);
                        }
                        
                        // The push boxes are set even when the push section is hidden.
                        checkBox_push_ad.setChecked(true);
                        checkBox_push_ad_night.setChecked(true);
                    } else {
                        if(mShowTerms) {
                            checkBox_toggle_mandatoryItems.setChecked(false);
                            if(mShowIxrorioPrivacyProviding) checkBox_ixrorioPrivacyProviding.setChecked(false);
                            if(mShowPrivacyProviding) checkBox_privacyProviding.setChecked(false);
                        }
                        
                        checkBox_push_ad.setChecked(false);
                        checkBox_push_ad_night.setChecked(false);
                    }
                }
            }
        };
        
        checkBox_toggle_all.setOnClickListener(toggleAllListener);
        
        // Acts only when the mandatory toggle is ticked or no terms section is shown; otherwise
        // the click does nothing.
        View.OnClickListener agreeListener  = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( (mShowTerms && checkBox_toggle_mandatoryItems.isChecked()) || !mShowTerms) {
                    List<HSPTermsOfService> termsOfServiceList = new ArrayList<HSPTermsOfService>();
                    
                    // The application-terms and privacy-collection answers are always sent, even
                    // when terms are hidden, in which case they carry whatever state those hidden
                    // boxes have.
                    HSPTermsOfService applicationTerms = new HSPTermsOfService();
                    applicationTerms.category = "agreedApplicationTerms";
                    applicationTerms.answer = checkBox_termsOfUse.isChecked();
                    termsOfServiceList.add(applicationTerms);
                    
                    HSPTermsOfService privacyCollection = new HSPTermsOfService();
                    privacyCollection.category = "agreedPrivacyCollection";
                    privacyCollection.answer = checkBox_privacyCollection.isChecked();
                    termsOfServiceList.add(privacyCollection);
                    
                    // The optional privacy answers are sent only for the items that were shown.
                    if(mShowTerms) {
                        if(mShowIxrorioPrivacyProviding) {
                            HSPTermsOfService ixrorioPrivacyProviding = new HSPTermsOfService();
                            ixrorioPrivacyProviding.category = "agreedProvideIxrorioWithPrivacy";
                            ixrorioPrivacyProviding.answer = checkBox_ixrorioPrivacyProviding.isChecked();
                            termsOfServiceList.add(ixrorioPrivacyProviding);
                        }
                        
                        if(mShowPrivacyProviding) {
                            HSPTermsOfService privacyProviding = new HSPTermsOfService();
                            privacyProviding.category = "agreedProvidePaycoWithPrivacy";
                            privacyProviding.answer = checkBox_privacyProviding.isChecked();
                            termsOfServiceList.add(privacyProviding);
                        }
                    }
                                        
                    HSPUtil.setTermsOfService(termsOfServiceList, null);
                    
                    // Push choices are saved locally first. If the member number is positive they
                    // are also sent with setAdPushAgreement, whose result is only logged;
                    // otherwise a dated toast confirms the choice.
                    if(mShowPushAd) {
                        PreferenceUtil.savePreferenceWithPackg( HSPMessage.IS_CALL_PUSH_AGREE_ALERT, true);
                        
                        PreferenceUtil.savePreferenceWithPackg( HSPMessage.AD_PUSH_KEY, checkBox_push_ad.isChecked() );
                        PreferenceUtil.savePreferenceWithPackg( HSPMessage.AD_NIGHT_PUSH_KEY, checkBox_push_ad_night.isChecked() );
                        
                        if(HSPCore.getInstance().getMemberNo() > 0) {
                            HSPMessage.setAdPushAgreement( HSPCore.getInstance().getGameActivity(), 
                                    checkBox_push_ad.isChecked(), 
                                    checkBox_push_ad_night.isChecked(),
                                    true,
                                    new HSPMessage.HSPAlertAdPushAgreementCB() {
                                @Override
                                public void onCheckResult(Boolean agreedAdPush, Boolean agreedAdNightPush, HSPResult result) {
                                    if(result.isSuccess()) {
                                        Log.i(TAG, "setAdPushAgreement() succeeded : " + agreedAdPush + ", " + agreedAdNightPush );
                                    } else {
                                        Log.w(TAG, "setAdPushAgreement() failed : " + " : " + result );
                                    }
                                }
                            });
                        } else {
                            HSPUtil.showToastMessage( HSPCore.getInstance().getGameActivity(), getLastAlertMsg( checkBox_push_ad.isChecked(), checkBox_push_ad_night.isChecked() ), Toast.LENGTH_SHORT);
                        }
                    }
                    
                    // Closes with true right after saving, without waiting for the asynchronous
                    // push agreement result.
                    closeCurrentView(true);
                }
            }
        };

        button_agree.setOnClickListener(agreeListener);
        
        // Restoring runs after the listeners are attached, so a restored tick on the mandatory
        // toggle also ticks its sub-items and recolours the button.
        checkBox_toggle_mandatoryItems.setChecked(mToggleMandatoryItems);
        checkBox_unfold_mandatoryItems.setChecked(mUnfoldMandatoryItems);
        checkBox_privacyProviding.setChecked(mPrivacyProviding);
        
        checkBox_push_ad.setChecked(mPushAd);
        checkBox_push_ad_night.setChecked(mPushAdNight);
        
        // Brings the "agree to all" box in line with the restored states.
        checkAllToggle(getCheckBoxListForAllToggle(), checkBox_toggle_all);
    
        // Each detail link loads the service properties asynchronously and opens its page only
        // when loading succeeds and HSPServiceDomain.isObdaNo() is true; otherwise it only logs.
        View gameUseWebBtn = (View)mMainView.findViewWithTag("view_termsOfUse_detail");
        gameUseWebBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                HSPServiceProperties  sp = HSPCore.getInstance().getServiceProperties();
                sp.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                    @Override
                    public void onServicePropertiesLoad(HSPResult result) {
                        if(result.isSuccess() == false) {
                            Log.d(TAG, "there is error with getting LNC Info");
                        } else if(HSPServiceDomain.isObdaNo() != true) {
                            Log.d(TAG, "it is for only ObdaNo");
                        } else {
                            HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.ixrorio");
                            uri.setParameter("_gnbShow", "false");
                            uri.setParameter("_history", "false");
                            uri.setParameter("_closecurrentview", "true");
                            HSPUiLauncher.getInstance().launch(uri);
                        }
                    }
                });
            }
        });
        
        // Same flow as the terms link, opening the personal-collection page.
        View privacyCollectionWebBtn = (View)mMainView.findViewWithTag("view_privacyCollection_detail");
        privacyCollectionWebBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HSPServiceProperties  sp = HSPCore.getInstance().getServiceProperties();
                sp.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                    @Override
                    public void onServicePropertiesLoad(HSPResult result) {
                        if(result.isSuccess() == false) {
                            Log.d(TAG, "there is error with getting LNC Info");
                        } else if(HSPServiceDomain.isObdaNo() != true) {
                            Log.d(TAG, "it is for only ObdaNo");
                        } else {
                            HSPUiUri termsUrl = HSPUiFactory.getUiUri("supports.terms.personal.collection");
                            termsUrl.setParameter("_gnbShow", "false");
                            termsUrl.setParameter("_history", "false");
                            termsUrl.setParameter("_closecurrentview", "true");
                            HSPUiLauncher.getInstance().launch(termsUrl);
                        }
                    }
                });
            }
        });
        
        // Same flow, opening the ixrorio personal-providing page.
        View ixrorioPrivacyProvidingWebBtn = (View)mMainView.findViewWithTag("view_ixrorioPrivacyProviding_detail");
        ixrorioPrivacyProvidingWebBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                HSPServiceProperties  sp = HSPCore.getInstance().getServiceProperties();
                sp.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                    @Override
                    public void onServicePropertiesLoad(HSPResult result) {
                        if(result.isSuccess() == false) {
                            Log.d(TAG, "there is error with getting LNC Info");
                        } else if(HSPServiceDomain.isObdaNo() != true) {
                            Log.d(TAG, "it is for only ObdaNo");
                        } else {
                            HSPUiUri termsUrl = HSPUiFactory.getUiUri("supports.terms.ixrorio.personal.providing");
                            termsUrl.setParameter("_gnbShow", "false");
                            termsUrl.setParameter("_history", "false");
                            termsUrl.setParameter("_closecurrentview", "true");
                            HSPUiLauncher.getInstance().launch(termsUrl);
                        }
                    }
                });
            }
        });
        
        // Same flow, opening the personal-providing page.
        View privacyProvidingWebBtn = (View)mMainView.findViewWithTag("view_privacyProviding_detail");
        privacyProvidingWebBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                HSPServiceProperties  sp = HSPCore.getInstance().getServiceProperties();
                sp.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
                    @Override
                    public void onServicePropertiesLoad(HSPResult result) {
                        if(result.isSuccess() == false) {
                            Log.d(TAG, "there is error with getting LNC Info");
                        } else if(HSPServiceDomain.isObdaNo() != true) {
                            Log.d(TAG, "it is for only ObdaNo");
                        } else {
                            HSPUiUri termsUrl = HSPUiFactory.getUiUri("supports.terms.personal.providing");
                            termsUrl.setParameter("_gnbShow", "false");
                            termsUrl.setParameter("_history", "false");
                            termsUrl.setParameter("_closecurrentview", "true");
                            HSPUiLauncher.getInstance().launch(termsUrl);
                        }
                    }
                });
            }
        });
    }       
    
    /**
     * Fills the "hsp.push.last.alert.msg" resource with the app name, today's year, month and day,
     * a fragment present only when the two flags differ, and an agree or disagree fragment chosen
     * by the night flag. Example: adgreed true, nightadgreed false gives the accept fragment and
     * the disagree fragment; both true gives an empty fragment and the agree fragment.
     */
    public static String getLastAlertMsg(final boolean adgreed, final boolean nightadgreed) {
        Log.d(TAG, "getLastAlertMsg::" + adgreed+ " :: night :: " + nightadgreed);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added; January's 0 becomes 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        return ResourceUtil.getString( "hsp.push.last.alert.msg", AppUtil.getDefaultAppName(ResourceUtil.getContext()), year, month, day, 
                ( adgreed == nightadgreed ) ? "" : ResourceUtil.getString("hsp.push.last.alert.msg.accept.agree"),
                ( nightadgreed ) ? ResourceUtil.getString("hsp.push.last.alert.msg.agree") : ResourceUtil.getString("hsp.push.last.alert.msg.disagree") );
    }

}
