/*
 * Shows a subject detail screen that plays an intro video and lets the user open the sign-up
 * screen. loadData asks the server for the video address and stores it in mUri, and onResume
 * reloads that address each time the screen returns. Four cards share one info panel: showDialog
 * fills the panel with three string resources or hides it if it is already open. The sign-up
 * button passes title and subjectId on to SignActivity. The activity is registered with EventBus
 * between initView and onDestroy, so a SignSucceedAction posted after a successful sign-up closes
 * this screen as well.
 */
package com.lorderel.LorderelStudent.choose;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.eventbus.SignSucceedAction;
import com.lorderel.LorderelStudent.network.HttpRequestListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选课页面
 */
public class ChooseDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backIv;
    private TextView titleTv;
    private VideoView mVideoVv;
    /**
     * Read from the launching intent and passed unchanged to SignActivity, together with
     * subjectId.
     */
    private String title;
    private String subjectId;
    /**
     * Video address from the server, kept so onResume can set it on the VideoView again after a
     * pause.
     */
    private Uri mUri;

    private TextView text1;
    private TextView text2;
    private TextView text3;

    /**
     * One panel is shared by all four cards, so only one set of three texts is visible at a time.
     */
    private View dialogView;

    @Override
    public int setContentViewId() {
        return R.layout.activity_choose_detail;
    }

    @Override
    public void initVariables() {
        title = getIntent().getStringExtra("title");
        subjectId = getIntent().getStringExtra("subjectId");
    }

    @Override
    public void initView() {
        // Pairs with unregister in onDestroy; without this, onEvent never receives
        // SignSucceedAction.
        EventBus.getDefault().register(this);

        initTitleView();

        dialogView = findViewById(R.id.choose_detail_dialog_ll);
        text1 = findViewById(R.id.choose_detail_1_tv);
        text2 = findViewById(R.id.choose_detail_2_tv);
        text3 = findViewById(R.id.choose_detail_3_tv);

        findViewById(R.id.choose_detail_teacher_cv).setOnClickListener(this);
        findViewById(R.id.choose_detail_study_scene_cv).setOnClickListener(this);
        findViewById(R.id.choose_detail_study_method_cv).setOnClickListener(this);
        findViewById(R.id.choose_detail_online_cv).setOnClickListener(this);
        findViewById(R.id.choose_detail_bt).setOnClickListener(this);
        findViewById(R.id.choose_detail_view).setOnClickListener(this);


        mVideoVv = findViewById(R.id.choose_detail_vv);
        MediaController mMediaController = new MediaController(this);
        mMediaController.setMediaPlayer(mVideoVv);
        // The controller is attached but kept invisible, so no playback controls appear over the
        // video.
        mMediaController.setVisibility(View.INVISIBLE);
        mVideoVv.setMediaController(mMediaController);
        mVideoVv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cover image stays over the video until playback can start, then it is
                // removed.
                findViewById(R.id.choose_detail_iv).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        mService.getVideoUrl(new HttpRequestListener() {
            @Override
            public void onHttpSuccessResponse(BaseEntity baseEntity) {
                // The response data is a JSON string, and its path1 field holds the video address.
                JSONObject jsonObject = JSON.parseObject((String) baseEntity.getData());
                final Uri url = Uri.parse(jsonObject.getString("path1"));
                // mUri and the VideoView are changed through runOnUiThread, so the view is updated
                // on the main thread whatever thread the listener runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUri = url;
                        mVideoVv.setVideoURI(mUri);
                        mVideoVv.start();
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String errorMessage) {

            }
        }, String.class);
    }

    private void initTitleView(){
        setTopPadding(mContext.getResources().getColor(R.color.white),false);
        titleTv = findViewById(R.id.title_tv);
        backIv = findViewById(R.id.title_back_iv);
        // Relies on title having already been read from the intent in initVariables.
        titleTv.setText(title);
        titleTv.setTextColor(mContext.getResources().getColor(R.color.main_black));
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each card passes its own three string resources to showDialog. For example, tapping the
        // teacher card while the panel is hidden shows study_teacher_1 to 3, and tapping any card
        // while the panel is open only closes it.
        switch (v.getId()){
            case R.id.choose_detail_teacher_cv:
                showDialog(R.string.study_teacher_1, R.string.study_teacher_2, R.string.study_teacher_3);
                break;
            case R.id.choose_detail_study_scene_cv:
                showDialog(R.string.study_scene_1, R.string.study_scene_2, R.string.study_scene_3);
                break;
            case R.id.choose_detail_study_method_cv:
                showDialog(R.string.study_method_1, R.string.study_method_2, R.string.study_method_3);
                break;
            case R.id.choose_detail_online_cv:
                showDialog(R.string.online_1, R.string.online_2, R.string.online_3);
                break;
            case R.id.choose_detail_bt:
                // SignActivity reads title to choose its header image and title text, and sends
                // subjectId with the sign-up request.
                Intent intent = new Intent(this, SignActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("subjectId", subjectId);
                startActivity(intent);
                break;
            case R.id.choose_detail_view:
                dialogView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoVv.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the URI again reloads the video, so playback starts over from the beginning
        // rather than from where onPause stopped.
        mVideoVv.setVideoURI(mUri);
        mVideoVv.start();
    }

    private void showDialog(int firstTextId, int secondTextId, int thirdTextId){
        // The panel works as a toggle: a second tap on any card closes it instead of switching its
        // contents.
        if (dialogView.getVisibility() == View.VISIBLE){
            dialogView.setVisibility(View.GONE);
            return;
        }
        text1.setText(firstTextId);
        text2.setText(secondTextId);
        text3.setText(thirdTextId);
        dialogView.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEvent(SignSucceedAction action){
        // SignActivity posts this event after a successful sign-up, so this screen closes too and
        // the user does not come back to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is destroyed, so a later event cannot call finish
        // on a dead screen.
        EventBus.getDefault().unregister(this);
    }
}
