package com.lorrilio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 意向落位：每个单元按楼层排列的房间和各意向等级的人数
 */
public class WillHouseListNewBean {

	public ArrayList<Units> info;

	public class Units {

		public String unitName;

		/**
		 * 单元每层的房间列数
		 */
		public int roomCount;

		public ArrayList<Floors> floors;
	}

	public class Floors {

		public int floorIndex;

		public List<RoomInfo> roomInfos;
	}

	public class RoomInfo {

		/**
		 * 房间所在列，小于roomCount
		 */
		public int x;

		public String roomCode;

		public int roomIndex;

		public String houseId;

		/**
		 * intentTotal[i]：第i+1意向为这套房子的客户数
		 */
		public int[] intentTotal;
	}
}
