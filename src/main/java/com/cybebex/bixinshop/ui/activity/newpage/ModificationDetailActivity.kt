/*
 * Shows the details of one shop-modification request, passed in the intent as the serialized
 * "detail" extra. initViews sets the title, stores the bean and calls initPageData. initPageData
 * turns the review status into a label and shows the creation time. It then reveals a single
 * section, for the first non-empty changed field in this order: shop name, cover, address, photos,
 * intro. If all of them are empty, no section is revealed.
 */
package com.cybebex.bixinshop.ui.activity.newpage

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.finalteam.galleryfinal.model.PhotoInfo

import com.bumptech.glide.Glide
import com.cybebex.bixinshop.R
import com.cybebex.bixinshop.base.BaseActivity
import com.cybebex.bixinshop.ui.adapter.mine.ShopGridImageAdapter2
import com.cybebex.bixinshop.ui.bean.ModificationBean
import com.cybebex.bixinshop.ui.widget.RoundedImagView

class ModificationDetailActivity : BaseActivity() {

    /**
     * Assigned once in initViews before initPageData reads it.
     */
    var bean: ModificationBean.Data? = null

    override fun getChildInflateLayout(): Int {
        return R.layout.activity_modification_detail
    }

    override fun initViews() {

        setTitleMiddleText("修改详情")

        bean = intent.getSerializableExtra("detail") as ModificationBean.Data
        initPageData()

    }

    private fun initPageData(){

        // A status of 0 shows under review, 1 shows passed and 2 shows not passed; any other
        // value, or a null bean, also shows under review.
        findViewById<TextView>(R.id.modification_status).text = when (bean?.is_pass()) {
            0 -> {
                "审核中"
            }
            1 -> {
                "已通过"
            }
            2 -> {
                "未通过"
            }
            else -> {
                "审核中"
            }
        }
        
        findViewById<TextView>(R.id.create_time_text).text = bean!!.getCreated_at()

        // This chain reveals only one section. For example, a change that has both a shop name and
        // a cover shows only the name section.
        if (!bean!!.getChange().getShop_name().isNullOrEmpty()){

            findViewById<LinearLayout>(R.id.name_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.name_text).text = bean!!.getChange().getShop_name()

        }else if (!bean!!.getChange().getCover().isNullOrEmpty()){

            findViewById<LinearLayout>(R.id.logo_layout).visibility = View.VISIBLE

            Glide.with(this)
                .load(bean!!.getChange().getCover())
                .error(R.mipmap.default_image)
                .placeholder(R.mipmap.default_image)
                .into(findViewById<RoundedImagView>(R.id.logo_img))

        }else if (!bean!!.getChange().getAddress().isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.address_layout).visibility = View.VISIBLE

            findViewById<TextView>(R.id.area_text).text = bean!!.getChange().getAddress()
            // The city is shown next to the address without an emptiness check of its own.
            findViewById<TextView>(R.id.city_text).text = bean!!.getChange().getCity()

        }else if (!bean!!.getChange().getPhotos().isNullOrEmpty()){
            // Each photo path is wrapped in a PhotoInfo, because ShopGridImageAdapter2 takes a
            // list of PhotoInfo.
            val selectList: MutableList<PhotoInfo> = ArrayList()
            findViewById<LinearLayout>(R.id.photos_layout).visibility = View.VISIBLE
            for (item in bean!!.getChange().getPhotos()){
                val photoInfo = PhotoInfo()
                photoInfo.setPhotoPath(item)
                selectList.add(photoInfo)
            }

            // Four columns; for example, six photos fill one row of four and a second row of two.
            findViewById<RecyclerView>(R.id.photo_recycler).layoutManager = GridLayoutManager(this@ModificationDetailActivity, 4)

            val photoListAdapter = ShopGridImageAdapter2(selectList, this)
            findViewById<RecyclerView>(R.id.photo_recycler).adapter = photoListAdapter

        }else if (!bean!!.getChange().getIntro().isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.intro_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.intro_text).text = bean!!.getChange().getIntro()
        }



    }
}
