/*
 * Fills each row of a post feed from a NewsListRes: the avatar, the nickname, badges, foldable
 * text, time and city, the photos, the first comment, the comment and like counts, and a delete
 * icon. The row layout depends on the photo count. One photo is sized from its own aspect ratio.
 * Two or four photos go in a 2-column grid of NewsPhotoAdapter, and any other count goes in a
 * 3-column grid. Tapping any photo opens PhotoPicActivity with that index and the whole list. Like
 * and delete taps send POST requests with the stored api_token and the moment_id of the row's
 * current position. A like result is written back into data, and a deletion only posts a
 * "newsChange" event.
 */
package com.cybebex.bixinshop.ui.localnews.adapter

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.im.db.ChatDBManger
import com.cybebex.bixinshop.im.module.ChatRecordDB
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.activity.PhotoPicActivity
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.localnews.NewsListRes
import com.cybebex.bixinshop.ui.localnews.newsLikeRes
import com.cybebex.bixinshop.ui.widget.FoldTextView
import com.cybebex.bixinshop.ui.widget.RoundButton
import com.cybebex.bixinshop.ui.widget.RoundedImagView
import com.cybebex.bixinshop.utils.CommonUtil
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.StringUtils
import com.cybebex.bixinshop.utils.ToastUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The layout id given as id inflates every row. Items in data are changed in place by
 * changeLikeStatus, which sets like_num and isLike on them.
 */
class NewsListAdapter(id: Int, data: List<NewsListRes>) :
    BaseQuickAdapter<NewsListRes, BaseViewHolder>(id, data) {
    /**
     * This runs on every bind, including binds of recycled holders. So every view whose visibility
     * depends on the item is set in both branches, and each listener is replaced so that it
     * captures this bind's item.
     */
    override fun convert(helper: BaseViewHolder, item: NewsListRes) {

        val view = helper.getView<ImageView>(R.id.news_user_head)
        // The avatar is drawn with corners of radius 10 and margin 0, using Glide's shared bitmap
        // pool.
        Glide.with(mContext).load(item.user.head)
            .placeholder(R.mipmap.user_default_head)
            .bitmapTransform(RoundedCornersTransformation(Glide.get(mContext).bitmapPool, 10, 0))
            .into(view)
        view.setOnClickListener {
            // If own or role equals 1, a toast is shown and nothing else happens. Only in the
            // other case is gotoChatPage called.
            if (item.own == 1 || item.role == 1) {
                ToastUtils.showToast(mContext, "商户之间无法聊天")

            } else {
                gotoChatPage(item)
            }
        }
        helper.setText(R.id.news_user_nickname, item.user.nickname)
        // With BaseViewHolder.setGone, true makes the view VISIBLE and false makes it GONE.
        helper.setGone(R.id.news_svip, item.is_vip == 1)
        helper.setGone(R.id.news_business, item.role == 1)
        helper.setGone(R.id.news_del, item.own == 1)
        if (!item.content.isNullOrEmpty()) {
            helper.setGone(R.id.news_content, true)
            val foldTextView = helper.getView<FoldTextView>(R.id.news_content)
            foldTextView.setOriginalText(item.content)
        } else {
            helper.setGone(R.id.news_content, false)
        }
        // The time and the city are joined by two spaces.
        helper.setText(R.id.news_user_time, item.created_at + "  " + item.city)
        if (!item.photos.isNullOrEmpty()) {
            if (item.photos.size == 1) {
                helper.setGone(R.id.news_recycle_multi, false)
                helper.setGone(R.id.news_recycle_single, true)

                var img = helper.getView<RoundedImagView>(R.id.news_recycle_single)
                // Loaded as a bitmap so the view width can be set from the image's own aspect
                // before it is displayed. The target is tied to the view, so binding the row again
                // drops the load of the post it showed before.
                Glide.with(mContext).load(item.photos[0]).asBitmap()
                    .placeholder(R.mipmap.default_image)
                    .error(R.mipmap.default_image)
                    .into(object : ViewTarget<RoundedImagView, Bitmap>(img) {
                        // SIZE_ORIGINAL makes Glide decode at full size, so width and height in
                        // onResourceReady are the image's own pixel dimensions.
                        override fun getSize(cb: SizeReadyCallback) {
                            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        }

                        override fun onResourceReady(
                            resource: Bitmap?,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            val width: Int? = resource?.width
                            val height: Int? = resource?.height
                            var mLayoutParams: ViewGroup.LayoutParams? = img.layoutParams
                            // The width follows the image's shape, and the height keeps whatever
                            // the layout gives. On a 1080 px screen, a 1000x600 image gets 756 px,
                            // a 600x1000 image gets 432 px, and a square image gets 540 px.
                            if (width!! > height!!) {
                                mLayoutParams!!.width =
                                    (CommonUtil.getScreenWidth(mContext) * 0.7).toInt()
                            } else if (height > width) {
                                mLayoutParams!!.width =
                                    (CommonUtil.getScreenWidth(mContext) * 0.4).toInt()
                            } else {
                                mLayoutParams!!.width =
                                    (CommonUtil.getScreenWidth(mContext) * 0.5).toInt()
                            }

                            img.layoutParams = mLayoutParams
                            img.setImageBitmap(resource)
                        }
                    })
                // The viewer always opens at index 0. The photo list is copied into an ArrayList
                // because putStringArrayListExtra needs one.
                img.setOnClickListener {
                    mContext.startActivity(
                        Intent(mContext, PhotoPicActivity::class.java)
                            .putExtra("index", 0)
                            .putStringArrayListExtra(
                                "picPathList",
                                ArrayList(item.photos)
                            )
                    )
                }
            } else if (item.photos.size == 2 || item.photos.size == 4) {
                // Counts of 2 and 4 fill whole rows of a 2-column grid (1x2 and 2x2). Every other
                // count of two or more, for example 3 or 5, falls to the 3-column branch.
                helper.setGone(R.id.news_recycle_single, false)
                helper.setGone(R.id.news_recycle_multi, true)
                // A new NewsPhotoAdapter and a new layout manager are built on each bind. They
                // replace whatever the recycled row was showing for its earlier post.
                val images = NewsPhotoAdapter(R.layout.news_item_photos, item.photos)
                val recycle = helper.getView<RecyclerView>(R.id.news_recycle_multi)
                recycle.layoutManager = GridLayoutManager(mContext, 2)
                recycle.adapter = images
                // The position is an index into item.photos, since that list is the adapter's
                // data. So the viewer opens on the photo that was tapped.
                images.setOnItemClickListener { adapter, view, position ->
                    mContext.startActivity(
                        Intent(mContext, PhotoPicActivity::class.java)
                            .putExtra("index", position)
                            .putStringArrayListExtra(
                                "picPathList",
                                ArrayList(item.photos)
                            )
                    )
                }
            } else {
                helper.setGone(R.id.news_recycle_single, false)
                helper.setGone(R.id.news_recycle_multi, true)
                val images = NewsPhotoAdapter(R.layout.news_item_photos, item.photos)
                val recycle = helper.getView<RecyclerView>(R.id.news_recycle_multi)
                recycle.layoutManager = GridLayoutManager(mContext, 3)
                recycle.adapter = images
                images.setOnItemClickListener { adapter, view, position ->
                    mContext.startActivity(
                        Intent(mContext, PhotoPicActivity::class.java)
                            .putExtra("index", position)
                            .putStringArrayListExtra(
                                "picPathList",
                                ArrayList(item.photos)
                            )
                    )
                }
            }
        } else {
            // With no photos, both photo views are hidden.
            helper.setGone(R.id.news_recycle_single, false)
            helper.setGone(R.id.news_recycle_multi, false)
        }
        // Only the first comment is shown, as "nickname: content", in two colors: grey_500 and
        // black.
        if (item.comments.isNotEmpty()) {
            helper.setVisible(R.id.news_comment, true)
            val builder =
                StringUtils.setDifferentColorText(
                    item.comments.get(0).user.nickname + ": " + item.comments.get(0).content,
                    ContextCompat.getColor(mContext, R.color.grey_500),
                    Color.BLACK
                )
            helper.getView<TextView>(R.id.news_comment).text = builder
        } else {
            helper.setGone(R.id.news_comment, false)
        }

        helper.setText(R.id.news_comment_num, item.comment_num)
        val like = helper.getView<CheckBox>(R.id.news_like_num)
        like.isChecked = item.isLike == 1
        like.text = item.like_num
        // The checkbox toggles its own checked state on the click. It then stays disabled until
        // the request ends, and the server's answer overwrites that state when the list is
        // redrawn.
        like.setOnClickListener {
            it.setEnabled(false)
            // adapterPosition is read when the click happens, not at bind time, so it points at
            // the row's current index in data.
            changeLikeStatus(helper.adapterPosition, like)
        }
        val delete = helper.getView<ImageView>(R.id.news_del)
        delete.visibility = if (item.own == 1) View.VISIBLE else View.GONE
        delete.setOnClickListener {
            deleteCommentDialog(helper.adapterPosition)
        }
    }


    /**
     * 状态改变
     */
    private fun changeLikeStatus(pos: Int, like: View) {
        // The request sends api_token (falling back to "0" when none is stored), the post's
        // moment_id, and role fixed at "1".
        var params = ArrayMap<String, String>();
        params.put("api_token", PreferenceHelper.getString("api_token", "0"));
        params.put("moment_id", data.get(pos).id.toString())
        params.put("role", "1")
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().newsLike,
            mContext,
            params,
            object : JsonCallBack2<LzyResponse<newsLikeRes>>() {
                override fun onSuccess(response: Response<LzyResponse<newsLikeRes>>) {
                    // type "like" sets isLike to 1, and any other value sets it to 0.
                    // notifyDataSetChanged then rebinds every row, so the checkbox text and
                    // checked state are taken again from the updated item.
                    data.get(pos).like_num = response.body().data.num
                    data.get(pos).isLike = if (response.body().data.type.equals("like")) 1 else 0
                    notifyDataSetChanged()
                }

                // okgo calls onFinish when the request ends, so the checkbox is enabled again
                // after both success and failure.
                override fun onFinish() {
                    super.onFinish()
                    like.isEnabled = true
                }
            })
    }

    /**
     * 删除对话
     */
    private fun deleteCommentDialog(pos: Int) {
        // The dialog can't be cancelled with back or an outside touch. Only its two buttons close
        // it.
        val dialog = Dialog(mContext)
        var inflater = LayoutInflater.from(mContext)
        val view: View = inflater.inflate(R.layout.common_sure_dialog, null)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window
        window?.setBackgroundDrawableResource(R.color.transparent)
        dialog?.setContentView(view)
        dialog?.show()
        val resources = mContext.resources;
        val dm = resources.displayMetrics;
        var para = dialog?.window?.attributes
        // The attributes are applied after show(). The width is 70% of the screen width, e.g. 756
        // px on a 1080 px screen, and the height wraps the content.
        para?.width = (dm.widthPixels * 0.7).toInt();
        para?.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog?.window?.attributes = para
        view.findViewById<TextView>(R.id.dialog_title).text = "确定要删除该条动态吗?"

        val no = view.findViewById<RoundButton>(R.id.dialog_cancel)
        no.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        val ok = view.findViewById<RoundButton>(R.id.dialog_sure)
        // The request is started and the dialog is closed at once, without waiting for the
        // server's reply.
        ok.setOnClickListener {
            deleteNews(pos)
            dialog.dismiss()
        }
    }

    /**
     * 删除动态
     */
    private fun deleteNews(pos: Int) {
        val params = ArrayMap<String, String>()
        params.put("api_token", PreferenceHelper.getString("api_token", "0"));
        // pos is the adapter position captured when the delete icon was tapped, used as an index
        // into data.
        params.put("moment_id", data.get(pos).id.toString())
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().deleteNews,
            mContext,
            params,
            object : JsonCallBack2<LzyResponse<Any>>() {
                // The row is not removed locally. The empty "newsChange" event is the only signal
                // sent to whatever reloads the list.
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    //删除通知刷新列表
                    LiveEventBus.get<Any>("newsChange").post("")
                    ToastUtils.showToast(mContext, "删除成功")
                }
            })
    }

    /**
     * 没有该用户的聊天记录时创建一条
     */
    private fun gotoChatPage(data: NewsListRes) {
        // A chat record is added only when the ids from selectChatRecordFromID do not contain this
        // user's id. The record's key is the stored uid (empty if none) and the user id joined by
        // "_", together with the user's id, nickname and head. No screen is opened here.
        if (!ChatDBManger.getInstance().selectChatRecordFromID()
                .contains(data.user.id.toString())
        ) {
            var chatRecord =
                ChatRecordDB(PreferenceHelper.getString("uid", "") + "_" + data.user.id,data.user.id.toString(), data.user.nickname, data.user.head)
            ChatDBManger.getInstance().createChatRecord(chatRecord)
        }
    }


}
