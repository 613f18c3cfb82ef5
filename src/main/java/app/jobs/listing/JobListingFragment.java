/*
 * Shows a paged list of jobs fetched from a URL passed in the fragment arguments, and grows the
 * list as the user scrolls to the bottom. onCreateView reads the arguments, builds the adapter and
 * starts the first fetchJobs call. onResponse hands the reply body to AsyncJobParser with this
 * fragment as its JobsListener, and notifyJobs receives the parsed jobs. Scrolling past the end
 * appends a loader row, advances offset by pageLimit and fetches again, while pageLoading and
 * noMoreJobs block overlapping requests and stop paging after an empty page. When the screen is
 * opened from a recommended-jobs push, jobs come from a local file through onDataLoaded and the
 * list never pages. The host activity must implement FragmentCallback and JobDetailsListener,
 * because onAttach casts it to both.
 */
package app.jobs.listing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.core.AsyncJobParser;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.LocalFileManager;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.job_search.ActivitySearch;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.login.ActivityLogin;
import com.jaltanix.jobs.notifications_fcm.PushModel;
import com.jaltanix.jobs.notifications_fcm.recommended_job_push.RecommendedJobIntentService;

import app.model.ListItemType;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.FragmentCallback;
import app.model2.JobsListener;
import app.model2.UiMessages;
import app.storage.DataLoadListener;
import app.jobs.ui.JobAdapter;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public   class JobListingFragment extends Fragment implements ResponseListener , JobsListener , DataLoadListener {
      public JobAdapter jobsAdapter;
      /**
       * Start index of the latest page requested; it grows by pageLimit on each scroll fetch and
       * is appended to url.
       */
      public int offset = 0;
      /**
       * Set once a scroll fetch returns no jobs; it blocks every later scroll fetch.
       */
      public boolean noMoreJobs = false;
      public ProgressDialog progressDialog;
      public RecyclerView jobsRecyclerView;
      public String url ;
      public CandidateProfile dataStore;
      /**
       * Set by the first scroll fetch and never reset; notifyJobs then removes the trailing loader
       * row before adding results.
       */
      public boolean loadingMore = false;
      public FragmentCallback titleListener;
      public LinearLayout emptyView;
      public TextView emptyTextView;
      public ImageView emptyImageView;
      public JobDetailsListener detailsListener;
      /**
       * Starts true because onCreateView's initial fetch is in flight; notifyJobs clears it and
       * each scroll fetch sets it again.
       */
      public boolean pageLoading = true;
      public boolean indexing = false;
      public boolean savedJobsScreen = false;
      public boolean fromRecommendedPush;
      public boolean searchMode = false;
      /**
       * Page size, sent as the limit query parameter and used as the offset step; the fragment
       * arguments can override it.
       */
      public int pageLimit = 30;
      public boolean customTitle = false;
      /**
       * Toolbar title; it gets a " jobs" suffix unless customTitle is set.
       */
      public String title = "";

      /**
       * Builds a GET for url + offset + "&limit=" + pageLimit, so url must already end in the
       * offset parameter name: with offset 30 and limit 30, a url ending "&offset=" gives
       * "&offset=30&limit=30". The reply arrives in onResponse.
       */
      public final void fetchJobs(){
          ApiRequest.Builder builder = new ApiRequest.Builder();
          builder.listener = this;
          builder.body = "";
          builder.flags = 2343;
          builder.url = url + offset + "&limit="+pageLimit;
          builder.method = "GET";
          new ApiRequest(builder).send();
      }

      @Override
      public void notifyJobs(ArrayList<ModelJob> modelJobs) {
          // Any reply, full or empty, ends the current load, so the scroll listener may request
          // again.
          pageLoading = false;
          AppUtils.dismissDialog(getActivity(),progressDialog);
          if(AppUtils.isNotEmpty(modelJobs)) {
              // A scroll fetch appended a loader row, which is removed before the real jobs are
              // added.
              if(loadingMore){
                  jobsAdapter.removeLastItem();
              }
              jobsAdapter.addJobs(modelJobs);
          }
          else {
              // An empty page after scrolling marks the end: the loader is swapped for a FinalItem
              // row and noMoreJobs is set.
              if (loadingMore) {
                  jobsAdapter.removeLastItem();
                  noMoreJobs = true;
                  ArrayList<ModelJob> list = new ArrayList<>();
                  ModelJob modelJob = new ModelJob();
                  modelJob.viewType = ListItemType.FinalItem;
                  list.add(modelJob);
                  jobsAdapter.addJobs(list);
              }
              else if(savedJobsScreen) {
                  emptyView.setVisibility(View.VISIBLE);
                  jobsRecyclerView.setVisibility(View.GONE);
                  emptyTextView.setText("You have not saved any jobs.");
                  emptyImageView.setImageResource(R.drawable.ic_saved_jobs);
              } else
                  UiMessages.showToast(getActivity(), "No Jobs found for that search Criteria");
          }
          // Search analytics record success only when this page contained jobs.
          if(searchMode) {
              String status = AppUtils.isNotEmpty(modelJobs)? "Job Search Success" : "Job Search failed";
              MyApplication.getInstance().trackEvent(status, status, status);
          }
      }


    /**
     * Receives the stored recommended jobs as JSON from the LocalFileManager load started in
     * onCreateView. The jobs pass through AppUtils.markJobStatuses, are added to the list, and are
     * sent to RecommendedJobIntentService with the app_push_appeared parameter. Empty data or an
     * empty parsed list returns without changes; any exception, including malformed JSON, is
     * logged and swallowed.
     */
    @Override
    public void onDataLoaded(String parameter, String data) {
          try {
              if (!AppUtils.isNotEmpty(data)) {
                  return;
              }
              ArrayList<ModelJob> list = new Gson().fromJson(data, new TypeToken<ArrayList<ModelJob>>() {
              }.getType());
              if (!AppUtils.isNotEmpty(list))
                  return;
              ArrayList<ModelJob> customList = AppUtils.markJobStatuses(list, getActivity());
              jobsAdapter.addJobs(customList);
              WeakReference<Context> weakReference = new WeakReference<>(getActivity());
              Intent intent = new Intent(weakReference.get(), RecommendedJobIntentService.class);
              intent.putExtra("mode", 2366);
              PushModel pushModel = new PushModel();
              pushModel.modelJobs = customList;
              intent.putExtra("push", pushModel);
              intent.putExtra("api_param", "app_push_appeared");
              RecommendedJobIntentService.enqueueWork(weakReference.get(), intent);
              MyApplication.getInstance().trackEvent("Recomm Push Screen Opened", "Recomm Push Screen Opened", "Recomm Push Screen Opened");
          } catch (Exception ex){
              AppLog.logException(ex);
          }

    }

    @Override
      public void onResponse(ApiResponse apiResponse) {
          // When apiResponse is empty, response stays null and is still passed to AsyncJobParser
          // along with savedJobsScreen.
          String response = null;
          if(AppUtils.isNotEmpty(apiResponse))
              response = apiResponse.body;
          new AsyncJobParser(response,getActivity(),false,savedJobsScreen,this,0)
                  .execute();
      }

      @Override
      public void onDestroy() {
             progressDialog = null;
             super.onDestroy();
      }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_index_job_listing, null, false);
        // The layout's own toolbar is hidden; the title goes to titleListener instead.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        boolean customPagination = false;
        // This local variable shadows the field, which changes only when customPagination is set
        // and customLimit was supplied. For example, customLimit 20 with customPagination true
        // gives pages of 20; otherwise 30 stays.
        int pageLimit = -1;
        Bundle bundle = getArguments();
        if(bundle != null) {
            savedJobsScreen = bundle.getBoolean("savedJobsScreen",false);
            customPagination = bundle.getBoolean("customPagination", false);
            url = bundle.getString("url");
            indexing = bundle.getBoolean("indexing", false);
            searchMode = bundle.getBoolean("search", false);
            fromRecommendedPush = bundle.getBoolean("isItFromRecommendedPush",false);
            pageLimit = bundle.getInt("customLimit",-1);
            title = bundle.getString("title");
            customTitle = bundle.getBoolean("customTitle");
        }
        if(customPagination && pageLimit != -1)
            this.pageLimit = pageLimit;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading jobs...");
        progressDialog.setCancelable(false);
        dataStore = DataStoreOperations.loadUser(getActivity());
        jobsRecyclerView = view.findViewById(R.id.idRvIndex);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        jobsRecyclerView.setLayoutManager(layoutManager);
        jobsRecyclerView.setVisibility(View.VISIBLE);
        jobsAdapter = new JobAdapter(getActivity(),savedJobsScreen,false,indexing);
        jobsAdapter.useDetailsLoader = true;
        jobsAdapter.detailsLoader = detailsListener;
        jobsRecyclerView.setAdapter(jobsAdapter);
        // This is an assignment, not a comparison: it copies fromRecommendedPush into the adapter
        // and branches on it, loading jobs from the local file when true.
        if(jobsAdapter.isFromRecommendedPush = fromRecommendedPush) {
            new LocalFileManager("Recommended_Jobs.txt", this, getActivity()).execute();
        }
        if(!customTitle)
            title += " jobs";
        // titleListener was set in onAttach, which runs before onCreateView.
        titleListener.titleListener(title);
        emptyView = view.findViewById(R.id.empty_view);
        emptyTextView = view.findViewById(R.id.empty_text_view);
        emptyImageView = view.findViewById(R.id.empty_image_view);
        emptyView.setVisibility(View.GONE);
        // Enable the options menu for this fragment
        setHasOptionsMenu(true);

        if(AppUtils.isNetworkAvailable(getActivity())) {
            if(fromRecommendedPush){
                // Push mode returns here, before the scroll listener is added, so that list never
                // pages.
                return view;
            }
            else {
                progressDialog.show();
                if(searchMode)
                    MyApplication.getInstance().trackEvent("Job Search Initiated", "Job Search Initiated", "Job Search Initiated");
                fetchJobs();
            }
        }
        else {
            UiMessages.showToast(getActivity(),R.string.network_error);
            // Nothing was fetched, so the first scroll to the bottom requests offset 0.
            pageLoading = false;
            offset = -this.pageLimit;
        }

        jobsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // canScrollVertically(1) turns false once the list cannot move further down, which
                // means the last row is showing.
                if (!recyclerView.canScrollVertically(1) && !fromRecommendedPush) {
                    if(!AppUtils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    // pageLoading stops a second request while one is in flight, and noMoreJobs
                    // stops requests once the end row has been added.
                    if(!pageLoading && !noMoreJobs) {
                        loadingMore = true;
                        pageLoading = true;
                        ModelJob modelJob = new ModelJob();
                        modelJob.viewType = ListItemType.Loader;
                        ArrayList<ModelJob> content = new ArrayList<>();
                        content.add(modelJob);
                        jobsAdapter.addJobs(content);
                        // Scrolls to the new loader row so it stays visible while the page loads.
                        layoutManager.scrollToPosition(jobsAdapter.getItemCount() - 1);
                        // The step is the page size, so custom limits neither skip nor repeat jobs.
                        offset = offset + JobListingFragment.this.pageLimit;
                        fetchJobs();
                    }
                }
            }
        });
        // In indexing mode a category-picker popup is built; picking a category opens ActivityJobs
        // with a URL made from the category's slug and with the category as title.
        if (indexing) {
            LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = inflater1.inflate(R.layout.job_search_category, null);
            ListView listview = popupView.findViewById(R.id.listjobcategory);
            ArrayList<String> Myarray = AppUtils.getCategoryList();
            listview.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.layout_text_default_item, Myarray));
            listview.setOnItemClickListener((parent, itemView, position, id) -> {
                // The cast assumes each row of layout_text_default_item is a TextView holding the
                // category name.
                String category = ((TextView)itemView).getText().toString();
                // The URL ends in "&offset=", which matches how fetchJobs appends offset and limit
                // to url.
                String url = "https://api.jobboard.example/v0/jobs/?category_slug=" + new CategorySlugMapper().toSlug(category) + "&aditional_sort=recent" + "&offset=";
                Intent intent = new Intent(getActivity(), ActivityJobs.class);
                intent.putExtra("job_launch_mode", 12343);
                intent.putExtra("url", url);
                intent.putExtra("title", category);
                startActivity(intent);
            });
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        return view;
    }

      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
          switch (item.getItemId()){
              case android.R.id.home:{
                  // Screens reached from the category index or from a push first start a root
                  // screen, login when no user is stored and home otherwise; in every case this
                  // activity then finishes.
                  if(indexing || fromRecommendedPush) {
                      Intent intent;
                      dataStore = DataStoreOperations.loadUser(getActivity());
                      if (dataStore == null)
                          intent = new Intent(getActivity(), ActivityLogin.class);
                      else
                          intent = new Intent(getActivity(), HomeActivityNew.class);
                      startActivity(intent);
                  }
                  getActivity().finish();
                  break;
              }

              case R.id.action_search:
              case R.id.search:{
                  Intent intent = new Intent(getActivity(), ActivitySearch.class);
                  startActivity(intent);
                  break;
              }
          }
          // Returns true for every item, so even unmatched ids count as handled.
          return true;
      }

      @Override
      public void onAttach(Context context) {
          super.onAttach(context);
          // Each cast throws ClassCastException if the activity does not implement that interface.
          titleListener = (FragmentCallback) context;
          detailsListener = (JobDetailsListener) context;
      }

    @Override
      public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
          // Search results get no menu; indexing mode uses the home menu and other lists use the
          // search menu.
          if(!searchMode) {
              int resource = R.menu.search;
              if(indexing)
                  resource = R.menu.menu_for_homeactivity;
              inflater.inflate(resource, menu);
          }
      }

      /**
       * Implemented by the host activity and handed to JobAdapter as its detailsLoader in
       * onCreateView.
       */
      public interface JobDetailsListener {
            void loadJobDetails(Intent intent,int adapterPosition);
      }
}
