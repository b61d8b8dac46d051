/*
 * Lists the user's vehicle detection reports as cards and lets the user open a report, view its
 * order, share it, call the assigned mechanic or pick an exclusive mechanic. The base recycler
 * activity drives loading through loadData, which fetches all reports in one request, records the
 * is_vipp flag and passes the parsed list to loadSuccess; paging is turned off. Each card is bound
 * by DetectReportAdapter, whose click listener remembers the bound position and looks the report
 * up again on click. A chosen mechanic comes back through onActivityResult, which edits the
 * matching report in the adapter's data and redraws just that row.
 */
package com.norbemex.app.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.norbemex.R;
import com.norbemex.app.api.MineAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.DetectReportBean;
import com.norbemex.app.bean.ExclusiveMechanicBean;
import com.norbemex.app.bean.ShareBean;
import com.norbemex.app.ui.BaseRecyclerActivity;
import com.norbemex.app.ui.BaseRecyclerAdapter;
import com.norbemex.app.ui.BaseRecyclerViewHolder;
import com.norbemex.app.ui.RecyclerMode;
import com.norbemex.app.ui.shoppingcar.OrderDetailActivity;
import com.norbemex.app.ui.vipp.VIPPRechargeActivity;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.ViewUtils;
import com.norbemex.app.widget.AlertDialog;
import com.norbemex.app.widget.recyclerview.HorizontalDividerItemDecoration;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.JsonUtils;
import com.norbemex.library.utils.TimeUtils;
import com.norbemex.sdk.umeng.share.MobShareSDK;
import com.telralin.UI.WebCommonActivity;
import com.telralin.widget.ShareDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * Features：检测报告列表页
 */
public class MyDetectReportActivity extends BaseRecyclerActivity {

    /**
     * True when the last response's is_vipp value is above zero, false before any response; the
     * choose button reads it to decide between the mechanic picker and a recharge prompt.
     */
    private boolean isVipp;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyDetectReportActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected RecyclerMode initRecyclerMode() {
        return RecyclerMode.WITH_FOOT_VIEW;
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        getTitleBar().setTitle(R.string.detect_report);
        getTitleBar().setDisplayHomeAsUp(true);
        // All reports arrive in one response, so load-more is off and loadData ignores
        // currentPage.
        setLoadingMoreEnabled(false);
        setEmptyView(ViewUtils.getDefaultEmptyView(this, R.drawable.ic_default_no, R.string.no_detect_report_yet, 0, null));
        // Transparent 10 dp dividers act as spacing between report cards.
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(Color.TRANSPARENT)
                .size((int) DeviceUtils.dipToPx(10))
                .build()
        );
    }

    @Override
    protected void loadData(int currentPage) {
        MineAPI.getCarDetectReport(new SimpleHttpCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                // The response can arrive after the screen has started closing, so nothing is
                // touched then.
                if (isFinishing()) {
                    return;
                }

                // A null body skips loadSuccess; loadFinish still runs from onFinish.
                if (jsonObject == null) {
                    return;
                }

                // Any positive value counts, e.g. 1 or 2 gives true, while 0 or a missing key
                // gives false because optInt falls back to 0.
                isVipp = jsonObject.optInt("is_vipp") > 0;

                // The detects array is read as text and parsed into one bean per report.
                List<DetectReportBean> list = JsonUtils.fromArrayJson(jsonObject.optString("detects"), DetectReportBean.class);
                loadSuccess(list);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Kept apart from onSuccess, whose early returns would otherwise skip it.
                loadFinish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 选择专属技师回调
            case 3:
                ExclusiveMechanicBean bean = (ExclusiveMechanicBean) (data.getSerializableExtra("INTENT_EXTRA_DATA"));
                // Beans are edited in place and only the changed row is redrawn, with no reload
                // from the server.
                List<DetectReportBean> list = (List<DetectReportBean>) mAdapter.getData();
                if (list != null && list.size() > 0) {
                    int i = 0;
                    for (DetectReportBean bean1 : list) {
                        // Only the first report with the picked mechanic's id is updated; e.g. if
                        // rows 0 and 2 share that id, row 2 keeps its old state.
                        if (bean1.getMec_id() == bean.getMec_id()) {
                            bean1.setMec_tel(bean.getMec_tel());
                            bean1.setMec_is_exclusive(1);
                            // Rebinding this row applies the new phone number and exclusive flag
                            // to its card.
                            mAdapter.notifyItemChanged(i);
                            return;
                        }
                        i++;
                    }
                }
                break;
        }
    }

    @Override
    protected BaseRecyclerAdapter<?> onCreateAdapter(List<?> data) {
        return new DetectReportAdapter(data);
    }

    /**
     * Binds each DetectReportBean to a card from list_item_detect_reprot; one layout serves every
     * view type.
     */
    private final class DetectReportAdapter extends BaseRecyclerAdapter<DetectReportAdapter.ViewHolder> {

        protected DetectReportAdapter(List<?> data) {
            super(data);
        }

        @Override
        protected BaseRecyclerViewHolder onCreateChildViewHolder(View itemView, int viewType) {
            return new ViewHolder(itemView, viewType);
        }

        @Override
        protected int onCreateLayoutResId(ViewGroup parent, int viewType) {
            return R.layout.list_item_detect_reprot;
        }

        @Override
        public void onBindChildViewHolder(ViewHolder holder, int position) {
            DetectReportBean bean = (DetectReportBean) getItem(position);

            // Counts of zero or less use the "no" format string and positive counts the regular
            // one; both go through Html.fromHtml so markup in the strings is rendered.
            if (bean.getWarning() > 0) {
                holder.tvEarlyWarning.setText(Html.fromHtml(getString(R.string.early_warning_format, bean.getWarning())));
            } else {
                holder.tvEarlyWarning.setText(Html.fromHtml(getString(R.string.early_warning_no_format, bean.getWarning())));
            }

            if (bean.getTrouble() > 0) {
                holder.tvHiddleDanger.setText(Html.fromHtml(getString(R.string.hidden_danger_format, bean.getTrouble())));
            } else {
                holder.tvHiddleDanger.setText(Html.fromHtml(getString(R.string.hidden_danger_no_format, bean.getTrouble())));
            }

            // An exclusive mechanic gets a call button and no choose button; otherwise the
            // reverse, with the name text in the matching format.
            if (bean.isMecIsExclusive()) {
                holder.ibtnCall.setVisibility(View.VISIBLE);
                holder.tvName.setText(getString(R.string.detect_report_name_format_checked, bean.getMec_name()));
                holder.btnChoose.setVisibility(View.GONE);
                // Also made unclickable while hidden.
                holder.btnChoose.setClickable(false);
            } else {
                holder.ibtnCall.setVisibility(View.GONE);
                holder.tvName.setText(getString(R.string.detect_report_name_format_unchecked, bean.getMec_name()));
                holder.btnChoose.setVisibility(View.VISIBLE);
                holder.btnChoose.setClickable(true);
            }

            holder.tvPlateNum.setText(bean.getPlate_number());

            // The remark line is shown only when the remark is non-empty.
            if (!TextUtils.isEmpty(bean.getRemark())) {
                holder.tvRemark.setVisibility(View.VISIBLE);
                String remark = bean.getRemark();
                if (!TextUtils.isEmpty(remark)) {
                    // Only the first line shows, e.g. "Brake pads worn\nReplace soon" displays as
                    // "Brake pads worn".
                    if (remark.contains("\n")) {
                        remark = remark.split("\n")[0];
                    }
                    holder.tvRemark.setText(remark);
                }

                // Red when the report has any trouble or any warning, black otherwise; both
                // positive branches use the same colour.
                if (bean.getTrouble() > 0) {
                    holder.tvRemark.setTextColor(getResources().getColor(R.color.special_content_e42d4c));
                } else if (bean.getWarning() > 0) {
                    holder.tvRemark.setTextColor(getResources().getColor(R.color.special_content_e42d4c));
                } else {
                    holder.tvRemark.setTextColor(getResources().getColor(R.color.title_000000));
                }

            } else {
                holder.tvRemark.setVisibility(View.GONE);
            }

            holder.tvScore.setText(getString(R.string.detect_report_score_format, bean.getTotol()));
            holder.tvTime.setText(TimeUtils.timeStamp2Str(bean.getTime(), "yyyy-MM-dd    hh:mm"));

            // Each listener captures the position at bind time; rebinding a card replaces its
            // listeners with ones for the new position.
            holder.btnChoose.setOnClickListener(new OnViewClickListener(position));
            holder.btnShare.setOnClickListener(new OnViewClickListener(position));
            holder.btnView.setOnClickListener(new OnViewClickListener(position));
            holder.ibtnCall.setOnClickListener(new OnViewClickListener(position));
        }

        /**
         * Holds the card's views, looked up once in findViewByItem.
         */
        final class ViewHolder extends BaseRecyclerViewHolder {

            ImageButton ibtnCall;
            TextView tvEarlyWarning;
            TextView tvPlateNum;
            TextView tvName;
            TextView tvHiddleDanger;
            TextView tvRemark;
            TextView tvScore;
            TextView tvTime;
            Button btnShare;
            Button btnView;
            Button btnChoose;

            public ViewHolder(View itemView, int viewType) {
                super(itemView, viewType);
            }

            @Override
            protected void findViewByItem(View itemView, int viewType) {
                ibtnCall = (ImageButton) itemView.findViewById(R.id.ibtn_list_item_detect_report_call);
                tvEarlyWarning = (TextView) itemView.findViewById(R.id.tv_list_item_detect_report_early_warning);
                tvPlateNum = (TextView) itemView.findViewById(R.id.tv_list_item_detect_report_plate_num);
                tvName = (TextView) itemView.findViewById(R.id.tv_list_item_detect_report_name);
                tvHiddleDanger = (TextView) itemView.findViewById(R.id.tv_list_item_detect_report_hidden_danger);
                tvRemark = (TextView) itemView.findViewById(R.id.tv_list_item_detect_report_remark);
                tvScore = (TextView) itemView.findViewById(R.id.tv_list_item_detect_report_score);
                tvTime = (TextView) itemView.findViewById(R.id.tv_list_item_detect_report_time);
                btnShare = (Button) itemView.findViewById(R.id.btn_list_item_detect_report_share);
                btnView = (Button) itemView.findViewById(R.id.btn_list_item_detect_report_view);
                btnChoose = (Button) itemView.findViewById(R.id.btn_list_item_detect_report_choose);
            }

            /**
             * Tapping the card itself opens the report's URL in the in-app web page.
             */
            @Override
            protected void onItemClick(View v, int position) {
                super.onItemClick(v, position);
                DetectReportBean bean = (DetectReportBean) getItem(position);
                WebCommonActivity.openWeb(MyDetectReportActivity.this, bean.getUrl(), false);
            }
        }

        /**
         * Shared by all four card buttons; onClick tells them apart by view id.
         */
        private class OnViewClickListener implements View.OnClickListener {
            private int position;

            OnViewClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                DetectReportBean bean = (DetectReportBean) getItem(position);
                // If no item exists at the stored position, the click does nothing.
                if (bean == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.ibtn_list_item_detect_report_call:
                        SystemUtils.confirmBeforeCall(MyDetectReportActivity.this, bean.getMec_tel());
                        break;
                    case R.id.btn_list_item_detect_report_view:
                        OrderDetailActivity.startActivity(MyDetectReportActivity.this, bean.getOrder_id());
                        break;
                    case R.id.btn_list_item_detect_report_choose:
                        // Without the flag, a dialog offers recharge instead of the mechanic
                        // picker.
                        if (isVipp) {
                            // Passes the report's current mechanic id to the picker.
                            MyExclusiveMechanicActivity.choiceTheOne(MyDetectReportActivity.this, bean.getMec_id());
                        } else {
                            AlertDialog dialog = new AlertDialog(MyDetectReportActivity.this);
                            dialog.setTitle(R.string.detect_report_no_privilege);
                            dialog.setPositiveButton(getString(R.string.recharge_get_privilege), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VIPPRechargeActivity.startActivity(MyDetectReportActivity.this);
                                }
                            });
                            dialog.show();
                        }
                        break;
                    case R.id.btn_list_item_detect_report_share:
                        ShareBean shareBean = bean.getShare();
                        // Reports without share data ignore the share button.
                        if (shareBean == null) {
                            return;
                        }
                        // Only share failures get handling here, shown through
                        // showShareFailureDialog.
                        ShareDialog.build(MyDetectReportActivity.this)
                                .setShare(shareBean)
                                .setPanelMode(ShareDialog.SharePanelMode.NORMAL)
                                .setShareListener(new MobShareSDK.ShareListener() {
                                    @Override
                                    public void onFailure(Platform platform, Throwable throwable) {
                                        super.onFailure(platform, throwable);
                                        showShareFailureDialog();
                                    }
                                })
                                .show();
                        break;
                }
            }
        }

        /**
         * Built anew for each share failure; its single button has no listener of its own.
         */
        private void showShareFailureDialog() {
            AlertDialog dialog = new AlertDialog(MyDetectReportActivity.this);
            dialog.setTitle("分享失败");
            dialog.setMessage("请等待一段时间后再尝试~");
            dialog.setPositiveButton("好的", null);
            dialog.show();
        }
    }
}
