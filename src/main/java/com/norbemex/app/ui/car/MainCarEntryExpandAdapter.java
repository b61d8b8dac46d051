/*
 * Lists entry items drawn by the shared row controller at its default icon size, and keeps the
 * badge count of the "my question" entry matched to the count held by RedKeeper.
 */
package com.norbemex.app.ui.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.MainCarEntryItemBean;
import com.norbemex.app.ui.common.RedKeeper;
import com.norbemex.app.widget.BaseAdapter;

import java.util.List;

public class MainCarEntryExpandAdapter extends BaseAdapter<MainCarEntryItemBean>
{
	private MainCarEntryViewController mController;

	protected MainCarEntryExpandAdapter(Context context, AQuery aQuery)
	{
		super(context);
		mController = new MainCarEntryViewController(context, aQuery)
		{
			@Override
			protected MainCarEntryItemBean getChildItem(int position)
			{
				return getItem(position);
			}
		};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return mController.getView(position, convertView, parent);
	}

	/**
	 * Finds entries whose title equals the car_question string ignoring case; at the first one
	 * whose badge differs from RedKeeper's count it updates the bean, refreshes once and stops. A
	 * null list or an unchanged count changes nothing.
	 */
	protected void checkMyQuestionRed()
	{
		List<MainCarEntryItemBean> lists = getDataList();
		if (lists != null)
		{
			String myQuestion = getContext().getString(R.string.car_question);
			for (MainCarEntryItemBean item : lists)
			{
				if (myQuestion.equalsIgnoreCase(item.getTitle()))
				{
					int redCount = RedKeeper.getInstance().getMyQuestionRedCount();
					if (item.getRed() != redCount)
					{
						item.setRed(redCount);
						notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}
}
