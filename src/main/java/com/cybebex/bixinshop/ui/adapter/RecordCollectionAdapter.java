/*
 * Shows collection records as an expandable list: each group is one day's summary and its children
 * are that day's individual payments. The group list and the child list are parallel, so the child
 * list at index i holds the payments of group i. Both views are inflated once, and their TextViews
 * are cached in a holder kept in the view's tag. Recycled views are then only refilled. Child rows
 * also switch background depending on whether they are the last row of their group.
 */
package com.cybebex.bixinshop.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.response.ShopProceed;
import com.cybebex.bixinshop.utils.DensityUtil;

import java.util.List;

public class RecordCollectionAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Each group supplies the date, order count and total price shown in the group header.
     */
    private List<ShopProceed.ShopProceedList> groupArray;//父item数据集
    /**
     * Must have one inner list per group, at the same index as groupArray, or getChildrenCount and
     * getChild will index out of range.
     */
    private List<List<ShopProceed.ShopProceedList.ShopProceedBean>> childArray;//子条目数据集

    public List<List<ShopProceed.ShopProceedList.ShopProceedBean>> getChildArray() {
        return childArray;
    }

    public List<ShopProceed.ShopProceedList> getGroupArray() {
        return groupArray;
    }

    /**
     * The context must be an Activity, because it is cast to get the layout inflater. Passing an
     * application or service context throws ClassCastException here.
     */
    public RecordCollectionAdapter(Context context, List<ShopProceed.ShopProceedList> courseGroupList, List<List<ShopProceed.ShopProceedList.ShopProceedBean>> childArray) {
        inflater = ((Activity) context).getLayoutInflater();
        groupArray = courseGroupList;
        this.childArray = childArray;
    }

    @Override
    public int getGroupCount() {//得到父item的数量
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {//得到子item的数量
        // Looks up the inner list at the group's index, which relies on childArray being parallel
        // to groupArray.
        return childArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {//获取父类对象的数据
        return groupArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {//获得子类对象的数据
        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so they change whenever the lists change, and they are reported
        // as not stable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertVies, ViewGroup parent) {//加载父类Item的布局
        // A fresh view gets a ParenHolder in its tag, and the shared code below reads that tag
        // back for both new and recycled views.
        if (convertVies == null) {
            convertVies = inflater.inflate(R.layout.item_recore_collection_parent_layout, null);
            ParenHolder holder = new ParenHolder();
            holder.dateAndDealNum = (TextView) convertVies.findViewById(R.id.data_deal_num);
            holder.totalPrice = (TextView) convertVies.findViewById(R.id.total_price);
            convertVies.setTag(holder);
        }
        ParenHolder groupHolder = (ParenHolder) convertVies.getTag();
        // Builds text such as a date, three spaces, then the order count between the two Chinese
        // words, e.g. date + "   交易5笔" for five orders.
        groupHolder.dateAndDealNum.setText(groupArray.get(groupPosition).getDate() + "   交易" + groupArray.get(groupPosition).getOrder_count() + "笔");
        groupHolder.totalPrice.setText("收款共计： ￥" + groupArray.get(groupPosition).getTotal_price());
        return convertVies;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {//加载子Item的布局
        ChildHolder childHolder;
        // Same holder pattern as the group view, with four TextViews cached on first inflation.
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_recore_collection_child_layout, null);
            childHolder.pruDate = (TextView) convertView.findViewById(R.id.pru_date);
            childHolder.pruPrice = (TextView) convertView.findViewById(R.id.pru_price);
            childHolder.pruName = (TextView) convertView.findViewById(R.id.pru_name);
            childHolder.insurance_count = (TextView) convertView.findViewById(R.id.insurance_count);
            convertView.setTag(childHolder);//设置标签
        } else {
            childHolder = (ChildHolder) convertView.getTag();//获取标签
        }
        childHolder.pruDate.setText(childArray.get(groupPosition).get(childPosition).getPay_date());
        childHolder.pruName.setText(childArray.get(groupPosition).get(childPosition).getDisplay());
        // Payment amount is shown with a leading plus sign, while the value below gets a minus
        // sign and goes through DensityUtil.PriceFormat.
        childHolder.pruPrice.setText("+" + childArray.get(groupPosition).get(childPosition).getTotal_cny());
        childHolder.insurance_count.setText("-" + DensityUtil.PriceFormat(childArray.get(groupPosition).get(childPosition).getDjb_money()));


        // For a group with 3 children, only childPosition 2 gets the order_info_bottom drawable.
        // The else branch resets recycled views to white, so a reused former last row does not
        // keep the bottom drawable.
        if (childArray.get(groupPosition).size() - 1 == childPosition) {
            convertView.setBackgroundResource(R.drawable.order_info_bottom);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class ParenHolder {
        TextView dateAndDealNum, totalPrice;
    }

    class ChildHolder {
        TextView pruDate, pruName, pruPrice,insurance_count;
    }
}
