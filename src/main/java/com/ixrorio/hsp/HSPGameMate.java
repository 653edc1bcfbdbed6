package com.ixrorio.hsp;

/**
 * 게임메이트. 게임메이트 범위의 랭킹은 서버가 계산하며({@link HSPRanking.HSPRankingScope#HSP_RANKINGSCOPE_GAMEMATE}),
 * 게임메이트에 관한 서버 푸시는 이 SDK에 없다.
 */
public final class HSPGameMate {

	private HSPGameMate() {
	}

	static void registerGameMateHandlers() {
		// 등록할 게임메이트 서버 푸시 핸들러가 없다.
	}
}
