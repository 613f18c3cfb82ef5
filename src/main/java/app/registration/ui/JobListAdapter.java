/*
 * Shows a list of options in a dialog, mixing selectable rows with heading rows, and narrows it by
 * a text query. addItems fills both the shown list and a master copy. The filter searches the
 * master copy and replaces the shown list with the matches. Tapping a selectable row hands the
 * dialog, the option and the source field to the select listener, which decides what happens next.
 */
package app.registration.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;

import app.model.FilterField;
import app.model2.AppLog;
import app.model2.Option;
import app.model2.UserSelectListener;

import java.util.ArrayList;

public class JobListAdapter extends RecyclerView.Adapter implements Filterable {

    public Context context;
    /**
     * items is what the list shows; allItems keeps every option added, so a filter can widen the
     * list again after narrowing it.
     */
    public ArrayList<Option> items,allItems;
    public Dialog dialog;
    public UserSelectListener selectListener;
    public FilterField source;

    public JobListAdapter(Context context, Dialog dialog, FilterField source, UserSelectListener selectListener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.allItems=new ArrayList<>();
        this.dialog = dialog;
        this.source = source;
        this.selectListener = selectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Options with id -1 are drawn as heading labels (type 2222) with no click handler; all
        // others are selectable rows (type 1111).
        if (items.get(position).id == -1) {
            return 2222;
        } else {
            return 1111;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1111) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_text, viewGroup, false);
            return new ItemViewHolder(v);
        } else if(viewType == 2222) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_text_lable, viewGroup, false);
            return new LabelViewHolder(v);
        }
        // getItemViewType only returns 1111 or 2222, so one of the branches above always applies.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) (holder)).titleText.setText(items.get(position).name);
            }else if(holder instanceof LabelViewHolder){
                ((LabelViewHolder) (holder)).labelText.setText(items.get(position).name);
            }
        }
    }

    /**
     * Empties only the shown list; allItems is kept, so a later filter can still find every
     * option.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<Option> options) {
        try {
            if (AppUtils.isNotEmpty(options)) {
                for (Option opt: options) {
                    items.add(opt);
                    allItems.add(opt);
                    // Notifies after each single add, so n options cause n full refreshes.
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.textView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no adapter position, for example during removal, ignores the tap.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // The listener gets the owning dialog, the tapped option and the field this
                    // list was opened for; the last argument is always null here.
                    selectListener.onUserSelect(dialog, items.get(getAdapterPosition()), source, null);
                }
            });
        }
    }
    public class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.id_tv_label);

        }
    }

    @Override
    public Filter getFilter() {
        // A new filter on each call, always searching allItems rather than the currently shown
        // subset.
        return new ItemFilter(allItems);
    }
    public class ItemFilter extends Filter {

        public final ArrayList<Option> sourceItems;
        public final ArrayList<Option> filteredItems;

        public ItemFilter(ArrayList<Option> list) {
            this.sourceItems = list;
            filteredItems = new ArrayList<>();
        }

        // Automatic on background thread
        @Override
        public FilterResults performFiltering(CharSequence chars) {
            // The same list is refilled on each run, so old matches are dropped first.
            filteredItems.clear();
            final FilterResults results = new FilterResults();

            if (chars.length() == 0) {
                filteredItems.addAll(sourceItems);
            } else {
                // Case and outer spaces are ignored on both sides: the query " Dev " matches an
                // option named "Android Developer".
                String filterPattern = chars.toString().toLowerCase().trim();

                for (Option item : sourceItems) {
                    if (item.name.toLowerCase().trim().contains(filterPattern)) {
                        filteredItems.add(item);
                    }
                }
            }

            // The returned results carry no values; publishResults copies from filteredItems,
            // which this method filled.
            return results;
        }

        // Automatic on UI thread
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the matches; allItems stays untouched.
            clearItems();
            items.addAll(filteredItems);
            notifyDataSetChanged();
        }
    }
}
