/*
 * Sorts the current service domain string into platform families by prefix or by exact match, and
 * the nested class maps those families to feature flags. The domain is read from LncInfoManager on
 * every call, with no caching. Prefix tests accept any domain that starts with the constant, so
 * one value can satisfy several predicates, while exact tests need the whole string. A null or
 * empty domain makes every predicate in the outer class false, so flags built on negations, such
 * as supportMapping, editProfile and editSocial, come out true.
 */
package com.ixrorio.hsp.core;

import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;

public final class HSPServiceDomain {

    public static final String IXRORIO      = "IXRORIO";
    
    public static final String OBDANO    = "OBDANO";
    
    public static final String GLOBALGAME   = "GLOBALGAME";
    public static final String GLOBALGAME_ROYAL = "GLOBALGAME_ROYAL";
    public static final String GLOBALGAME_SG = "GLOBALGAME_SG";
    public static final String GLOBALGAME_KR = "GLOBALGAME_KR";
    public static final String GLOBALGAME_KR_PR = "GLOBALGAME_KR_PR";
    public static final String GLOBALGAME_CN = "GLOBALGAME_CN";

    public static final String GREEGAME     = "GREEGAME";
    public static final String GBGAME       = "GBGAME";
    public static final String NEGAME       = "NEGAME";
    public static final String NEIDGAME       = "NEIDGAME";

    public static final String KAKAOGAME    = "KAKAOGAME";
    
    public static final String LINEGAME     = "LINEGAME";
    
    public static boolean isLineGame(){
        return isServiceDomain(LINEGAME);
    }
    public static boolean isKakaoGame(){
        return isServiceDomain(KAKAOGAME);
    }

    public static boolean isGBGame(){
        return isServiceDomain(GBGAME);
    }
    
    public static boolean isIxrorio() {
        return isServiceDomain(IXRORIO);
    }

    /**
     * Prefix test with one exclusion. GLOBALGAME_KR starts with GLOBALGAME and isn't ROYAL, so the
     * result is true, while GLOBALGAME_ROYAL gives false. GLOBALGAME_CN also gives true, which is
     * why callers that separate it test isGlobalGameCN first.
     */
    public static boolean isGlobalGame() {
        // GLOBALGAME이고 GLOBALGAME_ROYAL이 아니어야 함
        return !isExactlyServiceDomain(GLOBALGAME_ROYAL) && isServiceDomain(GLOBALGAME);
    }

    public static boolean isGlobalGameSG() {
        return isExactlyServiceDomain(GLOBALGAME_SG);
    }

    public static boolean isGlobalGameKR() {
        return isExactlyServiceDomain(GLOBALGAME_KR);
    }

    public static boolean isGlobalGameKR_PR() {
        return isExactlyServiceDomain(GLOBALGAME_KR_PR);
    }

    public static boolean isGlobalGameCN() {
        return isExactlyServiceDomain(GLOBALGAME_CN);
    }

    public static boolean isGreeGame() {
        return isServiceDomain(GREEGAME);
    }
    
    /**
     * Prefix match on NEGAME, so NEIDGAME does not qualify.
     */
    public static boolean isNeGame() {
        return isServiceDomain(NEGAME);
    }    
    
    /**
     * OBDANO 뿐 아니라 GLOBALGAME_ROYAL 인 경우에도 true를 리턴함.
     * 둘을 구분하려면 isGlobalGameRoyal을 함께 사용해야함.
     */
    public static boolean isObdaNo() {
        // Mixes two tests. Any OBDANO-prefixed value passes the first, GLOBALGAME_ROYAL passes
        // only by exact match, and GLOBALGAME_ROYAL_X would fail both.
        return isServiceDomain(OBDANO) || isExactlyServiceDomain(GLOBALGAME_ROYAL);
    }

    public static boolean isGlobalGameRoyal() {
        return isExactlyServiceDomain(GLOBALGAME_ROYAL);
    }
        
    public static String getServiceDomain() {
        return LncInfoManager.getServiceDomain();
    }
    
    public static boolean isIdpLogin(String idpName) {
        // Exact, case-sensitive comparison of the configured login IdP with the given name.
        return (HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals(idpName)) ? true : false;
    }
    
    /** prefix로 구분하는 serviceDomain**/
    private static boolean isServiceDomain(String prefix) {
        String serviceDomain = HSPServiceDomain.getServiceDomain();
        // A null or empty domain yields false before startsWith is reached.
        return (TextUtils.isEmpty(serviceDomain)) ? false : serviceDomain.startsWith(prefix);
    }

    /** 정확히 같아야 하는 serviceDomain **/
    private static boolean isExactlyServiceDomain(String serviceDomain) {
        String targetServiceDomain = HSPServiceDomain.getServiceDomain();
        // Exact, case-sensitive equality, so GLOBALGAME_SG_1 does not count as GLOBALGAME_SG.
        return (TextUtils.isEmpty(targetServiceDomain)) ? false : targetServiceDomain.equals(serviceDomain);
    }

    /**
     * HSP SDK에서 사용되는 serviceDomain에 따른 권한 분기를 위한 클래스
     *
     */
    public static final class HSPServiceDomainPermission {
    
        /**
         * 계정 초기화 가능 여부
         */
        public static boolean supportResetAccount() {
            return HSPServiceDomain.isIxrorio();
        }
        
        /**
         * 계정 연결 가능 여부
         */
        public static boolean supportMapping() {
            // True for every domain that doesn't start with KAKAOGAME, including an empty one.
            return !HSPServiceDomain.isKakaoGame();
        }
                
        /**
         * 계정 재연결 여부
         */
        public static boolean supportRemapping() {
            // True for OBDANO-prefixed domains, the exact GLOBALGAME_ROYAL domain and
            // KAKAOGAME-prefixed domains.
            return HSPServiceDomain.isObdaNo() || HSPServiceDomain.isKakaoGame();
        }
        
        /**
         * 게스트 계정 복구 가능 여부
         */
        public static boolean supportChangeGuestMemberNo(){
            return HSPServiceDomain.isIxrorio();
        }
        
        
    
        /**
         * 한게임 프로필 이미지 사용 가능 여부
         */
        public static boolean useIxrorioProfileImage(){
            return HSPServiceDomain.isIxrorio() || HSPServiceDomain.isGBGame();
        }
        
        /**
         * 전화번호부 사용 가능 여부
         */
        public static boolean readContacts() {
            return HSPServiceDomain.isIxrorio() || HSPServiceDomain.isGBGame();
        }
        
        /**
         * 프로필 편집(o), 닉네임, 프로필이미지를 편집 할 수 있어야하고, 회원가입, 멤버번호 조회, 내프로필 보기, 연결계정보를 제공해야함.
         */
        public static boolean editProfile() {
            // Built from negations, so this is true when the domain is empty or unrecognised.
            return !HSPServiceDomain.isLineGame() && !HSPServiceDomain.isKakaoGame();
        }
        
        /**
         * 소셜(o), 친구, 쪽지 등 의 기능을 사용(열람/조회 포함) 할 수 있어야 한다
         */
        public static boolean editSocial() {
            return !HSPServiceDomain.isLineGame() && !HSPServiceDomain.isKakaoGame();
        }
        
        /**
         * Sending Nelo BI
         */
        public static boolean sendNeloBi() {
            return HSPServiceDomain.isLineGame();
        }

		/**
		 * 로그인시 이메일/계정선택 선택창 띄우기
		 */
		public static boolean loginType() {
			// Only the exact GLOBALGAME_SG domain gets the selection dialog.
			return HSPServiceDomain.isGlobalGameSG();
		}
    }
}
