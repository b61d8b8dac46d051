/*
 * Holds one cart project with its subprojects, labour data and selection flag, and builds the
 * request strings for an order. calculateCost sums each subproject's calculateCost into cost.
 * getProjects writes the project ids as a bracketed list, and getProjectParams nests projects,
 * subprojects and part quantities into JSON objects, optionally wrapped under an outer pid key.
 */
package com.telralin.Bean;

import com.norbemex.app.bean.BaseBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingCartProjectBean extends BaseBean {

    private static final long serialVersionUID = 3399299780521793097L;

    private int id;           // 项目ID
    private String title;     // 项目标题
    private List<ShoppingCartSubprojectBean> item; // 子项目列表

    // 项目 是否 有价格（人工费）
    private boolean needpay;

    // 项目 时间（人工费）
    private int clock;
    private int work_time;  // 工时
    private float total_price;//项目总价
    // 项目小计（人工费）
    private float price; // 工时费

    // 配件 总计
    private float cost; // 配件费

    // 存储勾选状态的字段
    private boolean isSelect = false;

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWork_time() {
        return work_time;
    }

    public void setWork_time(int work_time) {
        this.work_time = work_time;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public int getClock() {
        return clock;
    }

    public void setClock(int clock) {
        this.clock = clock;
    }

    public boolean isNeedpay() {
        return needpay;
    }

    public void setNeedpay(boolean needpay) {
        this.needpay = needpay;
    }

    public List<ShoppingCartSubprojectBean> getItem() {
        return item;
    }

    public void setItem(List<ShoppingCartSubprojectBean> item) {
        this.item = item;
    }

    /**
     * Resets cost before summing so repeated calls do not add up, and stores the result so getCost
     * returns the latest total. A null or empty item list gives 0.
     */
    public float calculateCost() {
        cost = 0f;
        if (item == null || item.size() <= 0) return cost;

        for (ShoppingCartSubprojectBean child : item) {

            cost += child.calculateCost();
        }

        return cost;
    }

    /**
     * 获取项目ID列表，形如 [1,2,3]
     */
    public static String getProjects(List<ShoppingCartProjectBean> projects) {
        // A null or empty list gives "[]". Otherwise each id is followed by a comma and the last
        // comma is removed, so ids 3 and 7 give "[3,7]".
        if (projects == null || projects.size() == 0) {
            return "[]";
        }
        StringBuilder projectIds = new StringBuilder();
        projectIds.append("[");
        for (ShoppingCartProjectBean project : projects) {

            projectIds.append(project.id).append(",");
        }
        projectIds.deleteCharAt(projectIds.length() - 1);
        projectIds.append("]");
        return projectIds.toString();
    }

    /**
     * Passes pid 0, so the result is never wrapped under an outer key.
     */
    public static String getProjectParams(List<ShoppingCartProjectBean> projects, boolean isSubmit) {
        return getProjectParams(0, projects, isSubmit);
    }

    /**
     * 获取订单提交时的参数
     */
    public static String getProjectParams(int pid, List<ShoppingCartProjectBean> data, boolean isSubmit) {
        // With no data, a positive pid gives an object mapping it to an empty string, for example
        // pid 5 gives {"5":""}; otherwise the result is null.
        if (data == null || data.size() == 0) {
            if (pid > 0) {
                Map<String, Object> jo = new HashMap<String, Object>();
                jo.put(String.valueOf(pid), "");
                JSONObject json = new JSONObject(jo);
                return json.toString();
            }
            return null;
        }

        // 产品列表
        Map<String, Object> projectsMap = new HashMap<String, Object>();

        Map<String, Object> subprojectsMap = null;                          // 当前项目下子项目
        Map<String, Object> partsMap;                                       // 配件

        // Builds {projectId: {subprojectId: {partId: number}}}. Null entries and projects without
        // subprojects are left out, and so are subprojects without parts. A subproject whose parts
        // are all dropped by isSubmit is still written as an empty object. Keys come from
        // HashMaps, so their output order is not fixed, and a repeated id keeps the last value.
        for (ShoppingCartProjectBean project : data) {
            if (project == null) {
                continue;
            }

            // 子项目
            subprojectsMap = new HashMap<String, Object>();
            List<ShoppingCartSubprojectBean> subprojectList = project.getItem();

            if (subprojectList == null || subprojectList.size() == 0) {
                continue;
            }

            for (ShoppingCartSubprojectBean subproject : subprojectList) {
                if (subproject == null) {
                    continue;
                }

                partsMap = new HashMap<String, Object>();
                List<ShoppingCartPartsBean> partsList = subproject.getItems();
                if (partsList == null || partsList.size() == 0) {
                    continue;
                }

                for (ShoppingCartPartsBean part : partsList) {
                    // isSubmit 为true 表示提交时删除数量为零的 配件
                    if (isSubmit && part.getNumber() <= 0) continue;
                    partsMap.put(part.getId(), part.getNumber());
                }

                // 配件
                subprojectsMap.put(subproject.getId(), new JSONObject(partsMap));
            }
            // 项目
            projectsMap.put(String.valueOf(project.id), new JSONObject(subprojectsMap));
        }
        JSONObject json = new JSONObject(projectsMap);
        // A positive pid wraps the result one level deeper, for example pid 5, project 2,
        // subproject "a" and part "p" with 3 give {"5":{"2":{"a":{"p":3}}}}.
        if (pid > 0) {
            Map<String, Object> jo = new HashMap<String, Object>();
            jo.put(String.valueOf(pid), json);
            JSONObject s = new JSONObject(jo);
            return s.toString();
        }
        return json.toString();
    }
}
