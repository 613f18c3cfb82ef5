/*
 * Shows career videos fetched from the jobs API in a list, with a link out to a video channel.
 * onCreateView shows a progress dialog and sends a GET for the jobs-career-videos section, tagged
 * with flags 111. onResponse, which the request calls back, closes the dialog, checks the body and
 * a status of 1, and only for that tag reads each item's comments field as comma-separated video
 * ids. The ids are appended to the VideoAdapter's list, so a second matching response adds to the
 * earlier ids rather than replacing them.
 */
package app.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;

import app.home.adapters.VideoAdapter;
import app.model2.AppLog;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningVideosFragment extends Fragment implements ResponseListener {
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public TextView subscribeButton;
    public TextView titleView;
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_rv_drawer_home);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        subscribeButton = (TextView) rootView.findViewById(R.id.id_tv_subscribe);
        // the layout is shared with the drawer's menu, which has no subscribe link
        subscribeButton.setText(R.string.subscribe);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl(getActivity(), "https://m.youtube.com/channel/UCexamplechannel0000000000?src=fwlearn");
            }
        });

        titleView = (TextView) rootView.findViewById(R.id.id_tv_title);
        titleView.setText("Learning Videos");

        // The dialog stays up until onResponse dismisses it.
        progressDialog = AppUtils.createProgressDialog(getActivity(), "Loading...", false);
        progressDialog.show();

        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.listener = this;
        // onResponse only parses a reply whose flags equal 111, so this value and that check must
        // stay in step.
        builder.flags = 111;
        builder.url = "https://api.v2.jobsapp.example/fw/v0/home-page" + "?sections=jobs-career-videos";
        builder.method = "GET";
        builder.body = "";
        builder.apiVersion = 2;

        ApiRequest apiRequest = new ApiRequest(builder);
        apiRequest.send();

        return rootView;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Dismissing first closes the dialog on every reply, including empty bodies or a status
        // other than 1.
        AppUtils.dismissDialog(getActivity(), progressDialog);
        if (!AppUtils.isNotEmpty(response)) {
            return;
        }
        String str = response.body;
        if (!AppUtils.isNotEmpty(str)) {
            return;
        }
        int status = AppUtils.getIntField(str, "status");
        if (status != 1) {
            return;
        }
        if (response.flags == 111) {
            List<String> videoIds = null;
            try {
                JSONObject o = new JSONObject(str);
                if (AppUtils.isNotEmpty(o)) {
                    JSONObject data = o.optJSONObject("data");
                    JSONArray items = AppUtils.getJsonArray(data, "jobs_career_videos");
                    if (AppUtils.isNotEmpty(items)) {
                        videoIds = new ArrayList<>();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject obj = items.optJSONObject(i);
                            if (!AppUtils.isNotEmpty(obj)) {
                                continue;
                            }
                            String ids = AppUtils.getString(obj, "comments");
                            if (!AppUtils.isNotEmpty(ids)) {
                                // An item without ids is skipped.
                                continue;
                            }
                            // String.split drops trailing empty strings but keeps inner ones:
                            // "a1,b2," yields a1 and b2, while "a1,,b2" also yields an empty id.
                            String[] videoAttr = ids.split(",");
                            // Appends each valid item's ids; untrimmed spaces are kept as part of
                            // the ids.
                            videoIds.addAll(Arrays.asList(videoAttr));
                        }
                        // An array whose items all lack ids leaves an empty list, reset to null so
                        // nothing is added.
                        if (!AppUtils.isNotEmpty(videoIds)) {
                            videoIds = null;
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
                // On a parse error no ids are added, even if some were collected before the
                // failure.
                videoIds = null;
            }
            if (AppUtils.isNotEmpty(videoIds)) {
                try {
                    if (videoIds.size() > 0) {
                        for (String id : videoIds) {
                            // Each id is appended after any ids already in the adapter, and the
                            // list is redrawn after every id.
                            adapter.videoIds.add(id);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
    }
}
