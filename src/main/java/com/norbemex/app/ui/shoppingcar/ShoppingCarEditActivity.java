/*
 * Lets the user edit a shopping-cart list handed in by the caller, select whole projects and
 * delete them, then hands the edited list back. On create, each project's and subproject's
 * selection flag is recorded in two maps keyed by project id and then cleared, so editing starts
 * with nothing checked. On leaving, the recorded flags are written back onto the surviving beans
 * before the list is returned. A result is set when a deletion was confirmed, or when a quantity
 * changed and the user left through the title-bar menu rather than the back key.
 */
package com.norbemex.app.ui.shoppingcar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.OnNumberChangeListener;
import com.telralin.Bean.ShoppingCartProjectBean;
import com.telralin.Bean.ShoppingCartSubprojectBean;
import com.telralin.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 编辑购物车
 */
public class ShoppingCarEditActivity extends BaseActivity implements View.OnClickListener
{
    private ExpandableListView felvProject;

    private ShoppingCarAdapter mAdapter;

    private CheckBox checkBox;

    private ArrayList<ShoppingCartProjectBean> mData;

    private SparseBooleanArray mProjectCheckStateMap;// 记录项目选中的状态（key：[请求]项目保养id，value：勾选状态）

    private SparseArray<Map<String, Boolean>> mSubProjectCheckStateMap;// 记录子项目选中的状态（key：[请求]项目保养id，value：Map<key：[请求]子项目id，value：勾选状态>）

    /**
     * Set once a deletion is confirmed in the dialog; after that, leaving by either route returns
     * the list.
     */
    private boolean hasDeleteOpera = false;

    /**
     * Set by any quantity change in the adapter, but it only causes a result when the screen is
     * left through onRightPressed.
     */
    private boolean hasAddNumOpera = false;

    public static void startActivityForResult(Activity mActivity, List<ShoppingCartProjectBean> data, int requestCode)
    {
        // The list travels as a serializable extra under the same key that onCreate reads and
        // onResult writes back. The cast means the caller must pass an ArrayList.
        Intent i = new Intent(mActivity, ShoppingCarEditActivity.class);
        i.putExtra("INTENT_EXTRA_DATA", (ArrayList<ShoppingCartProjectBean>) data);
        mActivity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car_edit);

        getTitleBar().setDisplayMenuAsTitle(R.string.done);
        getTitleBar().setTitle(R.string.edit);
        getTitleBar().setDisplayHomeAsUp(true);

        // ListView设置
        felvProject = (ExpandableListView)findViewById(R.id.fhelv_common_shopping_car_edit);
        felvProject.setDividerHeight(0);
        // Uses the same adapter class as the cart screen, in EDIT mode.
        mAdapter = new ShoppingCarAdapter(this, ShoppingCarAdapter.ShoppingCarType.EDIT);
        felvProject.setAdapter(mAdapter);

        // 中间部分数据显示
        Intent intent = getIntent();
        if (intent != null)
        {
            mData = (ArrayList<ShoppingCartProjectBean>)intent.getSerializableExtra("INTENT_EXTRA_DATA");
            // 存储原来的选中状态，并重置勾选状态
            saveCheckState(mData);
            mAdapter.setData(mData);

            // 组项目全部显示
            for (int i = 0, size = mAdapter.getGroupCount(); i < size; i++)
            {
                felvProject.expandGroup(i);
            }
        }

        checkBox = (CheckBox)findViewById(R.id.cb_shopping_car_edit);

        setListener();
    }

    /**
     * 存储原来的选中状态，并重置勾选状态
     */
    private void saveCheckState(List<ShoppingCartProjectBean> data)
    {
        // Both maps are rebuilt on each call. Two projects with the same id would share one entry,
        // and the later one wins.
        mProjectCheckStateMap = new SparseBooleanArray();
        mSubProjectCheckStateMap = new SparseArray<Map<String, Boolean>>();

        for (ShoppingCartProjectBean bean : data)
        {
            if (bean == null)
            {
                continue;
            }

            // 保存项目选中状态
            mProjectCheckStateMap.put(bean.getId(), bean.isSelect());
            // The beans are the same objects later given to the adapter, so clearing the flag here
            // changes what is displayed.
            if (bean.isSelect())
            {
                bean.setSelect(false);
            }

            List<ShoppingCartSubprojectBean> subBeans = bean.getItem();
            // Projects without subitems get no sub-map entry, and restoreCheckState skips them the
            // same way.
            if (subBeans == null || subBeans.size() == 0)
            {
                continue;
            }

            // 保存子项目选中状态
            Map<String, Boolean> map = new HashMap<String, Boolean>();
            for (ShoppingCartSubprojectBean subBean : subBeans)
            {
                if (subBean == null)
                {
                    continue;
                }
                // For example, project 7 with subitems "a" (chosen) and "b" stores {7 → {a: true,
                // b: false}}, and then "a" is cleared.
                map.put(subBean.getId(), subBean.isChoice());

                if (subBean.isChoice())
                {
                    subBean.setChoice(false);
                }
            }
            mSubProjectCheckStateMap.put(bean.getId(), map);
        }
    }

    /**
     * 设置监听
     */
    private void setListener()
    {
        /* 删除按钮的点击监听 */
        findViewById(R.id.tv_shopping_car_delete).setOnClickListener(this);

        /* checkBox的点击监听 */
        checkBox.setOnClickListener(this);

        /* 组的checkBox改变监听 */
        mAdapter.setGroupCheckListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Keeps the footer check box in step with the groups: checking a group ticks it
                // only when every group is now selected, and any uncheck clears it.
                if (isChecked && isAllChecked())
                {
                    checkBox.setChecked(true);
                }
                else {
                    checkBox.setChecked(false);
                }
            }
        });

        /* 数字改变监听 */
        mAdapter.setOnNumberChangeListener(new OnNumberChangeListener()
        {
            @Override
            public void onChanged(int number)
            {
                hasAddNumOpera = true;
            }
        });

        /* 组点击监听 */
        felvProject.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Returning true consumes the click, so groups stay expanded and child taps do
                // nothing on this screen.
                return true;
            }
        });

        /* 子点击监听 */
        felvProject.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_shopping_car_delete:
                // The event is logged before any check, even when there is nothing to delete.
                onEvent("313_SHOPCART_EDIT_DELETE");
                
                if (mData == null || mData.size() == 0)
                {
                    return;
                }

                // Deletion needs at least one checked group; otherwise a toast asks the user to
                // pick one.
                if (!mAdapter.hasGroupChecked())
                {
                    ToastUtil.showToast(R.string.select_project_2_del);
                    return;
                }

                AlertDialog dialog = new AlertDialog(this);
                dialog.setTitle(R.string.prompt);
                dialog.setMessage(R.string.confirm_2_delete);
                dialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        hasDeleteOpera = true;

                        // 删除选中的组项目
                        Iterator<ShoppingCartProjectBean> mapIter = mData.iterator();
                        while (mapIter.hasNext())
                        {
                            if (mapIter.next().isSelect())
                            {
                                mapIter.remove();
                            }
                        }

                        // The adapter holds the same list, so a refresh is enough to drop the
                        // removed rows.
                        mAdapter.notifyDataSetChanged();
                    }
                });

                dialog.setNegativeButton(R.string.not_yet, null);
                dialog.show();
                break;

            case R.id.cb_shopping_car_edit:
                // Pushes the footer check box's new state to every group.
                mAdapter.toggleGroupCheckState(checkBox.isChecked(), false);
                break;

            default:
                break;
        }
    }

    private boolean isAllChecked()
    {
        // With no groups, the loop does not run and the method returns true.
        for (int i = 0, size = mAdapter.getGroupCount(); i < size; i++)
        {
            if (!mAdapter.getGroup(i).isSelect())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // The back key passes false, so quantity changes alone are dropped. A result is still set
        // if something was deleted.
        onResult(false);
    }

    @Override
    protected void onRightPressed()
    {
        super.onRightPressed();
        onResult(true);
    }

    private void onResult(boolean flag)
    {
        // When no result is set, finish() leaves the caller with the default canceled result.
        if (hasDeleteOpera || (flag && hasAddNumOpera))
        {
            Intent intent = new Intent();
            // The edit-time selection flags are replaced by the ones saved on entry. If every
            // project was deleted, the extra is null.
            intent.putExtra("INTENT_EXTRA_DATA", restoreCheckState(mData));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 恢复原来的勾选状态，返回mData；数据为空时返回null
     */
    private ArrayList<ShoppingCartProjectBean> restoreCheckState(ArrayList<ShoppingCartProjectBean> data)
    {
        if (data == null || data.size() == 0)
        {
            return null;
        }

        // This guards against saveCheckState never having run, in which case the list is returned
        // with its current flags.
        if (mProjectCheckStateMap == null || mSubProjectCheckStateMap == null)
        {
            return data;
        }

        for (ShoppingCartProjectBean bean : data)
        {
            if (bean == null)
            {
                continue;
            }

            int key = bean.getId();

            // 还原项目选中状态
            boolean isProjectChecked = mProjectCheckStateMap.get(key);
            if (bean.isSelect() != isProjectChecked)
            {
                bean.setSelect(isProjectChecked);
            }

            List<ShoppingCartSubprojectBean> subBeans = bean.getItem();
            if (subBeans == null || subBeans.size() == 0)
            {
                continue;
            }

            // No sub-map means the project had no subitems on entry, so its subitems are left as
            // they are.
            Map<String, Boolean> map = mSubProjectCheckStateMap.get(key);
            if (map == null)
            {
                continue;
            }
            // 还原子项目选中状态
            for (ShoppingCartSubprojectBean subBean : subBeans)
            {
                if (subBean == null)
                {
                    continue;
                }
                // Looks up each subproject by its String id in the map saved for this project on
                // entry.
                boolean isSubProjectChecked = map.get(subBean.getId());

                if (subBean.isChoice() != isSubProjectChecked)
                {
                    subBean.setChoice(isSubProjectChecked);
                }
            }
        }
        return data;
    }

}
