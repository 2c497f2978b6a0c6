/*
 * Lets the user pick up to 8 shop photos in a grid. After the photos comes one trailing upload
 * cell, shown while fewer than 8 are chosen. Photo cells load their image with Glide and show a
 * delete button. Taps go to the PhotosClick listener as a ShopImageItemBean carrying the position,
 * with false for the delete button and true for the image.
 */
package com.cybebex.bixinshop.ui.adapter.mine;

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

public class ShopGridImageAdapter extends RecyclerView.Adapter<ShopGridImageAdapter.MyViewHolder> {

    Context context;
    List<PhotoInfo> this_pic;

    public ShopGridImageAdapter(List<PhotoInfo> mList, Context context) {
        this.this_pic=mList;
        this.context=context;

    }

    @Override
    public  MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_imgadapter_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        // Only real photo cells show the delete button. The trailing upload cell keeps its space
        // but hides the button.
        if (position < this_pic.size() ) {
            myViewHolder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.deleteBtn.setVisibility(View.INVISIBLE);
        }
        // position equals the photo count only on the extra cell that getItemCount adds while
        // there are fewer than 8 photos.
        if (position == this_pic.size()) {//最后一个的时候，显示加号的布局
            if (this_pic.size() < 8) {
                // A recycled photo cell drops its photo (and any load still on its way).
                Glide.clear(myViewHolder.imgBtn);
                myViewHolder.imgBtn.setImageDrawable(null);
                myViewHolder.imgBtn.setBackgroundResource(R.mipmap.upload);
            }
            if (position == 8) {
                myViewHolder.imgBtn.setVisibility(View.GONE);
            }
        } else {
            Uri photoUri = Uri.parse(this_pic.get(position).getPhotoPath());
            if (photoUri.toString().contains("http://") || photoUri.toString().contains("https://")) {
                Glide.with(context).load(photoUri)
                        .placeholder(R.mipmap.upload)
                        .error(R.mipmap.default_image).into(myViewHolder.imgBtn);
            } else {
                Glide.with(context).load("file://" + photoUri).placeholder(R.mipmap.upload).error(R.mipmap.default_image).into(myViewHolder.imgBtn);
            }
        }
        // The position is captured at bind time, and the listener must be set through
        // setPhotoClick before any tap, since it is called without a check.
        myViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.imageClick(new ShopImageItemBean(position, false));
            }
        });
        myViewHolder.imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.imageClick(new ShopImageItemBean(position, true));
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 3 photos this returns 4 (3 photos plus the upload cell). With 8 or more it returns
        // 8, so only the first 8 photos are shown and no upload cell appears.
        if (this_pic.size() < 8)
            return this_pic.size() + 1;
        else
            return 8;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundedImagView imgBtn;
        private Button deleteBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgBtn = itemView.findViewById(R.id.upload_img);
            deleteBtn = itemView.findViewById(R.id.btn_delete_photo);
        }
    }

    /**
     * Receives every delete and image tap from this adapter.
     */
    PhotosClick listener;

    public interface PhotosClick {
        void imageClick(ShopImageItemBean itemBean);
    }

    public void setPhotoClick(PhotosClick content) {
        listener = content;
    }
}
