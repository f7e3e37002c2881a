/*
 * Builds a list fragment whose rows come through MainActivity. The adapter is handed to
 * MainActivity.getChuxingConfig to be filled, and a tap hands the tapped item to
 * MainActivity.openItem.
 */
package com.melranex.imkakajishi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melranex.imkakajishi.R;
import com.melranex.imkakajishi.adapter.MainIndexAdapter;
import com.melranex.imkakajishi.ui.MainActivity;

/**
 * “更多”页：列出平台配置的功能入口，有网址的打开网页，其余打开对应的页面。
 */
public class ChuxingfaxianFragment extends Fragment {

    /**
     * Kept as a field so the click lambda can look up the tapped item.
     */
    private MainIndexAdapter adapter;

    /**
     * The section number is stored under "type" in the arguments.
     */
    public static ChuxingfaxianFragment newInstance(int sectionNumber) {
        ChuxingfaxianFragment fragment = new ChuxingfaxianFragment();
        Bundle args = new Bundle();
        args.putInt("type", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chuxing_faxian, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new MainIndexAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The item is read from the adapter at click time, so it reflects whatever data the config
        // call has put there.
        adapter.setOnItemClickListener((a, v, position) -> MainActivity.openItem(getActivity(), adapter.getItem(position)));
        // Nothing in this fragment fills the list itself; its rows depend on this call.
        MainActivity.getChuxingConfig(getActivity(), adapter);
        return view;
    }
}
