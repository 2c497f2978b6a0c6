/*
 * Works like the editable shop photo grid: at most 8 photos, plus a trailing upload cell while
 * fewer than 8 are chosen. Photo cells show a delete button and load through Glide with
 * default_image as placeholder and error image. Taps are not sent to a listener. They are posted
 * on the default EventBus as a ShopImageItemBean2 with the position, false for delete and true for
 * the image, so only subscribers registered on that bus receive them.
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
import com.cybebex.bixinshop.ui.action.ShopImageItemBean2;
import com.cybebex.bixinshop.ui.widget.RoundedImagView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShopGridImageAdapter3 extends RecyclerView.Adapter<ShopGridImageAdapter3.MyViewHolder> {

    Context context;
    List<PhotoInfo> this_pic;

    public ShopGridImageAdapter3(List<PhotoInfo> mList, Context context) {
        this.this_pic=mList;
        this.context =context;

    }

    @Override
    public ShopGridImageAdapter3.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.shop_imgadapter_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopGridImageAdapter3.MyViewHolder myViewHolder, final int position) {
        // The delete button is visible on photo cells and hidden but still laid out on the upload
        // cell.
        if (position < this_pic.size() ) {
            myViewHolder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.deleteBtn.setVisibility(View.INVISIBLE);
        }
        // This is reached only for the extra cell that getItemCount adds while there are fewer
        // than 8 photos.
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
                        .placeholder(R.mipmap.default_image)
                        .error(R.mipmap.default_image).into(myViewHolder.imgBtn);
            } else {
                Glide.with(context).load("file://" + photoUri).placeholder(R.mipmap.default_image)
                        .error(R.mipmap.default_image).into(myViewHolder.imgBtn);
            }
        }
        myViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts immediately on the default bus, with the position captured when this cell
                // was bound.
                EventBus.getDefault().post(new ShopImageItemBean2(position, false));
            }
        });
        myViewHolder.imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShopImageItemBean2(position, true));
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 5 photos give 6 cells and 10 photos give 8 cells, which drops the upload
        // cell and any photos beyond the eighth.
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
            imgBtn = (RoundedImagView) itemView.findViewById(R.id.upload_img);
            deleteBtn = (Button) itemView.findViewById(R.id.btn_delete_photo);
        }
    }

}
