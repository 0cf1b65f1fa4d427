/*
 * Feeds a RecyclerView calendar grid. Its list is always seven weekday header cells followed by
 * the day cells given to the constructor or to setData. Each bind colors a cell by its type, its
 * month, the selected date and whether it is today. The selected date and its two-digit month are
 * shared state: setSelectedDate updates both and rebinds every cell without changing the list,
 * while setData swaps in a new set of days. Taps on day cells go out through
 * OnRecyItemClickListener with type 0 for a day in the selected month and 1 for a day of a
 * neighboring month.
 */
package com.miui.pc.view.datepopupview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;
import com.miui.pc.view.datepopupview.bean.DateEntity;
import com.miui.pc.view.datepopupview.utils.DateUtils;

import java.util.ArrayList;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

    /**
     * Seven header entries followed by the day cells; list positions map one to one onto grid
     * cells.
     */
    private ArrayList<DateEntity> mDatas;

    /**
     * Shared by all instances and filled once in the static block, Sunday first, to match the
     * Sunday-start rows that DateUtils.getMonthDate builds.
     */
    private static ArrayList<DateEntity> mWeekNames = new ArrayList<>();

    private String mSelectedDate;

    /**
     * Two-digit month of mSelectedDate, e.g. "09"; day cells whose mMonth differs are drawn
     * dimmed.
     */
    private String mCurrentMonth;

    private String mNowDate;

    public void setData(ArrayList<DateEntity> dates) {
        // A null list is ignored and the current cells stay in place.
        if (dates == null) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }else{
            mDatas.clear();
        }

        mDatas.addAll(mWeekNames);
        mDatas.addAll(dates);
        notifyDataSetChanged();
    }

    static {
        mWeekNames.add(new DateEntity(1, "日"));
        mWeekNames.add(new DateEntity(1, "一"));
        mWeekNames.add(new DateEntity(1, "二"));
        mWeekNames.add(new DateEntity(1, "三"));
        mWeekNames.add(new DateEntity(1, "四"));
        mWeekNames.add(new DateEntity(1, "五"));
        mWeekNames.add(new DateEntity(1, "六"));
    }

    private OnRecyItemClickListener mOnItemClickListener;

    private Context mContext;

    public DateAdapter(Context context, ArrayList<DateEntity> datas, String selectedDate) {
        mContext = context;
        mDatas = new ArrayList<>();
        mDatas.addAll(mWeekNames);
        // datas must not be null, since ArrayList.addAll throws on null.
        mDatas.addAll(datas);
        mSelectedDate = selectedDate;
        mCurrentMonth = DateUtils.getRealMonth(mSelectedDate);

        mNowDate = DateUtils.getCurrDate("yyyy-MM-dd");
    }


    @NonNull
    @Override
    public DateAdapter.DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View dateView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_data, parent, false);
        return new DateViewHolder(dateView);
    }

    @Override
    public void onBindViewHolder(@NonNull DateAdapter.DateViewHolder holder, int position) {
        DateEntity date = mDatas.get(position);
        holder.data.setText(mDatas.get(position).mDay);
        if (date.mType == 0) {
            // Only the month number is compared; that is enough because a 42-day grid never holds
            // the same month number twice.
            if (!date.mMonth.equals(mCurrentMonth) || date.mIsUnAvaible == true) {
                holder.data.setTextColor(0x66000000);
            } else {
                holder.data.setTextColor(0xff000000);
            }
            final View itemView = holder.itemView;

            // The click handler is attached only while binding, so a listener registered after
            // cells are bound reaches them only once they rebind.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (date.mIsUnAvaible == true) {
                            return;
                        }
                        if (date.mMonth.equals(mCurrentMonth)) {

                            mOnItemClickListener.onClick(itemView, date.mDate, 0);
                        } else {
                            mOnItemClickListener.onClick(itemView, date.mDate, 1);
                        }
                    }
                });
            }
            // Today and the selection override the base color set above; a plain day that is not
            // selected keeps it.
            if (mDatas.get(position).mIsToday) {
                if (mSelectedDate.equals(date.mDate)) {
                    holder.bg.setBackground(mContext.getDrawable(R.drawable.selected_date_background));
                    holder.data.setTextColor(0xffffffff);
                } else {
                    holder.bg.setBackground(null);
                    holder.data.setTextColor(0xffffbb00);
                }
            } else {
                if (mSelectedDate.equals(date.mDate)) {
                    holder.bg.setBackground(mContext.getDrawable(R.drawable.submit_button_background));
                    holder.data.setTextColor(0xff000000);
                } else {
                    holder.bg.setBackground(null);
                }
            }
        } else {
            // Header cell: dimmed, no highlight and not clickable.
            holder.data.setTextColor(0x66000000);
            holder.bg.setBackground(null);
            holder.itemView.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        TextView data;
        View bg;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            data = itemView.findViewById(R.id.data);
            bg = itemView.findViewById(R.id.bg);
        }
    }

    public void setOnItemClickListener(OnRecyItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Leaves the cell list unchanged; callers that move to another month also call setData.
     */
    public void setSelectedDate(String date) {
        mSelectedDate = date;
        mCurrentMonth = DateUtils.getRealMonth(mSelectedDate);
        notifyDataSetChanged();
    }
}
