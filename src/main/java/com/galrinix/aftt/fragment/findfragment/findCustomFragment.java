/*
 * Shows a five-column grid of custom goods types for one pid. The types are read from a local
 * cache file that the pid selects when the view is created.
 */
package com.galrinix.aftt.fragment.findfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrinix.aftt.R;
import com.galrinix.aftt.utils.FileCach;

import java.util.List;

public class findCustomFragment extends Fragment {
    private View rootView;
    private int pid;

    public static final findCustomFragment newInstance(int pid) {
        findCustomFragment findcustomfragment = new findCustomFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pid", pid);
        findcustomfragment.setArguments(bundle);
        return findcustomfragment;
    }

    private FindGoodsTypeAdapter goodsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Requires the arguments that newInstance sets, because getArguments is read without a
        // null check.
        pid = args.getInt("pid");
        // The file index is pid modulo FileCach.getFileFilterNum("Bcustom"). For example, pid 7
        // with 3 files reads Bcustom1.txt.
        int num = FileCach.getFileFilterNum("Bcustom");
        List types = num > 0 ? FileCach.read("Bcustom" + pid % num + ".txt") : null;
        rootView = inflater.inflate(R.layout.fragment_find_custom, container, false);
        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mygridview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        goodsAdapter = new FindGoodsTypeAdapter(this, mRecyclerView, 0);
        mRecyclerView.setAdapter(goodsAdapter);
        goodsAdapter.addItems(types);
        goodsAdapter.notifyDataSetChanged();
        return rootView;
    }
}
