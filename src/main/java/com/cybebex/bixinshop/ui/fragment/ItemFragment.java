/*
 * Shows one service's subclasses in a three-column grid and keeps at most one of them checked.
 * getInstance hands the fragment its list, and the first onCreateView passes that list to
 * GridRecycleAdapter. A tap checks that item, clears the rest and posts the position as a string
 * on the default EventBus. When the page is hidden, the fragment posts "-1" and clears every
 * check, so a selection does not outlive its page.
 */
package com.cybebex.bixinshop.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.bean.ServiceItemBean;
import com.cybebex.bixinshop.ui.adapter.GridRecycleAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ItemFragment extends Fragment {

    /**
     * Inflated once and kept across calls to onCreateView, so the grid and its adapter survive the
     * fragment's view being rebuilt.
     */
    private View view;
    private RecyclerView recyclerView;
    private GridRecycleAdapter adapter;
    private List<ServiceItemBean.ServiceBean.Subclass> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_item, container, false);
            initView();
        } else {
            // A cached view may still be attached to the container from the last pass, and a view
            // can have only one parent, so it is detached before being returned again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }


    /**
     * The list comes from serviceBean.getSubclass() and is set on the field directly, not through
     * arguments; the check flags this fragment sets are set on those same items.
     */
    public static ItemFragment getInstance(ServiceItemBean.ServiceBean serviceBean) {
        ItemFragment sf = new ItemFragment();
        sf.list = serviceBean.getSubclass();
        return sf;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On being hidden, "-1" tells EventBus subscribers that nothing is selected; list must
        // already be set here, because the loop reads its size.
        if (!isVisibleToUser) {
            EventBus.getDefault().post("-1");
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setCheck(false);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recycler_view);

        // Three columns per row; the offsets below are raw pixels, 8 on each side and 30 below
        // each cell.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        RecyclerView.ItemDecoration line = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 30;//下边框
                outRect.left = 8;//左边框
                outRect.right = 8;//右边框
            }

        };
        recyclerView.addItemDecoration(line);

        adapter = new GridRecycleAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new GridRecycleAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Subscribers receive the tapped index as a String, for example "2", the same
                // channel that carries "-1" when the page is hidden.
                EventBus.getDefault().post("" + position);
                // Single selection: only the tapped index ends up checked, and tapping the checked
                // item again leaves it checked.
                for (int i = 0; i < list.size(); i++) {
                    if(i==position){
                        list.get(i).setCheck(true);
                    }else{
                        list.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

}
