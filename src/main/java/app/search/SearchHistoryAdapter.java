/*
 * RecyclerView adapter for search-history entries stored as Options: the name is the row title and
 * the code is a jobs URL. All rows use one of two layouts, chosen by showHome when the adapter is
 * built. A tap goes from the holder's click listener to updateEntry. updateEntry stamps the
 * entry's current time in the search_history table and opens the jobs screen on that entry's URL.
 * addItems appends entries and refreshes the whole list.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DBUpdateHelper;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.model2.AppLog;
import app.model2.Option;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

  public ArrayList<Option> items = new ArrayList<>();
  public Context context;
  /**
   * Fixed at construction; it picks the home layout or the standard layout for every row.
   */
  public boolean showHome = false;

  public SearchHistoryAdapter(Context context, boolean showHome) {
    this.context = context;
    this.showHome = showHome;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (showHome) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_history_home, parent, false);
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_history, parent, false);

    }
    return new SearchHistoryViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Option option = items.get(position);
    String title = option.name;
    // The code is only logged here; binding sets just the title.
    String url = option.code;
    AppLog.logTrace("url", url);
    ((SearchHistoryViewHolder) holder).titleView.setText(title);

  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void addItems(ArrayList<Option> options) {
    try {
      // Null or empty input is ignored with no refresh. Entries are appended, never replaced, so
      // repeated calls can add duplicates.
      if (options != null && options.size() > 0 && items != null) {
        items.addAll(options);
        notifyDataSetChanged();
      }
    } catch (Exception e) {
      AppLog.logException(e);
    }
  }

  public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public SearchHistoryViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView) itemView.findViewById(R.id.id_tv_search_history);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // update entry
          int position = getAdapterPosition();
          // The position is NO_POSITION when the holder is no longer bound to a valid item, and
          // using it as an index would throw.
          if (position != RecyclerView.NO_POSITION) {
            getOuter().updateEntry(v, position);
          }
        }
      });
    }

    /**
     * Gives the holder's click listener access to the enclosing adapter instance.
     */
    final SearchHistoryAdapter getOuter() {
      return SearchHistoryAdapter.this;
    }
  }


  /**
   * First queues a DB update of current_time to the current time in milliseconds, using the
   * "title" column and the tapped entry's name. It then launches the jobs screen as a search with
   * a custom limit of 20.
   */
  void updateEntry(View v, int position) {
    final long currentTime = System.currentTimeMillis();
    final ContentValues cv = new ContentValues();
    cv.put("current_time", currentTime);
    // construct array of content values
    ArrayList<ContentValues> contentValues = new ArrayList<>();
    contentValues.add(cv);
    DBUpdateHelper updateHelper = new DBUpdateHelper(context, "search_history", contentValues, "title", items.get(position).name);
    updateHelper.execute();

    Intent searchResultIntent = new Intent(context, ActivityJobs.class);
    searchResultIntent.putExtra("job_launch_mode", 12343);
    searchResultIntent.putExtra("url", items.get(position).code);
    searchResultIntent.putExtra("title", items.get(position).name);
    searchResultIntent.putExtra("customLimit", 20);
    searchResultIntent.putExtra("search", true);
    context.startActivity(searchResultIntent);

  }
}
