/*
 * Lists the string sub-entries of one expandable menu section. Each row's click goes to a
 * ProfileMenuClickListener built with this adapter and the row's position. HomeAdapter creates a
 * new instance for a section every time that section is bound. The constructor loads the stored
 * user and treats the context as the navigation listener, and the click listener can reach both
 * through the adapter's public fields.
 */
package app.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.model2.CandidateProfile;
import app.nav.NavListener;

import java.util.ArrayList;

public class ExpandableAdapter extends RecyclerView.Adapter {

    public Context context;
    public NavListener callback;
    public Fragment fragment;
    public CandidateProfile userData;

    public ArrayList<String> items;

    public ExpandableAdapter(ArrayList<String> items, Context context, Fragment fragment) {

        this.items = items;
        this.context = context;
        this.userData = DataStoreOperations.loadUser(context);
        this.fragment = fragment;
        // The context must implement NavListener, or this cast throws ClassCastException at
        // construction.
        callback = (NavListener) context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_expandable_child, parent, false);
        return new ExpandableChildHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ExpandableChildHolder childHolder = (ExpandableChildHolder) holder;
        childHolder.label.setText(items.get(position));
        // The position is captured at bind time, so the listener is replaced whenever the row is
        // bound again.
        childHolder.itemView.setOnClickListener(new ProfileMenuClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ExpandableChildHolder extends RecyclerView.ViewHolder {


        public TextView label;


        public ExpandableChildHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.lblListItem);
        }
    }
}
