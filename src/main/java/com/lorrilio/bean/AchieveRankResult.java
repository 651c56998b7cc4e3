/*
 * Response model for achievement figures and rankings. ye_ji holds day, month and year figures,
 * and rank holds month and year ranking lists together with the user's own entry.
 */
package com.lorrilio.bean;

import java.util.ArrayList;

public class AchieveRankResult {

	public AchieveRank info;

	public class AchieveRank {
		public Achieve ye_ji;
		public Rank rank;

	}

	public class Achieve {
		public AchieveDetail day;
		public AchieveDetail month;
		public AchieveDetail year;
	}

	public class AchieveDetail {
		public int rg_ts;
		public double qy_je;

	}
	
	public class Rank {
		public RunkDetail month;
		public RunkDetail year;
	}
	
	public class RunkDetail {
		public ArrayList<RunkInfo> rank_list;
		public RunkInfo my_rank;
	}
	
	public class RunkInfo {
		public String sales_name;
		public String sales_phone;
		public String rank_num;
		public int cnt;
		public String agent_name;
	}
	
	
}
