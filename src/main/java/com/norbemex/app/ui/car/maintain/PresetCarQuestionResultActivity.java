/*
 * Shows the outcome of a preset car-question flow: the last question in the list passed to
 * startActivity supplies the result text and, when it carries service projects, a list of
 * suggested projects. Each suggestion row can open the project's introduction, add the project to
 * the current car's shopping cart, or start a project order. The add button joins the whole
 * question chain into one text and hands it to CarQuestionActivity. The current car is read from
 * UserSet once in onCreate and is shared by the title and the row add action.
 */
package com.norbemex.app.ui.car.maintain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.PresetCarQuestionBean;
import com.norbemex.app.bean.ServiceProjectItemBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.MainCarHelper;
import com.norbemex.app.ui.common.RedKeeper;
import com.norbemex.app.ui.mine.MyQuestionActivity;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.library.utils.DeviceUtils;
import com.telralin.common.UserSet;
import com.telralin.photoselect.BadgeView;
import com.telralin.widget.FullHeightListView;

import java.util.ArrayList;
import java.util.List;

public class PresetCarQuestionResultActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * The question chain from the launching intent, in order; only its last entry drives the
     * screen, but getQuestion uses every entry.
     */
    private List<PresetCarQuestionBean> mCurQuestion;
    private SuggestionServiceProjectAdapter mAdapter;

    /**
     * Car read once in onCreate; the row add action does nothing while it is null.
     */
    private AutoBean mCar;

    /**
     * 我的提问按钮Badge
     */
    private BadgeView bvMyQuestion;

    /**
     * Launches with request code 1, the same code onActivityResult checks, so an OK result from
     * this screen reaches the caller's own onActivityResult.
     */
    public static final void startActivity(Activity context,
                                           ArrayList<PresetCarQuestionBean> question) {
        Intent intent = new Intent(context, PresetCarQuestionResultActivity.class);
        intent.putExtra("INTENT_EXTRA_DATA", question);
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_preset_car_question_result);

        // Reads the list back under the same key startActivity used; it may be null when the
        // screen is opened without the extra, and getLastQuestion and getQuestion both accept
        // that.
        mCurQuestion = (ArrayList<PresetCarQuestionBean>) getIntent().getSerializableExtra("INTENT_EXTRA_DATA");

        TextView tvResult = (TextView) findViewById(R.id.tv_preset_car_question_result);

        View btnAdd = findViewById(R.id.btn_preset_car_question_result);
        btnAdd.setOnClickListener(this);

        // A null data (no list, an empty list, or a null last entry) leaves the result text and
        // suggestion list untouched.
        PresetCarQuestionBean data = getLastQuestion(mCurQuestion);
        List<ServiceProjectItemBean> project;
        if (null != data) {
            tvResult.setText(data.getContent());

            project = data.getProject();
            // The suggestion header and list start hidden in the layout and are shown only when
            // the last question has at least one project.
            if (null != project && project.size() > 0) {
                findViewById(R.id.tv_preset_car_question_result_suggestion).setVisibility(View.VISIBLE);
                FullHeightListView fhlv = (FullHeightListView) findViewById(R.id.fhlv_car_question_result);
                fhlv.setVisibility(View.VISIBLE);
                // A transparent divider 10 dp high works as plain spacing between suggestion rows.
                fhlv.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
                fhlv.setDividerHeight((int) DeviceUtils.dipToPx(10));

                mAdapter = new SuggestionServiceProjectAdapter(this);
                fhlv.setAdapter(mAdapter);

                mAdapter.setData(project);
            }
        }

        mCar = UserSet.getCurrentCar();
        if (null != mCar) {
            // The plate number is the title when a car is selected; otherwise a fixed result title
            // is used.
            getTitleBar().setTitle(mCar.getPlate_numbers());
        } else {
            getTitleBar().setTitle(R.string.car_check_result);
        }
        getTitleBar().setDisplayMenuAsTitle(R.string.my_question);
        getTitleBar().setDisplayHomeAsUp(true);
    }

    /**
     * Returns the final element, for example the third of a three-question chain, or null for a
     * null or empty list.
     */
    private PresetCarQuestionBean getLastQuestion(List<PresetCarQuestionBean> mCurQuestion) {
        if (null != mCurQuestion && mCurQuestion.size() > 0) {
            return mCurQuestion.get(mCurQuestion.size() - 1);
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is attached to the title bar's right button only once, on the first resume,
        // and reused after that.
        if (null == bvMyQuestion) {
            bvMyQuestion = ViewUtils.getBadgeView(this, getTitleBar().getRightButton());
            bvMyQuestion.setBadgeMargin(0, DeviceUtils.getFitHeight(6), 0, 0);
        }
        int count = RedKeeper.getInstance().getMyQuestionRedCount();
        // The badge is only rewritten when the stored count differs from the one already shown.
        if (bvMyQuestion.getBadgeCount() != count) {
            bvMyQuestion.setBadgeCount(count);
        }
    }

    @Override
    protected void onRightPressed() {
        super.onRightPressed();
        MyQuestionActivity.startActivity(this, false);
    }

    /**
     * Joins the chain into one text: a fixed prompt before the first non-null entry, then each
     * entry's title and a newline, an extra newline for type 2, then its content, and two spaces
     * after every entry but the first. For example, entries (A, type 1, x) and (B, type 2, y) give
     * prompt + "A\nx" + "B\n\ny  ". Null entries are skipped and do not advance count, and a null
     * or empty list gives "".
     */
    private String getQuestion(List<PresetCarQuestionBean> mCurQuestion) {
        if (null == mCurQuestion || mCurQuestion.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        int count = 0;
        for (PresetCarQuestionBean PresetCarQuestionBean : mCurQuestion) {
            if (null == PresetCarQuestionBean) {
                continue;
            }
            if (count == 0) {
                sb.append("您的车子有什么问题?  ");
            }
            sb.append(PresetCarQuestionBean.getTitle()).append("\n");
            if (PresetCarQuestionBean.getType() == 2) {
                sb.append("\n");
            }
            sb.append(PresetCarQuestionBean.getContent());
            if (count != 0) {
                sb.append("  ");
            }
            count++;
        }

        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_preset_car_question_result) {
            CarQuestionActivity.addCarQuestion(this, getQuestion(mCurQuestion));
        }

    }

    /**
     * Any OK result for request code 1 is passed on as OK and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Rows for the last question's suggested projects, each with a title, an add-to-cart button
     * and a reserve button.
     */
    private class SuggestionServiceProjectAdapter extends BaseAdapter<ServiceProjectItemBean> {

        public SuggestionServiceProjectAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.list_item_preset_car_question_result_suggestion, parent, false);
                holder.ibtnAdd = (ImageButton) convertView.findViewById(R.id.ibtn_list_item_preset_car_question_result_suggestion_add);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_list_item_preset_car_question_result_suggestion_project);
                holder.btnReserve = (Button) convertView.findViewById(R.id.btn_list_item_preset_car_question_result_suggestion_reserver);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ServiceProjectItemBean item = (ServiceProjectItemBean) getItem(position);
            holder.tvTitle.setText(item.getTitle());
            // New listeners are bound on every getView, so a recycled row always acts on its
            // current position and not on the one it was first built for.
            holder.tvTitle.setOnClickListener(new OnViewClickListener(position));
            holder.ibtnAdd.setOnClickListener(new OnViewClickListener(position));
            holder.btnReserve.setOnClickListener(new OnViewClickListener(position));

            return convertView;
        }

        private class ViewHolder {
            public TextView tvTitle;
            public ImageButton ibtnAdd;
            public Button btnReserve;
        }

        private class OnViewClickListener implements View.OnClickListener {
            private int position;

            OnViewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The item is looked up by position when the click happens, so it reflects the
                // adapter data at that moment.
                ServiceProjectItemBean item = (ServiceProjectItemBean) getItem(position);
                switch (v.getId()) {
                    case R.id.tv_list_item_preset_car_question_result_suggestion_project:
                        ServiceIntroduceActivity.startActivity(getContext(), item.getTitle(), item.getId(), item.getUrl());
                        break;
                    case R.id.ibtn_list_item_preset_car_question_result_suggestion_add:
                        // Adding needs the login-and-car check to pass and a car to have been read
                        // in onCreate; if either fails nothing is added.
                        if (MainCarHelper.isLoginHasCar((Activity) getContext())) {
                            if (null == mCar) {
                                return;
                            }
                            MainCarHelper.addShoppingCar(mCar.getId(), item.getId());
                        }
                        break;
                    case R.id.btn_list_item_preset_car_question_result_suggestion_reserver:
                        // Reserving skips the cart and opens a project order holding only this one
                        // project id.
                        ShoppingCarActivity.startActivity(getContext(),
                                ShoppingCarActivity.ShoppingCarMode.PROJECT_ORDER, new int[]{item.getId()});
                        break;
                }
            }

        }
    }
}
