/*
 * Binds card items into list rows: a picture loaded through AQuery, the title, an optional date
 * and a sales count. It also shows prices when price display was asked for at construction, plus
 * the shop name, distance and a stock tip. Rows are reused through a ViewHolder kept in the view
 * tag, so any field not set on a bind keeps the previous row's state. The static isToday and
 * toDate helpers parse and compare yyyy-MM-dd strings with a per-thread formatter and do not touch
 * the rows.
 */
package com.telralin.Adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.mine.CardItem;
import com.telralin.common.UIHelper;
import com.telralin.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CarditemListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so changes the caller makes show on the next
	 * notifyDataSetChanged.
	 */
	private List<CardItem> list;
	private AQuery aq;
	/**
	 * preset is the bitmap shown while an image loads and fallbackId the drawable used if loading
	 * fails; both point to the same medium default picture.
	 */
	private Bitmap preset;
	private boolean isshowprice;
	private int fallbackId;

	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance for the static
	 * helpers.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};

	public CarditemListAdapter(Context context, List<CardItem> ccList,
			boolean isshowprice) {
		this.context = context;
		this.list = ccList;
		aq = new AQuery(context);

		preset = UIHelper.getBitmapId(context, R.drawable.pic_default_medium);

		fallbackId = R.drawable.pic_default_medium;

		this.isshowprice = isshowprice;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.cardlitemlistltem,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.cardlistitem_pic);
			holder.cardlistitem_title = (TextView) convertView
					.findViewById(R.id.cardlistitem_title);
			holder.cardlistitem_date = (TextView) convertView
					.findViewById(R.id.cardlistitem_date);
			holder.cardlistitem_sales = (TextView) convertView
					.findViewById(R.id.cardlistitem_sales);
			holder.cardlistitem_shopname = (TextView) convertView
					.findViewById(R.id.cardlistitem_shopname);
			holder.cardlistitem_distence = (TextView) convertView
					.findViewById(R.id.cardlistitem_distence);
			holder.cardlistitem_Original_sales = (TextView) convertView
					.findViewById(R.id.cardlistitem_original_sales);
			holder.cardlistitem_pp_sales = (TextView) convertView
					.findViewById(R.id.cardlistitem_pp_sales);
			holder.cardlistitem_numtips = (TextView) convertView
					.findViewById(R.id.cardlistitem_nums);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardItem Info = list.get(position);

		holder.imageView.setTag(position);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			holder.imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		}

		// getImg must not be null, since toString is called on it; the image is cached and
		// requested at a 250-pixel target width.
		aq.id(holder.imageView).image(Info.getImg().toString(), true, true,
				250, fallbackId, preset, 0);

		holder.cardlistitem_title.setText(Info.getName());
		if (Info.getDate() != null && !Info.getDate().equals("")) {
			holder.cardlistitem_date.setText(Info.getDate());
			holder.cardlistitem_date.setVisibility(View.VISIBLE);
		} else {
			// Rows are recycled, so a view hidden here is made visible again for a later row
			// with a date.
			holder.cardlistitem_date.setVisibility(View.GONE);
		}
		// A count of 12 reads 12人使用; zero or less hides the view.
		if (Info.getSales() > 0) {
			holder.cardlistitem_sales
					.setText(new StringBuilder(String.valueOf(Info.getSales()))
							.append("人使用").toString());
			holder.cardlistitem_sales.setVisibility(View.VISIBLE);
		} else {
			holder.cardlistitem_sales.setVisibility(View.GONE);
		}

		// With isshowprice false the price views are not touched, so they keep the layout's or a
		// previous row's state.
		if (isshowprice) {
			// A discount text goes into the price view and the struck-through original price is
			// hidden.
			if (!StringUtils.isEmpty(Info.getZheko())) {
				holder.cardlistitem_pp_sales.setText(Info.getZheko());
				holder.cardlistitem_Original_sales.setVisibility(View.GONE);
			} else {
				// A real price of 88 shows 原价88 with a strike-through line; when either price is
				// empty, its view is left as it was.
				if (!StringUtils.isEmpty(Info.getRealprice())) {
					holder.cardlistitem_Original_sales.setText("原价"
							+ Info.getRealprice());
					holder.cardlistitem_Original_sales.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					holder.cardlistitem_Original_sales
							.setVisibility(View.VISIBLE);
				}
				if (!StringUtils.isEmpty(Info.getPrice())) {
					holder.cardlistitem_pp_sales.setText("￥" + Info.getPrice());
					holder.cardlistitem_pp_sales.setVisibility(View.VISIBLE);
				}
			}
		}

		holder.cardlistitem_shopname.setText(Info.getShop_name());
		// The distance view is hidden when the value is null or empty; setText below runs either
		// way.
		if (Info.getGeodist() == null || Info.getGeodist().equals("")) {
			holder.cardlistitem_distence.setVisibility(View.GONE);
		} else {
			holder.cardlistitem_distence.setVisibility(View.VISIBLE);
		}
		holder.cardlistitem_distence.setText(Info.getGeodist());

		// Stock -1 hides the tip, 5 shows 仅剩5份 and 0 shows 抢光了...; any other negative value leaves
		// the tip as the recycled row had it.
		if (Info.getStock() == -1) {
			holder.cardlistitem_numtips.setVisibility(View.GONE);
		} else if (Info.getStock() > 0) {
			holder.cardlistitem_numtips.setText("仅剩" + Info.getStock() + "份");
			holder.cardlistitem_numtips.setVisibility(View.VISIBLE);
		} else if (Info.getStock() == 0) {
			holder.cardlistitem_numtips.setText("抢光了...");
			holder.cardlistitem_numtips.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView cardlistitem_title;
		TextView cardlistitem_date;
		TextView cardlistitem_sales;
		TextView cardlistitem_distence;
		TextView cardlistitem_shopname;
		TextView cardlistitem_Original_sales;
		TextView cardlistitem_pp_sales;
		TextView cardlistitem_numtips;
	}

	/**
	 * Compares today and the parsed date as formatted yyyy-MM-dd strings, so any time on the same
	 * day counts; unparseable input gives false.
	 */
	public static boolean isToday(String sdate) {
		boolean b = false;
		Date time = toDate(sdate);
		Date today = new Date();
		if (time != null) {
			String nowDate = dateFormater2.get().format(today);
			String timeDate = dateFormater2.get().format(time);
			if (nowDate.equals(timeDate)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Returns null instead of throwing when the text cannot be parsed as yyyy-MM-dd.
	 */
	public static Date toDate(String sdate) {
		Date date = null;
		try {
			date = dateFormater2.get().parse(sdate);
		} catch (ParseException e) {
			return null;
		}
		return date;
	}
}
