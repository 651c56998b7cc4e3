/*
 * A ListView that lowers its fling speed limit by writing 6000 into AbsListView's private
 * mMaximumVelocity field through reflection when it is constructed. Each constructor tries this;
 * if the field is missing or not accessible, it prints the error and keeps the default limit. On
 * move events, onTouchEvent logs the field before and after the normal list handling; all other
 * events go straight to ListView.
 */
package com.lorrilio.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

/**
 * 通过反射限制最大滑动速度的ListView
 */
public class SlowListView extends ListView implements AbsListView.OnScrollListener {
    public SlowListView(Context context) {
        super(context);
        try {
            // Runs after super, so the value the parent constructor computed is already in the
            // field and gets overwritten here.
            changedMaximumVelocity();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public SlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            changedMaximumVelocity();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public SlowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            changedMaximumVelocity();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void changedMaximumVelocity() throws NoSuchFieldException, IllegalAccessException {
        // Looked up on AbsListView rather than this class or ListView, because getDeclaredField
        // only finds fields that the exact class declares.
        Field mMaximumVelocityField = AbsListView.class.getDeclaredField("mMaximumVelocity");
        mMaximumVelocityField.setAccessible(true);
        Object maximumVelocity = mMaximumVelocityField.get(SlowListView.this);
        Log.e("SlowListView","changedMaximumVelocity    mMaximumVelocity:" + maximumVelocity.toString());
        // Field.set unboxes the boxed 6000 into the int field.
        mMaximumVelocityField.set(this, 6000);
        // Turns off access for this Field object only; the value written above stays in place.
        mMaximumVelocityField.setAccessible(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e("SlowListView","" +
                "onScrollStateChanged scrollState:" + scrollState);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean handled = false;
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                Field mMaximumVelocityField = AbsListView.class.getDeclaredField("mMaximumVelocity");
                mMaximumVelocityField.setAccessible(true);
                Object maximumVelocity = mMaximumVelocityField.get(SlowListView.this);
                Log.e("SlowListView","onTouchEvent2 " + ev.getAction() + "   mMaximumVelocity:" + maximumVelocity.toString());
                mMaximumVelocityField.setAccessible(false);
            } catch (Throwable e) {
                // 反射失败时忽略
            } finally {
                try {
                    // The return inside finally makes the result always that of
                    // super.onTouchEvent, or false if super itself threw.
                    handled = super.onTouchEvent(ev);
                    Field mMaximumVelocityField = AbsListView.class.getDeclaredField("mMaximumVelocity");
                    mMaximumVelocityField.setAccessible(true);
                    Object maximumVelocity = mMaximumVelocityField.get(SlowListView.this);
                    Log.e("SlowListView","onTouchEvent2 " + ev.getAction() + "   mMaximumVelocity:" + maximumVelocity.toString());
                    mMaximumVelocityField.setAccessible(false);
                } catch (Throwable e) {
                    // 出错时返回已得到的结果
                }
                return handled;
            }
        } else {
            return super.onTouchEvent(ev);
        }
    }

}
