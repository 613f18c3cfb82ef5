/*
 * Shows the job categories from AppUtils.getCategoryList() as a list. Tapping a category builds a
 * category query URL and opens ActivityJobs with it, while the toolbar arrow and the back key
 * return to HomeActivityNew. A second copy of the same list sits in a PopupWindow, and
 * CategoryItemClickListener handles its taps. The options menu's category item drops that popup
 * below the search action. The popup is built once in onCreate and kept in categoryPopup, so
 * onOptionsItemSelected relies on onCreate having run first.
 */
package com.jaltanix.jobs.indexing;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.application.SessionHelper;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.job_search.ActivitySearch;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.category.CategoryItemClickListener;
import common.util.AppUtils;

import java.util.ArrayList;

public class ActivityCategoryList extends AppCompatActivity {
    public String categoryTitle;
    public PopupWindow categoryPopup;

    @Override
    public void onBackPressed() {
        // Back opens a new HomeActivityNew and finishes this screen instead of returning to
        // whatever was below it. SessionHelper.reset() still runs after finish(), because finish
        // only schedules the teardown.
        Intent homeActivityInt = new Intent(this,HomeActivityNew.class);
        startActivity(homeActivityInt);
        finish();
        SessionHelper.reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The inflater gets a null parent because this view becomes the root of a PopupWindow, not
        // part of this activity's layout.
        View popupView = layoutInflater.inflate(R.layout.job_search_category, null);

        ListView forHeader = (ListView) popupView.findViewById(R.id.listjobcategory);
        ArrayList<String> headerList = AppUtils.getCategoryList();
        forHeader.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_text_default_item, headerList));
        forHeader.setOnItemClickListener(new CategoryItemClickListener(this));

        // WRAP_CONTENT for both sizes makes the popup fit its list. The true argument makes it
        // focusable from the start.
        categoryPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // sets popupwindow need to hide when outside touch
        categoryPopup.setOutsideTouchable(true);
        // sets popupwindow need to focus in it
        categoryPopup.setFocusable(true);
        /* sets popupwindow background */
        categoryPopup.setBackgroundDrawable(new BitmapDrawable());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ListView listView = (ListView) findViewById(R.id.listjobcategory);

        MyApplication.getInstance().trackScreenView("Job Search Parameters", ActivityCategoryList.this);

        ArrayList<String> list = AppUtils.getCategoryList();
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String categoryName = ((TextView) view).getText().toString();
            // The slug is the tapped label with every space removed, lowercased. For example,
            // "Data Entry" becomes "dataentry". The URL ends at "offset=" with no value appended
            // here.
            String url = "https://api.jobsite.example/v0/jobs/?category_slug=" + categoryName.replace(" ", "").toLowerCase() + "&aditional_sort=recent&offset=";
            Intent intent = new Intent(getBaseContext(), ActivityJobs.class);
            // ActivityIndex passes the same launch mode value for its category and predefined-URL
            // links.
            intent.putExtra("job_launch_mode", 12343);
            intent.putExtra("url", url);
            intent.putExtra("title", categoryName);
            startActivity(intent);
        });
        toolbar.setTitle("Job by Category");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        // Unlike onBackPressed, the toolbar arrow does not call SessionHelper.reset().
        toolbar.setNavigationOnClickListener(v -> {
            Intent homeActivityInt = new Intent(getBaseContext(),HomeActivityNew.class);
            startActivity(homeActivityInt);
            finish();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_for_homeactivity, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_category) {
            // The popup is first anchored below the search action's view. update() then
            // repositions it, using that view's width as x and its height plus 40 as y, and keeps
            // the wrap-content size.
            categoryPopup.showAsDropDown(findViewById(R.id.action_search), 0, 0);
            categoryPopup.update(findViewById(R.id.action_search).getWidth(), findViewById(R.id.action_search).getHeight() + 40, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            return true;
        } else if (id == R.id.action_search) {
            Intent intent = new Intent(this, ActivitySearch.class);
            startActivity(intent);
        }

        // Every item returns true, handled or not, so no selection reaches the superclass.
        return true;
    }

}
