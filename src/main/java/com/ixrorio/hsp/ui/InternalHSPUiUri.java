/*
 * Holds the string vocabulary for UI addresses: action names that pick a screen, parameter keys
 * carried on an HSPUiUri, and fixed parameter values. Two static checks sort a uri by the prefix
 * of its action. The constants live in three nested holder classes and are read through qualified
 * names, such as InternalHSPUiUri.InternalHSPUiUriAction.TOPBAR_VIEW in the main view container.
 * Action names are dotted paths whose first segment groups related screens, which is what the
 * prefix checks rely on.
 */
package com.ixrorio.hsp.ui;

public final class InternalHSPUiUri {
    /**
     * A null uri gives false; otherwise this is a plain prefix test on the action, so
     * "auth.login.email" and "auth.welcome" give true, while "social.login.sns.twitter" gives
     * false because "auth." must begin the string.
     */
    public static boolean isAuthView(HSPUiUri uri) {
        return uri == null ? false : uri.getAction().startsWith(InternalHSPUiUriAction.AUTH_PREFIX);
    }

    public static boolean isSupportsView(HSPUiUri uri) {
        // The prefix "supports" has no trailing dot and no matching constant in the action list,
        // so any action starting with those eight letters matches, for example "supportsFaq" as
        // well as "supports.faq".
        return uri == null ? false : uri.getAction().startsWith("supports");
    }

    /**
     * Action names grouped by leading segment: auth, profile, social, sns, ranking, achievement
     * and gamerecommendation. The auth entries are the ones the auth prefix test catches.
     */
    public final class InternalHSPUiUriAction {
        public static final String ACHIEVEMENT_VS_SELECT = "achievement.vs.select";
        public static final String AUTH_AGREEMENT = "auth.agreement";
        public static final String AUTH_CREATE = "auth.create";
        public static final String AUTH_LOGIN = "auth.login";
        public static final String AUTH_LOGIN_EMAIL = "auth.login.email";
        public static final String AUTH_LOGIN_FACEBOOK = "auth.login.facebook";
        public static final String AUTH_LOGIN_GOOGLE = "auth.login.google";
        public static final String AUTH_LOGIN_IXRORIO = "auth.login.ixrorio";
        public static final String AUTH_LOGIN_LINE = "auth.login.line";
        public static final String AUTH_LOGIN_NAVER = "auth.login.naver";
        public static final String AUTH_LOGIN_OAUTH = "auth.login.oauth";
        public static final String AUTH_LOGIN_TWITTER_OAUTH_WEBVIEW = "auth.login.twitter.oauth.webview";
        /**
         * The constant name says WEB but its value ends in "webview", so look values up by
         * constant rather than by guessing the string from the name.
         */
        public static final String AUTH_LOGIN_WEB = "auth.login.webview";
        public static final String AUTH_MAPPING = "auth.mapping";
        public static final String AUTH_MAPPING_BAND = "auth.mapping.band";
        public static final String AUTH_MAPPING_EMAIL = "auth.mapping.email";
        public static final String AUTH_MAPPING_FACEBOOK = "auth.mapping.facebook";
        public static final String AUTH_MAPPING_GOOGLE = "auth.mapping.google";
        /**
         * Package-private, unlike its neighbours, and it is the only prefix constant here. Each
         * public AUTH_ action above and below begins with this value, so each one passes
         * isAuthView.
         */
        static final String AUTH_PREFIX = "auth.";
        public static final String AUTH_WELCOME = "auth.welcome";
        public static final String GAMERECOMMENDATION_RECOMMENDEE = "gamerecommendation.recommendee";
        public static final String GAMERECOMMENDATION_RECOMMENDER = "gamerecommendation.recommender";
        /**
         * The gnb, topbar and topbarClose names have no dotted group, so neither prefix check
         * matches them.
         */
        public static final String GNB_VIEW = "gnb";
        public static final String PROFILE_IMAGEVIEW = "profile.imageview";
        public static final String PROFILE_MYPROFILE_PHOTOCROP = "profile.myprofile.photocrop";
        public static final String PROFILE_MYPROFILE_PHOTOPICK = "profile.myprofile.photopick";
        public static final String PROFILE_MYPROFILE_RECOMMENDTHISGAME = "profile.myprofile.recommendthisgame";
        public static final String PROFILE_MYPROFILE_SETTING_PHONENUMBER = "profile.myprofile.setting.phonenumber";
        public static final String PROFILE_MYPROFILE_SMSCERTIFICATION = "profile.myprofile.smscertification";
        public static final String RANKING_VS_SELECT = "ranking.vs.select";
        public static final String SNS_FEED = "sns.feed";
        public static final String SNS_OAUTH_WEBVIEW = "sns.oauth.webview";
        public static final String SNS_POPUP_WEBVIEW = "sns.popup.webview";
        public static final String SOCIAL_FOLLOW_CONTACTS = "social.follow.contacts";
        public static final String SOCIAL_FOLLOW_FOLLOWERS = "social.follow.followers";
        public static final String SOCIAL_FOLLOW_NICKNAME = "social.follow.nickname";
        public static final String SOCIAL_FOLLOW_SNS_TWITTER = "social.follow.sns.twitter";
        public static final String SOCIAL_LOGIN_SNS_TWITTER = "social.login.sns.twitter";
        public static final String TOPBAR_CLOSE = "topbarClose";
        public static final String TOPBAR_VIEW = "topbar";
    }

    /**
     * Keys for reading parameters off a uri. The main view container uses separate
     * underscore-prefixed keys such as _gnbShow as literals, and those keys are not among these
     * constants.
     */
    public final class InternalHSPUiUriParameterKey {
        public static final String ACCESS_TOKEN = "accessToken";
        public static final String ACCESS_VERIFIER = "accessVerifier";
        public static final String AGE = "age";
        public static final String AUTH_TYPE = "authType";
        public static final String CERTIFICATION_TYPE = "certificationType";
        public static final String DEVICE_USE_PUSH = "usePush";
        public static final String DO_AUTHENTICATION = "doAuthentication";
        public static final String GENDER = "gender";
        public static final String IDP_CODE = "idpCode";
        public static final String IDP_ID = "id";
        public static final String MAPPING_OVERWRITE_YN = "mappingOverwriteYN";
        public static final String NEW_INSTALL = "newInstall";
        public static final String NICKNAME = "nickname";
        public static final String OAUTH_PROVIDER_NAME = "oAuthProviderName";
        public static final String OAUTH_RESULT = "oAuthResult";
        public static final String PIN_CODE = "pinCode";
        public static final String RANKING_UNIT = "rankingUnit";
        public static final String REDIRECT_URL = "redirectUrl";
        public static final String RETURN_VIEW = "returnView";
        public static final String SIM_OPERATOR_AU = "simOperatorAu";
        /**
         * SNS_FACEBOOK_NAME and SNS_FEED_NAME have the same value "name", so both constants
         * address one and the same parameter on a uri.
         */
        public static final String SNS_FACEBOOK_NAME = "name";
        public static final String SNS_FEED_CAPTION = "caption";
        public static final String SNS_FEED_DESCRIPTION = "description";
        public static final String SNS_FEED_LINK = "link";
        public static final String SNS_FEED_MESSAGE = "message";
        public static final String SNS_FEED_NAME = "name";
        public static final String SNS_FEED_PICTURE = "picture";
        public static final String SNS_FEED_SUCCESS = "feedSuccess";
        public static final String SNS_LOGIN = "snsLogin";
        /**
         * A single space rather than a key name, unlike the other entries in this holder.
         */
        public static final String SNS_SPLIT_DATA = " ";
        public static final String SNS_TWITTER_SCRREN_NAME = "screen_name";
        public static final String SNS_USER_CANCEL = "userCancel";
        public static final String SOCIAL_LIST_TYPE = "socialListType";
        public static final String URLMATCH_CONDITION_CLOSE = "urlmatchConditionClose";
        public static final String USE_HSP_WEB_UI_BASE = "useHSPWebUiBase";
    }

    /**
     * Fixed values that may be stored under the keys above. AUTH_MAPPING_EMAIL is dotted like an
     * action, yet it lives here as a value.
     */
    public final class InternalHSPUiUriParameterValue {
        public static final String AUTH_LOGIN = "login";
        public static final String AUTH_MAPPING = "mapping";
        public static final String AUTH_MAPPING_EMAIL = "mapping.email";
        public static final String EMAIL = "email";
        public static final String FRIEND_LIST = "freindList";
        public static final String RECOMMEND_LIST = "recommendList";
        public static final String SMS = "sms";
        public static final String SNS_FACEBOOK = "facebook";
        public static final String SNS_LINE = "line";
        public static final String SNS_TWITTER = "twitter";
    }
}
