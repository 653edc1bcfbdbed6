/*
 * Keeps terms-of-service consent answers per member number in a JSON-lines file in app-private
 * storage and uploads them to the HSP mashup server. getTermsOfService sends an asynchronous
 * getter request. setTermsOfService and the public executeDelayedRequest both run on the thread
 * pool. They first merge new answers into the file, or move an entry stored under a non-positive
 * member number onto the logged-in number. When logged in, they then send each stored member's
 * list with a blocking request and rewrite the file without every member the server accepted.
 * Entries stay in the file until accepted, so a later executeDelayedRequest resends what is left.
 */
package com.ixrorio.hsp;

import XDR.XDRException;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTermsOfService;
import com.ixrorio.hsp.xdr.hsp13.request.TermsOfService;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTermsOfService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSPTermsOfServiceUploader {
	private static final String TAG = HSPTermsOfServiceUploader.class.getSimpleName();
	private static final String sTermsDataFileName = "hsptermsofservice.json";
	/**
	 * Monitor shared by delete and append so one cannot run while the other holds the file; reads
	 * do not take it.
	 */
	private static final Object sLock = new Object[0];
	/**
	 * 1024 * 500 = 512000 bytes; an append is skipped when the existing file is already longer
	 * than this.
	 */
	private static final int sMaxDumpFileSize = 1024 * 500;
	/**
	 * Server status meaning the member number is not valid; updateToServerSync reports it but
	 * returns true, so that member's stored answers are dropped rather than retried.
	 */
	private static final int HSP_SERVER_STATUS_CODE_INVALID_SNO = 1310822;


	
	private HSPTermsOfServiceUploader() {
	}
	
	/**
	 * Returns the holder's instance, which the JVM creates when the nested class is first
	 * initialized.
	 */
	private static synchronized HSPTermsOfServiceUploader getInstance() {
		return Singleton.instance;
	}
	
	
	
	private static class Singleton {
        public final static HSPTermsOfServiceUploader instance = new HSPTermsOfServiceUploader();
    }


    /**
     * Asks the server for the member's stored answers. A transport failure passes the received
     * result through, a non-zero header status becomes code 4116 carrying that status, and status
     * 0 converts the reply list for the callback.
     */
    public static void getTermsOfService(final long memberNo, final HSPUtil.HSPTermsOfServiceCB callback) {
        Log.d(TAG, "getTermsOfService");

        HSPResHandler resHandler = new HSPUiResHandler() {

			@Override
			public void onReceive(Object objSource, final HSPResult result, final byte[] resValue) {
				Log.d(TAG, "onReceive().result : " + result);
				if (callback != null) {
					if (result.isSuccess()) {
						AnsTermsOfService ansMsg = new AnsTermsOfService();
						MashupMessageUtil.load(ansMsg, resValue);
						if (ansMsg.header.status == 0) {
							List<HSPTermsOfService> returnValues = getHSPTermsListFromResponse(ansMsg);
							callback.onReceive(returnValues, result);
						}
						else {
							callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 
									4116, ansMsg.header.status));
						}
					}
					else {
						callback.onReceive(null, result);
					}
				}
			}
			
		};
		
		ReqTermsOfService reqMsg = new ReqTermsOfService();
		MashupMessageUtil.makeHeader(reqMsg.header);
		reqMsg.gameNo = HSPCore.getInstance().getGameNo();
		reqMsg.memberNo = memberNo;
		// true marks a read request; updateToServerSync sends false together with a filled tosList
		// to store answers.
		reqMsg.isGetter = true;
		
		MashupMessageUtil.request(reqMsg, resHandler);
	}
	
	/**
	 * Does not send directly: the answers are merged into the data file first, then every stored
	 * member is uploaded on the pool thread.
	 */
	public static void setTermsOfService(final long memberNo, final List<HSPTermsOfService> terms, 
    							  final HSPUtil.HSPTermsOfServiceCB callback) {
		Log.d(TAG, "setTermsOfService()");
		
		getInstance().executeDelayedRequest(memberNo, terms, callback);
	}
	
	/**
	 * The null member number and list select the not-logged-in migration branch. Because
	 * key.equals(null) is false for every key, the callback only ever receives the final summary.
	 */
	public static void executeDelayedRequest(final HSPUtil.HSPTermsOfServiceCB callback) {
		getInstance().executeDelayedRequest(null, null, callback);
	}
	
	/**
	 * Runs on the pool in a fixed order: update the file, stop with code 4105 if not logged in,
	 * read the file, upload member by member, then report.
	 */
	private void executeDelayedRequest(
						final Long memberNo, final List<HSPTermsOfService> terms, 
						final HSPUtil.HSPTermsOfServiceCB finalCallback) {
		
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				
				// 작업추가
				if (memberNo != null && terms != null)
					getInstance().updateTermsDataFileSync(memberNo, terms);
				else
					getInstance().updateNotLoggedInDataSync();
				
				// 내부 로그인 상태를 확인한다. (로그인 전이면 로그인 이후 자동으로 전송된다.)
				if (HSPCore.getInstance().getMemberNo() < 1) {
					// 로그인 정보가 없다면, 전송하지 않는다.
					if (finalCallback != null) {
						finalCallback.onReceive(null, 
								HSPResult.getResult("HSPSERVICE", 
										4105, "Data will be sent to server automatically after log in"));
					}
				}
				else {
					Map<Long, List<HSPTermsOfService>> map;
					Map<Long, List<HSPTermsOfService>> restMap;
					// restMap starts as a copy of what was read and loses each accepted member, so
					// the file rewritten after every success holds only members still unsent.
					try {
						map = readTermsDataFileSync();
						restMap = new HashMap<Long, List<HSPTermsOfService>>();
						restMap.putAll(map);
					} catch (Exception e) {
						e.printStackTrace();
						Log.w(TAG, "Exception : " + e.getMessage());
						if (finalCallback != null) {
							finalCallback.onReceive(null, 
									HSPResult.getResult("HSPSERVICE", 
											61441, "Exception : " + e.getMessage()));
						}
						return;
					}
					
					boolean succeededAll = true;
					HSPUtil.HSPTermsOfServiceCB tempCallback = finalCallback;
					
					// The caller's callback is handed to the request for its own memberNo once and
					// then cleared. Example: memberNo 42, file holds 42 and 7: 42's upload reports
					// to the callback, 7 is sent with no callback, and no summary follows.
					Set<Long> keySet = map.keySet();
					for (Long key : keySet) {
						HSPUtil.HSPTermsOfServiceCB callback = null;
						if (key.equals(memberNo)) {
							callback = tempCallback;
							tempCallback = null;
						}
						List<HSPTermsOfService> elemTerms = map.get(key);
						
						if (getInstance().updateToServerSync(key, elemTerms, callback) == true) {
							// 해당 오브젝트를 제외하고 다시 데이터 파일을 생성한다.
							restMap.remove(key);
							
							// 잠시 후 다시 
							try { Thread.sleep(100); } catch (InterruptedException e) {
								e.printStackTrace();
								Log.w(TAG, e.getMessage());
							}
							// Delete first because writes append (MODE_APPEND); without it the
							// file would keep the old line, and since later lines win when read,
							// both lines would be merged on the next read.
							deleteTermsDataFileSync();
							// 잠시 후 다시 
							try { Thread.sleep(100); } catch (InterruptedException e) {
								e.printStackTrace();
								Log.w(TAG, e.getMessage());
							}
							getInstance().writeTermsDataFileSync(makeJsonString(restMap));
						}
						else {
							// The entry stays in the file, so a later executeDelayedRequest
							// retries it.
							succeededAll = false;
						}
						
						// 잠시 대기
						try { Thread.sleep(200); } catch (InterruptedException e) {
							e.printStackTrace();
							Log.w(TAG, e.getMessage());
						}
					}
					
					// A summary is sent only when the callback was not already given to a member
					// request.
					if (tempCallback != null) {
						if (succeededAll) {
							tempCallback.onReceive(null, 
									HSPResult.getSuccessResult("HSPSERVICE"));
						}
						else {
							tempCallback.onReceive(null, 
									HSPResult.getResult("HSPSERVICE", 
											61441, "There is failed list : " + sTermsDataFileName));
						}
					}
				}
			}
		});
	}
	
	/**
	 * Returns true when the server replies with status 0 or the invalid-member code, and false for
	 * an empty list, any other status, a null reply or an exception. On every path a non-null
	 * callback is notified exactly once.
	 */
	private boolean updateToServerSync(
			final long memberNo, final List<HSPTermsOfService> terms, 
			final HSPUtil.HSPTermsOfServiceCB callback) {
		
		Log.d(TAG, "updateToServerSync(" +  memberNo + ")");
		
		// 입력된 목록을 실제로 전송할 배열로 변경한다.
		StringBuilder builder = new StringBuilder("ReqTermsOfService(");
		List<TermsOfService> toList = new ArrayList<TermsOfService>();
		boolean isFirstItem = true;
		for (HSPTermsOfService term : terms) {
			TermsOfService item = new TermsOfService();
			// Entries without a category are skipped and not counted, so a list of only such
			// entries ends in the empty-input failure below.
			if (TextUtils.isEmpty(term.category)) {
				Log.w(TAG, "The category is empty in the input list.");
				continue;
			}
			// The result is only logged; a category it rejects is still sent.
			checkInputCategory(term.category);
			item.category = term.category;
			// The wire form is "Y" for true and "N" for false.
			item.answer = (term.answer == true) ? "Y" : "N" ; 
			
			if (isFirstItem) {
				isFirstItem = false;
			}
			else {
				builder.append(", ");
			}
			builder.append(item.category);
			builder.append(" : ");
			builder.append(item.answer);
			
			toList.add(item);
		}
		builder.append(")");
		Log.v(TAG, builder.toString());
		
		// Returning false here keeps the member in the data file.
		if (toList.size() < 1) {
			Log.w(TAG, "Input parameter is not exist");
			if (callback != null)
				callback.onReceive(null, 
								HSPResult.getResult("HSPSERVICE", 
														61441, 
														"Input parameter is not exist"));
			return false;
		}
		else {
			ReqTermsOfService reqMsg = new ReqTermsOfService();
			MashupMessageUtil.makeHeader(reqMsg.header);
			reqMsg.gameNo = HSPCore.getInstance().getGameNo();
			reqMsg.memberNo = memberNo;
			reqMsg.isGetter = false;
			reqMsg.tosList.addAll(toList);
			
			try {
				byte[] reqData;

				reqData = reqMsg.Save();
				
				// Blocks the pool thread until the reply; a null reply is reported as a timeout
				// with code 4098.
				byte[] recData = HSPMashupService.requestSync(reqData);
				
				if (recData != null) {
					AnsTermsOfService ansMsg = new AnsTermsOfService();
					MashupMessageUtil.load(ansMsg, recData);
					if (ansMsg.header.status == 0) {
						if (callback != null) {
							List<HSPTermsOfService> returnValues = getHSPTermsListFromResponse(ansMsg);
							callback.onReceive(returnValues, HSPResult.getSuccessResult("HSPSERVICE"));
						}
						return true;
					}
					else if (ansMsg.header.status == HSP_SERVER_STATUS_CODE_INVALID_SNO) {
						String errorLog = "Failed to update terms data to the HSP server. Given SNO(" + memberNo + ") is not valid. So the SNO will be ignored.";
						Log.w(TAG, errorLog);
						if (callback != null) {
							callback.onReceive(
										null, 
										HSPResult.getResult("HSPSERVICE", 
											4099, 
											ansMsg.header.status, errorLog));
						}
						return true;
					}
					else {
						Log.w(TAG, "Failed to request mashup service. AnsHeader.status : " + ansMsg.header.status);
						if (callback != null) {
							callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 
											4115, ansMsg.header.status, "Failed to request mashup service."));
						}
					}
				}
				else {
					Log.w(TAG, "Timeout occurred when request mashup service.");
					if (callback != null) {
						callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 
										4098, "Timeout occurred when request mashup service."));
					}
				}
			}
			catch (SocketTimeoutException se) {
				se.printStackTrace();
				Log.w(TAG, "SocketTimeoutException occurred when request mashup service : " + se.getMessage());
				if (callback != null) {
					callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 
									4098, 
									"SocketTimeoutException occurred when request mashup service : " + se.getMessage()));
				}
			}
			catch (IOException ie) {
				ie.printStackTrace();
				Log.w(TAG, "IOException occurred when reqMsg.Save() : " +  ie.getMessage());
				if (callback != null) {
					callback.onReceive(null, 
								HSPResult.getResult("HSPSERVICE", 
											61441, 
											"IOException occurred when request mashup service : " + ie.getMessage()));
				}
			}
			catch (XDRException xe) {
				xe.printStackTrace();
				Log.w(TAG, "XDRException occurred when reqMsg.Save() : " +  xe.getMessage());
				if (callback != null) {
					callback.onReceive(null, 
								HSPResult.getResult("HSPSERVICE", 
										61441, 
										"XDRException occurred when request mashup service : " + xe.getMessage()));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.w(TAG, "An exception occurred when request mashup service : " + e.getMessage());
				if (callback != null) {
					callback.onReceive(null, 
								HSPResult.getResult("HSPSERVICE", 
											61441, 
											"An exception occurred when request mashup service : " + e.getMessage()));
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Converts reply entries, skipping empty categories. answer is true only for "Y" in any case:
	 * "y" gives true, while "N", "" or null give false. The dates are copied as sent.
	 */
	private static List<HSPTermsOfService> getHSPTermsListFromResponse(AnsTermsOfService ansMsg) {
		List<com.ixrorio.hsp.xdr.hsp13.response.TermsOfService> responseValues = 
				new ArrayList<com.ixrorio.hsp.xdr.hsp13.response.TermsOfService>(ansMsg.tosList);
		List<HSPTermsOfService> returnValues = new ArrayList<HSPTermsOfService>();
		StringBuilder builder = new StringBuilder("getHSPTermsListFromResponse() : ");
		boolean isFirstItem = true;
		for (com.ixrorio.hsp.xdr.hsp13.response.TermsOfService val : responseValues) {
			if (TextUtils.isEmpty(val.category)) {
				continue;
			}
			
			HSPTermsOfService item = new HSPTermsOfService();
				
			item.category = val.category;
			item.answer = (TextUtils.isEmpty(val.answer) || val.answer.equalsIgnoreCase("Y") == false) ? 
											false : true;
			item.firstDate = val.firstDate;
			item.modDate = val.modDate;
			
			if (isFirstItem) {
				isFirstItem = false;
			}
			else{
				builder.append(", ");
			}
			builder.append(val.category);
			builder.append(" : (");
			builder.append(val.answer);
			builder.append(", ");
			builder.append(val.firstDate);
			builder.append(", ");
			builder.append(val.modDate);
			builder.append(")");
			
			returnValues.add(item);
		}
		builder.append("]");
		Log.v(TAG, builder.toString());
		
		return returnValues;
	}
	
	// category 가 HSPTermsOfService 에 정의되어 있는지 여부를 체크한다.
	private static boolean checkInputCategory(String category) {
		Log.d(TAG, "checkInputCategory(" + category + ")");
		
		if (HSPUtil.containsStringInClass("com.ixrorio.hsp.HSPTermsOfService", category) 
				== false) {
			Log.w(TAG, "The input category '" + category + "' is not defined in HSPTermsOfService.");
			return false;
		}
		
		return true;
	}

	
	/**
	 * Builds one JSON object keyed by member number as a decimal string, each value an array of
	 * entries. Example: {"42":[{"category":"A","answer":true,"modDate":"…"}]}. Empty categories
	 * are dropped, a member with no entries still gets [], and any exception yields null.
	 */
	private static String makeJsonString(Map<Long, List<HSPTermsOfService>> paramMap) {
		try {
			JSONObject mapJsonObj = new JSONObject();
			Set<Long> keySet = paramMap.keySet();
			for (Long key : keySet) {
				JSONArray jsonArrayObj = new JSONArray();
				
				List<HSPTermsOfService> list = paramMap.get(key);
				for (HSPTermsOfService item : list) {
					if (TextUtils.isEmpty(item.category)) {
						continue;
					}
					JSONObject elem = new JSONObject();
					
					elem.put("category", item.category);
					elem.put("answer", item.answer);
					if (!TextUtils.isEmpty(item.firstDate)) {
						elem.put("firstDate", item.firstDate);
					}
					if (!TextUtils.isEmpty(item.modDate)) {
						elem.put("modDate", item.modDate);
					}
					
					jsonArrayObj.put(elem);
				}
				// put replaces an existing key, but map keys are already unique, so each member
				// appears once per line.
				mapJsonObj.put(key.toString(), jsonArrayObj);
			}

			String result = mapJsonObj.toString();
			
			Log.v(TAG, "makeJsonString : " + result);
			
			return result;
		} catch (JSONException je) {
		} catch (Exception e) {
		}
		
		return null;
	}
	
	/**
	 * Appends the string plus a newline as one line of the data file; write errors are only
	 * logged.
	 */
	private void writeTermsDataFileSync(String logJsonString) {
		Log.d(TAG, "writeTermsDataFileSync(" + logJsonString + ")");
		
		// openFileOutput writes to the same directory as getFilesDir, so this size check looks at
		// the file that is appended to.
		File file = new File (ResourceUtil.getContext().getFilesDir(), sTermsDataFileName);
		Log.d(TAG, "file path:" + file.getAbsolutePath() + ", file size : " + file.length());
		if (file.length() > sMaxDumpFileSize)
			return;
		
		String log = logJsonString + "\n";
		Log.d(TAG, "save log:" + log);
		synchronized (sLock) {
			try {
				FileOutputStream fos = ResourceUtil.getContext().openFileOutput(sTermsDataFileName, Context.MODE_APPEND);
				fos.write(log.getBytes());
				fos.close();
			}
			catch (Exception e) {
				Log.d(TAG, e.toString(), e);
			}
		}
	}
	
	/**
	 * Reads on the pool and discards both the map and any exception.
	 */
	private void readTermsDataFile() {
		Log.d(TAG, "readTermsDataFile");
		
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				try {
					readTermsDataFileSync();
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**
	 * Each line is one JSON object of member number to entry array; a missing file gives an empty
	 * map. Lines are read in order and put replaces earlier lists, so for a member present on two
	 * lines the last line wins.
	 */
	private Map<Long, List<HSPTermsOfService>> readTermsDataFileSync() throws Exception {
		Log.d(TAG, "readTermsDataFileSync");

		Map<Long, List<HSPTermsOfService>> resultMap = new HashMap<Long, List<HSPTermsOfService>>();
		
		try {
			File file = new File (ResourceUtil.getContext().getFilesDir(), sTermsDataFileName);
			if(file.isFile()) {
				BufferedReader buffer = new BufferedReader(new FileReader(file));
				
				for (String line = buffer.readLine(); line != null; line = buffer.readLine()) {
					Log.v(TAG, line);
					
					// A line that is not a JSON object throws here, outside the per-key try, so
					// the whole read fails and the exception is rethrown to the caller.
					JSONObject json = new JSONObject(line);
					Iterator<String> keys = json.keys();
					// 한 줄에서 모든 키를 읽는다. 오류가 나면 해당 줄의 나머지 키는 읽지 않는다.
					while (keys.hasNext()) {
						String key = keys.next();
						
						try {
							Long elemKey = Long.parseLong(key);
							List<HSPTermsOfService> elemTerms = new ArrayList<HSPTermsOfService>();
							
							JSONArray array = json.getJSONArray(key);
							
							StringBuilder builder = new StringBuilder(elemKey.toString());
							
							for (int i = 0; i < array.length(); ++i) {
								JSONObject jsonTerm = array.getJSONObject(i);
								
								// Array items without a category are skipped; an item without
								// "answer" keeps whatever HSPTermsOfService sets by default.
								if (jsonTerm.has("category")) {
									HSPTermsOfService elemTerm = new HSPTermsOfService();
									
									if (i == 0) {
										builder.append(" : [");
									}
									else {
										builder.append(", ");
									}
									if (jsonTerm.has("category")) {
										elemTerm.category = jsonTerm.getString("category");
										builder.append(elemTerm.category);
									}
									builder.append("(");
									if (jsonTerm.has("answer")) {
										elemTerm.answer = jsonTerm.getBoolean("answer");
										builder.append(elemTerm.answer);
									}
									builder.append(")");
									if (jsonTerm.has("firstDate")) {
										elemTerm.firstDate = jsonTerm.getString("firstDate");
									}
									if (jsonTerm.has("modDate")) {
										elemTerm.modDate = jsonTerm.getString("modDate");
									}
									elemTerms.add(elemTerm);
								}
							}
							builder.append("]");
							Log.v(TAG, builder.toString());
							
							resultMap.put(elemKey, elemTerms);
						}
						catch (NumberFormatException ne) {
							ne.printStackTrace();
							Log.w(TAG, "Wrong memberNo [" + key + "] : " + ne.getMessage());
							
							// A non-numeric key stops the rest of this line's keys; members
							// already read from the line are kept.
							break;
						}
						catch (Exception e) {
							e.printStackTrace();
							Log.w(TAG, e.getMessage());
							
							// Any other failure in a key, such as a value that is not an array,
							// likewise ends this line but not the file.
							break;
						}
						
					}
				}
				buffer.close();
			}
			else {
				Log.d(TAG, file.getCanonicalPath() + " is not existed");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception : " + e.getMessage());
			// Rethrown so executeDelayedRequest can abort; the update methods instead start from
			// an empty map.
			throw e;
		}
		
		return resultMap;
	}
	
	private void updateTermsDataFile(final long memberNo, final List<HSPTermsOfService> terms) {
		Log.d(TAG, "updateTermsDataFile");
		
		HSPThreadPoolManager.execute(new Runnable() {
			@Override
			public void run() {
				updateTermsDataFileSync(memberNo, terms);
			}
		});
	}
	
	/**
	 * Merges the given answers over the member's stored list by case-insensitive category, then
	 * rewrites the file as a single line. Example: stored [A:true, B:false], new [b:true] gives
	 * [b:true, A:true]. If the read fails, the map starts empty, so only this member is written.
	 */
	private void updateTermsDataFileSync(final long memberNo, final List<HSPTermsOfService> terms) {
		Log.d(TAG, "updateTermsDataFileSync");
		
		Map<Long, List<HSPTermsOfService>> map;
		
		try {
			map = readTermsDataFileSync();
		} catch (Exception e) {
			map = new HashMap<Long, List<HSPTermsOfService>>();
		}
		List<HSPTermsOfService> newTerms = new ArrayList<HSPTermsOfService>();
		
		if (terms != null && terms.size() > 0) {
			// 같은 값이 있으면 덮어쓴다.
			newTerms.addAll(terms);
		}
		
		if (map.containsKey(memberNo)) {
			// 이전 동의 데이터가 존재한다면 합친다.
			List<HSPTermsOfService> regacyTerms = map.get(memberNo);
			for (HSPTermsOfService regacyTerm : regacyTerms) {
				boolean hasSameValue = false;
				for (HSPTermsOfService newTerm : newTerms) {
					if (newTerm.category != null && regacyTerm.category != null
							&& newTerm.category.equalsIgnoreCase(regacyTerm.category)) {
						hasSameValue = true;
						break;
					}
				}
				if (hasSameValue == false) {
					newTerms.add(regacyTerm);
				}
					
			}
		}
		
		// With no new terms and nothing stored, the member gets no key rather than an empty list.
		if (newTerms.size() > 0) {
			map.put(memberNo, newTerms);
		}
		
		// delete file
		deleteTermsDataFileSync();
		// write file
		writeTermsDataFileSync(makeJsonString(map));
	}
	
	/**
	 * Once logged in, moves the first entry stored under a member number below 1 onto the current
	 * member number, then rewrites the file.
	 */
	private void updateNotLoggedInDataSync() {
		Log.d(TAG, "updateTermsDataFileSync");
		
		long sno = HSPCore.getInstance().getMemberNo();
		if (sno < 1) {
			return;
		}
		
		Map<Long, List<HSPTermsOfService>> map;
		
		try {
			map = readTermsDataFileSync();
		} catch (Exception e) {
			map = new HashMap<Long, List<HSPTermsOfService>>();
		}
		
		Set<Long> keySet = map.keySet();
		for (Long key : keySet) {
			if (key < 1) {
				List<HSPTermsOfService> val = new ArrayList<HSPTermsOfService>();
				val.addAll(map.get(key));
				// Removing during keySet iteration is followed at once by return or break, so the
				// iterator is never advanced after the change.
				map.remove(key);
				
				if (map.containsKey(sno)) {
					// sno 에 해당하는 항목이 존재한다면 sno 에 해당하는 값이 우선한다.
					List<HSPTermsOfService> snoTerms = map.get(sno);
					// Pre-login answers are stored first, then the member's own list is merged on
					// top so it wins per category. Example: 0 holds [A:Y, B:N] and 42 holds [A:N];
					// the result for 42 is [A:N, B:N].
					map.put(sno, val);
					
					// delete file
					deleteTermsDataFileSync();
					// write file
					writeTermsDataFileSync(makeJsonString(map));
					
					// 다음 단계를 진행한다.
					updateTermsDataFileSync(sno, snoTerms);
					
					return;
				}
				else {
					map.put(sno, val);
				}
				
				
				break;
			}
		}		

		// delete file
		deleteTermsDataFileSync();
		// write file
		writeTermsDataFileSync(makeJsonString(map));

		return;
	}
	
	/**
	 * Under the lock; a missing file simply makes delete return false, which is only logged.
	 */
	private void deleteTermsDataFileSync() {
		synchronized (sLock) {
			File file = new File (ResourceUtil.getContext().getFilesDir(), sTermsDataFileName);
			boolean isDeleted = file.delete();
			Log.d(TAG, "file path:" + file.getAbsolutePath() + ", isDeleted : " + isDeleted);
		}
	}
}
