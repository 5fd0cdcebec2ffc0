/*
 * Lists the user's messages and opens the full text of one when it is tapped. initVariables builds
 * the list and its adapter, initView attaches the adapter to the RecyclerView, and loadData
 * fetches rows through AppService and swaps them into the adapter on the UI thread. A tap passes
 * the tapped row's message text to MessageDetailActivity under the "content" extra. mList and the
 * adapter's data are replaced together, which keeps click positions pointing at the rows on
 * screen.
 */
package com.lorderel.LorderelStudent.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.MessageInfo;
import com.lorderel.LorderelStudent.network.HttpRequestListener;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    private View titleView;
    private TextView titleTv;
    private ImageView backIv;
    private RecyclerView mRcv;
    private BaseQuickAdapter<MessageInfo,BaseViewHolder> mAdapter;
    private List<MessageInfo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariables() {
        mList=new ArrayList<>();
        mService=new AppService<>();
        // Each row is styled by its read flag: read messages get the white background and second
        // icon, unread ones the red background and first icon. Both branches set both values so a
        // recycled view never keeps the previous row's look.
        mAdapter=new BaseQuickAdapter<MessageInfo, BaseViewHolder>(R.layout.item_message,mList) {
            @Override
            protected void convert(BaseViewHolder helper, MessageInfo item) {
                if(item.isRead()){
                    helper.itemView.setBackgroundResource(R.drawable.message_white_bg);
                    helper.setImageResource(R.id.message_icon_iv,R.drawable.message_icon_2);
                }else{
                    helper.itemView.setBackgroundResource(R.drawable.message_red_bg);
                    helper.setImageResource(R.id.message_icon_iv,R.drawable.message_icon_1);
                }
                helper.setText(R.id.message_title_tv,item.getTitle());
                helper.setText(R.id.message_content_tv,"消息内容："+item.getMessage());
            }
        };

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position is an index into mList, so it is only valid while mList holds the
                // adapter's current rows.
                Intent intent = new Intent(mContext,MessageDetailActivity.class);
                intent.putExtra("content",mList.get(position).getMessage());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        initTitleView();
        mRcv=findViewById(R.id.message_rcv);
        // A fixed size lets the RecyclerView skip re-measuring itself when row contents change.
        mRcv.setHasFixedSize(true);
        mRcv.setLayoutManager(new LinearLayoutManager(mContext));
        // mAdapter is created in initVariables, which therefore has to run before this.
        mRcv.setAdapter(mAdapter);
    }

    private void initTitleView(){
        setTopPadding(mContext.getResources().getColor(R.color.main_black),true);
        titleView=findViewById(R.id.common_title_view);
        titleTv=findViewById(R.id.title_tv);
        backIv=findViewById(R.id.title_back_iv);

        titleView.setBackgroundColor(mContext.getResources().getColor(R.color.main_black));
        titleTv.setText(getStringText(R.string.message));
        titleTv.setTextColor(mContext.getResources().getColor(R.color.white));
        backIv.setImageResource(R.drawable.back_white_icon);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        mService.getMessageList(new HttpRequestListener<MessageInfo>() {
            @Override
            public void onHttpSuccessResponse(final BaseEntity<MessageInfo> baseEntity) {
                // Views and adapter data may only be changed on the UI thread, and the callback is
                // not assumed to arrive there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(baseEntity.isSuccess()){
                            // An empty successful result leaves the adapter's current rows, and
                            // mList with them, in place.
                            if(baseEntity.getRows().size()!=0){
                                mList=baseEntity.getRows();
                                mAdapter.setNewInstance(mList);
                            }
                        }else{
                            // A failed result keeps whatever rows are already shown and reports
                            // the server message in a toast.
                            showToast("请求失败："+baseEntity.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int code, String msg) {

            }
        },MessageInfo.class);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_message;
    }
}
