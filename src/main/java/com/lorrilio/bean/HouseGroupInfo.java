/*
 * Turns info, a map from group key to house details, into a list ready for display. The keys are
 * sorted, each key's details are bucketed by floor_code, and each floor is split into rows of at
 * most four rooms. A HouseGroup holds one key's rows, and a HouseGroupItem is one row with its
 * grid of rooms. A thrown exception yields null rather than a partial list.
 */
package com.lorrilio.bean;

import com.lorrilio.view.utils.OtherUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class HouseGroupInfo {

	public HashMap<String, ArrayList<HouseDetail.Detail>> info;

	public class HouseGroupItem {

		public String floor;

		public LinkedHashMap<Integer, HouseDetail.Detail> grids;

	}

	public class HouseGroup{

		public String floorName;

		public ArrayList<HouseGroupItem> lists;

	}

	/**
	 * Example: key "1" with six rooms on floor "01" and two on floor "02" gives three items. They
	 * are floor "01" with grid {0..3}, floor "" with grid {0,1}, and floor "02" with grid {0,1}. A
	 * null info returns an empty list.
	 */
	public ArrayList<HouseGroup> getHouseGroup() {
		try {

			if(info == null){
				return new ArrayList<>();
			}

			Object[] objects = info.keySet().toArray();

			// The keys are Strings, so they sort lexicographically and "10" comes before "2".
			Arrays.sort(objects);

			ArrayList<HouseGroup> groups = new ArrayList<>();

			for(int i = 0; i < objects.length; i++){
				ArrayList<HouseDetail.Detail> details = info.get(objects[i]);

				HouseGroup group = new HouseGroup();
				group.floorName = String.valueOf(objects[i]);
				group.lists = new ArrayList<>();

				// The LinkedHashMap keeps floors in the order their first room appears in details,
				// not in sorted order.
				LinkedHashMap<String, ArrayList<HouseDetail.Detail>> temps =
						new LinkedHashMap<>();
				for(int m = 0; m < OtherUtils.listSize(details); m++){
					HouseDetail.Detail detail = details.get(m);
					ArrayList<HouseDetail.Detail> group_details = new ArrayList<>();
					if(temps.containsKey(detail.floor_code)){
						group_details = temps.get(detail.floor_code);
					}
					group_details.add(detail);
					temps.put(detail.floor_code, group_details);
				}

				Object[] key_objects = temps.keySet().toArray();
				for(int n = 0; n < key_objects.length; n++){
					LinkedHashMap<Integer, LinkedHashMap<Integer, HouseDetail.Detail>> key_temps =
							new LinkedHashMap<>();
					ArrayList<HouseDetail.Detail> key_temp_details = temps.get(key_objects[n]);
					// split the rooms of one floor into rows of four
					for(int z = 0; z < OtherUtils.listSize(key_temp_details); z++){
						HouseDetail.Detail this_detail = key_temp_details.get(z);
						LinkedHashMap<Integer, HouseDetail.Detail> this_details = new LinkedHashMap<>();

						// Example: z = 5 gives row 1 and column 1, so the sixth room sits second
						// in the second row.
						int num_key = z / 4;
						int y_key = z % 4;

						if(key_temps.containsKey(num_key)){
							this_details = key_temps.get(num_key);
						}

						this_details.put(y_key, this_detail);

						key_temps.put(num_key, this_details);
					}

					Object[] num_keys = key_temps.keySet().toArray();
					for(int b = 0; b < num_keys.length; b++){
						// The Integer key goes through a string and back, so the lookup below uses
						// the same value.
						int this_key = OtherUtils.strToInt(String.valueOf(num_keys[b]));

						HouseGroupItem item = new HouseGroupItem();

						// Only a floor's first row carries its label, which keeps the floor name
						// from repeating on the continuation rows.
						if(this_key == 0){
							item.floor = String.valueOf(key_objects[n]);
						}else{
							item.floor = "";
						}

						item.grids = key_temps.get(this_key);

						group.lists.add(item);
					}

				}

				groups.add(group);
			}

			return groups;

		}catch (Exception e){

			e.printStackTrace();

			// Failure returns null while an empty info returns an empty list, so callers must
			// handle both.
			return null;

		}
	}

}
