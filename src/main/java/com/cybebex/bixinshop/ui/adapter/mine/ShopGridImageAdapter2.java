/*
 * Shows a fixed, read-only grid of photos. There is exactly one cell per PhotoInfo, with no upload
 * cell and no click handling. Each cell loads its image with Glide, using default_image both as
 * placeholder and as error image, and keeps the delete button hidden.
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
import com.cybebex.bixinshop.ui.widget.RoundedImagView;

import java.util.List;

public class ShopGridImageAdapter2 extends RecyclerView.Adapter<ShopGridImageAdapter2.MyViewHolder> {

    Context context;
    List<PhotoInfo> this_pic;

    public ShopGridImageAdapter2(List<PhotoInfo> mList,Context context) {
        this.this_pic=mList;
        this.context = context;

    }

    @Override
    public ShopGridImageAdapter2.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_imgadapter_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopGridImageAdapter2.MyViewHolder myViewHolder, final int position) {

        Uri photoUri = Uri.parse(this_pic.get(position).getPhotoPath());
        if (photoUri.toString().contains("http://") || photoUri.toString().contains("https://")) {
            Glide.with(context).load(photoUri)
                    .placeholder(R.mipmap.default_image)
                    .error(R.mipmap.default_image).into(myViewHolder.imgBtn);
        } else {
            Glide.with(context).load("file://" + photoUri).placeholder(R.mipmap.default_image).error(R.mipmap.default_image).into(myViewHolder.imgBtn);
        }
        // The shared item layout contains a delete button, so it is hidden in every cell to keep
        // the grid display-only.
        myViewHolder.deleteBtn.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // The cell count equals the list size, so an empty list shows an empty grid.
        return this_pic.size();
    }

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
