/*
 * Displays results in a RecyclerView with three row kinds: result cards, a loading spinner and a
 * closing footer, chosen from each ListItem's type. Callers append pages with addResults and drop
 * the trailing spinner with removeLoader. Each card shows title, role, company, location,
 * announced date and age, using "NA" for missing values, plus a save checkbox that records the
 * change in the local saved_results table and sends it to the server. When removeOnUnsave is set,
 * unchecking also drops the row. Tapping a card opens the detail screen for its root id.
 */
package app.saved.results;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.sarkari_results.ActivityResultDisplay;

import app.model.ListItemType;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The Class SavedResultsAdapter.
 */
public class SavedResultsAdapter extends RecyclerView.Adapter implements ResponseListener {

  /** The context. */
  public Context context;
  
  /** The items. */
  public ArrayList<ListItem> items;
  
  /** The inflater. */
  public LayoutInflater inflater;
  
  /** The response listener. */
  public ResponseListener responseListener;
  /**
   * Loaded once in the constructor; its userId is appended to the save request address.
   */
  public CandidateProfile session;

  /**
   * When true, unchecking a card's save box also removes that card from the list.
   */
  public boolean removeOnUnsave = false;

  /**
   * Instantiates a new saved results adapter.
   *
   * @param context the context
   */
  public SavedResultsAdapter(Context context,boolean removeOnUnsave) {

    this.context = context;
    this.items = new ArrayList<>();
    this.inflater = LayoutInflater.from(context);
    // Server replies to save requests come back to this adapter, whose onResponse ignores them.
    responseListener = this;
    session= DataStoreOperations.loadUser(context);
    this.removeOnUnsave=removeOnUnsave;
  }

  /**
   * On create view holder.
   *
   * @param parent the parent
   * @param viewType the view type
   * @return the view holder
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    // 1111 is a result card, 2222 the loading spinner and 3333 the footer; any other type leaves
    // the holder null.
    switch (viewType) {
      case 1111:
        View v = inflater.inflate(R.layout.layout_result_item, parent, false);
        holder = new ResultViewHolder(v);
        break;
      case 2222:
        View v1 = inflater.inflate(R.layout.item_loading, parent, false);
        holder = new LoaderViewHolder(v1);
        break;
      case 3333:
        View v2 = inflater.inflate(R.layout.layout_text, parent, false);
        holder = new FooterViewHolder(v2);
        return holder;
    }
    return holder;
  }

  /**
   * On bind view holder.
   *
   * @param holder the holder
   * @param pos the pos
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
    if (holder instanceof ResultViewHolder) {
      final ResultViewHolder vh = (ResultViewHolder) holder;
      String title = items.get(pos).resultTitle;
      String role = items.get(pos).position;
      boolean saved = items.get(pos).saved;
      String announced = items.get(pos).createdTime;
      String jobAge = items.get(pos).lastUpdatedTime;
      String location = items.get(pos).locations;
      String company = items.get(pos).companyName;
      String temp;

      // announced is in seconds and is scaled to milliseconds, e.g. "1700000000" becomes
      // 1700000000000; it must be a whole number, since Long.parseLong is not guarded here.
      if (AppUtils.isNotEmpty(announced) && AppUtils.isNotEmpty(temp = AppUtils
          .formatDate(Long.parseLong(announced) * 1000)))

      {
        vh.announcedText.setText(temp);
      } else {
        vh.announcedText.setText("NA");
      }

      if (AppUtils.isNotEmpty(jobAge)) {
        Calendar cal = Calendar.getInstance();
        // The job age is also in seconds; it is turned into a "yyyy-MM-dd'T'HH:mm:ss" string
        // because getTimeAgo reads that form.
        cal.setTimeInMillis(1000 * Long.parseLong(jobAge));
        String date =
            DateFormat.format("yyyy-MM-dd'T'HH:mm:ss", cal).toString();
        // An empty result from getTimeAgo shows "NA" rather than " ago".
        if (AppUtils.isNotEmpty(temp = AppUtils.getTimeAgo(date))) {
          vh.jobAgeText.setText(temp + " ago");
        } else {
          vh.jobAgeText.setText("NA");
        }
      } else {
        vh.jobAgeText.setText("NA");
      }

      vh.titleText.setText((AppUtils.isNotEmpty(title) ? title : "NA"));
      vh.roleText.setText((AppUtils.isNotEmpty(role) ? role : "NA"));
      vh.locationText.setText((AppUtils.isNotEmpty(location) ? location : "NA"));
      vh.companyText.setText((AppUtils.isNotEmpty(company) ? company : "NA"));
      // The old listener is detached before setChecked, so rebinding a recycled row does not fire
      // a save or delete for the value it is given.
      vh.saveCheckBox.setOnCheckedChangeListener(null);
      vh.saveCheckBox.setChecked(saved);
      vh.saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          try {
            // The model is updated first so the box keeps its new state when rows are rebound.
            items.get(pos).saved=isChecked;
            notifyDataSetChanged();
            JSONObject json=new JSONObject();
            // The request body holds result_id and status, with 1 for saved and 0 for unsaved.
            json.put("result_id",items.get(pos).resultId);

            if(isChecked) {
              ContentValues values = new ContentValues();

              values.put("result_id",items.get(pos).resultId);
              ArrayList<ContentValues> arr = new ArrayList<>();
              arr.add(values);
              // Saving inserts one row keyed by result_id into the local saved_results table, on a
              // background path.
              AppUtils.saveRowsAsync(arr, "saved_results", context);
              json.put("status",1);
            } else {
              json.put("status",0);
              // Unsaving deletes the local saved_results row whose result_id matches.
              AppUtils.deleteRow("saved_results", "" + items.get(pos).resultId, context,
                  "result_id");
              if(removeOnUnsave)
                try {
                  // pos was captured at bind time; notifyDataSetChanged rebinds every row so later
                  // cards pick up their shifted positions.
                  items.remove(pos);
                  notifyDataSetChanged();
                } catch (Exception e) {
                  AppLog.logException(e);
                }

            }
            // The server is told of every toggle with a PUT using request code 1111, whether the
            // row was saved or removed.
            new LegacyApiRequest(responseListener, "https://api.careerboard.example/v1/user-save-result/" + session.userId, json.toString(),"PUT", ResponseMode.Response, 1111).execute2();
          } catch (Exception e) {
            // Any failure while saving is only logged; the checkbox and model keep the toggled
            // value.
            AppLog.logException(e);
          }
        }
      });

    } else if (holder instanceof LoaderViewHolder) {
      ((LoaderViewHolder) holder).progressBar.setIndeterminate(true);
    } else if (holder instanceof FooterViewHolder) {
      FooterViewHolder fvh = (FooterViewHolder) holder;
      fvh.messageText.setText("No more Results found");
      fvh.messageText.setGravity(Gravity.CENTER_HORIZONTAL);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Rows whose type is Loader show the spinner and FinalItem shows the footer; every other row
    // is a result card.
    if (AppUtils.isNotEmpty(items)
        && items.get(position).type == ListItemType.Loader) {
      return 2222;
    } else if (AppUtils.isNotEmpty(items)
        && items.get(position).type == ListItemType.FinalItem) {
      return 3333;
    } else {
      return 1111;
    }
  }

  /**
   * Removes the loader.
   */
  public void removeLoader() {
    // Removes the last row whatever it is, so the loader must be the last item when this is
    // called.
    try {
      if (items != null && items.size() > 0) {
        items.remove(getItemCount() - 1);
        notifyDataSetChanged();
      }
    } catch (Exception e) {
      AppLog.logException(e);
    }
  }

  /**
   * Adds the results.
   *
   * @param results the results
   */
  public void addResults(ArrayList<ListItem> results) {
    // A null or empty page is ignored; otherwise each item is appended with a refresh after each
    // one.
    if (items != null && AppUtils.isNotEmpty(results)) {
      for (ListItem res : results) {
        items.add(res);
        notifyDataSetChanged();
      }
    }
  }

  /**
   * Removes every row.
   */
  public void clearResults() {
    // Removes every row, including any loader or footer.
    items.clear();
    notifyDataSetChanged();
  }

  /**
   * Gets the item count.
   *
   * @return the item count
   */
  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * The Class ResultViewHolder.
   */
  public class ResultViewHolder extends RecyclerView.ViewHolder {
    
    /** The title text. */
    public TextView titleText;
    
    /** The role text. */
    public TextView roleText;
    
    /** The company text. */
    public TextView companyText;
    
    /** The job age text. */
    public TextView jobAgeText;
    
    /** The location text. */
    public TextView locationText;
    
    /** The announced text. */
    public TextView announcedText;
    
    /** The save check box. */
    public CheckBox saveCheckBox;

    /**
     * Instantiates a new result view holder.
     *
     * @param v the item view
     */
    public ResultViewHolder(View v) {
      super(v);
      titleText = (TextView) v.findViewById(R.id.id_tv_title);
      roleText = (TextView) v.findViewById(R.id.id_tv_role);
      companyText = (TextView) v.findViewById(R.id.id_tv_company_name);
      locationText = (TextView) v.findViewById(R.id.id_tv_location);
      announcedText = (TextView) v.findViewById(R.id.id_tv_announced_date);
      jobAgeText = (TextView) v.findViewById(R.id.id_tv_job_age);
      saveCheckBox = (CheckBox) v.findViewById(R.id.id_cb_save);
      v.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // A row with no adapter position, for example during removal, ignores the tap.
          if (getAdapterPosition() == RecyclerView.NO_POSITION)
            return;
          Intent intent = new Intent(context, ActivityResultDisplay.class);
          // Opens the detail screen with the root id of the item at the current adapter position.
          intent.putExtra("id",items.get(getAdapterPosition()).rootId);
          context.startActivity(intent);
        }
      });
    }
  }

  /**
   * On response.
   *
   * @param response the response
   */
  @Override
  public void onResponse(ApiResponse response) {}

  /**
   * The Class LoaderViewHolder.
   */
  public class LoaderViewHolder extends RecyclerView.ViewHolder {
    
    /** The progress bar. */
    public ProgressBar progressBar;

    /**
     * Instantiates a new loader view holder.
     *
     * @param v the item view
     */
    public LoaderViewHolder(View v) {
      super(v);

      // The spinner is set to indeterminate each time it is bound.
      progressBar = (ProgressBar) v.findViewById(R.id.loader);
    }
  }

  /**
   * The Class FooterViewHolder.
   */
  public class FooterViewHolder extends RecyclerView.ViewHolder {
    
    /** The message text. */
    public TextView messageText;

    /**
     * Instantiates a new footer view holder.
     *
     * @param v the item view
     */
    public FooterViewHolder(View v) {
      super(v);
      // The footer's text and centring are set at bind time.
      messageText = (TextView) v.findViewById(R.id.textView);
    }
  }
}
