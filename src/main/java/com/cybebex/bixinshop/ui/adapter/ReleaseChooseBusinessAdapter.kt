/*
 * Declares a list adapter for business-type rows whose convert binds nothing, so each row shows
 * only what its layout holds by default.
 */
package com.cybebex.bixinshop.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cybebex.bixinshop.ui.activity.ReleaseServiceActivity

/**
 * 选择业务类型适配器
 */
class ReleaseChooseBusinessAdapter (layoutResId: Int,data:List<ReleaseServiceActivity.BusinessBean>) :
    BaseQuickAdapter<ReleaseServiceActivity.BusinessBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder?, item: ReleaseServiceActivity.BusinessBean?) {


    }
}
