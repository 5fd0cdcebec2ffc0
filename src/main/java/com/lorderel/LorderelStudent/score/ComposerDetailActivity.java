/*
 * Shows one composer's name, life dates and works grouped under headings, and opens a work when it
 * is tapped. start puts the composer id in the intent. initVariables reads it back, and
 * BaseActivity then calls initView before loadData, so the adapter exists before any data arrives.
 * loadData posts the id, shows a loading dialog, and on success refreshView flattens the groups
 * into the adapter. Tapping a row opens the work detail only for work rows, not group headings.
 */
package com.lorderel.LorderelStudent.score;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.adapter.ComposerDetailAdapter;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.entity.ComposerDetailEntity;
import com.lorderel.LorderelStudent.entity.ProductionGroupInfo;
import com.lorderel.LorderelStudent.entity.ProductionInfo;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.request.ComposerDetailRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 作曲家详情——作品集合
 */
public class ComposerDetailActivity extends BaseActivity implements OnItemClickListener {

    private String mComposerId;

    private TextView mNameTv, mDateTv;
    private RecyclerView mRcv;
    private ComposerDetailAdapter mAdapter;

    /**
     * Opens the screen for one composer. The id is passed under the "id" extra, which
     * initVariables reads back.
     */
    public static void start(Context context, String composerId) {
        Intent intent = new Intent(context, ComposerDetailActivity.class);
        intent.putExtra("id", composerId);
        context.startActivity(intent);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_composer_detail;
    }

    @Override
    public void initVariables() {
        // Null if the activity was started without the "id" extra.
        mComposerId = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        // Lets BaseActivity look up the shared error view first.
        super.initView();

        initTitleView();

        mNameTv = findViewById(R.id.composer_detail_name_tv);
        mDateTv = findViewById(R.id.composer_detail_date_tv);
        mRcv = findViewById(R.id.composer_detail_rcv);

        mAdapter = new ComposerDetailAdapter();
        mAdapter.setOnItemClickListener(this);

        // The list's own size does not change with its content, so RecyclerView can skip
        // relayouts.
        mRcv.setHasFixedSize(true);
        mRcv.setLayoutManager(new LinearLayoutManager(this));
        mRcv.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        // Shown before the request, and hidden in both the success and error callbacks, so the
        // dialog never stays up.
        showLoadingDialog();
        new ComposerDetailRequest(mComposerId).sendPost(new HttpRequestNewListener<ComposerDetailEntity>() {
            @Override
            public void onHttpSuccessResponse(ComposerDetailEntity entity) {
                // The views are filled before the dialog goes away.
                refreshView(entity);

                hideLoadingDialog();
            }

            @Override
            public void onHttpErrorResponse(int httpCode, String errorMessage) {
                // On failure nothing is shown in place of the list, so it stays empty.
                hideLoadingDialog();
            }
        }, ComposerDetailEntity.class);
    }

    /**
     * Flattens the groups into one adapter list. Each group becomes a header ProductionInfo with
     * item type 1 carrying the group name, followed by that group's works.
     */
    private void refreshView(ComposerDetailEntity entity) {
        mNameTv.setText(entity.getComposerE());
        // Birth and death dates, e.g. "1685 - 1750".
        mDateTv.setText(entity.getBirthDate() + " - " + entity.getDieDate());

        List<ProductionInfo> dataList = new ArrayList<>();
        // A null group list gives the adapter an empty list.
        if (entity.getList() != null) {
            for (ProductionGroupInfo groupInfo : entity.getList()) {
                ProductionInfo groupTitleInfo = new ProductionInfo();
                groupTitleInfo.setWorkTitleName(groupInfo.getWorkTitleName());
                groupTitleInfo.setItemType(1);

                dataList.add(groupTitleInfo);
                // For example, a group "Concertos" with 2 works and a group "Sonatas" with 1 gives
                // 5 rows: header, work, work, header, work.
                dataList.addAll(groupInfo.getItemList());
            }
        }

        // Replaces the adapter's whole data with the flattened list.
        mAdapter.setNewInstance(dataList);
    }

    private void initTitleView() {
        // 白背景黑色字体
        setTopPadding(mContext.getResources().getColor(R.color.white), false);

        ImageView titleBackIv = findViewById(R.id.title_back_iv);
        titleBackIv.setImageResource(R.drawable.back_black_icon);
        titleBackIv.setOnClickListener(v -> finish());
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Rows map one to one onto the flattened list, so the position indexes it directly.
        ProductionInfo productionInfo = (ProductionInfo) adapter.getData().get(position);
        // Group headers are not works, so only type 0 rows open a work.
        if (productionInfo.getItemType() == 0) {
            ProductionDetailActivity.start(mContext, productionInfo.getId());
        }
    }
}
