/*
 * A screen that lists two test tools. Tapping the first row shows a hint, and tapping the second
 * flips a stored audio/video test flag. initVariables builds the string list and the adapter for
 * it. initView then attaches that adapter to the RecyclerView, so initVariables must run first or
 * the list is empty. Each row's action is chosen by its adapter position, not by its text.
 */
package com.lorderel.LorderelStudent.mine

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorderel.LorderelStudent.R
import com.lorderel.LorderelStudent.base.BaseActivity
import com.lorderel.LorderelStudent.utils.SPUtils
import com.lorderel.LorderelStudent.utils.ToastUtils

class TestManagerActivity : BaseActivity() {
    // 控件
    private var titleTv: TextView? = null
    private var backIv: ImageView? = null
    private var mRcv: RecyclerView? = null

    private var mList: MutableList<String>? = null
    private var mAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null

    companion object {
        /**
         * 启动测试工具界面
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, TestManagerActivity::class.java))
        }
    }

    override fun setContentViewId(): Int {
        return R.layout.activity_test_manager
    }

    override fun initVariables() {
        mList = ArrayList(2)
        mList!!.add("切换环境说明")
        mList!!.add("音视频测试")

        mAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_test_name, mList) {
            override fun convert(helper: BaseViewHolder, item: String) {
                val textView = helper.getView<TextView>(R.id.item_test_name_tv)
                textView.text = item

                textView.setOnClickListener {
                    // Position 0 only shows a hint, position 1 toggles the flag, and any other
                    // position does nothing, so reordering mList changes which row does what.
                    when (helper.adapterPosition) {
                        0 -> {
                            ToastUtils.makeLongToast("切换环境需点击登录界面上部分文字")
                        }
                        1 -> {
                            // The toast describes the state after the toggle. For example, if
                            // isOpen is true, the "closed" message shows and false is saved.
                            val isOpen = SPUtils.isTestModelOpen()
                            if (isOpen) {
                                ToastUtils.makeLongToast("已关闭音视频测试功能")
                            } else {
                                ToastUtils.makeLongToast("已开启音视频测试功能")
                            }
                            SPUtils.setTestModel(!isOpen)
                        }
                    }
                }
            }
        }
    }

    override fun initView() {
        initTitleView()

        mRcv = findViewById(R.id.test_manager_rcv)

        mRcv?.let {
            // The two-item list is never changed after initVariables, so the list's size does not
            // need to be measured again.
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = mAdapter
        }
    }

    /**********************************   ↓ 初始化 标题布局 ↓   **********************************/
    private fun initTitleView() {
        setTopPadding(mContext.resources.getColor(R.color.white), true)

        titleTv = findViewById(R.id.title_tv)
        backIv = findViewById(R.id.title_back_iv)

        titleTv?.text = "测试工具"
        titleTv?.setTextColor(mContext.resources.getColor(R.color.main_black))

        backIv?.setImageResource(R.drawable.back_black_icon)

        backIv?.setOnClickListener {
            finish()
        }
    }
}
