/*
 * Feeds a grid of up to nine picked photos, plus a trailing "add" cell while fewer than nine are
 * picked. Each photo cell loads its image with Glide, from the network when the path holds an http
 * or https scheme and from a local file otherwise. Taps on the image or its delete button are
 * reported to the PhotosClick listener as a ShopImageItemBean holding the bound position and a
 * flag: true for the image, false for delete.
 */
package com.cybebex.bixinshop.ui.localnews.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.action.ShopImageItemBean;
import com.cybebex.bixinshop.ui.widget.RoundedImagView;

import java.util.List;

public class NewsGridImageAdapter extends RecyclerView.Adapter<NewsGridImageAdapter.MyViewHolder> {
    /**
     * Held by reference; the caller changes this list and notifies the adapter, and getItemCount
     * reads its size on each call.
     */
    List<PhotoInfo> this_pic;
    Context context;
    PhotosClick listener;

    public NewsGridImageAdapter(List<PhotoInfo> list, Context context) {
        this.this_pic = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_imgadapter_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        // 最后一项显示加号，不可删除

        if (position < this_pic.size()) {
            // A photo cell always shows its delete button; the add cell hides it but keeps its
            // space, since INVISIBLE rather than GONE is used.
            myViewHolder.deleteBtn.setVisibility(View.VISIBLE);//可以删除状态
        } else {
            myViewHolder.deleteBtn.setVisibility(View.INVISIBLE);//将加号设定为无法删除状态
        }
        // Only the trailing add cell reaches this branch; it exists while fewer than 9 are picked.
        if (position == this_pic.size()) {
            if (this_pic.size() < 9) {
                // a holder that showed a photo drops it (and its load) to show the plus
                Glide.clear(myViewHolder.imgBtn);
                myViewHolder.imgBtn.setImageDrawable(null);
                myViewHolder.imgBtn.setBackgroundResource(R.mipmap.upload);
            }
            if (position == 9) {
                myViewHolder.imgBtn.setVisibility(View.GONE);//已选满，隐藏加号
            }
        } else {
            Uri fileUrl = Uri.parse(this_pic.get(position).getPhotoPath());
            // 加载网络图片
            if (fileUrl.toString().contains("http://") || fileUrl.toString().contains("https://")){
                Glide.with(context)
                        .load(fileUrl)
                        .placeholder(R.mipmap.upload)
                        .error(R.mipmap.default_image)
                        .into(myViewHolder.imgBtn);
            }else {
                Glide.with(context)
                        .load("file://" + fileUrl)
                        .placeholder(R.mipmap.upload)
                        .error(R.mipmap.default_image)
                        .into(myViewHolder.imgBtn);
            }
        }
        // position is the one captured at bind time; setPhotoClick must be called before any tap,
        // since listener is used without a check.
        myViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.imageClick(new ShopImageItemBean(position, false));
            }
        });
        // The add cell also reports true, so the listener tells "add" from "open photo" by
        // comparing the position with the list size.
        myViewHolder.imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.imageClick(new ShopImageItemBean(position, true));
            }
        });
    }

    @Override
    public int getItemCount() {
        // 最多显示9项
        if (this_pic.size() < 9) {
            return this_pic.size() + 1;
        } else {
            return 9;
        }
    }
    public interface PhotosClick {
        void imageClick(ShopImageItemBean bean);
    }
    public void setPhotoClick(PhotosClick content) {
        listener = content;
    }
    /**
     * Caches the image and delete button of one cell from shop_imgadapter_item so binding does not
     * look them up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImagView imgBtn;
        private Button deleteBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgBtn = (RoundedImagView) itemView.findViewById(R.id.upload_img);
            deleteBtn = (Button) itemView.findViewById(R.id.btn_delete_photo);
        }
    }

}
