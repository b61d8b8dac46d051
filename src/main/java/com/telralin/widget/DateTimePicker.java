/*
 * A picker with two grids, one for a day and one for a half-hour time slot. setTimes turns each
 * input item into a day entry and turns its status string into a list of slots keyed by that day,
 * then shows one day's slots. Tapping a day makes it current, clears any chosen slot and swaps in
 * that day's slots. Tapping an enabled slot once a day is chosen records the slot, reports "day
 * time" to the listener and hides the picker. Both adapters compare items with the current day and
 * slot by reference to decide which item is activated.
 */
package com.telralin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.MainteanceTimeInfo;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快护车时间选择器
 */
public class DateTimePicker extends LinearLayout  {

    private GridView gvDate;
    private GridView gvTime;
    private DateAdapter mDateAdapter;
    private TimeAdapter mTimeAdapter;

    /**
     * Slots for each day string, rebuilt on every setTimes call. If two items share a day, the
     * later item's slots replace the earlier ones.
     */
    private Map<String, List<TimeBean>> mTimes;

    //当前选择的日期和时间
    private DateBean mCurDate;
    /**
     * Null until a slot is picked, and reset to null whenever another day is chosen.
     */
    private TimeBean mCurTime;

    private enum Status {
        DISABLE(0), //禁用
        ENABLE(1); //可以
        private int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps a numeric code back to its constant. Any value other than 0 or 1 gives null, which
         * the adapters treat as enabled because they only test for DISABLE.
         */
        public static Status getStatus(int value) {
            for (Status status : Status.values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            return null;
        }
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DateTimePicker(Context context) {
        super(context);

        init();
    }

    /**
     * The views must be inflated before the day grid's listener can be bound to them.
     */
    private void init() {
        initView();
        bindListener();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Attaches the inflated layout to this view so both grids can be found by id.
        LayoutInflater.from(getContext()).inflate(R.layout.date_time_choice_view, this, true);
        gvDate = (GridView) findViewById(R.id.fhgv_choice_day_gridview);
        gvTime = (GridView) findViewById(R.id.fhgv_choice_time_gridview);
    }

    /**
     * Both the list and each item's status string are iterated without checks, so neither may be
     * null.
     */
    public void setTimes(List<MainteanceTimeInfo.MainteanceTimeItemBean> list) {
        List<DateBean> dates = new ArrayList<>();
        mTimes = new HashMap<>();
        for (MainteanceTimeInfo.MainteanceTimeItemBean item : list) {
            DateBean dateBean = new DateBean();
            String day = item.getDay();
            dateBean.day = day;
            dates.add(dateBean);

            String stats = item.getTimeStats();
            mTimes.put(day, handleTime(stats));
        }

        mDateAdapter = new DateAdapter(getContext());
        gvDate.setAdapter(mDateAdapter);
        mDateAdapter.setData(dates);

        mTimeAdapter = new TimeAdapter(getContext());
        String day = "";
        // Leaves day set to the key visited last. HashMap iteration order does not follow
        // insertion order, so which day's slots appear first is not tied to the list order. With
        // an empty list, day stays empty, get returns null, and the time grid shows no slots.
        for (Map.Entry<String, List<TimeBean>> entry : mTimes.entrySet()) {
            day = entry.getKey();
        }
        // No day is made current here, so slot taps are refused with a toast until a day is
        // tapped.
        List<TimeBean> timeBeanList = mTimes.get(day);
        mTimeAdapter.setTime(timeBeanList);
        gvTime.setAdapter(mTimeAdapter);
    }

    // Each character is one half-hour slot starting at 8:00; '0' = disabled, '1' = enabled
    private List<TimeBean> handleTime(String str) {
        List<TimeBean> list = new ArrayList<>();
        char[] charArray = str.toCharArray();
        int startHour = 7;
        for (int i = 0; i < charArray.length; i++) {
            TimeBean bean = new TimeBean();
            // Even indexes start a new hour and odd indexes are the half hour. For example, "1101"
            // gives 8:00 enabled, 8:30 enabled, 9:00 disabled and 9:30 enabled.
            if (i % 2 == 0) {
                startHour++;
                bean.time = startHour + ":00";
            } else {
                bean.time = startHour + ":30";
            }
            // Subtracting '0' turns the digit character into 0 or 1. Any other character gives a
            // null status.
            bean.status = Status.getStatus(charArray[i] - '0');
            list.add(bean);
        }
        return list;
    }

    /**
     * Joins the current day string and slot with a space, for example the day followed by " 9:30".
     * Both must already be chosen.
     */
    public String getChoiceTime() {
        return mCurDate.day + " " + mCurTime.time;
    }

    /**
     * Sets the time grid's click listener. Until this is called, tapping a slot does nothing.
     */
    public void setOnPickListener(final DateTimePickListener listener) {
        gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCurDate == null) {
                    ToastUtil.showToast("请选择预约日期");
                    return;
                }
                // The tapped slot becomes current before its status is checked, so after a refused
                // tap mCurTime holds that disabled slot.
                mCurTime = (TimeBean) parent.getAdapter().getItem(position);
                if (mCurTime.status == Status.DISABLE) {
                    ToastUtil.showToast(R.string.time_used);
                    return;
                }
                // Redraws the grid so the new slot shows as activated before the picker is hidden.
                mTimeAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onPicker(getChoiceTime());
                }
                setVisibility(View.GONE);
            }
        });
    }

    private class DateBean {
        private String day;

        private Status status = Status.ENABLE;
    }

    private class TimeBean {
        private String time;

        private Status status = Status.ENABLE;
    }

    private void bindListener() {
        // No listeners are bound in the layout editor.
        if(isInEditMode()) return;
        gvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DateBean bean = (DateBean) parent.getAdapter().getItem(position);
                // Tapping the current day again keeps the slot already chosen.
                if (bean == mCurDate) {
                    return;
                }
                mCurTime = null;
                mCurDate = bean;
                mDateAdapter.notifyDataSetChanged();

                // setTimes put every day shown in the grid into mTimes, so this lookup finds that
                // day's slots.
                List<TimeBean> timeBeanList = mTimes.get(mCurDate.day);
                mTimeAdapter.setTime(timeBeanList);
            }
        });
    }

    public interface DateTimePickListener {
        void onPicker(String day);
    }

    /***
     * 时间Adapter
     **/
    private class TimeAdapter extends BaseAdapter {
        private List<TimeBean> timelist = new ArrayList<>();

        private LayoutInflater mInflater;

        TimeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Accepts null, which getCount reports as zero slots.
         */
        private void setTime(List<TimeBean> timelist) {
            this.timelist = timelist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return timelist != null ? timelist.size() : 0;
        }

        @Override
        public TimeBean getItem(int position) {
            return timelist != null ? timelist.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.date_time_picker_time_item, parent, false);
            }
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_date_time_picker_time_item);

            TimeBean item = getItem(position);
            tvTime.setText(item.time);
            // Disabled slots are never shown as activated. An enabled slot is activated only when
            // it is the same object held in mCurTime.
            if (item.status == Status.DISABLE) {
                tvTime.setEnabled(false);
                tvTime.setActivated(false);
            } else {
                tvTime.setEnabled(true);
                if (mCurTime == item) {
                    tvTime.setActivated(true);
                } else {
                    tvTime.setActivated(false);
                }
            }
            return convertView;
        }
    }

    /***
     * 日期Adapter
     **/
    private class DateAdapter extends BaseAdapter {

        private List<DateBean> datelist = new ArrayList<>();

        private LayoutInflater mInflater;

        DateAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }


        private void setData(List<DateBean> list) {
            datelist = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datelist != null ? datelist.size() : 0;
        }

        @Override
        public DateBean getItem(int position) {
            return datelist != null ? datelist.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the grid has none to reuse. Every field is set on each
            // call, so a reused row shows the right state.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.date_time_picker_date_item, parent, false);
            }
            TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date_time_picker_date_item);

            DateBean item = getItem(position);
            String text = getDay2Show(item.day);
            tvDate.setText(text);
            if (item.status == Status.DISABLE) {
                tvDate.setEnabled(false);
                tvDate.setActivated(false);
            } else {
                tvDate.setEnabled(true);
                if (mCurDate == item) {
                    tvDate.setActivated(true);
                } else {
                    tvDate.setActivated(false);
                }
            }

            return convertView;
        }

        /**
         * like 2016-01-01 ,convert to 01-01
         */
        private String getDay2Show(String day) {
            if (StringUtils.isEmpty(day)) return "";
            String[] arr = day.split("-");
            if (arr == null || arr.length <= 1) return "";
            return arr[1] + "-" + arr[2];
        }
    }
}
