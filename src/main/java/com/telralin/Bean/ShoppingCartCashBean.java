/*
 * Holds a cart checkout for one plate number: a list of ShoppingCartProjectBean projects, each
 * with its subprojects, plus two totals. removeNotChecked prunes unselected subprojects and any
 * project left with none. The cost and coupon methods walk whatever the list holds at that moment,
 * so they count unchecked items unless removeNotChecked ran first. calculateCost and
 * calculateServiceCost overwrite the stored cost and serviceCost.
 */
package com.telralin.Bean;

import com.norbemex.app.bean.BaseBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShoppingCartCashBean extends BaseBean {

	private int id;
	private String plate_numbers;
	private List<ShoppingCartProjectBean> project;
	private float cost;
	private int serviceCost;

	private static final long serialVersionUID = -5013040426592100649L;

	public int getId() {
		return id;
	}

	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public int getServiceCost() {
		return serviceCost;
	}

	public void setServiceCost(int serviceCost) {
		this.serviceCost = serviceCost;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlate_numbers() {
		return plate_numbers;
	}

	public void setPlate_numbers(String plate_numbers) {
		this.plate_numbers = plate_numbers;
	}

	public List<ShoppingCartProjectBean> getProject() {
		return project;
	}

	public void setProject(List<ShoppingCartProjectBean> project) {
		this.project = project;
	}

	public void removeNotChecked() {
		for (Iterator<ShoppingCartProjectBean> item = project.iterator(); item
				.hasNext();) {
			ShoppingCartProjectBean pro = item.next();
			List<ShoppingCartSubprojectBean> subprojects = pro.getItem();
			// totalsub is taken before any removal, so count == totalsub means every subproject
			// was unchecked. For example, 3 subprojects with 3 removed drops the project, while 3
			// with 2 removed keeps it with one. A project with no subprojects gives 0 == 0 and is
			// removed too.
			int totalsub = pro.getItem().size();
			int count = 0;
			Iterator<ShoppingCartSubprojectBean> subitems = subprojects
					.iterator();
			while (subitems.hasNext()) {
				if (!subitems.next().isChoice()) {
					subitems.remove();
					count++;
				}
			}
			if (count == totalsub) {
				item.remove();
			}
		}
	}

	/**
	 * 封装优惠券参数：全选时先加入0，再加入各项目的id
	 * 
	 * @param isallselectcoupon
	 * @return
	 */
	public List<Integer> getCouponProjectParmas(boolean isallselectcoupon) {
		List<Integer> parmas = new ArrayList<Integer>();
		// When all are selected, 0 leads the list: projects with ids 5 and 8 give [0, 5, 8], and
		// [5, 8] otherwise.
		if (isallselectcoupon) {
			parmas.add(0);
		}
		for (ShoppingCartProjectBean item : project) {
			parmas.add(item.getId());
		}
		return parmas;
	}

	public float calculateCost() {
		cost = 0;
		for (ShoppingCartProjectBean item : project) {
			cost += item.calculateCost();
		}
		return cost;
	}

	public int calculateServiceCost() {
		serviceCost = 0;
		for (ShoppingCartProjectBean item : project) {
			// Sums each project's getPrice into an int, whereas calculateCost sums each project's
			// own calculateCost as a float.
			serviceCost += item.getPrice();
		}
		return serviceCost;
	}
}
