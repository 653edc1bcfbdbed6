package com.ixrorio.hsp;

import com.ixrorio.hsp.xdr.hsp13.response.ScoreInfo;

/**
 * 랭킹에 등록된 멤버의 점수. 등급(grade)이 0이면 순위가 없다.
 */
public final class HSPScore {
	private final long mMemberNo;
	private final double mScore;
	private final int mGrade;
	private final int mChangeGrade;
	private final String mExtraData;

	HSPScore(ScoreInfo info) {
		mMemberNo = info.memberNo;
		mScore = info.score;
		mGrade = info.grade;
		mChangeGrade = info.changeGrade;
		mExtraData = info.extraData;
	}

	public long getMemberNo() {
		return mMemberNo;
	}

	public double getScore() {
		return mScore;
	}

	/**
	 * @return 순위(1부터). 순위가 없으면 0
	 */
	public int getGrade() {
		return mGrade;
	}

	/**
	 * @return 이전 기간 순위 - 현재 순위 (올랐으면 양수)
	 */
	public int getChangeGrade() {
		return mChangeGrade;
	}

	public String getExtraData() {
		return mExtraData;
	}
}
