/*
 * Connects string-encoded requests to HSPRanking and HSPScore, returning answers either directly
 * as strings or later through callback messages. The two getter methods read an integer handle
 * first, fetch the object from ObjectManager and pick a field by funcKey; an unknown key yields
 * null. hspRankingCall reads its arguments in a fixed order for each key, starts an asynchronous
 * request, and its callback sends a UnityMessage named after the event, together with the caller's
 * handle and the result. A ranking loaded by key 1 is registered in ObjectManager, and the integer
 * it gets is the handle that later getter and query calls expect.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;

import java.util.ArrayList;
import java.util.List;

public class HspRanking {
	/**
	 * The first int in the message is always the ranking handle, and key 4 reads a second int
	 * after it, so the sender must write its values in that order.
	 */
	public static String hspRankingGet(int funcKey, String message) {

		String reMessage = null;
		
		UnityMessage msg = new UnityMessage();
		msg.setMessage(message);
		
		int obj = msg.getIntValue();
		
		// Precondition: the handle must refer to an HSPRanking registered earlier, for example the
		// one sent back by load ranking (key 1 of hspRankingCall).
		HSPRanking ranking = (HSPRanking) ObjectManager.getObject(obj);
		
		switch(funcKey) {
		// factor
		case 0:
			reMessage = String.valueOf(ranking.getFactor());
			break;
		// name
		case 1:
			reMessage = ranking.getName();
			break;
		// period
		case 2:
			List<HSPRanking.HSPRankingPeriod> rankingPeriodList = ranking.getPeriods();
			// When the list is null, reMessage stays null, so the caller gets null rather than a
			// count of zero.
			if(rankingPeriodList != null) {
				UnityMessage rankingPeriods = new UnityMessage();
				// The count goes first so the reader knows how many period codes follow; two
				// periods give the count 2 followed by two ints.
				rankingPeriods.addIntValue(rankingPeriodList.size());
				for (int i = 0; i < rankingPeriodList.size(); i++) {
					rankingPeriods.addIntValue(Util.convertRankingPeriodToInt(rankingPeriodList.get(i)));
				}
				reMessage = rankingPeriods.getMessage();
			}
			break;
		// unit
		case 3:
			reMessage = ranking.getUnit();
			break;
		// reset date
		case 4:
			// The period arrives as an int code, which Util turns into an HSPRankingPeriod before
			// the reset date is looked up and formatted.
			int enPeriod = msg.getIntValue();
			reMessage = Util.convertDateToString(ranking.getResetDate(Util.convertIntToRankingPeriod(enPeriod)));
			break;
			
		default :
			break;
		}
		
		return reMessage;
	}

	/**
	 * Nothing is returned here; each key starts an asynchronous request, and the reply comes back
	 * through sendMessage with the same handle so the caller can match it to its request.
	 */
	public static void hspRankingCall(int key, int handle, String message) {
		UnityMessage msg = new UnityMessage();
		msg.setMessage(message);
		
		switch(key) {
		
		// load rankings
		case 0:
			HSPRanking.loadRankings(HSPCore.getInstance().getGameNo(), new HSPRanking.HSPLoadRankingsCB(){
				
				@Override
				public void onRankingsLoad(List<HSPRanking> rankingList, int repFactor, HSPRanking.HSPRankingPeriod repPeriod, HSPResult result) {
					UnityMessage reMessage = new UnityMessage("onRankingsLoad");
					
					// The payload order is the ranking list, then repFactor, then the period code,
					// and the receiver must read it in that order.
					reMessage.addObjectList(rankingList);
					reMessage.addIntValue(repFactor);
					reMessage.addIntValue(Util.convertRankingPeriodToInt(repPeriod));
					reMessage.sendMessage(handle, result);				
				}			
			});
			break;
			
		// load ranking
		case 1:
			int nKeyFactor = msg.getIntValue();
			
			HSPRanking.loadRanking(HSPCore.getInstance().getGameNo(), nKeyFactor, new HSPRanking.HSPLoadRankingCB(){
				@Override
				public void onRankingLoad(HSPRanking ranking, HSPResult result) {
					UnityMessage reMessage = new UnityMessage("onRankingLoad");
					
					// The loaded ranking is registered, and its integer handle is what keys 4 to 9
					// and hspRankingGet read back later.
					reMessage.addIntValue(ObjectManager.addObject(ranking));
					reMessage.sendMessage(handle, result);
				}
			});
			break;
			
		// query scores
		case 2:
			// Payload layout: a member number (long), then a list of factors, then a list of
			// period codes.
			Long memberNo = msg.getLongValue();
			List<Integer> factorList = msg.getIntList();
			List<Integer> periodList = msg.getIntList();
			List<HSPRanking.HSPRankingKey> rankingKeyList = new ArrayList<HSPRanking.HSPRankingKey>();
			// Factor i is paired with period i, so periodList needs at least as many entries as
			// factorList; factors [1,2] and periods [0,1] give the keys (1, period 0) and (2,
			// period 1).
			for(int i = 0; i < factorList.size(); i++) {
				rankingKeyList.add(HSPRanking.HSPRankingKey.getRankingKey(factorList.get(i), Util.convertIntToRankingPeriod(periodList.get(i))));
			}
			
			HSPRanking.queryScores(memberNo, HSPCore.getInstance().getGameNo(), rankingKeyList , new HSPRanking.HSPQueryScoresCB(){
	
				@Override
				public void onScoresReceive(List<HSPScore> scoreList, HSPResult result ) {
					
					UnityMessage reMessage = new UnityMessage("onRankingScoresLoad");					
					reMessage.addObjectList(scoreList);					
					reMessage.sendMessage(handle, result);
				}
				
			});
			break;
			
		// report ranking score
		case 3:
			double reportScore = msg.getDoubleValue();
			int factor = msg.getIntValue();
			String extraData =  msg.getStringValue();
			// A missing extra-data string is replaced with an empty one before the score is
			// reported.
			if(extraData == null)
				extraData = "";
			
			HSPRanking.reportRankingScore(reportScore, factor, extraData, new HSPRanking.HSPReportRankingCB() {
				
				@Override
				public void onRankingReport(HSPResult result) {
					UnityMessage reMessage = new UnityMessage("onRankingReport");
					
					// The report reply carries only the result, with no payload.
					reMessage.sendMessage(handle, result);
				}
			});
			break;
			
		// query scores by scope
		case 4:
			// Payload layout: ranking handle, scope code, period code, start index, count.
			int index = msg.getIntValue();
			HSPRanking.HSPRankingScope scope = Util.convertRankingScopeToInt(msg.getIntValue());
			HSPRanking.HSPRankingPeriod period = Util.convertIntToRankingPeriod(msg.getIntValue());
			int startIdx = msg.getIntValue();
			int count = msg.getIntValue();
			
			HSPRanking ranking = (HSPRanking) ObjectManager.getObject(index);
			ranking.queryScoresByScope(scope, period, startIdx, count, new HSPRanking.HSPQueryScoresByScopeCB(){
				
				@Override
				public void onScoresReceive(HSPScore myscore, List<HSPScore> scoreList,
						HSPResult rtnCode) {
					// Keys 5, 8 and 9 reuse this event name, so the receiver decodes all of them
					// the same way: the caller's own score first, then the list.
					UnityMessage reMessage = new UnityMessage("onRankingScoresOfUsersLoad");					
					reMessage.addObject(myscore);
					reMessage.addObjectList(scoreList);					
					reMessage.sendMessage(handle, rtnCode);
				}
			});
			break;
			
		// query previous scores by scope
		case 5:
			// The previous-period variant reads exactly the same layout as key 4.
			int prevRankingIndex = msg.getIntValue();
			HSPRanking.HSPRankingScope prevScope = Util.convertRankingScopeToInt(msg.getIntValue());
			HSPRanking.HSPRankingPeriod prevPeriod = Util.convertIntToRankingPeriod(msg.getIntValue());
			int prevStartIdx = msg.getIntValue();
			int prevCount = msg.getIntValue();
			
			HSPRanking prevRanking = (HSPRanking) ObjectManager.getObject(prevRankingIndex);
			prevRanking.queryPreviousScoresByScope(prevScope, prevPeriod, prevStartIdx, prevCount, new HSPRanking.HSPQueryScoresByScopeCB(){
				
				@Override
				public void onScoresReceive(HSPScore myScore, List<HSPScore> scoreList, HSPResult rtnCode) {
					UnityMessage reMessage = new UnityMessage("onRankingScoresOfUsersLoad");
					reMessage.addObject(myScore);
					reMessage.addObjectList(scoreList);					
					reMessage.sendMessage(handle, rtnCode);
				}
			});
			break;
			
		// query scores around member
		case 6:
			// Payload layout: ranking handle, member number (long), period code, number of entries
			// before the member, number after.
			int rankingIdx = msg.getIntValue();
			long searchedMemberNo = msg.getLongValue();
			HSPRanking.HSPRankingPeriod queryPeriod = Util.convertIntToRankingPeriod(msg.getIntValue());
			int beforeCount = msg.getIntValue();
			int afterCount = msg.getIntValue();
			
			HSPRanking rankingClass = (HSPRanking) ObjectManager.getObject(rankingIdx);
			rankingClass.queryScoresAroundMemberNo(searchedMemberNo, queryPeriod, beforeCount, afterCount, new HSPRanking.HSPQueryScoresAroundMemberNoCB(){
				
				@Override
				public void onScoresReceive(List<HSPScore> scoreList, HSPResult result) {
					// Key 7 shares this event name and payload, a single list of scores.
					UnityMessage reMessage = new UnityMessage("onRankingScoresOfAroundLoad");					
					reMessage.addObjectList(scoreList);					
					reMessage.sendMessage(handle, result);
				}
			});
			break;
			
		// query previous scores around member
		case 7:
			int previousRankingIdx = msg.getIntValue();
			long previousSearchedMemberNo = msg.getLongValue();
			HSPRanking.HSPRankingPeriod previousQueryPeriod = Util.convertIntToRankingPeriod(msg.getIntValue());
			int previousBeforeCount = msg.getIntValue();
			int previousAfterCount = msg.getIntValue();
			
			HSPRanking previousRankingClass = (HSPRanking) ObjectManager.getObject(previousRankingIdx);
			previousRankingClass.queryPreviousScoresAroundMemberNo(previousSearchedMemberNo, previousQueryPeriod, previousBeforeCount, previousAfterCount, new HSPRanking.HSPQueryScoresAroundMemberNoCB(){
				
				@Override
				public void onScoresReceive(List<HSPScore> scoreList, HSPResult result) {
					UnityMessage reMessage = new UnityMessage("onRankingScoresOfAroundLoad");
					reMessage.addObjectList(scoreList);					
					reMessage.sendMessage(handle, result);
				}
			});
			break;
			
		// query scores by scope in members
		case 8:
			// Payload layout: ranking handle, list of member numbers (longs), period code, start
			// index, count.
			int friendIdx = msg.getIntValue();
			List<Long> idList = msg.getLongList();
			HSPRanking.HSPRankingPeriod queryFriendPeriod = Util.convertIntToRankingPeriod(msg.getIntValue());
			int friendStartIdx = msg.getIntValue();
			int friendCount = msg.getIntValue();
			
			HSPRanking friendRanking = (HSPRanking) ObjectManager.getObject(friendIdx);
			friendRanking.queryScoresByScopeInMembers(idList, queryFriendPeriod, friendStartIdx, friendCount, new HSPRanking.HSPQueryScoresByScopeCB(){
				
				@Override
				public void onScoresReceive(HSPScore myScore, List<HSPScore> scoreList, HSPResult result) {
					UnityMessage reMessage = new UnityMessage("onRankingScoresOfUsersLoad");					
					reMessage.addObject(myScore);
					reMessage.addObjectList(scoreList);										
					reMessage.sendMessage(handle, result);
				}
			});
			break;
			
		// query previous scores by scope in members
		case 9:
			// Same layout as key 8, but for the previous period.
			int prevFriendIdx = msg.getIntValue();
			List<Long> prevIdList = msg.getLongList();
			HSPRanking.HSPRankingPeriod prevQueryFriendPeriod = Util.convertIntToRankingPeriod(msg.getIntValue());
			int prevFriendStartIdx = msg.getIntValue();
			int prevFriendCount = msg.getIntValue();
			
			HSPRanking prevFriendRanking = (HSPRanking) ObjectManager.getObject(prevFriendIdx);
			prevFriendRanking.queryPreviousScoresByScopeInMembers(prevIdList, prevQueryFriendPeriod, prevFriendStartIdx, prevFriendCount, new HSPRanking.HSPQueryScoresByScopeCB(){
				
				@Override
				public void onScoresReceive(HSPScore myScore, List<HSPScore> scoreList,	HSPResult result) {
					UnityMessage reMessage = new UnityMessage("onRankingScoresOfUsersLoad");
					reMessage.addObject(myScore);					
					reMessage.addObjectList(scoreList);
					reMessage.sendMessage(handle, result);
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * The handle must refer to an HSPScore; numeric fields are turned into text with
	 * String.valueOf, while extra data is returned as it is and may be null.
	 */
	public static String hspRankingScoreGet(int funcKey, String message) {
		UnityMessage msg = new UnityMessage();
		msg.setMessage(message);
		
		int obj = msg.getIntValue();
		
		String reMessage = null;
		
		HSPScore score = (HSPScore) ObjectManager.getObject(obj);
		
		switch(funcKey) {
		// score
		case 0:
			reMessage = String.valueOf(score.getScore());
			break;
		// grade
		case 1:
			reMessage = String.valueOf(score.getGrade());
			break;
		// change grade
		case 2:
			reMessage = String.valueOf(score.getChangeGrade());
			break;
		// member no
		case 3:
			reMessage = String.valueOf(score.getMemberNo());
			break;
		// extra data
		case 4:
			reMessage = score.getExtraData();
			break;
		default :
			break;
		}
		
		return reMessage;
	}

}
