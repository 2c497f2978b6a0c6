/*
 * Shows one post, identified by the "commentID" intent extra, with its header, photos, like state
 * and a paged list of comments, and lets the user comment, like, and delete the post or their own
 * comments. initViews wires the listeners and starts two independent requests. requestPageData
 * stores pageData and redraws the header through initPageData, while requestCommentData appends
 * pages of comments to commentData, which the shared adapter shows. Load-more from the refresh
 * layout advances page and requests again. Each of the four write requests (add comment, delete
 * comment, like, delete post) posts on the "newsChange" LiveEventBus channel when it succeeds, and
 * adding a comment or liking also redraws the header here.
 */
package com.cybebex.bixinshop.ui.localnews.activty

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.config.ConfigServerInterface
import com.cybebex.bixinshop.im.db.ChatDBManger
import com.cybebex.bixinshop.im.module.ChatRecordDB
import com.cybebex.bixinshop.net.DialogCallback
import com.cybebex.bixinshop.net.JsonCallBack2
import com.cybebex.bixinshop.net.OkHttpUtils
import com.cybebex.bixinshop.ui.activity.PhotoPicActivity
import com.cybebex.bixinshop.ui.bean.LzyResponse
import com.cybebex.bixinshop.ui.localnews.NewsDetailRes
import com.cybebex.bixinshop.ui.localnews.adapter.NewsCommentAdapter
import com.cybebex.bixinshop.ui.localnews.adapter.NewsPhotoAdapter
import com.cybebex.bixinshop.ui.localnews.newsLikeRes
import com.cybebex.bixinshop.ui.widget.FoldTextView
import com.cybebex.bixinshop.ui.widget.RoundButton
import com.cybebex.bixinshop.ui.widget.RoundedImagView
import com.cybebex.bixinshop.utils.CommonUtil
import com.cybebex.bixinshop.utils.PreferenceHelper
import com.cybebex.bixinshop.utils.ToastUtils

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The activity is its own load-more listener; initListener registers it on comment_fresh, so
 * onLoadMore below is what the layout calls when the user pulls up.
 */
class NewsDetailActivity : BaseActivity(), com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {

    /**
     * Despite its name, this value goes out as "id", "moment_id" and "moments_id" in the requests
     * below, so it identifies the post, not a comment; it stays -1 when the extra is absent, and
     * that -1 is sent unchanged.
     */
    private var commentID: Int = -1;
    /**
     * Set by the first requestPageData success. The head-click handler and the like callback both
     * read it, so they check isInitialized first: before then (or when the request failed) a tap
     * on the head does nothing.
     */
    private lateinit var pageData: NewsDetailRes;

    /**
     * The list is never reassigned: it is only appended to, inserted into at index 0, or removed
     * from at a position. The adapter is built over this same list, so each change here is
     * followed by a notify call.
     */
    internal var commentData: MutableList<NewsDetailRes.Comments> = ArrayList<NewsDetailRes.Comments>()
    /**
     * Built when the activity is constructed but attached to the RecyclerView only when the first
     * comment page arrives.
     */
    val adapter = NewsCommentAdapter(R.layout.news_comment_item, commentData)
    /**
     * The 1-based page number sent as "page"; it starts at 1, so the request made in initViews
     * fetches the first page.
     */
    private var page: Int = 1

    override fun initViews() {
        // This must be read before the two requests below, because both send it.
        commentID = intent.getIntExtra("commentID", -1);
        findViewById<ImageView>(R.id.title_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        val title = findViewById<TextView>(R.id.title_center)
        title.text = "动态详情"
        initListener()
        // The two requests run independently and may finish in either order; the header and the
        // comment list do not wait for each other.
        requestPageData()
        requestCommentData()

        // The filters run in array order, emoji filtering first and then the 500-character cap.
        // setFilters replaces any filters the layout declared on comment_edit.
        val filter = arrayOfNulls<InputFilter>(2)
        val filterEmojiOrDot =
            CommonUtil.getInputFilterProhibitEmoji()
        filter[0] = filterEmojiOrDot
        filter[1] = InputFilter.LengthFilter(500) //最大输入长度
        findViewById<EditText>(R.id.comment_edit).setFilters(filter)

    }


    /**
     * Sends the token, the post id and the current page; on success the page's comments are
     * appended to commentData. Both the initial call and onLoadMore come through here.
     */
    private fun requestCommentData() {
        val pm: MutableMap<String, String> = ArrayMap()
        // Falls back to "0" when no token is stored; the same pattern is used in every request in
        // this class.
        pm.put("api_token", PreferenceHelper.getString("api_token", "0"))
        pm.put("id", commentID.toString())
        pm.put("page", page.toString())
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().newsDetailComment,
            this,
            pm,
            object :
                JsonCallBack2<LzyResponse<MutableList<NewsDetailRes.Comments>>>() {
                override fun onSuccess(response: Response<LzyResponse<MutableList<NewsDetailRes.Comments>>>) {
                    // An empty page leaves the list unchanged but still ends load-more as a
                    // success below.
                    commentData.addAll(response.body().data)

                    // The list is set up once, with the first page; later pages only append to
                    // commentData, so the list keeps its scroll position.
                    if (findViewById<RecyclerView>(R.id.news_comments).adapter == null) {
                        findViewById<RecyclerView>(R.id.news_comments).setLayoutManager(
                            LinearLayoutManager(
                                this@NewsDetailActivity
                            )
                        )
                        findViewById<RecyclerView>(R.id.news_comments).setAdapter(adapter)
                    } else {
                        adapter.notifyDataSetChanged()
                    }
                    // This runs after every page, and each call replaces the previous listener, so
                    // exactly one long-press handler is active. Only comments with own == 1 open
                    // the dialog; type 2 selects its comment branch, and the position is passed on
                    // so delComment can find the comment's id.
                    adapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
                        override fun onItemLongClick(
                            adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                            view: View?,
                            position: Int
                        ): Boolean {
                            Log.e("------", "长按评论")
                            if (commentData[position].own == 1) {
                                deleteCommentDialog(position, 2)
                            }
                            return false
                        }
                    })
                    // Ends the load-more spinner as a success; onError below ends it as a failure
                    // instead.
                    findViewById<SmartRefreshLayout>(R.id.comment_fresh).finishLoadMore()
                }

                // A failed page ends the load-more spinner and steps page back, so the next
                // load-more asks for the same page again.
                override fun onError(response: Response<LzyResponse<MutableList<NewsDetailRes.Comments>>>) {
                    super.onError(response)
                    page--
                    findViewById<SmartRefreshLayout>(R.id.comment_fresh).finishLoadMore(false)
                }
            })
    }


    private fun initListener() {
        // Pull-to-refresh is turned off, so this layout only produces load-more events.
        findViewById<SmartRefreshLayout>(R.id.comment_fresh).setEnableRefresh(false);
        findViewById<SmartRefreshLayout>(R.id.comment_fresh).setOnLoadMoreListener(this);

        // The send button follows the trimmed text: whitespace only, such as "   ", trims to
        // length 0 and leaves it disabled at half alpha, while "a " enables it at full alpha.
        // Nothing here sets its state before the first edit, so the layout's initial state applies
        // until then.
        findViewById<EditText>(R.id.comment_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s!!.toString()
                if (str.trim().length > 0) {
                    findViewById<RoundButton>(R.id.send_comment).setAlpha(1f)
                    findViewById<RoundButton>(R.id.send_comment).setEnabled(true)
                } else {
                    findViewById<RoundButton>(R.id.send_comment).setAlpha(0.5f)
                    findViewById<RoundButton>(R.id.send_comment).setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<RoundButton>(R.id.send_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addComment()
            }
        })

        // The CheckBox flips its own checked state on the tap. Disabling it stops a second tap
        // from sending another like request until changeLikeStatus re-enables it in onFinish. The
        // state the server returns is later written back by initPageData.
        findViewById<CheckBox>(R.id.news_like).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<CheckBox>(R.id.news_like).setEnabled(false)
                changeLikeStatus()
            }
        })

        // The icon is visible only when own == 1, as set in initPageData. Type 1 selects the post
        // branch of the dialog, so the -1 position is never used.
        findViewById<ImageView>(R.id.news_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                deleteCommentDialog(-1, 1)
            }
        })

        findViewById<ImageView>(R.id.news_head).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!::pageData.isInitialized) return
                // The toast replaces the chat action when the viewer owns the post or its author
                // has role 1.
                if (pageData.moment.own == 1 || pageData.moment.role == 1) {
                    ToastUtils.showToast(mContext, "商户之间无法聊天");
                } else {
                    gotoChatPage();
                }
            }
        })

    }

    /**
     * Redraws the whole header from pageData and needs pageData to be initialized. It runs after
     * each detail response and after each like response, so every call reloads the images and
     * builds new photo adapters and click listeners.
     */
    private fun initPageData() {
        // The avatar is drawn with rounded corners of radius 10 and margin 0, and the default
        // image shows while it loads.
        Glide.with(this).load(pageData.moment.user.head)
            .placeholder(R.mipmap.default_image)
            .bitmapTransform(RoundedCornersTransformation(Glide.get(this).bitmapPool, 10, 0))
            .into(findViewById<ImageView>(R.id.news_head));
        findViewById<TextView>(R.id.news_nickname).text = pageData.moment.user.nickname;
        // These three flags are compared with 1 exactly; any other value hides the matching icon.
        findViewById<ImageView>(R.id.news_vip).visibility =
            if (pageData.moment.is_vip == 1) View.VISIBLE else View.GONE;
        findViewById<ImageView>(R.id.news_business).visibility =
            if (pageData.moment.role == 1) View.VISIBLE else View.GONE;
        findViewById<ImageView>(R.id.news_delete).visibility =
            if (pageData.moment.own == 1) View.VISIBLE else View.GONE;

        // Null and empty content both hide the FoldTextView, so it is not left with an empty text.
        if (pageData.moment.content.isNullOrEmpty()) {
            findViewById<FoldTextView>(R.id.news_content).visibility = View.GONE;
        } else {
            findViewById<FoldTextView>(R.id.news_content).visibility = View.VISIBLE;
            findViewById<FoldTextView>(R.id.news_content).setOriginalText(pageData.moment.content);
        }
        // The creation time and the city are joined with two spaces into one line.
        findViewById<TextView>(R.id.news_time_address).text =
            pageData.moment.created_at + "  " + pageData.moment.city;
        // The photo count picks the layout: 0 hides both views; 1 uses the single sized image; 2
        // or 4 use a two-column grid; 3 or 5 and more use a three-column grid.
        if (pageData.moment.photos.isNullOrEmpty()) {
            findViewById<RoundedImagView>(R.id.news_photo).visibility = View.GONE;
            findViewById<RecyclerView>(R.id.news_photos).visibility = View.GONE;
        } else {
            if (pageData.moment.photos.size == 1) {
                findViewById<RoundedImagView>(R.id.news_photo).visibility = View.VISIBLE;
                Glide.with(this)
                    .load(pageData.moment.photos[0])
                    .asBitmap()
                    .placeholder(R.mipmap.default_image)
                    .error(R.mipmap.default_image)
                    .into(object : SimpleTarget<Bitmap>() {
                        // The width comes from the bitmap's shape: wider than tall gives 70% of
                        // the screen width, taller than wide gives 40%, and square gives 50%. For
                        // example, a 1080 px screen and an 800x600 image give int(1080*0.7) = 756
                        // px. The height is left as the layout set it.
                        override fun onResourceReady(
                            resource: Bitmap?,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            val width = resource?.getWidth()
                            val height = resource?.getHeight()
                            var params: ViewGroup.LayoutParams = findViewById<RoundedImagView>(R.id.news_photo).layoutParams
                            if (width!! > height!!) {
                                params.width = (CommonUtil.getScreenWidth(this@NewsDetailActivity) * 0.7).toInt()
                            } else if (height > width!!) {
                                params.width = (CommonUtil.getScreenWidth(this@NewsDetailActivity) * 0.4).toInt()
                            } else {
                                params.width = (CommonUtil.getScreenWidth(this@NewsDetailActivity) * 0.5).toInt()
                            }
                            findViewById<RoundedImagView>(R.id.news_photo).setLayoutParams(params)
                            findViewById<RoundedImagView>(R.id.news_photo).setImageBitmap(resource)
                        }
                    })
                // Opens the viewer at index 0. The photo list is copied into an ArrayList because
                // putStringArrayListExtra takes that type.
                findViewById<RoundedImagView>(R.id.news_photo).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        startActivity(
                            Intent(this@NewsDetailActivity, PhotoPicActivity::class.java).putExtra("index", 0)
                                .putStringArrayListExtra(
                                    "picPathList",
                                    ArrayList<String>(pageData.moment.photos)
                                )
                        )
                    }
                })

            } else if (pageData.moment.photos.size == 2 || pageData.moment.photos.size == 4) {
                findViewById<RecyclerView>(R.id.news_photos).visibility = View.VISIBLE;
                // This local adapter shadows the class field of the same name, so the comment
                // adapter is untouched; it only feeds the photo grid.
                var adapter = NewsPhotoAdapter(R.layout.news_item_photos, pageData.moment.photos)
                // Two columns, so two photos fill one row and four form a 2x2 square.
                findViewById<RecyclerView>(R.id.news_photos).setLayoutManager(GridLayoutManager(this, 2))
                findViewById<RecyclerView>(R.id.news_photos).setAdapter(adapter)
                adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                        view: View?,
                        position: Int
                    ) {
                        // The tapped position becomes the viewer's starting index within the full
                        // photo list.
                        startActivity(
                            Intent(this@NewsDetailActivity, PhotoPicActivity::class.java).putExtra(
                                "index",
                                position
                            )
                                .putStringArrayListExtra(
                                    "picPathList",
                                    ArrayList<String>(pageData.moment.photos)
                                )
                        )
                    }
                })
            } else {
                findViewById<RecyclerView>(R.id.news_photos).visibility = View.VISIBLE;
                var adapter = NewsPhotoAdapter(R.layout.news_item_photos, pageData.moment.photos)
                // Three columns; for example, 5 photos lay out as rows of 3 and 2, and 9 as a 3x3
                // block.
                findViewById<RecyclerView>(R.id.news_photos).setLayoutManager(GridLayoutManager(this, 3))
                findViewById<RecyclerView>(R.id.news_photos).setAdapter(adapter)
                adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                        view: View?,
                        position: Int
                    ) {
                        startActivity(
                            Intent(this@NewsDetailActivity, PhotoPicActivity::class.java).putExtra(
                                "index",
                                position
                            )
                                .putStringArrayListExtra(
                                    "picPathList",
                                    ArrayList<String>(pageData.moment.photos)
                                )
                        )
                    }
                })
            }
        }

        // The box is checked only when isLike == 1. The like and comment counts are used as text
        // directly, and comment_num appears twice, alone and inside the section label.
        findViewById<CheckBox>(R.id.news_like).setChecked(pageData.moment.isLike == 1)
        findViewById<CheckBox>(R.id.news_like).setText(pageData.moment.like_num)
        findViewById<TextView>(R.id.new_comment).text = pageData.moment.comment_num
        findViewById<TextView>(R.id.news_comment_flag).setText("评论(" + pageData.moment.comment_num + ")")
    }


    /**
     * Sends the post id as moment_id. On success it shows a toast, notifies listeners on
     * "newsChange" and closes the screen. No error handler is overridden here, so on failure the
     * screen stays open.
     */
    private fun deleteNews() {
        val pm: MutableMap<String, String> = ArrayMap()
        pm.put("api_token", PreferenceHelper.getString("api_token", "0"))
        pm.put("moment_id", commentID.toString())
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().deleteNews,
            this,
            pm,
            object :
                DialogCallback<LzyResponse<Any>>(this) {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    ToastUtils.showToast(this@NewsDetailActivity, "删除成功")
                    LiveEventBus.get<Any>("newsChange").post("");
                    finish()
                }
            })
    }

    /**
     * Type 1 asks to delete the whole post; any other type asks to delete the comment at pos. The
     * dialog cannot be dismissed with back or by touching outside it, so only its two buttons
     * close it.
     */
    fun deleteCommentDialog(pos: Int, type: Int) {
        val deleteDia = Dialog(this);
        val factory: LayoutInflater = layoutInflater
        val view: View = factory.inflate(R.layout.common_sure_dialog, null)
        deleteDia.setCancelable(false)
        deleteDia.setCanceledOnTouchOutside(false)
        deleteDia.getWindow()?.setBackgroundDrawableResource(R.color.transparent);
        deleteDia.setContentView(view)
        deleteDia.show()

        // Display size in pixels; the dialog width is 70% of it, so 1080 px gives 756 px, and the
        // height wraps its content.
        val point = Point()
        windowManager.defaultDisplay.getSize(point)

        val params: WindowManager.LayoutParams? =
            deleteDia.getWindow()?.getAttributes();
        if (params != null) {
            params.width = (point.x * 0.7).toInt()
        }
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        // The window attributes are changed after show() and then applied through setAttributes.
        deleteDia.getWindow()?.setAttributes(params);


        if (type == 1) {
            view.findViewById<TextView>(R.id.dialog_title).setText("确定要删除该条动态吗?")
        } else {
            view.findViewById<TextView>(R.id.dialog_title).setText("确定要删除该条评论吗?")
        }
        view.findViewById<RoundButton>(R.id.dialog_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (deleteDia.isShowing()) {
                    deleteDia.dismiss()
                }
            }
        })
        view.findViewById<RoundButton>(R.id.dialog_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog closes as soon as the request starts, not when it answers; the result
                // is handled in the request's callbacks.
                if (type == 1) {
                    deleteNews()
                    if (deleteDia.isShowing()) {
                        deleteDia.dismiss()
                    }
                } else {
                    delComment(pos)
                    if (deleteDia.isShowing()) {
                        deleteDia.dismiss()
                    }
                }
            }
        })
    }


    /**
     * Reads the comment's id from commentData[pos] when the request is built, and removes the item
     * at that same pos on success. This relies on the list not having shifted at or before pos
     * while the request was in flight.
     */
    private fun delComment(pos: Int) {
        val pm: MutableMap<String, String> = ArrayMap()
        pm.put("api_token", PreferenceHelper.getString("api_token", "0"))
        pm.put("comment_id", commentData[pos].id.toString())
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().delComment,
            this,
            pm,
            object :
                JsonCallBack2<LzyResponse<Any>>() {
                override fun onSuccess(response: Response<LzyResponse<Any>>) {
                    commentData.removeAt(pos)
                    adapter.notifyDataSetChanged()
                    // Other screens are told through "newsChange"; the header counters here are
                    // not re-requested.
                    LiveEventBus.get<Any>("newsChange").post("");
                }
            })
    }


    /**
     * Sends the trimmed input with role "1". On success the returned comment is inserted at the
     * top and the list scrolls to it. The detail is then re-requested so the header's comment
     * count comes from the server.
     */
    private fun addComment() {
        val pm: MutableMap<String, String> = ArrayMap()
        pm.put("api_token", PreferenceHelper.getString("api_token", "0"))
        pm.put("moments_id", commentID.toString())
        pm.put("content", findViewById<EditText>(R.id.comment_edit).getText().toString().trim())
        pm.put("role", "1")
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().addComment,
            this,
            pm,
            object :
                DialogCallback<LzyResponse<NewsDetailRes.Comments>>(this) {
                override fun onSuccess(response: Response<LzyResponse<NewsDetailRes.Comments>>) {
                    Log.e("------", "添加评论 成功");
                    commentData.add(0, response.body().data)
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.news_comments).scrollToPosition(0);
                    requestPageData();
                    LiveEventBus.get<Any>("newsChange").post(""); //用于评论 更新数据
                }

                override fun onError(response: Response<LzyResponse<NewsDetailRes.Comments>>?) {
                    super.onError(response)
                    // Shows the exception's message from the failed response as a toast.
                    ToastUtils.showToast(this@NewsDetailActivity, response!!.exception.message);
                }

                // This runs after success and after failure alike, so the keyboard is hidden and
                // the input cleared even when the comment was not accepted.
                override fun onFinish() {
                    super.onFinish()
                    hideKeyboard(findViewById<EditText>(R.id.comment_edit));
                    findViewById<EditText>(R.id.comment_edit).setText("");
                }

            })
    }

    /**
     * The request carries no wanted like state, only the post id and role "1". The server decides
     * the toggle and returns the resulting type and count.
     */
    private fun changeLikeStatus() {
        val pm: MutableMap<String, String> = ArrayMap()
        pm.put("api_token", PreferenceHelper.getString("api_token", "0"))
        pm.put("moment_id", commentID.toString())
        pm.put("role", "1")
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().newsLike,
            this,
            pm,
            object :
                JsonCallBack2<LzyResponse<newsLikeRes>>() {
                override fun onSuccess(response: Response<LzyResponse<newsLikeRes>>) {
                    // A type of "like" sets 1 and any other value sets 0. initPageData then
                    // redraws the whole header, including photos. Before the detail has arrived
                    // there is no header yet to update.
                    if (::pageData.isInitialized) {
                        pageData.moment
                            .isLike = if (response.body().data.type == "like") 1 else 0;
                        pageData.moment.like_num = response.body().data.num
                        initPageData()
                    }
                    LiveEventBus.get<Any>("newsChange").post("") //用于点赞 更新数据
                }

                // This runs whatever the outcome, so the button the click handler disabled becomes
                // usable again.
                override fun onFinish() {
                    super.onFinish()
                    findViewById<CheckBox>(R.id.news_like).setEnabled(true)
                }
            })
    }


    /**
     * Called from initViews and after a comment is added. Each success replaces pageData and
     * redraws the header. No error handler is overridden, so on failure the header stays as it was
     * and head taps stay inert.
     */
    private fun requestPageData() {
        val pm: MutableMap<String, String> = ArrayMap()
        pm.put("api_token", PreferenceHelper.getString("api_token", "0"))
        pm.put("id", commentID.toString())
        OkHttpUtils.newPostRequest(
            ConfigServerInterface.getIntances().newsDetail,
            this,
            pm,
            object :
                JsonCallBack2<LzyResponse<NewsDetailRes>>() {
                override fun onSuccess(response: Response<LzyResponse<NewsDetailRes>>) {
                    pageData = response.body().data
                    initPageData();
                }
            })
    }

    /**
     * Creates a chat record for the post's author only when that author's id is not already among
     * the ids returned by selectChatRecordFromID. The record key is "<uid>_<authorId>", with an
     * empty uid when none is stored, and it carries the author's id, nickname and head image.
     */
    private fun gotoChatPage() {
        if (!ChatDBManger.getInstance()
                .selectChatRecordFromID().contains(pageData.moment.user.id.toString())
        ) {
            var recordDB =
                ChatRecordDB("${PreferenceHelper.getString("uid", "")}_${pageData.moment.user.id}", "${pageData.moment.user.id}", pageData.moment.user.nickname, pageData.moment.user.head);
            ChatDBManger.getInstance().createChatRecord(recordDB)
        }
    }

    /**
     * 隐藏键盘
     *
     */
    fun hideKeyboard(view: View) {
        // The view's window token is used, so the view passed in must be attached to a window.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request; a failed load steps it back (see onError).
        page++
        requestCommentData()
    }

    /**
     * The layout returned to the base class for this screen's content.
     */
    override fun getChildInflateLayout(): Int {
        return R.layout.activity_news_detail;
    }

    /**
     * Returning false means the default title bar is not used; initViews sets up the back arrow
     * and the title in this screen's own layout instead.
     */
    override fun isUseDefaultTitleLayout(): Boolean {
        return false;
    }
}
