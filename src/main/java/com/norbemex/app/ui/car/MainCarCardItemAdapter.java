/*
 * Feeds a list of car card beans to a list view and hands each row's view type and view building
 * to one of several per-kind creator objects, picked by mapping the bean's type string through
 * MainCarType. Each creator is built on first request, cached in a field and shares the fragment
 * and AQuery given to the constructor. Suggestion data can arrive before or after its creator
 * exists: setSuggestions stores the list and forwards it when the creator is already built, and
 * getCreator forwards the stored list when it builds it.
 */
package com.norbemex.app.ui.car;

import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.MainCarCardItemBean;
import com.norbemex.app.bean.MainCarSuggestionBean;
import com.norbemex.app.enums.MainCarType;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.widget.BaseAdapter;

import java.util.List;

public class MainCarCardItemAdapter extends BaseAdapter<MainCarCardItemBean>
{
	private BaseFragment mFragment;
	private AQuery mAQuery;
	private InspectionCardViewCreator mInspectionCreator;
	private InsuranceCardViewCreator mInsuranceCreator;
	private PlanCardViewCreator mPlanCreator;
	private SuggestionCardViewCreator mSuggestionCreator;
	private List<MainCarSuggestionBean> mSuggestions;
	private ViolateCardViewCreator mViolateCreator;

	public MainCarCardItemAdapter(BaseFragment fragment, AQuery aQuery)
	{
		super(fragment.getActivity());
		this.mFragment = fragment;
		this.mAQuery = aQuery;
	}

	public void setSuggestions(List<MainCarSuggestionBean> suggestions)
	{
		this.mSuggestions = suggestions;
		if (mSuggestionCreator != null)
		{
			mSuggestionCreator.setSuggestions(this.mSuggestions);
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		MainCarCardItemBean item = getItem(position);
		// The creator maps the bean to its own view-type enum, and getValue yields the int the
		// list uses to match recycled rows.
		return getCreator(getType(position)).getItemViewType(item).getValue();
	}

	protected MainCarType getType(int position)
	{
		return MainCarType.getType(getItem(position).getType());
	}

	@Override
	public int getViewTypeCount()
	{
		// Total view types is the sum over every MainCarType of its creator's count, so the first
		// call here builds every creator.
		MainCarType[] types = MainCarType.values();
		int count = 0;
		for (MainCarType type : types)
		{
			count += getCreator(type).getViewTypeCount();
		}
		return count;
	}

	/**
	 * Returns the cached creator for the type, building it on first use, so each kind of card has
	 * one creator shared by all its rows.
	 */
	public BaseCardItemViewCreator<?, ?> getCreator(MainCarType type)
	{
		switch (type)
		{
			case PLAN:
				if (mPlanCreator == null)
				{
					mPlanCreator = new PlanCardViewCreator(mFragment, mAQuery);
				}
				return mPlanCreator;
			case SUGGESTION:
				if (mSuggestionCreator == null)
				{
					mSuggestionCreator = new SuggestionCardViewCreator(mFragment, mAQuery);
					mSuggestionCreator.setSuggestions(mSuggestions);
				}
				return mSuggestionCreator;
			case INSURANCE:
				if (mInsuranceCreator == null)
				{
					mInsuranceCreator = new InsuranceCardViewCreator(mFragment, mAQuery);
				}
				return mInsuranceCreator;
			case VIOLATE:
				if (mViolateCreator == null)
				{
					mViolateCreator = new ViolateCardViewCreator(mFragment, mAQuery);
				}
				return mViolateCreator;
			case INSPECTION:
				if (mInspectionCreator == null)
				{
					mInspectionCreator = new InspectionCardViewCreator(mFragment, mAQuery);
				}
				return mInspectionCreator;
			default:
				return null;
		}
	}

	/**
	 * Linear scan for the first bean whose type string equals the type's name ignoring case, e.g.
	 * data [plan, insurance] with INSURANCE gives 1; no match gives -1.
	 */
	public int getPositionByType(MainCarType type)
	{
		int position = 0;
		Object[] data = getData();
		for (Object item : data)
		{
			if (((MainCarCardItemBean) item).getType().equalsIgnoreCase(type.getName()))
			{
				return position;
			}
			position++;
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MainCarCardItemBean item = getItem(position);
		convertView = getCreator(getType(position)).getView(convertView, parent, item);
		// Applied after the creator returns, so every card ends with a white background whatever
		// the creator's layout set.
		convertView.setBackgroundColor(mFragment.getResources().getColor(R.color.white));
		return convertView;
	}
}
