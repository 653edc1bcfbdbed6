/*
 * Keeps a persistent, encrypted queue of achievement IDs and ranking scores whose report to the
 * server failed, and resends them later. Each category is stored as a JSON array of
 * AES128-encrypted strings in SharedPreferences, under a key built from the current game and
 * member numbers. The add methods append entries on a HSPThreadPoolManager thread. The report
 * methods decrypt the entries and send requests; when the response header status is 0, the
 * matching entries are removed again. One lock per category serializes these steps, and a counter
 * or flag stops a new report pass while responses to the previous one are still outstanding.
 */
package com.ixrorio.hsp;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.AES128;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.RankingScore;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScoreList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScoreList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

final class FailedDataCacheManager {

    /**
     * Passed as the key argument to every AES128 encrypt and decrypt call, so cached entries can
     * be read back only with this same value; entries that fail to decrypt are logged and skipped
     * by the report methods.
     */
    private static final String sEncryptionSeed = "<encryption-seed>";
    
    private static final String TAG = "FailedDataCacheManager";
    
    /**
     * Separate monitors let achievement and ranking work proceed independently; each is held by
     * the background tasks and also by the response handlers, which run later on whatever thread
     * delivers the response.
     */
    private static final Object sAchievementLock = new Object[0];
    private static final Object sRankingLock = new Object[0];

    /**
     * Number of achievement requests sent in the current report pass whose outcome is not yet
     * known; reportCachedAchievementIDs does nothing while it is above zero.
     */
    private static int sAchievementFlag = 0;
    /**
     * True from the moment a ranking batch request is sent until its response handler runs, and
     * blocks further ranking report passes meanwhile.
     */
    private static boolean sRankingFlag = false;
    
    private FailedDataCacheManager() {
    }

    /**
     * Queues the write and returns at once; the read-modify-write of the stored array happens
     * under sAchievementLock so concurrent adds and removes cannot overwrite each other's changes.
     */
    static void addAchievementID(final String achievementID)
    {
        Log.i(TAG, "addAchievementID");
        HSPThreadPoolManager.execute(new Runnable() {
            
            @Override
            public void run() {
                synchronized (sAchievementLock) {
                    try {
                        // The ID is encrypted first because the stored array holds only
                        // ciphertext, and the duplicate check below compares ciphertext strings.
                        final String encryptedAchievementID = AES128.encrypt(sEncryptionSeed, achievementID);

                        final SharedPreferences prefs = PreferenceUtil.getPreferences();
                        final String achievementJsonString = prefs.getString(getAchievementKey(), null);
                        final JSONArray achievementJsonArray;
                        // A missing or empty preference value starts a fresh array; a value that
                        // fails to parse leaves the array null, and the resulting exception is
                        // caught and logged below, so nothing is written.
                        if (TextUtils.isEmpty(achievementJsonString)) {
                            achievementJsonArray = new JSONArray();
                        } else {
                            achievementJsonArray = (JSONArray) JSONValue.parse(achievementJsonString);
                        }
                        // Prevents the same entry being stored twice, provided the same ID
                        // encrypts to the same string each time.
                        if (!achievementJsonArray.contains(encryptedAchievementID)) {
                            achievementJsonArray.add(encryptedAchievementID);
                        }

                        final Editor editor = prefs.edit();
                        if (editor != null) {
                            editor.putString(getAchievementKey(), achievementJsonArray.toJSONString());
                            // commit writes synchronously, which is acceptable here because this
                            // runs on a pool thread rather than the caller's thread.
                            editor.commit();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            }
        });
    }

    /**
     * Called from the response handler while sAchievementLock is already held; Java monitors are
     * reentrant, so the nested synchronized block does not deadlock.
     */
    private static void removeAchievementID(String achievementID)
    {
        Log.i(TAG, "removeAchievementID");
        synchronized (sAchievementLock) {
            final String encryptedAchievementID;
            try {
                // The entry is located by re-encrypting the plain ID, because that is how it was
                // stored; if encryption fails, the cache is left unchanged.
                encryptedAchievementID = AES128.encrypt(sEncryptionSeed, achievementID);
            } catch(Exception e) {
                Log.e(TAG, e.toString(), e);
                return;
            }
            final SharedPreferences prefs = PreferenceUtil.getPreferences();
            final String achievementJsonString = prefs.getString(getAchievementKey(), null);
            if (!TextUtils.isEmpty(achievementJsonString)) {
                final JSONArray achievementJsonArray = (JSONArray) JSONValue.parse(achievementJsonString);
                achievementJsonArray.remove(encryptedAchievementID);
                
                final Editor editor = prefs.edit();
                if (editor != null) {
                    // Putting null removes the key entirely, so the next report pass reads null
                    // and skips the work instead of parsing an empty array.
                    if (achievementJsonArray.size() == 0) {
                        editor.putString(getAchievementKey(), null);
                    } else {
                        editor.putString(getAchievementKey(), achievementJsonArray.toJSONString());
                    }
                    editor.commit();
                }
            }
        }
    }
    
    /**
     * Runs asynchronously and sends one ReqSetAchieved per cached ID, keeping each ID in the cache
     * until the server confirms it.
     */
    static void reportCachedAchievementIDs()
    {
        HSPThreadPoolManager.execute(new Runnable() {
            
            @Override
            public void run() {
                synchronized (sAchievementLock) {
                    // A previous pass still has requests in flight; starting another would resend
                    // the same IDs.
                    if (sAchievementFlag > 0) {
                        return;
                    }
                    
                    final SharedPreferences prefs = PreferenceUtil.getPreferences();
                    final String achievementJsonString = prefs.getString(getAchievementKey(), null);
                    if (!TextUtils.isEmpty(achievementJsonString)) {
                        final JSONArray achievementJsonArray = (JSONArray) JSONValue.parse(achievementJsonString);
                        if (achievementJsonArray == null) {
                            return;
                        }

                        Log.i(TAG, "reportCachedAchievementIDs");
                        // reset flag
                        sAchievementFlag = achievementJsonArray.size();

                        for (final Object obj : achievementJsonArray) {
                            final String encryptedAchievementID = (String)obj;
                            final String achievementID;
                            try {
                                achievementID = AES128.decrypt(sEncryptionSeed, encryptedAchievementID);
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                                // This entry will never get a response, so it must be counted off
                                // here, or the counter would stay above zero and block all later
                                // passes.
                                sAchievementFlag -= 1;
                                continue;
                            }
                            
                            try {
                                final HSPResHandler resHandler = new HSPResHandler() {
                                    
                                    @Override
                                    public void onReceive(Object context, HSPResult result, byte[] data) {
                                        // Runs after run() has released the lock, so it
                                        // re-acquires the lock before updating the cache and the
                                        // counter.
                                        synchronized (sAchievementLock) {
                                            if (result.isSuccess()) {
                                                final AnsSetAchieved ansMsg = new AnsSetAchieved();
                                                MashupMessageUtil.load(ansMsg, data);
                                                
                                                Log.i(TAG, "reportCachedAchievementID result: " + result.getCode());
                                                // report succeeded, so remove the data from cache
                                                if (ansMsg.header.status == 0) {
                                                    removeAchievementID(achievementID);
                                                }
                                                
                                            }
                                            // Decremented whether or not the result succeeded, so
                                            // every response, success or failure, frees its slot
                                            // in the counter.
                                            sAchievementFlag -= 1;
                                        }
                                    }
                                };
                                
                                final ReqSetAchieved reqMsg = new ReqSetAchieved();
                                MashupMessageUtil.makeHeader(reqMsg.header);
                                reqMsg.gameNo = HSPCore.getInstance().getGameNo();
                                reqMsg.memberNo = HSPCore.getInstance().getMemberNo();
                                reqMsg.achieveId = achievementID;
                                MashupMessageUtil.request(reqMsg, resHandler);
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                                // The request could not be sent, so no callback will decrement for
                                // this entry; it is counted off here instead.
                                sAchievementFlag -= 1;
                            }
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Stores the score, factor and extra data together as one encrypted JSON entry so they can be
     * resent as a unit later.
     */
    static void addRankingScore(final double score, final int factor, final String extraData) 
    {
        Log.i(TAG, "addRankingScore");
        HSPThreadPoolManager.execute(new Runnable() {
            
            @Override
            public void run() {
                synchronized (sRankingLock) {
                    final SharedPreferences prefs = PreferenceUtil.getPreferences();
                    final String rankingJsonString = prefs.getString(getRankingKey(), null);
                    final JSONArray rankingJsonArray;
                    if (TextUtils.isEmpty(rankingJsonString)) {
                        rankingJsonArray = new JSONArray();
                    } else {
                        rankingJsonArray = (JSONArray) JSONValue.parse(rankingJsonString);
                    }
                    
                    final RankingData rankingData = new RankingData(score, factor, extraData);
                    
                    final String encryptedRankingScore;
                    try {
                        // The whole serialized RankingData is encrypted, so removeRankingScore can
                        // find the stored entry only by producing the same JSON text again.
                        encryptedRankingScore = AES128.encrypt(sEncryptionSeed, rankingData.toJSONString());
                    } catch(Exception e) {
                        Log.e(TAG, e.toString(), e);
                        return;
                    }
                    
                    // Two scores with identical score, factor and extra data collapse into one
                    // entry when their ciphertexts match.
                    if (!rankingJsonArray.contains(encryptedRankingScore)) {
                        rankingJsonArray.add(encryptedRankingScore);
                    }
                    
                    final Editor editor = prefs.edit();
                    if (editor != null) {
                        editor.putString(getRankingKey(), rankingJsonArray.toJSONString());
                        editor.commit();
                    }
                }
            }
        });
    }
    
    /**
     * Rebuilds the stored form from the parsed data; this matches the cached string only when
     * serialization and encryption reproduce it exactly.
     */
    private static void removeRankingScore(RankingData rankingData)
    {
        Log.i(TAG, "removeRankingScore");
        synchronized (sRankingLock) {
            final String encryptedRankingScore;
            try {
                encryptedRankingScore = AES128.encrypt(sEncryptionSeed, rankingData.toJSONString());
            } catch(Exception e) {
                Log.e(TAG, e.toString(), e);
                return;
            }
            final SharedPreferences prefs = PreferenceUtil.getPreferences();
            final String rankingJsonString = prefs.getString(getRankingKey(), null);
            if (!TextUtils.isEmpty(rankingJsonString)) {
                final JSONArray rankingJsonArray = (JSONArray) JSONValue.parse(rankingJsonString);
                rankingJsonArray.remove(encryptedRankingScore);
                
                final Editor editor = prefs.edit();
                if (editor != null) {
                    if (rankingJsonArray.size() == 0) {
                        editor.putString(getRankingKey(), null);
                    } else {
                        editor.putString(getRankingKey(), rankingJsonArray.toJSONString());
                    }
                    editor.commit();
                }
            }
        }
    }
    
    /**
     * Sends every cached ranking entry in a single ReqSetRankingScoreList and clears the entries
     * only after the server accepts the batch.
     */
    static void reportCachedRankingScores()
    {
        HSPThreadPoolManager.execute(new Runnable() {
            
            @Override
            public void run() {
                synchronized (sRankingLock) {
                    // A batch is already waiting for its response, so this pass is skipped rather
                    // than resending the same scores.
                    if (sRankingFlag) {
                        return;
                    }
                    
                    final SharedPreferences prefs = PreferenceUtil.getPreferences();
                    final String rankingJsonString = prefs.getString(getRankingKey(), null);
                    if (!TextUtils.isEmpty(rankingJsonString)) {
                        Log.i(TAG, "reportCachedRankingScores");
                        
                        final JSONArray rankingJsonArray = (JSONArray) JSONValue.parse(rankingJsonString);
                        if (rankingJsonArray != null) {
                            // This list is captured by the response handler and names exactly the
                            // entries to remove afterwards; entries that fail to decrypt or parse
                            // are neither sent nor removed.
                            final List<RankingData> rankingList = new ArrayList<RankingData>();
                            for (final Object obj : rankingJsonArray) {
                                final String encryptedRankingData = (String)obj;
                                final String rankingData;
                                try {
                                    rankingData = AES128.decrypt(sEncryptionSeed, encryptedRankingData);
                                } catch (Exception e) {
                                    Log.e(TAG, e.toString(), e);
                                    continue;
                                }
                                final RankingData parsedRankingData = RankingData.parseJsonString(rankingData);
                                if (parsedRankingData != null) {
                                    rankingList.add(parsedRankingData);
                                }
                            }
                            
                            final ReqSetRankingScoreList reqMsg = new ReqSetRankingScoreList();
                            MashupMessageUtil.makeHeader(reqMsg.header);
                            reqMsg.gameNo = HSPCore.getInstance().getGameNo();
                            for (final RankingData rankingData : rankingList) {
                                final RankingScore rankingScore = new RankingScore();
                                // Every score is attributed to the member who is current when the
                                // batch is built, matching the member part of the storage key.
                                rankingScore.memberNo = HSPCore.getInstance().getMemberNo();
                                rankingScore.rankingFactor = rankingData.mFactor;
                                rankingScore.rankingScore = rankingData.mScore;
                                rankingScore.rankingExtra = rankingData.mExtraData;
                                reqMsg.scoreList.add(rankingScore);
                            }
                            
                            final HSPResHandler resHandler = new HSPResHandler() {
                                @Override
                                public void onReceive(Object context, HSPResult result, byte[] data) {
                                    synchronized (sRankingLock) {
                                        if (result.isSuccess()) {
                                            final AnsSetRankingScoreList ansMsg = new AnsSetRankingScoreList();
                                            MashupMessageUtil.load(ansMsg, data);

                                            Log.i(TAG, "reportCachedRankingScores result: " + result.getCode());
                                            // report succeeded, so remove the data from cache
                                            if (ansMsg.header.status == 0) {
                                                // Each sent entry is removed individually, so scores
                                                // added by addRankingScore while the request was
                                                // pending stay cached.
                                                for (RankingData rankingData : rankingList) {
                                                    removeRankingScore(rankingData);
                                                }
                                            }
                                        }
                                        // Cleared on every response, successful or not, so a
                                        // failed batch can be retried by the next call.
                                        sRankingFlag = false;
                                    }
                                }
                            };
                            
                            // Set before sending so the flag is already up if the response arrives
                            // quickly on another thread.
                            sRankingFlag = true;
                            MashupMessageUtil.request(reqMsg, resHandler);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Gives each game and member its own cache, for example "achievement_12_345" for game 12 and
     * member 345, so entries stored for one member are not seen under another.
     */
    private static String getAchievementKey()
    {
        return "achievement_" + HSPCore.getInstance().getGameNo() + "_" + HSPCore.getInstance().getMemberNo();
    }
    
    private static String getRankingKey()
    {
        return "ranking_" + HSPCore.getInstance().getGameNo() + "_" + HSPCore.getInstance().getMemberNo();
    }
    
    /**
     * Removes both cached lists for the current game and member by putting null, reusing one
     * editor and committing after each key.
     */
    private static void clear()
    {
        final SharedPreferences prefs = PreferenceUtil.getPreferences();
        
        final Editor editor = prefs.edit();
        if (editor != null) {
            editor.putString(getAchievementKey(), null);
            editor.commit();
        }
        
        if (editor != null) {
            editor.putString(getRankingKey(), null);
            editor.commit();
        }
    }
    
    /**
     * Logs both stored arrays and the decrypted form of each entry; it also sets sAchievementFlag
     * to the size of each array it reads, ending with the ranking array's size.
     */
    private static void dump()
    {
        final SharedPreferences prefs = PreferenceUtil.getPreferences();
        
        final String achievementJsonString = prefs.getString(getAchievementKey(), null);
        Log.i(TAG, "Achievement: " + achievementJsonString);
        if (!TextUtils.isEmpty(achievementJsonString)) {
            final JSONArray achievementJsonArray = (JSONArray) JSONValue.parse(achievementJsonString);
            if (achievementJsonArray != null) {
                sAchievementFlag = achievementJsonArray.size();
                for (final Object obj : achievementJsonArray) {
                    try {
                        final String encryptedAchievementID = (String)obj;
                        final String achievementID = AES128.decrypt(sEncryptionSeed, encryptedAchievementID);
                        Log.i(TAG, "decryptAchievementID: " + achievementID);
                    } catch (Exception e) {
                        try {
                            Log.e(TAG, e.toString(), e);
                        } catch (Exception ex) {
                            Log.e(TAG, ex.toString(), ex);
                        }
                    }
                }
            }
        }
        final String rankingJsonString = prefs.getString(getRankingKey(), null);
        Log.i(TAG, "Ranking: " + rankingJsonString);
        if (!TextUtils.isEmpty(rankingJsonString)) {
            final JSONArray rankingJsonArray = (JSONArray) JSONValue.parse(rankingJsonString);
            if (rankingJsonArray != null) {
                sAchievementFlag = rankingJsonArray.size();
                for (final Object obj : rankingJsonArray) {
                    try {
                        final String encryptedRanking = (String)obj;
                        final String ranking = AES128.decrypt(sEncryptionSeed, encryptedRanking);
                        Log.i(TAG, "decryptAchievementID: " + ranking);
                    } catch (Exception e) {
                        try {
                            Log.e(TAG, e.toString(), e);
                        } catch (Exception ex) {
                            Log.e(TAG, ex.toString(), ex);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * One cached ranking submission; it round-trips through JSON so it can be encrypted as a
     * single string.
     */
    private static class RankingData {
        
        private final double mScore;
        private final int mFactor;
        private final String mExtraData;
        
        private static final String SCORE_KEY       = "score";
        private static final String FACTOR_KEY      = "factor";
        private static final String EXTRA_DATA_KEY  = "extraData";
        
        private RankingData(double score, int factor, String extraData) {
            mScore      = score;
            mFactor     = factor;
            mExtraData  = extraData;
        }
        
        /**
         * LinkedHashMap keeps the keys in insertion order, so identical data always serializes to
         * identical text, for example {"score":1500.0,"factor":2,"extraData":"x"}.
         */
        @SuppressWarnings("unchecked")
        private String toJSONString() {
            final Map<String, Object> jsonObject    = new LinkedHashMap<String, Object>();
            jsonObject.put(SCORE_KEY, mScore);
            jsonObject.put(FACTOR_KEY, mFactor);
            jsonObject.put(EXTRA_DATA_KEY, mExtraData);
            return JSONValue.toJSONString(jsonObject);
        }
        
        /**
         * json-simple parses a number with a decimal point as Double and a whole number as Long,
         * which is why score is cast to Double and factor is narrowed from Long. A string that
         * does not parse gives null here.
         */
        private static RankingData parseJsonString(String jsonString) {
            final JSONObject rankingDataMap = (JSONObject) JSONValue.parse(jsonString);
            final RankingData rankingData;
            if (rankingDataMap != null) {
                rankingData = new RankingData(((Double)rankingDataMap.get(SCORE_KEY))
                                        , ((Long)rankingDataMap.get(FACTOR_KEY)).intValue()
                                        , (String)rankingDataMap.get(EXTRA_DATA_KEY));
            } else {
                Log.e(TAG, "failed to parse ranking json string: " + jsonString);
                rankingData = null;
            }
            return rankingData;
        }
        
        /**
         * Scores are compared by their bit patterns, so NaN equals NaN while 0.0 and -0.0 differ;
         * extra data matches when both values are null or both are equal strings.
         */
        @Override
        public boolean equals(Object o) {
            final boolean ret;
            if (o instanceof RankingData) {
                final RankingData other = (RankingData) o;
                if(Double.doubleToLongBits(mScore) == Double.doubleToLongBits(other.mScore)) {
                    if(mFactor == other.mFactor) {
                        if (mExtraData == null) {
                            ret = (other.mExtraData == null);
                        } else {
                            ret = mExtraData.equals(other.mExtraData);
                        }
                    } else {
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
            return ret;
        }
    }
}
