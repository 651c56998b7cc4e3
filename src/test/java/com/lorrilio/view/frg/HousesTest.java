/*
 * Tests the houses tab: its project title and two sub-tabs, the sales-control grid with its filter
 * rows, house detail, intent placement and the picker mode that returns a chosen house. openGrid
 * launches the grid screen in a given mode and waits for FindHouseStru to load the structure.
 * choose drives one filter row through its chooser and hands the pick back, and query taps the
 * query button and waits until groups appear. Grid rows and cells are read by calling the
 * adapters' getView or getChildView directly rather than from laid-out lists.
 */
package com.lorrilio.view.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrilio.AppTestBase;
import com.lorrilio.backgroudTask.FindHouseStru;
import com.lorrilio.backgroudTask.UpdateSysDict;
import com.lorrilio.bean.HouseDetail;
import com.lorrilio.view.act.FragmentSingleAct;
import com.lorrilio.view.adapter.FindHouseGroupAdapter;
import com.lorrilio.view.adapter.IntentHouseDetailAdapter;
import com.lorrilio.view.adapter.IntentHouseListAdapter;
import com.lorrilio.view.adapter.LvInfoAdapter;
import com.lorrilio.view.widget.MyExpandableListView;
import com.norlanix.sale.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The 楼盘 tab, the sales-control grid, house detail, intent placement.
 */
public class HousesTest extends AppTestBase {

	/**
	 * Expected text colours of a room cell: GREEN for a house whose house_state is "1", RED for
	 * any other state.
	 */
	private static final int GREEN = 0xff33be6e;
	private static final int RED = 0xffe06c6c;

	@Test
	public void houseTabShowsProjectTwoSubTabsAndRefreshReloads() {
		FragmentActivity main = (FragmentActivity) login();
		Fragment house = houseTab(main);
		assertEquals("翠湖花园", text(house.getView(), R.id.tv_title));
		ViewGroup bar = (ViewGroup) house.getView().findViewById(R.id.bar_layout);
		assertEquals("销控", text(bar.getChildAt(0), R.id.value_tv));
		assertEquals("意向落位", text(bar.getChildAt(1), R.id.value_tv));
		FindHouseGroupFrg grid = (FindHouseGroupFrg) house.getChildFragmentManager().findFragmentByTag("销控");
		FindHouseGroupAdapter adapter = adapter(grid);
		// The grid stays empty until the refresh button asks for every group, which then yields
		// four.
		assertEquals(0, adapter.getGroupCount());
		house.getView().findViewById(R.id.right_image).performClick();
		waitUntil(() -> adapter.getGroupCount() == 4);
		assertEquals("A区1幢1单元", adapter.getGroup(0).floorName);
	}

	@Test
	public void gridShowsRoomsByFloorFourToARow() {
		// Mode 3 is the query screen titled 销控查询; mode 1 in pickerModeReturnsTheChosenHouse gives
		// 房源 and a 选择 button.
		Activity host = openGrid(3);
		assertEquals("销控查询", text(host.findViewById(R.id.title_bar), R.id.tv_title));
		choose(host, R.id.group_value_layout, "A区");
		choose(host, R.id.building_value_layout, "1幢");
		choose(host, R.id.unit_value_layout, "1单元");
		FindHouseGroupAdapter adapter = query(host);
		assertEquals(1, adapter.getGroupCount());
		assertEquals("A区1幢1单元", adapter.getGroup(0).floorName);
		// Rooms go four to a row. Floor 1 here has rooms 101 to 105, so row 0 holds 101–104 with
		// the floor label, row 1 holds only 105 with an empty label, and row 2 starts floor 2.
		View row = row(host, 0);
		assertEquals("1", text(row, R.id.floor_tv));
		assertEquals("101", text(row, R.id.room_tv_1));
		assertEquals("104", text(row, R.id.room_tv_4));
		View rest = row(host, 1);
		assertEquals("", text(rest, R.id.floor_tv));
		assertEquals("105", text(rest, R.id.room_tv_1));
		// Cells beyond the last room of a floor stay in the row but are invisible, so the columns
		// keep their places.
		assertEquals(View.INVISIBLE, rest.findViewById(R.id.room_tv_2).getVisibility());
		assertEquals("2", text(row(host, 2), R.id.floor_tv));
	}

	@Test
	public void houseDetailShowsTheHouseAndOpensPicturesAndDeals() {
		Activity host = openGrid(3);
		choose(host, R.id.group_value_layout, "A区");
		choose(host, R.id.building_value_layout, "1幢");
		choose(host, R.id.unit_value_layout, "1单元");
		query(host);
		row(host, 0).findViewById(R.id.room_tv_1).performClick();
		Activity detail = child(host);
		waitUntil(() -> "A区".equals(text(detail, R.id.house_group_tv)));
		JsonObject h = house("H001");
		// The address line leaves out the group name, so it starts with a dash.
		assertEquals("-1幢-1单元-101", text(detail, R.id.house_addr_tv));
		// the first of its two pictures shows
		waitUntil(() -> ((ImageView) detail.findViewById(R.id.house_pic_iv)).getDrawable() != null);
		assertEquals("12000元", text(detail, R.id.house_price_tv));
		assertEquals("1299000元", text(detail, R.id.house_total_price_tv));
		assertEquals("一室一厅", text(detail, R.id.house_type_tv));
		assertEquals("张晓明", text(detail, R.id.company_name_tv));
		int trans = h.get("trans_cnt").getAsInt();
		// The deals label shows the house's trans_cnt from the server, or 无 when it is zero.
		assertEquals(trans > 0 ? String.valueOf(trans) : "无", text(detail, R.id.tran_tv));
		// The select button is hidden in mode 3.
		assertEquals(View.GONE, detail.findViewById(R.id.right_tv).getVisibility());
		detail.findViewById(R.id.house_pic_iv).performClick();
		// Each tap starts FragmentSingleAct, and the started intent names the fragment to show and
		// its bundle.
		Intent pics = shadowOf(detail).getNextStartedActivity();
		assertEquals(PhotoBrowserFrg.class.getName(), pics.getStringExtra("fragment"));
		assertEquals(2, pics.getBundleExtra("bundle").getStringArrayList("picList").size());
		detail.findViewById(R.id.tran_layout).performClick();
		Intent deals = shadowOf(detail).getNextStartedActivity();
		assertEquals(TranDetailFrg.class.getName(), deals.getStringExtra("fragment"));
		assertEquals("H001", deals.getBundleExtra("bundle").getString("id"));
	}

	@Test
	public void intentTabCountsChosenIntentsAndListsCustomers() {
		FragmentActivity main = (FragmentActivity) login();
		Fragment house = houseTab(main);
		ViewGroup bar = (ViewGroup) house.getView().findViewById(R.id.bar_layout);
		// The second child of the bar switches to the intent sub-tab, and its fragment and view
		// are created later.
		bar.getChildAt(1).performClick();
		waitUntil(() -> house.getChildFragmentManager().findFragmentByTag("意向落位") != null
				&& house.getChildFragmentManager().findFragmentByTag("意向落位").getView() != null);
		View intent = house.getChildFragmentManager().findFragmentByTag("意向落位").getView();
		waitUntil(() -> "A区1幢1单元".equals(text(intent, R.id.unit_tv)));
		ListView grid = (ListView) intent.findViewById(R.id.list_lv);
		LvInfoAdapter adapter = (LvInfoAdapter) grid.getAdapter();
		// The grid holds three rows; room(adapter, grid, 2, 0) is the first cell of row 2, room
		// 101.
		assertEquals(3, adapter.getCount());
		View cell = room(adapter, grid, 2, 0);
		assertEquals("101", text(cell, R.id.room_tv));
		assertEquals("6", text(cell, R.id.num_tv));
		((CheckBox) intent.findViewById(R.id.intent_cb_2)).setChecked(false);
		((CheckBox) intent.findViewById(R.id.intent_cb_3)).setChecked(false);
		// With intent ranks 2 and 3 unchecked, the cell's count drops from 6 to 4, so it counts
		// only checked ranks.
		assertEquals("4", text(room(adapter, grid, 2, 0), R.id.num_tv));
		cell.performClick();
		MyExpandableListView elv = (MyExpandableListView) intent.findViewById(R.id.intent_elv);
		waitUntil(() -> elv.getVisibility() == View.VISIBLE);
		IntentHouseDetailAdapter customers = (IntentHouseDetailAdapter) elv.getExpandableListAdapter();
		assertEquals("第一意向", customers.getGroup(0).num);
		// The first-intent group's four customers match the count of 4 the cell showed.
		assertEquals(4, customers.getChildrenCount(0));
		assertEquals("王建国", customers.getChild(0, 0).user_name);
		// The item click goes through the flat list position of group 0, child 0, which is how an
		// expandable list addresses a child row.
		elv.performItemClick(null, elv.getFlatListPosition(MyExpandableListView.getPackedPositionForChild(0, 0)), 0);
		ListView houses = (ListView) intent.findViewById(R.id.house_lv);
		waitUntil(() -> houses.getVisibility() == View.VISIBLE);
		IntentHouseListAdapter ranked = (IntentHouseListAdapter) houses.getAdapter();
		// Tapping the customer shows that customer's ranked houses, three here.
		assertEquals(3, ranked.getCount());
		assertEquals("A区-1幢-1单元-101", ranked.getItem(0).house_name);
		// rows recycled across a change of the unit's column count get that many cells
		ViewGroup row = (ViewGroup) adapter.getView(2, null, grid);
		int columns = row.getChildCount();
		// Raising the column count by one and then reusing the row built for the old count checks
		// that getView adds the missing cell.
		adapter.updateData(adapter.data, columns + 1, null);
		row = (ViewGroup) adapter.getView(2, row, grid);
		assertEquals(columns + 1, row.getChildCount());
		assertEquals(View.INVISIBLE, row.getChildAt(columns).getVisibility());
		// Dropping to one column reuses the same row and expects the extra cells to be removed.
		adapter.updateData(adapter.data, 1, null);
		assertEquals(1, ((ViewGroup) adapter.getView(2, row, grid)).getChildCount());
	}

	@Test
	public void changingAnUpperRowClearsTheRowsBelowAndTheGrid() {
		Activity host = openGrid(3);
		choose(host, R.id.group_value_layout, "A区");
		choose(host, R.id.building_value_layout, "1幢");
		choose(host, R.id.unit_value_layout, "2单元");
		FindHouseGroupAdapter adapter = query(host);
		assertEquals(1, adapter.getGroupCount());
		// Changing the group row clears the building and unit rows and empties the grid groups, so
		// results from the old filter cannot stay on screen.
		choose(host, R.id.group_value_layout, "B区");
		assertEquals("", text(host, R.id.building_value_tv));
		assertEquals("", text(host, R.id.unit_value_tv));
		assertEquals(0, adapter.getGroupCount());
		// the building row now offers the buildings of B区
		host.findViewById(R.id.building_value_layout).performClick();
		// The next chooser is offered only the buildings of the new group.
		Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("[1幢]", String.valueOf(chooser.getStringArrayListExtra("values")));
	}

	@Test
	public void pickerModeReturnsTheChosenHouse() {
		Activity host = openGrid(1);
		assertEquals("房源", text(host.findViewById(R.id.title_bar), R.id.tv_title));
		query(host);
		row(host, 0).findViewById(R.id.room_tv_2).performClick();
		Activity detail = child(host);
		waitUntil(() -> "A区".equals(text(detail, R.id.house_group_tv)));
		assertEquals("选择", text(detail, R.id.right_tv));
		detail.findViewById(R.id.right_tv).performClick();
		assertTrue(detail.isFinishing());
		// The detail's result reaches the grid screen, which then finishes with RESULT_OK and the
		// house under "house".
		back(host, detail);
		assertTrue(host.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		HouseDetail.Detail picked = (HouseDetail.Detail) shadowOf(host).getResultIntent().getSerializableExtra("house");
		assertEquals("H002", picked.id);
		assertEquals("A区-1幢-1单元-102", picked.house_fulname);
	}

	@Test
	public void roomsAreColouredByTheirState() {
		Activity host = openGrid(3);
		choose(host, R.id.group_value_layout, "A区");
		choose(host, R.id.building_value_layout, "1幢");
		choose(host, R.id.unit_value_layout, "1单元");
		query(host);
		// Cells 1 to 4 of row 0 are rooms H001 to H004, so each cell's colour is checked against
		// that house's house_state.
		int[] ids = {R.id.room_tv_1, R.id.room_tv_2, R.id.room_tv_3, R.id.room_tv_4};
		boolean[] seen = new boolean[2];
		for (int i = 0; i < 4; i++) {
			TextView room = (TextView) row(host, 0).findViewById(ids[i]);
			boolean free = "1".equals(house("H00" + (i + 1)).get("house_state").getAsString());
			seen[free ? 0 : 1] = true;
			assertEquals(free ? GREEN : RED, room.getCurrentTextColor());
		}
		// Recording which states were seen keeps the test from passing on a row where every room
		// has the same state.
		assertTrue("both states in the row", seen[0] && seen[1]);
	}

	// ---------------------------------------------------------------- helpers

	/** selects the 楼盘 tab of the main screen and returns its page */
	private static Fragment houseTab(FragmentActivity main) {
		// Robolectric's TabHost keeps the tabs without indicator views to click: select it by its tag
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(main.getString(R.string.house_tab));
		waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("楼盘") != null
				&& main.getSupportFragmentManager().findFragmentByTag("楼盘").getView() != null);
		return main.getSupportFragmentManager().findFragmentByTag("楼盘");
	}

	/** FindHouseGroupFrg as its callers open it, once its structure has loaded */
	private static Activity openGrid(int type) {
		Activity main = login();
		// the main screen loads the dictionary at start
		waitUntil(() -> UpdateSysDict.getInstance().getSysDict(main) != null);
		// orderInfo is held by a singleton, so it is cleared first; otherwise the wait below could
		// pass on data left by an earlier test.
		FindHouseStru.getInstance().orderInfo = null;
		FragmentSingleAct.LaunchAct(main, FindHouseGroupFrg.class, FindHouseGroupFrg.buildBundle(type, ""));
		Activity host = next(main);
		waitUntil(() -> FindHouseStru.getInstance().orderInfo != null);
		return host;
	}

	/** taps a row, picks value in ChooseConditionsAct and hands the choice back */
	private static void choose(Activity host, int row, String value) {
		host.findViewById(row).performClick();
		Activity chooser = child(host);
		ListView lv = (ListView) chooser.findViewById(R.id.conditions_lv);
		// The position of the last item equal to value is used; if no item matches, the click goes
		// to position -1.
		int position = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (value.equals(lv.getAdapter().getItem(i))) {
				position = i;
			}
		}
		// Clicking by position with a null view works without the list being laid out.
		lv.performItemClick(null, position, position);
		back(host, chooser);
	}

	private static FindHouseGroupAdapter query(Activity host) {
		FindHouseGroupAdapter adapter = adapter(gridFrg(host));
		host.findViewById(R.id.right_tv).performClick();
		waitUntil(() -> adapter.getGroupCount() > 0);
		return adapter;
	}

	private static FindHouseGroupFrg gridFrg(Activity host) {
		return (FindHouseGroupFrg) fragment(host);
	}

	private static FindHouseGroupAdapter adapter(FindHouseGroupFrg frg) {
		MyExpandableListView elv = (MyExpandableListView) frg.getView().findViewById(R.id.find_house_elv);
		return (FindHouseGroupAdapter) elv.getExpandableListAdapter();
	}

	/** the grid row as the list draws it: child c of the first section */
	private static View row(Activity host, int c) {
		MyExpandableListView elv = (MyExpandableListView) host.findViewById(R.id.find_house_elv);
		// A null convertView makes the adapter build a fresh row on each call.
		return adapter(gridFrg(host)).getChildView(0, c, false, null, elv);
	}

	/** the cell of column x in grid row position */
	private static View room(LvInfoAdapter adapter, ListView grid, int position, int x) {
		// A fresh row on each call, so the earlier row is not changed when the data changes.
		ViewGroup row = (ViewGroup) adapter.getView(position, null, grid);
		return row.getChildAt(x);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
