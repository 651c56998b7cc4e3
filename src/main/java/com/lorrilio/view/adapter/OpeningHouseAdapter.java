/*
 * Lists houses, each with a name, three step indicators and an optional call icon. setList
 * replaces the backing list and addList appends to it; neither notifies the view, so callers call
 * notifyDataSetChanged afterwards. getView binds each house's qd, xf and rg steps through
 * setBackground to the sign, select and sub views. A tapped phone number is handed to the
 * CallPhoneBack.
 */
package com.lorrilio.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilio.bean.OpenHouseResult;
import com.lorrilio.imp.CallPhoneBack;
import com.lorrilio.view.utils.OtherUtils;
import com.lorrilio.view.utils.TimeUtil;
import com.norlanix.sale.R;

import java.util.ArrayList;

public class OpeningHouseAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<OpenHouseResult.OpenHouse> houses;

    private CallPhoneBack callPhoneBack;

    public OpeningHouseAdapter(Context mContext, CallPhoneBack callPhoneBack) {
        super();
        this.mContext = mContext;
        this.callPhoneBack = callPhoneBack;
    }

    /**
     * Keeps the given list object itself, so a later addList appends into that same list.
     */
    public void setList(ArrayList<OpenHouseResult.OpenHouse> houses) {
        this.houses = houses;
    }

    /**
     * Creates the list on the first append, so addList also works before any setList; temp itself
     * must not be null.
     */
    public void addList(ArrayList<OpenHouseResult.OpenHouse> temp) {
        if (houses == null) {
            houses = new ArrayList<OpenHouseResult.OpenHouse>();
        }
        houses.addAll(temp);
    }

    @Override
    public int getCount() {
        // houses may still be null before the first setList or addList.
        return OtherUtils.listSize(houses);
    }

    @Override
    public OpenHouseResult.OpenHouse getItem(int position) {
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        // Views are looked up once per inflated row and kept in the tag for reuse.
        if (convertView == null) {
            hodler = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_open_house, null);
            hodler.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            hodler.sign_tv = (TextView) convertView.findViewById(R.id.sign_tv);
            hodler.select_tv = (TextView) convertView.findViewById(R.id.select_tv);
            hodler.sub_tv = (TextView) convertView.findViewById(R.id.sub_tv);
            hodler.sign_iv = (ImageView) convertView.findViewById(R.id.sign_iv);
            hodler.select_iv = (ImageView) convertView.findViewById(R.id.select_iv);
            hodler.sub_iv = (ImageView) convertView.findViewById(R.id.sub_iv);
            hodler.phone_iv = (ImageView) convertView.findViewById(R.id.phone_iv);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }
        OpenHouseResult.OpenHouse house = getItem(position);
        if (house != null) {
            hodler.name_tv.setText(house.name);
            setBackground(house.qd, hodler.sign_tv, hodler.sign_iv);
            setBackground(house.xf, hodler.select_tv, hodler.select_iv);
            setBackground(house.rg, hodler.sub_tv, hodler.sub_iv);
            // Without a number the icon is hidden and its listener dropped, since a recycled row
            // may still carry the previous house's listener.
            if (TextUtils.isEmpty(house.phone)) {
                hodler.phone_iv.setVisibility(View.INVISIBLE);
                hodler.phone_iv.setOnClickListener(null);
            } else {
                // The number is read back from the tag at click time, and the callback runs only
                // for a non-empty number.
                hodler.phone_iv.setTag(house.phone);
                hodler.phone_iv.setVisibility(View.VISIBLE);
                hodler.phone_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String phone = (String) v.getTag();
                        if (!TextUtils.isEmpty(phone) && callPhoneBack != null) {
                            callPhoneBack.callPhone(phone);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * State "1" shows the step's time, given in seconds and scaled to milliseconds, as
     * hours:minutes in red with the first dot. Any other state shows the step name in grey with
     * the second dot. step and step.state must be non-null.
     */
    private void setBackground(OpenHouseResult.HouseOpearte step, TextView tv, ImageView iv) {
        if (step.state.equals("1")) {
            tv.setText(TimeUtil.getTimesIntToStr(step.time * 1000L, "HH:mm"));
            tv.setTextColor(mContext.getResources().getColor(R.color.color_e60012));
            iv.setImageResource(R.drawable.dot_timeline_a);
        } else {
            tv.setText(step.name);
            tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            iv.setImageResource(R.drawable.dot_timeline_b);
        }

    }

    class ViewHolder {

        TextView name_tv;

        TextView sign_tv;

        TextView select_tv;

        TextView sub_tv;

        ImageView sign_iv;

        ImageView select_iv;

        ImageView sub_iv;

        ImageView phone_iv;

    }

}
