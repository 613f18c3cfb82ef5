/*
 * Splits a section's items into fixed-size pages and shows each page as one column holding a
 * vertical JobListAdapter list, with columns laid side by side by the parent. The page size is
 * five in mode 3422 and ten otherwise, and getItemCount and onBindViewHolder must use the same
 * size so the last page is neither missed nor empty.
 */
package app.home.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;

import app.model2.AppLog;
import app.model2.Option;
import common.util.AppUtils;

import java.util.ArrayList;

public class JobRowAdapter extends RecyclerView.Adapter {

    public ArrayList<Option> items;
    public Context context;
    /**
     * Set to 3422 by HomeSectionAdapter for premium sections and 1 for all others.
     */
    public int mode = 0;
    public int premiumViewType = 1345;
    public int rowViewType = 1346;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ArrayList<Option> list = items;
        // Page slicing, traced for position 2 at size 10: page 3, start 21, index 20, end 30, so
        // items 20 to 29 are taken; with 23 items only 20, 21 and 22 exist.
        int pageSize = mode == 3422 ? 5 : 10;
        ArrayList<Option> currentPage = new ArrayList<>();
        int currentPagePosition = position + 1;
        int start = (currentPagePosition * pageSize) - (pageSize - 1);
        int index = start - 1;
        int end = start + pageSize - 1;
        try {
            for (int i = index; i < end; i++) {
                if (i < list.size()) {
                    currentPage.add(list.get(i));
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // A page is bound only when it has items.
        if (AppUtils.isNotEmpty(currentPage)) {
            JobListAdapter adapter = new JobListAdapter(currentPage, context);
            ((WrapHolder) holder).list.setLayoutManager(new LinearLayoutManager(context));
            ((WrapHolder) holder).list.setAdapter(adapter);
        }
    }

    public JobRowAdapter(Context context, ArrayList<Option> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        int size = mode == 3422 ? 5 : 10;
        // Rounds up so leftover items form a short last page: 23 items at size 10 give 3 pages,
        // the last holding 3.
        return (items.size() + size - 1) / size;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recycle_view_wrap_width, parent, false);
        return new WrapHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The two types differ only by number; both use the same layout from onCreateViewHolder.
        switch (mode) {
            case 3422:
                return premiumViewType;

            default:
                return rowViewType;
        }
    }

    public class WrapHolder extends RecyclerView.ViewHolder {
        public RecyclerView list;

        public WrapHolder(View itemView) {
            super(itemView);
            list = (RecyclerView) itemView.findViewById(R.id.id_recycler_view);

        }
    }
}
