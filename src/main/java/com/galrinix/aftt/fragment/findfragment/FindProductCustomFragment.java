/*
 * Shows a five-column grid of product categories read from a local cache file chosen by pid. It
 * hands the grid to FindGoodsTypeAdapter in product mode, so a tap opens FindProductLevelActivity.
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

public class FindProductCustomFragment extends Fragment {
    private int pid;
    private FindGoodsTypeAdapter adapter;
    private View rootView;
    /**
     * Stores pid under "pids", the key onCreateView reads back, so the fragment is meant to be
     * created through this factory.
     */
    public static final FindProductCustomFragment newInstance(int pid) {
        FindProductCustomFragment productCustomFragment = new FindProductCustomFragment();
        Bundle b = new Bundle();
        b.putInt("pids", pid);
        productCustomFragment.setArguments(b);
        return productCustomFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         pid = getArguments().getInt("pids");
        int num = FileCach.getFileFilterNum("Pcustom");
        // The file index is pid modulo the number of "Pcustom" files; for example, pid 7 with 3
        // files reads Pcustom1.txt.
        List typeModels = num > 0 ? FileCach.read("Pcustom" + (pid % num) + ".txt") : null;
        rootView = inflater.inflate(R.layout.fragment_find_custom, container, false);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.mygridview);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // Mode 1 makes a tap open the product screen.
        adapter = new FindGoodsTypeAdapter(this, recyclerView, 1);
        recyclerView.setAdapter(adapter);
        adapter.addItems(typeModels);
        adapter.notifyDataSetChanged();
        return rootView;
    }
}
