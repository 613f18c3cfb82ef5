/*
 * Reacts to a tap on a category row. It treats the tapped row itself as the title text and stores
 * that title on the owning activity. It then builds a jobs-listing URL from the title's slug and
 * opens the jobs screen with that URL and title.
 */
package app.category;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaltanix.jobs.indexing.ActivityCategoryList;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.jobs.listing.CategorySlugMapper;

public class CategoryItemClickListener implements AdapterView.OnItemClickListener {

  public final ActivityCategoryList activity;

  public CategoryItemClickListener(ActivityCategoryList activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The cast assumes each row view is itself a TextView.
    TextView tv = (TextView) view;
    activity.categoryTitle = tv.getText().toString();
    String title = activity.categoryTitle;
    // The URL ends with an empty offset parameter and is passed on in that form.
    String url = "https://api.jobsportal.example/v0/jobs/?category_slug=" + new CategorySlugMapper().toSlug(title)
        + "&aditional_sort=recent" + "&offset=";
    Intent intent = new Intent(activity, ActivityJobs.class);
    intent.putExtra("job_launch_mode", 12343);
    intent.putExtra("url", url);
    intent.putExtra("title", activity.categoryTitle);
    activity.startActivity(intent);
  }
}
