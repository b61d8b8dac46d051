/*
 * Shows the signed-in user's submitted questions as a list, one card per question with its replies
 * and any linked service projects. startActivity passes a boolean that onCreate reads to decide
 * whether the title bar offers a submit action. onCreate clears the question badge, sets up the
 * list and calls loadData, which fetches questions through UserAPI and hands them to
 * MyQuestionAdapter. Each card binds a nested QuestionAdapter for the conversation and, when
 * projects exist, a ProjectAdapter and a reserve button. Button clicks go through
 * OnViewClickListener by view id, and the list reloads after login or after an OK result for
 * request code 1 or 3.
 */
package com.norbemex.app.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.UserAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.ImageBean;
import com.norbemex.app.bean.QuestionBean;
import com.norbemex.app.bean.ReplyQuestionBean;
import com.norbemex.app.bean.ServiceProjectItemBean;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.car.maintain.CarQuestionActivity;
import com.norbemex.app.ui.car.maintain.ServiceIntroduceActivity;
import com.norbemex.app.ui.common.RedKeeper;
import com.norbemex.app.ui.images.ImageDeleteActivity;
import com.norbemex.app.ui.shoppingcar.ShoppingCarActivity;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.TimeUtils;
import com.telralin.widget.CircleImageView;
import com.telralin.widget.FullHeightListView;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionActivity extends BaseActivity {

    /**
     * Both pixel sizes are computed once, when the activity is constructed: mDip5 is the icon
     * padding in project rows and mDip10 is the divider height of each card's nested project list.
     */
    private int mDip5 = (int) DeviceUtils.dipToPx(5);
    private int mDip10 = (int) DeviceUtils.dipToPx(10);

    private ListView listView;
    /**
     * Holds the list from the most recent successful load, which is the same reference passed to
     * the adapter.
     */
    private List<QuestionBean> mData;
    private MyQuestionAdapter mAdapter;
    /**
     * Stays false unless the launch intent carries true; only then is the right-hand title action
     * shown that onRightPressed answers.
     */
    private boolean showCommitQuestionEnter = false;

    /**
     * 启动我的问题界面
     *
     * @param context                 上下文环境
     * @param showCommitQuestionEnter 是否显示右上角提交问题
     */
    public static void startActivity(Context context, boolean showCommitQuestionEnter) {
        // The flag travels under the key "INTNET_EXTRA_TYPE", and onCreate must read exactly the
        // same key, or the flag falls back to false.
        Intent intent = new Intent(context, MyQuestionActivity.class);
        intent.putExtra("INTNET_EXTRA_TYPE", showCommitQuestionEnter);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question);

        // 重置我的问题红点
        RedKeeper.getInstance().setMyQuestionRedCount(0);

        getTitleBar().setTitle(R.string.my_question);
        getTitleBar().setDisplayHomeAsUp(true);

        listView = (ListView) findViewById(R.id.lv_common);
        // Rows are separated by a 10dp band in the activity background colour, so each question
        // reads as its own card.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_eaedf3_activity_bg)));
        listView.setDividerHeight((int) DeviceUtils.dipToPx(10));

        // The adapter starts empty; rows appear only once onSuccess in loadData supplies data.
        mAdapter = new MyQuestionAdapter(this);
        listView.setAdapter(mAdapter);

        // Without an intent or without the extra, showCommitQuestionEnter keeps its false default
        // and no submit action is added.
        if (getIntent() != null) {
            showCommitQuestionEnter = getIntent().getBooleanExtra("INTNET_EXTRA_TYPE", false);
            if (showCommitQuestionEnter) {
                getTitleBar().setDisplayMenuAsTitle(R.string.commit_question);
            }
        }

        loadData();
    }

    private void loadData() {
        // hideProgress in onFinish is the matching call that removes this progress indicator.
        showProgress();
        UserAPI.getMyQuestion(new ObjectHttpCallback<QuestionBean>("result") {

            @Override
            protected void onSuccess(List<QuestionBean> list) {
                super.onSuccess(list);
                // The response can arrive after the activity has begun finishing; returning here
                // avoids binding data and adding views to a closing screen.
                if (isFinishing()) return;
                // Each load replaces the whole list rather than appending, so a reload after an
                // edit shows the server's current set.
                mData = list;
                mAdapter.setData(mData);

                // 添加空数据界面
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                TextView empty = new TextView(MyQuestionActivity.this);
                empty.setTextColor(getResources().getColor(R.color.common_black));
                empty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                empty.setText("您还没有提交过问题~");
                empty.setGravity(Gravity.CENTER);
                empty.setLayoutParams(params);
                // The view shown when the list has no rows comes from ViewUtils, built from a
                // drawable and a string resource, and it is attached again on every successful
                // load, reloads included.
                ViewUtils.addEmptyView(listView, ViewUtils.getDefaultEmptyView(MyQuestionActivity.this,
                        R.drawable.ic_default_no, R.string.no_commit_question_yet, 0, null));
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgress();
            }

        });
    }

    @Override
    protected void onLogin(AutoBean autoBean) {
        // A new login can mean a different account, so the list is fetched again for it.
        super.onLogin(autoBean);
        loadData();
    }

    @Override
    protected void onRightPressed() {
        // This action only appears when the screen was opened with the submit flag; it logs an
        // analytics event and then opens question submission.
        super.onRightPressed();
        onEvent("321_MY_QUESTION_SUBMIT");
        CarQuestionActivity.addCarQuestion(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for request code 1 or 3 trigger a reload; cancelled results and other
        // codes leave the list as it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 3)) {
            loadData();
        }
    }

    /**
     * Binds one card per QuestionBean; each card builds its own nested adapters on every bind.
     */
    private class MyQuestionAdapter extends BaseAdapter<QuestionBean> {

        public MyQuestionAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The standard holder pattern: views are looked up once when a row is inflated and
            // cached in its tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_my_question, parent, false);

                holder.fhlvQuestion = (FullHeightListView) convertView.findViewById(R.id.fhlv_common);
                holder.ibtnDelete = (ImageButton) convertView.findViewById(R.id.ibtn_list_item_my_question_delete);
                holder.ibtnEdit = (ImageButton) convertView.findViewById(R.id.ibtn_list_item_my_question_edit);
                holder.tvCarNum = (TextView) convertView.findViewById(R.id.tv_list_item_my_question_car_num);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_list_item_my_question_time);

                holder.rlProject = (RelativeLayout) convertView.findViewById(R.id.rl_list_item_my_question_reserve);
                holder.fhlvProject = (FullHeightListView) convertView.findViewById(R.id.fhlv_list_item_my_question_reserve);
                holder.btnReserve = (Button) convertView.findViewById(R.id.btn_list_item_my_question_reserve);

                holder.split = convertView.findViewById(R.id.split_list_item_my_question_reserve);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final QuestionBean item = getItem(position);
            // getAuto() is dereferenced without a check, so every question is expected to carry a
            // vehicle.
            holder.tvCarNum.setText(item.getAuto().getPlate_numbers());
            // Only the date part of the creation time is shown, in yyyy-MM-dd form.
            holder.tvTime.setText(TimeUtils.timeStamp2Str(item.getCreate_time(), "yyyy-MM-dd"));
            holder.ibtnDelete.setOnClickListener(new OnViewClickListener(position));

            // A fresh adapter on each bind means a recycled card never shows the conversation of
            // the question it held before.
            QuestionAdapter questionAdapter = new QuestionAdapter(getContext());
            holder.fhlvQuestion.setAdapter(questionAdapter);
            List<ReplyQuestionBean> replys = item.getReplys();
            // With replies, the nested list is the question followed by each reply converted to a
            // QuestionBean. For example, a question with two replies yields three nested rows,
            // typed question, answer, answer by QuestionAdapter.getItemViewType.
            if (replys != null && replys.size() > 0) {
                // 有回复，说明已给理车秘书回答。不可编辑、不可删除
                holder.ibtnDelete.setVisibility(View.GONE);
                holder.ibtnEdit.setVisibility(View.GONE);

                List<QuestionBean> questionBeanReplys = new ArrayList<>();
                for (ReplyQuestionBean replyBean : replys) {
                    questionBeanReplys.add(replyBean.change2QuestionBean());
                }
                List<QuestionBean> questionBeans = new ArrayList<>();
                questionBeans.add(item);
                questionBeans.addAll(questionBeanReplys);
                questionAdapter.setData(questionBeans);

            } else {
                // 无回复，只显示一个条目，支持编辑
                holder.ibtnDelete.setVisibility(View.GONE);
                holder.ibtnEdit.setVisibility(View.VISIBLE);
                holder.ibtnEdit.setOnClickListener(new OnViewClickListener(position));

                // addFirst puts the question at position 0, so the one-row conversation is drawn
                // with the question layout.
                questionAdapter.addFirst(item);
            }

            List<ServiceProjectItemBean> project = item.getProject();
            // The project block and its separator are shown or hidden together; null and empty
            // project lists are treated alike.
            if (project == null || project.size() == 0) {
                holder.rlProject.setVisibility(View.GONE);
                holder.split.setVisibility(View.GONE);
            } else {
                holder.rlProject.setVisibility(View.VISIBLE);
                holder.split.setVisibility(View.VISIBLE);

                // A new ProjectAdapter per bind, with transparent 10dp dividers that act only as
                // spacing between project titles.
                ProjectAdapter projectAdapter = new ProjectAdapter(MyQuestionActivity.this);
                holder.fhlvProject.setAdapter(projectAdapter);
                holder.fhlvProject.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
                holder.fhlvProject.setDividerHeight(mDip10);
                projectAdapter.setData(project);

                // The reserve listener is only set when projects exist, capturing this card's
                // position for OnViewClickListener.
                holder.btnReserve.setOnClickListener(new OnViewClickListener(position));
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tvCarNum;
            TextView tvTime;
            ImageButton ibtnDelete;
            ImageButton ibtnEdit;

            FullHeightListView fhlvQuestion;

            RelativeLayout rlProject;
            FullHeightListView fhlvProject;
            Button btnReserve;

            View split;
        }

        /**
         * Draws a conversation with two row layouts, chosen only by position: the first row is the
         * question and every later row is an answer.
         */
        private class QuestionAdapter extends BaseAdapter<QuestionBean> {

            private static final int TYPE_QUESTION = 0;
            private static final int TYPE_ANSWER = 1;
            private AQuery mAQuery;

            public QuestionAdapter(Context context) {
                super(context);
                mAQuery = new AQuery(context);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The type is decided before any inflation, and ListView only passes back a
                // recycled view of the same type, so the holder cast in the else branch matches
                // the layout.
                int type = getItemViewType(position);
                QuestionViewHolder viewHolderQuestion = null;
                AnswerViewHolder viewHolderAnswer = null;

                if (convertView == null) {
                    switch (type) {
                        case TYPE_QUESTION:
                            viewHolderQuestion = new QuestionViewHolder();
                            convertView = getLayoutInflater().inflate(R.layout.list_item_question_q, parent, false);
                            viewHolderQuestion.ibtnIcon = (ImageButton) convertView.findViewById(R.id.ibtn_list_item_question_q_icon);
                            viewHolderQuestion.imageView = (CircleImageView) convertView.findViewById(R.id.iv_list_item_question_q_avatar);
                            viewHolderQuestion.tvQuestion = (TextView) convertView.findViewById(R.id.tv_list_item_question_q_content);
                            viewHolderQuestion.tvQuestionerName = (TextView) convertView.findViewById(R.id.tv_list_item_question_q_name);
                            convertView.setTag(viewHolderQuestion);
                            break;
                        case TYPE_ANSWER:
                            viewHolderAnswer = new AnswerViewHolder();
                            convertView = getLayoutInflater().inflate(R.layout.list_item_question_a, parent, false);
                            viewHolderAnswer.tvAnswer = (TextView) convertView.findViewById(R.id.tv_list_item_question_a_content);
                            viewHolderAnswer.tvAnswerName = (TextView) convertView.findViewById(R.id.tv_list_item_question_a_name);
                            convertView.setTag(viewHolderAnswer);
                            break;
                    }
                } else {
                    switch (type) {
                        case TYPE_QUESTION:
                            viewHolderQuestion = (QuestionViewHolder) convertView.getTag();
                            break;
                        case TYPE_ANSWER:
                            viewHolderAnswer = (AnswerViewHolder) convertView.getTag();
                            break;
                    }
                }

                final QuestionBean bean = getItem(position);
                switch (type) {
                    case TYPE_QUESTION:
                        // The image button appears only when the question has at least one image;
                        // a click opens ImageDeleteActivity on the full image list starting at
                        // index 0.
                        if (bean.getImg() != null && bean.getImg().size() > 0) {
                            viewHolderQuestion.ibtnIcon.setVisibility(View.VISIBLE);
                            viewHolderQuestion.ibtnIcon.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), ImageDeleteActivity.class);
                                    // The cast requires getImg() to return an ArrayList, since the
                                    // list is put into the intent as an ArrayList extra.
                                    ArrayList<ImageBean> imagePaths = (ArrayList<ImageBean>) (bean.getImg());
                                    intent.putExtra("SELECT_IMAGES", imagePaths);
                                    intent.putExtra("SELECT_INDEX", 0);
                                    getContext().startActivity(intent);
                                }

                            });
                        } else {
                            viewHolderQuestion.ibtnIcon.setVisibility(View.GONE);
                        }
                        // AQuery loads the questioner's avatar from the bean's avatar value into
                        // the circular image view.
                        mAQuery.id(viewHolderQuestion.imageView).image(bean.getAvatar());
                        viewHolderQuestion.tvQuestion.setText(bean.getMessage());
                        viewHolderQuestion.tvQuestionerName.setText(bean.getUsername());
                        break;
                    case TYPE_ANSWER:
                        viewHolderAnswer.tvAnswer.setText(bean.getMessage());
                        // Answer rows always show this fixed name, whatever the reply bean
                        // contains.
                        viewHolderAnswer.tvAnswerName.setText("理车秘书");
                        break;
                }

                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                // Position 0 is the question and every other position an answer, which matches how
                // MyQuestionAdapter orders the rows.
                if (position == 0) {
                    return TYPE_QUESTION;
                } else {
                    return TYPE_ANSWER;
                }
            }

            @Override
            public int getViewTypeCount() {
                // Must be 2 so that both type values, 0 and 1, fall within the range ListView
                // accepts.
                return 2;
            }

            private class QuestionViewHolder {
                public ImageButton ibtnIcon;
                public CircleImageView imageView;
                public TextView tvQuestionerName;
                public TextView tvQuestion;
            }

            private class AnswerViewHolder {
                public TextView tvAnswer;
                public TextView tvAnswerName;
            }

        }

        /**
         * Lists a question's service projects as plain TextViews built in code, without a layout
         * file.
         */
        private class ProjectAdapter extends BaseAdapter<ServiceProjectItemBean> {

            public ProjectAdapter(Context context) {
                super(context);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = null;
                if (convertView == null) {
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    textView = new TextView(getContext());
                    textView.setLayoutParams(params);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setTextColor(getContext().getResources().getColor(R.color.title_000000));
                    // A query icon sits at the right end of each title, separated from the text by
                    // mDip5.
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_query, 0);
                    textView.setCompoundDrawablePadding(mDip5);
                    convertView = textView;
                } else {
                    textView = (TextView) convertView;
                }

                final ServiceProjectItemBean item = getItem(position);
                textView.setText(item.getTitle());
                // The listener is set again on every bind so that a recycled TextView opens the
                // introduction for its current project, not its previous one.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ServiceIntroduceActivity.startActivity(getContext(), item.getTitle(), item.getId(), item.getUrl());
                    }
                });

                return convertView;
            }
        }

        /**
         * One listener class serves both the edit and the reserve buttons; it keeps the position
         * from bind time and chooses the action by the clicked view's id.
         */
        private class OnViewClickListener implements View.OnClickListener {

            private int position = 0;

            OnViewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The item is looked up when the click happens, so it reflects whatever the
                // adapter holds at that position then.
                final QuestionBean item = getItem(position);
                switch (v.getId()) {
                    case R.id.ibtn_list_item_my_question_edit: {
                        // The edit screen receives the question's id, vehicle, images and message,
                        // and the images must again be an ArrayList for the cast to hold.
                        CarQuestionActivity.editCarQuestion(MyQuestionActivity.this, item.getId(), item.getAuto(),
                                (ArrayList<ImageBean>) item.getImg(), item.getMessage());
                    }
                    break;
                    case R.id.btn_list_item_my_question_reserve: {
                        // The projects are collected into an id array in list order. For example,
                        // projects with ids 7 and 12 give [7, 12], which opens the shopping car in
                        // project-order mode.
                        List<ServiceProjectItemBean> project = item.getProject();
                        if (project != null && project.size() > 0) {
                            int[] projectIds = new int[project.size()];
                            int index = 0;
                            for (ServiceProjectItemBean bean : project) {
                                projectIds[index] = bean.getId();
                                index++;
                            }
                            ShoppingCarActivity.startActivity(getContext(), ShoppingCarActivity.ShoppingCarMode.PROJECT_ORDER, projectIds);
                        }
                    }
                    break;
                }
            }

        }

    }

}
